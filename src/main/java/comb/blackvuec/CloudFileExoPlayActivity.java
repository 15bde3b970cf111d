/*
 * Plays one recorded video in an ExoPlayer drawn on a SurfaceView and follows it with a map marker
 * fed by GPS data read from a tmp.gps file in app storage. Camera-direction changes and
 * previous/next moves ask CloudController for a playable URL; the answer returns through
 * cloudControllerResult and ends in changeCameraFrontOrRear, which posts shift_runnable to reload
 * the player near the old position. The first STATE_READY after each prepare calls preparedPlayer,
 * which sets the seek range, scans for a GPS fix and starts play; seekbar_runnable then repeats
 * every 250 ms. Most exits hand a result code and a played_position_array extra back through
 * setResult before finish.
 */
package comb.blackvuec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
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
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;
import comb.android.common.MutableBoolean;
import comb.android.etc.NMEAParser;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.MP4ExtractManager;
import comb.ctrl.RecycleUtils;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.FileLimitErrorMsgDialog;
import comb.gui.ListFileRow;
import comb.gui.ZoomLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener,
                                                                           View.OnClickListener,
                                                                           SurfaceHolder.Callback,
                                                                           Player.Listener,
                                                                           CloudController.CloudControllerListener {
    private final String TAG = "CloudExoPlayer";
    private final int PREPARED_CHAECK_TIME = 1000000;
    private String mVideoPathStr;
    private String mFileName;
    private String mFileLocation;
    private SurfaceView mMediaPlaySurface;
    private CloudController mCloudCtr = null;
    private CloudPasswordController mCloudPasswordCtr = null;
    private ExoPlayer mVideoView = null;
    private VideoSize mVideoSize = null;
    /**
     * Start time of the video in milliseconds, taken from the file name in initMapData. It is set
     * only when the first GPS time falls inside the accepted window around that start time.
     */
    private long mStartTimeStamp = -1;
    private long mVideoDuration = -1;
    private String userAgent = "exoplayer-BlackVue";
    /**
     * Cleared before every prepare(). The first STATE_READY that follows sets it and runs
     * preparedPlayer; later READY events only reload map data and hide the loading indicator.
     */
    private boolean preparedCheck = false;
    /**
     * True when the path has no http, www or rtsp part. playVideo then tests the file by making a
     * thumbnail, and shift_runnable's error path skips the buffering reset for such files.
     */
    private boolean mIsLocalFilePath = false;
    private boolean mIsBufferingSymbolVisible = false;
    /**
     * Set by changeCameraFrontOrRear and cleared when the player reaches READY or shift_runnable
     * fails or finds no player. While set, direction changes, next-file moves and further reloads
     * return at once.
     */
    private boolean mShinftingInProgress = false;
    /**
     * Last restart point chosen by shift_runnable. It is reused when a reload happens within the
     * first 3 s of a file.
     */
    private long mPreviousPos = 0;
    private boolean mVideoRenderingStarted = false;
    private String mWifiIpStr = null;
    // View Visible
    private int mMultiFilesSupport = 0;
    /**
     * Upper half of mMultiFilesSupport. initFileDirectionInfo tests positions 0 to 3 of it to pick
     * the starting direction.
     */
    private int mPlayFileDirection = 0;
    /**
     * 0 front, 1 rear, 2 interior, 3 option. It chooses which cached URL, request id and list row
     * the URL requests and reloads use.
     */
    private int mSelectedFileDirection = 0;
    /**
     * Direction that last loaded. A failed token or URL request restores both the radio button and
     * mSelectedFileDirection to this value.
     */
    private int mSelectedFileDirection_befor = 0;
    /**
     * Lower half of mMultiFilesSupport; each set position marks a direction that has a file.
     */
    private int mHaveOtherDirectionFile = 0x00;
    /**
     * Number of set positions in mHaveOtherDirectionFile. With 0 or 1 the direction radio group
     * stays hidden, including in showPlayControls.
     */
    private int mHaveOtherDirectionFileCount = 0;
    /**
     * Gate for every map update. It is cleared when tmp.gps cannot be read, when the metadata GPS
     * block is empty, or when preparedPlayer's scan finds no fix. Direction changes and next-file
     * moves set it again.
     */
    private boolean mMapsAvailable = true;
    /**
     * Decides whether portrait mode shows the map container. initMapData sets it from the
     * recording flags and the GPS data size.
     */
    private boolean mIsGpsMode = false;
    /**
     * False when the file says GPS recording was off. showMapView then shows the recording-off
     * message instead of the map.
     */
    private boolean mIsCprtGpsRecord = true;
    private boolean mIsGetGPSData = true;
    private String mGpsPath = null;
    private boolean mGeoInfoUsageAgreement = false;
    /**
     * True while the seek bar thumb is being dragged. Release performs the seek only if a move
     * happened; FileSeekThread also polls it.
     */
    private boolean mIsSeekBarMoved = false;
    /**
     * Seek target in milliseconds taken from the seek bar's selected value.
     */
    private int mTimeMovedInMilliSecond = 0;
    private TextView mTextPlayStartTime;
    private TextView mTextPlayCurrentTime;
    private TextView mTextPlayEndTime;
    private FileSeekThread mFileSeekThread = null;
    private boolean mIsProgressDialogWorkingFlag = false;
    public final int GINGERBREAD_VER_CODE = 9;
    private int mBufferingLayoutHideCheck = 0;
    private int mPreviousPlaybackTime = -1;
    public boolean mIsInOfficialBufferingState = false;

    private LinearLayout mBufferingLayout;

    CustomRangeSeekBar mCustomRangeSeekBar;

    private Handler mHandler;

	/** ------------------------------ MapBox ------------------------------ */
    private MapboxMap mMap;

	/** MapView Control */
    private NMEAParser mNMEAParser;

    /**
     * onCreate fixes this to the Mapbox type, so every map branch that checks it runs.
     */
    private int mMapType = PTA_Application.MAP_TYPE_MAPBOX;
    /**
     * Unit for the marker label; "1" in the SPEED_UNIT extra selects miles.
     */
    private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

    /**
     * Speeds from the parsers are knots (see makeMarkerBitmap). -1 means nothing drawn yet, so the
     * next setSpeedAndAngle call redraws the marker unless both its values are also -1.
     */
    private float mLastSpeed_knots = -1;
    private float mLastAngle = -1;

    /**
     * Name of the file playing before a switch. The VOD token path replaces this name with
     * fileChange_after inside the current URL.
     */
    private String fileChange_before = "";
    /**
     * Name of the file being switched to. changeCameraFrontOrRear copies it into mFileName and the
     * title.
     */
    private String fileChange_after = "";

    private boolean mFirstGPSPositionSet = false;

    private View mMapZoomBtnBg = null;

    private boolean mGpsAllow = true;

    /**
     * Picks LiveGpsParser instead of NMEAParser for reading and following the track.
     */
    private boolean mIsLiveGpsDataType = false;

    private Button mPlayButton;
    private Button mPauseButton;

    private bufferingCheckHandler mBufferingCheckHandler = null;
    private boolean mBufferingCheckMsgSend = false;
    private int mBufferingCheckCount = 0;

    private ZoomLayout mZoomLayout = null;

    private preparedCheckHandler mPreparedCheckHandler = null;

    /**
     * URL caches per direction. An empty string means not fetched yet; a filled one lets a
     * direction switch reload without a network request.
     */
    private String mFrontFileUrl = "";
    private String mRearFileUrl = "";
    private String mInteriorFileUrl = "";
    private String mOptionFileUrl = "";

    /**
     * Request ids per direction for auto-upload files; getAutoUploadFileURL takes them when a
     * direction has no cached URL.
     */
    private String mEAUFileRid_Front = "";
    private String mEAUFileRid_Rear = "";
    private String mEAUFileRid_Interior = "";
    private String mEAUFileRid_Option = "";

    private String mSerialNum = "";

    /**
     * Token from the last VOD token answer. It is written into camera stream URLs and passed to
     * getSDFilePlayUrl.
     */
    private String mVodToken = "";

    /**
     * Sub-stream size of the chosen direction's list row, sent with getSDFilePlayUrl. It is 0 when
     * that row is missing.
     */
    private int mSubSize = 0;

    private boolean mFilePlayByPushAlarm = false;

    private boolean mFilePlayByGPSTracking = false;


    /**
     * GPS recording option: "on", "off" or "". onCreate keeps only "on"; the metadata answer may
     * later set any value.
     */
    private  String mGPSDataRecOption = "";

    private boolean mEnableAdvertFilePlay = false;
    private int mAdvertSkipSecond = 15;
    private Button mAdvertWithOutButton = null;
    private Button mAdvertSkipButton = null;
    private TextView mTextAdvertSkipTime = null;

    private LiveGpsParser mLiveGPSParser;

    private menuAction mMenuAction = null;
    private copyToInternalAction mCopyToInternalAction = null;
    private deleteCloudFileAction mDeleteCloudFileAction = null;
    private copyToCloudAction mCopyToCloudAction = null;

    private boolean mIsAdvertPlaying = false;

    private ListFileRow mListFileRow = null;
    private ListFileRow mListFileRow_Front = null;
    private ListFileRow mListFileRow_Rear = null;
    private ListFileRow mListFileRow_Interior = null;
    private ListFileRow mListFileRow_Option = null;
    /**
     * Clone of the list screen's file list; mSelectPos indexes it for next/previous moves and
     * multi-file checks.
     */
    private ArrayList<ListFileRow> mFileListArray = new ArrayList<ListFileRow>();
    /**
     * Clone of the full list, searched for sibling files of other directions and for the next
     * file's name.
     */
    private ArrayList<ListFileRow> mFileListAllArray = new ArrayList<ListFileRow>();

    /**
     * GPS file names that isHaveGpsFile searches by substring.
     */
    private ArrayList<String> mGpsFilesOfList = new ArrayList<String>();
    /**
     * True when launched from GPS tracking. Direction URLs then come from the mPlay* names, types
     * and request ids instead of the list.
     */
    boolean mIsGpsTrackingFilePlay = false;
	// front
    int mPlayFrontType = -1;
	// rear
    int mPlayRearType = -1;
	// interior
    int mPlayInteriorType = -1;
	// option
    int mPlayOptionType = -1;

    /**
     * Main and sub-stream file names and request id per direction for GPS-tracking play.
     * getRearCameraFileUrlForGpsTracking picks one by the direction's type.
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

    String mPlayOrgOptionFileName = "";
    String mPlaySubOptionFileName = "";
    String mPlayOptionRid = "";

    String mPlayLiveRecFileName = "";

    String mUserType = "";

    /**
     * Index into mFileListArray of the file playing, moved by startNextFile and checked in
     * onPlaybackStateChanged to enable previous/next.
     */
    private int mSelectPos = 0;
    /**
     * Index into mFileListAllArray of the file chosen by startNextFile.
     */
    private int mSelectAllListPos = -1;
    /**
     * List type of the file: 1 device, 2 cloud, 3 live event, as the event-map share branch maps
     * it. changeFileNameByDirection also accepts main-stream names only for type 1 when the
     * current name is a sub-stream.
     */
    private int mSelectFileListType = 1;

    /**
     * Parking files draw a parking marker without speed or heading background.
     */
    private boolean mIsParkingFile = false;

    // Cloud3 Native Support
    private boolean mSupportCloudNative3 = false;

    View markerView;

    private View mActionBarBg, mAactionbarSpace;
    private ActionBar mActionBar;

    private ToggleButton mRearCameraBtn;
    private Button mVideoFullDisplay;

    RadioGroup mRadioGroupDirection;
	/* add variable to support over 2channel */
    RadioButton mRadioBtnDirectionFront;
    RadioButton mRadioBtnDirectionRear;
    RadioButton mRadioBtnDirectionInterior;
    RadioButton mRadioBtnDirectionOption;
    boolean isCreatedCheck;
    PopupWindow mMapTypePopup;
    private Button mMapImageTypeBtn;
    /**
     * Sent back under played_position_array with each result this activity sets.
     */
    private ArrayList<Integer> playedPositionArray;
	private Bundle mBundle;
	private View mMpaContainerViewBg;
	private View mMapContainerView;

	/* map display message control */
	private TextView mMapDisplayMsg;
	private View mMapViewContainer;
	private Bitmap gpsMarkerBitmap;

	private View mFirmwareUpdateView;
	private View mFirmwareUpdateButton;
	private TextView mFullScreenTitle;
	private View mFullScreenTitlebar;
	private Button mFullScreenBackButton;
	private String mFWModelName;
	private String mFWVersionName;
	private boolean mIsCameraOnline;
	private boolean mSupportShareToEvetnMap;
	private boolean isFrontCamera;
	boolean isRequestPermission;
	boolean isNextFilePlaying;

	/**
	 * Runs on the main thread through postDelayed on the surface view. It repeats every 250 ms
	 * while playing, updating labels, the seek bar and the map marker.
	 */
	final Runnable seekbar_runnable;

	// player extra options..
	long mRangeMax, mRangeMid;

    private View mCloudFileTranslucentView;

    private Button mPrevVideButton, mNextVideoButton;

    private View mFilePlayBtnBgView, mFilePlayControlView;

    boolean isCheckGps = false;
    private SurfaceHolder mSurfaceHolder;

    private MapView mMapboxMapview;

    /**
     * Posted 10 ms after the surface exists, so the player is built only once a surface can
     * receive frames.
     */
    final Runnable init_runnable;

    private PointAnnotationManager mPointAnnotationManager;
    private PointAnnotation mPointAnnotation;
    private CameraAnimationsPlugin mCameraAnimationPlugin;
    ImageView mMarkerIcon;
    TextView mSpeedTxt;
    TextView mCameraName;
	/**
	 * Start of the seek range; preparedPlayer keeps it at 0.
	 */
	long mRangeMin;

	/**
	 * Reloads mVideoPathStr into the existing player after a direction or file change and resumes
	 * a little before the old position.
	 */
	final Runnable shift_runnable;

	/**
	 * Keeps a single error dialog at a time across onPlayerError, bufferingCheckHandler and the
	 * file-exist check; each dialog's button clears it.
	 */
	private boolean mIsShowCustomDialog;
	/**
	 * Handler created on the main thread in the constructor. preparedPlayer sends it the
	 * player_max_range message so the seek range and labels update there.
	 */
	final Handler MultiPurposeActivityHander;
	/**
	 * Camera file name last set by getRearCameraFileUrl. The VOD token requests after a device
	 * play or GPS metadata answer use it.
	 */
	String mTempVideoPathStr;

    /**
     * Holds the single pending auto-hide task; each timer start removes the previous one first.
     */
    private Handler mActionBarHidehandler;

    BottomSheetDialog mFileListMenuPopup;
    View.OnClickListener mClickListener;

    /**
     * Directory under app data that startGPSDataCheck reads tmp.gps from.
     */
    String internal_mem_dir;
    String tmp_pkg_name;
    private PopupWindow mEditDrawPopup;
    private PopupWindow mEditColorPopup;
    /**
     * When true, the next map update jumps the camera with setCamera instead of easing, then
     * clears itself.
     */
    private boolean stopAndPlay;
    private Bitmap markerBitmap;
    /**
     * Handle of the running camera ease. It is cancelled before each new one so animations do not
     * pile up every 250 ms.
     */
    private Cancelable cancelable;
    private int bufferingPercent = 0;
    private int bufferingPercentPre = 0;
    private int bufferingStopCount = 0;
    Dialog mPopup_freeAccountPlaybackLimited;

    /**
     * Builds the runnables, handlers and menu listener that later steps post or register. It reads
     * the package name from the application context, so PTA_Application must be set up before this
     * activity is created.
     */
    public CloudFileExoPlayActivity()
    {
        mEditDrawPopup = null;
        mEditColorPopup = null;
        isFrontCamera = true;
        mIsCameraOnline = true;
        mSupportShareToEvetnMap = false;
        stopAndPlay = false;
        playedPositionArray = new ArrayList<>();
        mRadioGroupDirection = null;
        mRadioBtnDirectionFront = null;
        mRadioBtnDirectionRear = null;
        mRadioBtnDirectionInterior = null;
        mRadioBtnDirectionOption = null;
        isCreatedCheck = false;

        this.tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        // Built from the package name; the same path is rebuilt elsewhere when tmp.gps is written
        // or read.
        this.internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";

        this.init_runnable = new Runnable() {

            @Override
            public void run() {
                PTA_Application.log("i", TAG, "playVideo start");
                // The argument only appears in a log line; playVideo loads mVideoPathStr itself. A
                // negative result means a local file failed the thumbnail test or player setup
                // threw.
                int res = playVideo(mVideoPathStr);

                if(res < 0)
                {
                    String msg = getString(R.string.player_playerror_message);
                    // Non-cancelable error dialog; its button finishes with result 3011.
                    CustomDialog dlg = new CustomDialog(CloudFileExoPlayActivity.this,
                            0, "", msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("played_position_array", playedPositionArray);
                            setResult(3011, intent);
                            finish();
                        }
                    });

                    dlg.setCancelable(false);
                    dlg.show();
                    return;
                }

                // Play button hidden and pause shown before the player is ready.
                // requestTransparentRegion makes the parent recompute the SurfaceView's
                // see-through area after the overlay changes.
                mIsAdvertPlaying = false;

                mPlayButton.setVisibility(View.GONE);
                mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
                mPauseButton.setVisibility(View.VISIBLE);
                mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);


            }
        };

        mPointAnnotationManager = null;
        mPointAnnotation = null;
        mCameraAnimationPlugin = null;
        gpsMarkerBitmap = null;
        markerView = null;
        markerBitmap = null;
        isCheckGps = false;
        cancelable = null;

        seekbar_runnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    try {
                        // Positions are milliseconds from the player, narrowed to int.
                        int currentDuration = Long.valueOf(mVideoView.getCurrentPosition()).intValue();
                        int maxDuration = Long.valueOf(mVideoView.getDuration()).intValue();

                        // Reaching the end pauses and stops this loop, since nothing is posted on
                        // this path.
                        if(currentDuration >= maxDuration){
                            playPause();

                            return;
                        }

                        // getTimeString drops whole hours, so 3,725,000 ms shows as 02:05.
                        mTextPlayCurrentTime.setText(getTimeString(currentDuration));

                        mTextPlayEndTime.setText(getTimeString(maxDuration));

                        // Both parsers are stepped to the current playback time and then give the
                        // fix for that moment. A parser nulled by onPause throws here; the catch
                        // prints it and the loop still reschedules.
                        if (mMapsAvailable && mGpsAllow) {
                            double lat = 0, lng = 0;
                            float speed = 0, angle = 0;
                            if (!mIsLiveGpsDataType) {
                                mNMEAParser.set_now(currentDuration);
                                mNMEAParser.FindGPS();
                                lat = mNMEAParser.get_latitude();
                                lng = mNMEAParser.get_longitude();
                                speed = mNMEAParser.get_speed();
                                angle = mNMEAParser.get_angle();
                            } else {
                                mLiveGPSParser.set_now(currentDuration);
                                mLiveGPSParser.FindGPS();
                                lat = mLiveGPSParser.get_latitude();
                                lng = mLiveGPSParser.get_longitude();
                                speed = mLiveGPSParser.get_speed();
                                angle = mLiveGPSParser.get_angle();
                            }

                            // A (0, 0) result is treated as no fix, so the marker and camera stay
                            // where they were.
                            if( lat != 0 && lng !=0) {

                                if (mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
                                    CameraOptions options;
                                    // Cancelling the previous ease keeps each 250 ms update from
                                    // queuing behind the last one.
                                    if (cancelable != null) {
                                        cancelable.cancel();
                                    }

                                    // zoom in only until the first GPS position has been shown
                                    if (!isCheckGps)
                                        options = new CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).zoom(15.0).build();
                                    else
                                        options = new CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).build();

                                    if (stopAndPlay) {
                                        mMap.setCamera(options);
                                        stopAndPlay = false;
                                    } else {
                                        // A 250 ms ease matches the tick interval, so the camera
                                        // glides between fixes.
                                        cancelable = mCameraAnimationPlugin.easeTo(options, new MapAnimationOptions.Builder().duration(250).build(), null);
                                    }
                                    mPointAnnotation.setPoint(Point.fromLngLat(lng, lat));
                                    // setSpeedAndAngle makes a new marker bitmap only when speed
                                    // or angle changed since the last call.
                                    setSpeedAndAngle(speed, angle);
                                    mPointAnnotationManager.update(mPointAnnotation);
                                }
                            }
                        }

                        if (mCustomRangeSeekBar != null) {
                            // Fraction of the file played; for example 30,000 of 60,000 ms gives
                            // 0.5. Negative values are clamped to 0.
                            double progress = (double) currentDuration / maxDuration;
                            if (progress <= 0.0d)
                                progress = 0.0d;
                            mCustomRangeSeekBar.setProgress(progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reschedule sits outside the try, so an exception in one tick does not
                    // stop the loop.
                    mMediaPlaySurface.postDelayed(seekbar_runnable, 250);
                }

                // The buffered fraction is pushed on every call, playing or not. When the seek bar
                // or player is missing the runnable retries in 2 s; when both exist and play has
                // stopped, nothing is posted and the loop ends until playStart or READY posts it
                // again.
                if( mCustomRangeSeekBar != null && mVideoView != null )
                    mCustomRangeSeekBar.setNormalizedMaxValue(mVideoView.getBufferedPercentage() / 100d);
                else{
                    mMediaPlaySurface.postDelayed(seekbar_runnable, 2000);
                }
            }
        };

        shift_runnable = new Runnable() {
            long curPosInt;

            @Override
            public void run() {
                PTA_Application.log("e", TAG, "=======================================   mShinftingComplate start");
                if (mVideoView != null) {
                    synchronized (this) {
                        try {
                            long currentPosition = mVideoView.getCurrentPosition();
                            curPosInt = currentPosition;
                            // restart a little before the current position
                            if (currentPosition - 3000 > 0) {
                                curPosInt = currentPosition - 3000;
                                mPreviousPos = curPosInt;
                            } else if (mPreviousPos > 0) {
                                curPosInt = mPreviousPos;
                            } else {
                                curPosInt = 0;
                            }
                            // The existing player is reused: the new item replaces the old one,
                            // the seek is queued, and prepare() loads it. Clearing preparedCheck
                            // makes the next READY run preparedPlayer, which sets the new range
                            // and calls playStart.
                            MediaItem item = new MediaItem.Builder().setUri(mVideoPathStr).build();
                            mVideoView.setMediaItem(item);
                            mVideoView.seekTo(curPosInt);
                            preparedCheck = false;
                            mVideoView.prepare();
                            return;
                        } catch (Exception e) {
                            Log.e(TAG, "error: " + e.getMessage(), e);
                            // On failure the buffering overlay is hidden and the shift flag is
                            // cleared, so later direction changes are not blocked.
                            if (!mIsLocalFilePath) {
                                mBufferingLayout.setVisibility(View.INVISIBLE);
                                mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                                mIsBufferingSymbolVisible = true;
                            }
                            Log.e("BlackVue", "mShinftingComplate end");
                            mShinftingInProgress = false;
                            mBufferingLayout.setVisibility(View.INVISIBLE);
                            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                            return;
                        }
                    }
                }
                Log.e("BlackVue", "mShinftingComplate end");
                // Without a player there is nothing to reload; clearing the flag lets later
                // changes run.
                mShinftingInProgress = false;
            }
        };

        mIsShowCustomDialog = false;
        bufferingPercent = 0;
        bufferingPercentPre = 0;
        bufferingStopCount = 0;

        MultiPurposeActivityHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only the player_max_range type is handled. It sets the seek bar to 0..duration
                // in milliseconds and fills the three time labels.
                if(msg.getData().getString("type").compareTo("player_max_range") ==0) {
                    long range= msg.getData().getLong("val");
                    mCustomRangeSeekBar.setMinMaxMid(0, range, 0);
                    long current = 0;
                    long duration;
                    if(mVideoView !=null) {
                        // Seconds; whole hours are removed so labels show mm:ss. For example 3,725
                        // s leaves 125 s, shown as 02:05.
                        current = mVideoView.getCurrentPosition() / 1000;
                        duration = mVideoView.getDuration()/ 1000;

                    } else {
                        // With no player the end label falls back to 60 s and shows 01:00.
                        duration = 60;
                    }

                    mTextPlayStartTime.setText("00:00");

                    long hour = (current)/60/60;
                    current = current - (hour*3600);
                    long min = current/60;
                    long sec = current -(min*60);
                    mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", min, sec));


                    long total = duration;
                    hour = total/60/60;
                    total = total - (hour*3600);
                    min = total/60;
                    sec = total -(min*60);
                    mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", min, sec));

                }
            }
        };

        mActionBarHidehandler = new Handler();
        mMapTypePopup = null;
        mFileListMenuPopup = null;

        // Shared by every bottom-sheet item. Each branch starts a download check, finishes with a
        // result code for the caller, or asks the server about event-map sharing; the sheet is
        // dismissed in every case.
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();

                if( id == R.id.text_cloud_filelistmenu_copy_to_internal_bg ) {
                    // Low free storage pauses playback and shows a download-failed dialog instead
                    // of downloading.
                    if(!PTA_Application.checkMemoryFreeSize(500)){
                        mPauseButton.callOnClick();
                        final String title = getString(R.string.s_download_failed);
                        final String message = getString(R.string.s_failed_to_save_video_to_your_device_pl);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                new CustomDialog(CloudFileExoPlayActivity.this,
                                        0,
                                        title,
                                        message, true, false).show();
                            }
                        });
                    }
                    else {
                        // Because && binds tighter than ||, API 33 and above download at once, and
                        // older versions need both storage permissions granted. Otherwise a
                        // request with code 2000 goes out; isRequestPermission keeps onPause from
                        // finishing the activity while the system dialog covers it.
                        if (Build.VERSION.SDK_INT >= 34 || Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(CloudFileExoPlayActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(CloudFileExoPlayActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            fileDownload();
                        } else {
                            isRequestPermission = true;
                            if (Build.VERSION.SDK_INT >= 34) {
                                ActivityCompat.requestPermissions(CloudFileExoPlayActivity.this,
                                        new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                                        2000);
                            } else if (Build.VERSION.SDK_INT >= 33) {
                                ActivityCompat.requestPermissions(CloudFileExoPlayActivity.this,
                                        new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                                        2000);
                            }
                            else {
                                ActivityCompat.requestPermissions(CloudFileExoPlayActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2000);
                            }
                        }
                    }
                }
                else if( id == R.id.text_cloud_filelistmenu_copy_to_cloud_bg) {
                    // The sub-stream name is mapped to the main file name before it is returned
                    // with result 1001.
                    mFileName = mFileName.replace("S.mp4" , ".mp4");
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    intent.putExtra("filelocation", mFileLocation);
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(1001, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_delete_bg) {
                    // Result 1002 asks the caller to delete; the direction is added only for
                    // GPS-tracking play.
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    if(mIsGpsTrackingFilePlay)
                        intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(1002, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_movetocloud_bg) {
                    // Result 1003 carries the file name for the move-to-cloud action.
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(1003, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_share_to_event_map_bg) {
                    // Loading stays visible until the share answer arrives in
                    // cloudControllerResult under the share result types.
                    showLoading(true);
                    String file_event_type = "";
                    String file_event_rid = "";
                    // List type 1 maps to "sd", 2 to "cloud" and 3 to "liveevent"; any other type
                    // sends empty type and id. Only live-event files pick a request id, by
                    // direction for auto-upload and GPS-tracking play, otherwise the front id.
                    if(mSelectFileListType == 1) {
                        file_event_type = "sd";
                    } else if(mSelectFileListType == 2){
                        file_event_type = "cloud";
                    } else if(mSelectFileListType == 3){
                        file_event_type = "liveevent";
                        if(mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD") ) {
                            if(mSelectedFileDirection == 0) {
                                file_event_rid = mEAUFileRid_Front;
                            } else if(mSelectedFileDirection == 1) {
                                file_event_rid = mEAUFileRid_Rear;
                            } else if(mSelectedFileDirection == 2) {
                                file_event_rid = mEAUFileRid_Interior;
                            } else if(mSelectedFileDirection == 3) {
                                file_event_rid = mEAUFileRid_Option;
                            }
                        } else {
                            if(mIsGpsTrackingFilePlay) {
                                if(mSelectedFileDirection == 0) {
                                    file_event_rid = mPlayFrontRid;
                                } else if(mSelectedFileDirection == 1) {
                                    file_event_rid = mPlayRearRid;
                                } else if(mSelectedFileDirection == 2) {
                                    file_event_rid = mPlayInteriorRid;
                                } else if(mSelectedFileDirection == 3) {
                                    file_event_rid = mPlayOptionRid;
                                }
                            } else {
                                file_event_rid = mEAUFileRid_Front;
                            }
                        }
                    }
                    mCloudCtr.checkSharableToEventMap(mSerialNum, mFileName, file_event_type, file_event_rid);
                }
                mFileListMenuPopup.dismiss();
            }
        };

        isRequestPermission = false;
        isNextFilePlaying = false;
        mTempVideoPathStr = "";
        mPopup_freeAccountPlaybackLimited = null;
    }

    /**
     * Back arrow in the action bar; it returns the same result as the system back key.
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            super.setTouchInterval(false);
        }
        @Override
        public void performAction(View view) {
            back();
        }
    }

    /**
     * Opens the file menu for the current file. It is ignored while the buffering overlay is up;
     * GPS-tracking play always uses menu layout 3.
     */
    private class menuAction extends ActionBar.AbstractAction {
        public menuAction() {
            super(R.drawable.btn_listcamera_menu_on, R.drawable.btn_listcamera_menu_on);
        }
        @Override
        public void performAction(View view) {
            if(mBufferingLayout.isShown()) {
                return;
            }
            if(mIsGpsTrackingFilePlay) {
                filePopupMenuShowAndSetPosition(mFileName, view, 3);
            } else {
                filePopupMenuShowAndSetPosition(mFileName, view, mListFileRow.getFileType());
            }
        }
    }
    /**
     * Launches from a push alarm or from GPS tracking get no menu action; all others replace any
     * actions with the menu.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new HomeAction());

        mActionBarBg = findViewById(R.id.actionbar_bg_cloudfileplay);
        mAactionbarSpace = findViewById(R.id.cloud_fileplay_actionbar_space);

        if(mFilePlayByPushAlarm == true || mFilePlayByGPSTracking == true) {

        } else {
            mActionBar.removeAllActions();
            mMenuAction = new menuAction();
            mActionBar.addAction(mMenuAction);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Result 3000 with the played-position list, used for a plain return to the caller.
     */
    private void back() {
        Intent backIntent = new Intent();
        backIntent.putExtra("played_position_array", playedPositionArray);
        setResult(3000, backIntent);

        finish();
    }

    private void initControlButtons() {
        mRadioGroupDirection = (RadioGroup) findViewById(R.id.radiogroup_cloud_file_direction);
        mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoading(true);
                if(isCreatedCheck == false) {
                    isCreatedCheck = true;
                    return;
                }
                // Maps are allowed again for the new file; initMapData decides afresh whether a
                // track exists.
                mMapsAvailable = true;
                if(checkedId == R.id.radio_cloud_file_direction_front) {
                    changeCameraDirectionFront();
                } else if(checkedId == R.id.radio_cloud_file_direction_rear) {
                    changeCameraDirectionRear();
                } else if(checkedId == R.id.radio_cloud_file_direction_interior) {
                    changeCameraDirectionInterior();
                } else if(checkedId == R.id.radio_cloud_file_direction_option) {
                    changeCameraDirectionOption();
                }
                PTA_Application.log("e", "CloudExoPlayer", "=======================================   mShinftingComplate start");
            }

        });
        mRadioBtnDirectionFront = (RadioButton) findViewById(R.id.radio_cloud_file_direction_front);
        mRadioBtnDirectionRear = (RadioButton) findViewById(R.id.radio_cloud_file_direction_rear);
        mRadioBtnDirectionInterior = (RadioButton) findViewById(R.id.radio_cloud_file_direction_interior);
        mRadioBtnDirectionOption = (RadioButton) findViewById(R.id.radio_cloud_file_direction_option);

        mRearCameraBtn = (ToggleButton) findViewById(R.id.btn_cloud_fileplay_rearcamera);
        mRearCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while buffering undoes the toggle's change and does nothing else.
                if(mBufferingLayout.isShown()) {
                    mRearCameraBtn.setChecked(!mRearCameraBtn.isChecked());
                    return;
                }
                if(mIsGpsTrackingFilePlay == false) {
                    // Direction 1 is rear; the name of the rear sibling is resolved from the list
                    // before the URL request.
                    getRearCameraFileUrl(mFileName, changeFileNameByDirection(mFileName, 1));
                } else {
                    getRearCameraFileUrlForGpsTracking(mFileName, changeFileNameByDirection(mFileName, 1));
                }
            }
        });

        mVideoFullDisplay = (Button) findViewById(R.id.btn_cloud_video_full_display);
        mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBufferingLayout.isShown()) {
                    return;
                }
                // Forcing the opposite orientation drives onConfigurationChanged;
                // changeOrientation runs here too so the layout changes at once.
                if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeOrientation(2); //Configuration.ORIENTATION_LANDSCAPE
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeOrientation(1); //Configuration.ORIENTATION_PORTRAIT
                }
                // If system auto-rotate is on, sensor rotation is restored after 3 s so the user
                // can turn the device back.
                int currentOrientationMode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

                // 화면자동전환이 되어있으면
                if (currentOrientationMode == 1) {

                    // 3초후 센서 기반 회전 모드로 전환한다.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);

                }

                // Resizing waits 100 ms so it measures the layout after the orientation change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        });

        mMapImageTypeBtn = (Button) findViewById(R.id.btn_cloud_fileplay_maptype);
        mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBufferingLayout.isShown()) {
                    return;
                }
                // Foreground alpha 0xFF dims the screen behind the popup; the popup's dismiss
                // listener sets it back to 0.
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
                mLinearLayout.getForeground().setAlpha(0xFF);

                mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_cloud_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
        } else {
            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
        }
    }

    /**
     * The first of positions 0 to 3 reported set in mPlayFileDirection chooses the start
     * direction, checks its button and caches mVideoPathStr as that direction's URL. For example
     * mMultiFilesSupport 0x20003 gives a playing value of 2, so rear is selected.
     */
    private void initFileDirectionInfo() {
        visibleDirectionRadioButton();
        if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) {
            mRadioBtnDirectionFront.setChecked(true);
            mSelectedFileDirection = 0;
            mSelectedFileDirection_befor = 0;
            mFrontFileUrl = mVideoPathStr;

        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) {
            mRadioBtnDirectionRear.setChecked(true);
            mSelectedFileDirection = 1;
            mSelectedFileDirection_befor = 1;
            mRearFileUrl = mVideoPathStr;
        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) {
            mRadioBtnDirectionInterior.setChecked(true);
            mSelectedFileDirection = 2;
            mSelectedFileDirection_befor = 2;
            mInteriorFileUrl = mVideoPathStr;
        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) {
            mRadioBtnDirectionOption.setChecked(true);
            mSelectedFileDirection = 3;
            mSelectedFileDirection_befor = 3;
            mOptionFileUrl = mVideoPathStr;
        }
    }

    // upper 16 bits: direction of the playing file, lower 16 bits: directions that have a file
    private void visibleDirectionRadioButton() {
        // Every button is shown first, then each of positions 0 to 3 that is clear in the lower
        // half hides its button. Example: lower half 0x3 leaves front and rear, a count of 2, and
        // the two-channel background. A count of 0 or 1 hides the group; 3 or more keeps the
        // default background.
        mRadioBtnDirectionFront.setVisibility(View.VISIBLE);
        mRadioBtnDirectionRear.setVisibility(View.VISIBLE);
        mRadioBtnDirectionInterior.setVisibility(View.VISIBLE);
        mRadioBtnDirectionOption.setVisibility(View.VISIBLE);

        mPlayFileDirection = mMultiFilesSupport >> 16;
        mHaveOtherDirectionFile = mMultiFilesSupport & 0xFFFF;
        mHaveOtherDirectionFileCount = 0;

        for(int i=0; i<16; i++) {
            if(PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i) == false) {
                if(i == 0) {
                    mRadioBtnDirectionFront.setVisibility(View.GONE);
                } else if(i == 1) {
                    mRadioBtnDirectionRear.setVisibility(View.GONE);
                } else if(i == 2) {
                    mRadioBtnDirectionInterior.setVisibility(View.GONE);
                } else if(i == 3) {
                    mRadioBtnDirectionOption.setVisibility(View.GONE);
                }
            } else {
                mHaveOtherDirectionFileCount++;
            }
        }
        switch(mHaveOtherDirectionFileCount) {
            case 0:
            case 1:
                mRadioGroupDirection.setVisibility(View.GONE);
                break;
            case 2:
                mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the stored map image type between normal and satellite; the button then shows the
     * type a further press would switch to.
     */
    private void changeMapImageType() {
        int imageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        if(PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            imageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_normal);
        } else {
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_satellite);
        }
        PTA_Application.setMapImageType(imageType);
        setMapImageType(imageType);
    }

    /**
     * Only acts once the map exists; the normal style also follows dark mode.
     */
    private void setMapImageType(int imageType) {
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
            if(mMap != null) {
                if(imageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
                    if(PTA_Application.isDarkMode) {
                        mMap.loadStyleUri("mapbox://styles/example-user/example-dark-style");
                    } else {
                        mMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
                    }
                } else {
                    mMap.loadStyleUri("mapbox://styles/mapbox/satellite-v9");
                }
            }
        }
    }

	/**
	 * Reads the launch extras into fields, then builds the views. The init order matters:
	 * initFileDirectionInfo needs the radio buttons from initControlButtons, and mHandler must
	 * exist before showMapView posts to it. initBufferingLayout is posted so it runs after
	 * onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showLoading(true);
		PTA_Application.setStatusBarColor(this);

		mBundle = savedInstanceState;


		setContentView(R.layout.activity_cloud_fileplay);

		mCloudCtr = CloudController.getCloudController(this);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Without extras the activity finishes with result 3000.
		if (i.getExtras() != null) {
			mSerialNum = b.getString("CAMERA_SERIAL");
			if (null == mSerialNum || mSerialNum.isEmpty()) {
				// An empty serial extra falls back to the controller's current camera serial.
				mSerialNum = mCloudCtr.getSerialNumber();
			}
			mFWModelName = b.getString("fw_model_name", "");
			mFWVersionName = b.getString("fw_ver_name", "");
			// Packed direction value; see visibleDirectionRadioButton for its layout.
			mMultiFilesSupport = i.getExtras().getInt("SECOND_EXIST");
			mVideoPathStr = b.getString("MEDIA_PATH");

			mFilePlayByPushAlarm = b.getBoolean("FILE_PLAY_BY_PUSH_ALARM");
			mFilePlayByGPSTracking = b.getBoolean("FILE_PLAY_BY_GPS_TRACKING");
			// Only launches from a file list carry list rows. Push-alarm and GPS-tracking launches
			// leave mListFileRow null and mSelectFileListType at 1.
			if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
				mListFileRow = (ListFileRow) b.getSerializable("LIST_FILE_ROW");
				mListFileRow_Front = (ListFileRow) b.getSerializable("LIST_FILE_ROW_FRONT");
				mListFileRow_Rear = (ListFileRow) b.getSerializable("LIST_FILE_ROW_REAR");
				mListFileRow_Interior = (ListFileRow) b.getSerializable("LIST_FILE_ROW_INTERIOR");
				mListFileRow_Option = (ListFileRow) b.getSerializable("LIST_FILE_ROW_OPTION");

				mSelectFileListType = mListFileRow.getFileType();
			}
			mSelectPos = b.getInt("LIST_LAST_POS");

			// The list screen hands over its lists through static fields; they are cloned and then
			// cleared so a later launch cannot pick up stale lists. ArrayList.clone is shallow, so
			// the rows themselves are shared.
			ArrayList<ListFileRow> objects = CloudListCameraActivity.mFileListForTransfer;
			if (objects != null) {
				mFileListArray = (ArrayList<ListFileRow>) objects.clone();
			}

			objects = CloudListCameraActivity.mFileListAllForTransfer;
			if (objects != null) {
				mFileListAllArray = (ArrayList<ListFileRow>) objects.clone();
			}

			ArrayList<String> strings = CloudListCameraActivity.mGpsFileList;
			if (strings != null) {
				mGpsFilesOfList = (ArrayList<String>) strings.clone();
			}

			CloudListCameraActivity.mFileListForTransfer = null;
			CloudListCameraActivity.mFileListAllForTransfer = null;
			CloudListCameraActivity.mGpsFileList = null;
			if( mFileListAllArray == null ){
				mFileListAllArray = new ArrayList<ListFileRow>();
			}

			mGPSDataRecOption = b.getString("GPS_DATA_REC_OPTION");
			// Only "on" counts as recorded; anything else becomes "" and marks recording off.
			if (mGPSDataRecOption != null && mGPSDataRecOption.equals("on")) {
				mIsCprtGpsRecord = true;
			} else {
				mGPSDataRecOption = "";
				mIsCprtGpsRecord = false;
			}

			mFileName = b.getString("FILE_NAME");
			mFileLocation = b.getString("FILE_LOCATION");
			// Request ids are read only for auto-upload files.
			if (mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) {
				mEAUFileRid_Front = b.getString("EAUFILE_RID_FRONT");
				mEAUFileRid_Rear = b.getString("EAUFILE_RID_REAR");
				mEAUFileRid_Interior = b.getString("EAUFILE_RID_INTERIOR");
				mEAUFileRid_Option = b.getString("EAUFILE_RID_OPTION");
			}
			// The map type is fixed to Mapbox whatever USE_MAP_TYPE holds.
			b.getString("USE_MAP_TYPE");
			mMapType = PTA_Application.MAP_TYPE_MAPBOX;

			String strUnit = b.getString("SPEED_UNIT");
			// "1" selects miles; any other or missing value keeps kilometers.
			if(strUnit != null && strUnit.compareTo("1") == 0) {
				mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
			} else {
				mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
			}

			mGpsAllow = true;
			mIsLiveGpsDataType = b.getBoolean("GPS_DATA_TYPE_LIVE_GPS", false);

			mIsGpsTrackingFilePlay = b.getBoolean("IS_GPS_TRACKING_FILE_PLAY", false);
			// GPS-tracking launches carry, per direction, a type, main and sub-stream names and a
			// request id; see the type meanings above getRearCameraFileUrlForGpsTracking.
			if (mIsGpsTrackingFilePlay) {
				mPlayFrontType = b.getInt("PLAY_FRONT_TYPE");
				mPlayOrgFrontFileName = b.getString("PLAY_ORG_FRONT_FILE_NAME");
				mPlaySubFrontFileName = b.getString("PLAY_SUB_FRONT_FILE_NAME");
				mPlayFrontRid = b.getString("PLAY_FRONT_RID");

				mPlayRearType = b.getInt("PLAY_REAR_TYPE");
				mPlayOrgRearFileName = b.getString("PLAY_ORG_REAR_FILE_NAME");
				mPlaySubRearFileName = b.getString("PLAY_SUB_REAR_FILE_NAME");
				mPlayRearRid = b.getString("PLAY_REAR_RID");

				mPlayInteriorType = b.getInt("PLAY_INTERIOR_TYPE");
				mPlayOrgInteriorFileName = b.getString("PLAY_ORG_INTERIOR_FILE_NAME");
				mPlaySubInteriorFileName = b.getString("PLAY_SUB_INTERIOR_FILE_NAME");
				mPlayInteriorRid = b.getString("PLAY_INTERIOR_RID");

				mPlayOptionType = b.getInt("PLAY_OPTION_TYPE");
				mPlayOrgOptionFileName = b.getString("PLAY_ORG_OPTION_FILE_NAME");
				mPlaySubOptionFileName = b.getString("PLAY_SUB_OPTION_FILE_NAME");
				mPlayOptionRid = b.getString("PLAY_OPTION_RID");

				// Without packed directions, isFrontCamera follows which of front or rear has a
				// type other than -1; the delete action reports it.
				if (mMultiFilesSupport == 0) {
					if (mPlayFrontType != -1) {
						isFrontCamera = true;
					} else if (mPlayRearType != -1) {
						isFrontCamera = false;
					}
				}
			}
			mIsCameraOnline = b.getBoolean("IS_CAMERA_ONLINE", false);
			mSupportShareToEvetnMap = b.getBoolean("SUPPORT_SHARE_TO_EVENT_MAP", false);
			String fWModelName = b.getString("fw_model_name");
			String fWVerName = b.getString("fw_ver_name");
			// Cloud native 3 support comes from the firmware model and version when both extras
			// exist, else from the application's default check.
			if (null != fWModelName && null != fWVerName) {
				mSupportCloudNative3 = PTA_Application.checkCloudNative3Support(fWModelName, fWVerName);
			} else {
				mSupportCloudNative3 = PTA_Application.checkCloudNative3Support();
			}
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("played_position_array", playedPositionArray);
			setResult(3000, resultIntent);
			finish();
		}
		Log.i("CloudExoPlayer", "onCreate   10");
		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this);
		mUserType = mCloudPasswordCtr.getUserType();

		mBufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
		mFullScreenTitlebar = findViewById(R.id.full_screen_title_bar);
		mFullScreenTitle = (TextView) findViewById(R.id.full_screen_title);
		mFullScreenBackButton = (Button) findViewById(R.id.btn_full_screen_back);
		mFullScreenBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});

		// Views must be bound here before any callback can touch them; showPlayControls hides the
		// controls until playback starts.
		initActionBar();
		initMediaPlay();
		initPlaycontrols();
		initRangeSeekBar();
		initControlButtons();
		initFileDirectionInfo();
		initFirmwareUpdateView();
		initMapTypePopup();
		makeFileListPopupMenu();
		showPlayControls(View.GONE);

		mHandler = new Handler();
		mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mFileName));
		mFullScreenTitle.setText(PTA_Application.changeToTitleFormatStr(mFileName));

		// Posted so the buffering overlay is decided after onCreate completes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initBufferingLayout(mVideoPathStr);
			}
		});

		/* MapView Control */
		mMpaContainerViewBg = findViewById(R.id.cloudfile_mapview_container);
		mMapContainerView = findViewById(R.id.cloud_fileplay_mapview_container_bg);
		mMapDisplayMsg = (TextView) findViewById(R.id.text_cloudfile_map_display_msg);

		/* Buffering time check for Display message */
		mBufferingCheckHandler = new bufferingCheckHandler();
		// Watchdog: the message fires after 1,000,000 ms (16 min 40 s) unless preparedPlayer
		// removes it first, and then shows the play-error dialog.
		mPreparedCheckHandler = new preparedCheckHandler();
		Message msg = mPreparedCheckHandler.obtainMessage();
		msg.what = 0;
		mPreparedCheckHandler.sendMessageDelayed(msg, 1000000);

			showMapView();
	}

	private void initFirmwareUpdateView() {
		mFirmwareUpdateView = findViewById(R.id.firmware_update_bg);
		mFirmwareUpdateButton = findViewById(R.id.btn_firmware_update);
		mFirmwareUpdateButton.setOnClickListener(this);
	}

	/**
	 * Posted to the main thread. The checks run in order: no internet, GPS recording off, then
	 * maps unavailable or no GPS data; the first that applies shows its message, and if none does
	 * the message panel is hidden.
	 */
	private void showMapView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!PTA_Application.isConnectedInternet()) {
					showNotConnectedInternet();
					return;
				}

				if (!mIsCprtGpsRecord) {
					showUnableGPSMessage();
					return;
				}
				if (mIsCprtGpsRecord && (!mMapsAvailable || !mIsGetGPSData)) {
					showMapErrorMessage();
					return;
				}
				mFirmwareUpdateView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the message panel without its update button.
	 */
	private void showMapErrorMessage() {
		mFirmwareUpdateView.setVisibility(View.VISIBLE);
		mFirmwareUpdateButton.setVisibility(View.GONE);

		String message = getString(R.string.s_unable_to_display_the_map_);
		TextView msgView = (TextView) findViewById(R.id.map_error_text);
		msgView.setText(message);
	}

	/**
	 * Posted because initMapData calls it from a worker thread.
	 */
	private void showUnableGPSMessage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFirmwareUpdateView.setVisibility(View.VISIBLE);
				mFirmwareUpdateButton.setVisibility(View.GONE);

				String message = getString(R.string.s_unable_to_display_the_map_);
				message += "\n" + getString(R.string.s_gps_location_recording_off_);
				TextView msgView = (TextView) findViewById(R.id.map_error_text);
				msgView.setText(message);
			}
		});
	}

	private void showNotConnectedInternet() {
		mFirmwareUpdateView.setVisibility(View.VISIBLE);
		mFirmwareUpdateButton.setVisibility(View.GONE);

		String message = getString(R.string.s_unable_to_display_the_map_);
		message += "\n" + getString(R.string.s_your_phone_must_be_connected_to_lte_to);
		TextView msgView = (TextView) findViewById(R.id.map_error_text);
		msgView.setText(message);
	}

	/**
	 * Builds the map only when the container or map is missing. onPause clears both, so a resume
	 * after a permission dialog builds them again.
	 */
	private void initMapControls() {
		if (mMapViewContainer != null && mMap != null) { return; }

		mMapViewContainer = findViewById(R.id.cloud_mapview_container);
		if (mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
			initMapView();
		}

		initMapData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Replaces the global network listener with one that does nothing while this screen is in
		// front.
		PTA_Application.mNetworkChangedListener = new PTA_Application.NetworkChangedListener() {
			@Override
			public void NetworkChanged() {
			}
		};
		initMapControls();
	}

	/**
	 * Shows the controls, starts the seek loop in 700 ms and asks the player to play.
	 */
	private void startPlay() {
		showPlayControls(View.VISIBLE);
		mMediaPlaySurface.postDelayed(seekbar_runnable, 700);

		if (mVideoView != null) {
			mVideoView.setPlayWhenReady(true);
		}
	}

	/**
	 * Pending watchdog and buffering messages are removed so their dialogs cannot appear after the
	 * activity is gone; the view tree is then recycled.
	 */
	@Override
	public void onDestroy() {
		if (mPreparedCheckHandler != null) {
			mPreparedCheckHandler.removeCallbacksAndMessages(null);
		}
		if (mBufferingCheckHandler != null) {
			mBufferingCheckHandler.removeCallbacksAndMessages(null);
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());

		System.gc();

		super.onDestroy();
	}

	@Override
	public void onLowMemory() { super.onLowMemory(); }

	/**
	 * Releasing frees the player's decoders; nulling it makes every later player check skip its
	 * work.
	 */
	private void releaseMediaPlayer() {
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
	}

	/**
	 * The player is released on every finish, whichever path calls it.
	 */
	@Override
	public void finish() {
		releaseMediaPlayer();
		super.finish();
	}

	@Override
	protected void onPause() {
		/* cancel filePlay connection */
		if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
			mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
		}
		// The marker bitmap, map, seek bar and parsers are dropped; a seek tick already queued
		// would then hit the catch in seekbar_runnable.
		if (gpsMarkerBitmap != null) {
			gpsMarkerBitmap.recycle();
			gpsMarkerBitmap = null;
		}
		if (mMap != null) {
			mMap = null;
		}
		mMapViewContainer = null;
		if (mCustomRangeSeekBar != null) {
			mCustomRangeSeekBar = null;
		}

		if(mNMEAParser != null) {
			mNMEAParser = null;
		}

		if(mLiveGPSParser != null) {
			mLiveGPSParser = null;
		}

		if (mMediaPlaySurface != null) {
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
		}

		super.onPause();
		// Leaving the screen ends the activity, except while a runtime permission request is
		// showing.
		if (!isRequestPermission) {
			finish();
		}
	}

	/**
	 * Flips the map container between visible and invisible; in landscape the video is resized 100
	 * ms later to the new space.
	 */
	private void change_map_on_off() {
		if (mMapViewContainer.isShown()) {
			mMapViewContainer.setVisibility(View.INVISIBLE);
		}else{
			mMapViewContainer.setVisibility(View.VISIBLE);
		}
		if (PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize();
				}
			}, 100);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so touches go on to other listeners.
		if  (mBufferingLayout.isShown()) {
			return false;
		}

		v.getId();
		event.getAction();

		return false;
	}

	/**
	 * Rewinds and re-prepares when the position is at or past the range end, or when a new file
	 * was just loaded. For example with mRangeMax 60,000 and position 60,000, play starts again
	 * from 0.
	 */
	private void playStart() {
		if (mVideoView != null) {
			mRangeMid = mVideoView.getCurrentPosition();
			if (mRangeMid >= mRangeMax || isNextFilePlaying) {
				isNextFilePlaying = false;
				mVideoView.seekTo(0);
				mVideoView.prepare();
			}
			mVideoView.setPlayWhenReady(true);

			mPlayButton.setVisibility(View.GONE);
			mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);

			mPauseButton.setVisibility(View.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);

			// Any queued copy of the seek loop is removed first so two loops never run side by
			// side.
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
			mMediaPlaySurface.postDelayed(seekbar_runnable, 100);

			startActionBarAndPlayControlHideTimer(
					PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
		}
	}

	/**
	 * Watchdog handler: any message shows the play-error dialog whose button finishes with result
	 * 3000.
	 */
	class preparedCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mBufferingLayout.setVisibility(View.INVISIBLE);

			View.OnClickListener listener0 = new View.OnClickListener() {
				public void onClick(View v) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("played_position_array", playedPositionArray);
					setResult(3000, resultIntent);
					finish();
					mIsShowCustomDialog = false;
				}
			};
			String msg0 = getString(R.string.player_playerror_message);
			CustomDialog dlg0 = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msg0, listener0);
			dlg0.setCancelable(false);
			dlg0.show();
		}
	}

    /**
     * Pausing also drops pending buffering checks so the disconnect dialog cannot appear while
     * paused.
     */
    private void playPause() {
        if (mVideoView != null) {
            mVideoView.setPlayWhenReady(false);

            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            mPauseButton.setVisibility(View.GONE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);

            if (mBufferingCheckHandler != null) {
                mBufferingCheckHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Play and pause are ignored while the buffering overlay is up. Previous and next move one
     * file in the list and reset the zoom.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_cloudplaycontrol_play) {
            if (!mBufferingLayout.isShown()) {
                playStart();
                startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
            }
        } else if (v.getId() == R.id.button_cloudplaycontrol_pause) {
            if (!mBufferingLayout.isShown()) {
                playPause();
                mBufferingLayout.setVisibility(View.INVISIBLE);
                startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
            }
        } else if (v.getId() == R.id.btn_cloud_fileplay_map_zoom_in) {

        } else if (v.getId() == R.id.btn_cloud_fileplay_map_zoom_out) {

        } else if (v.getId() == R.id.prev_video_btn) {
            startNextFile(-1, mFileName);
            mZoomLayout.initScale();
        } else if (v.getId() == R.id.next_video_btn) {
            startNextFile(1, mFileName);
            mZoomLayout.initScale();
        }
    }

    /**
     * Applies the new orientation's layout, resets zoom, then resizes after 100 ms once the new
     * size is known.
     */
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
     * Landscape hides the action bar, map and status bar and gives the video the screen. Portrait
     * shows them again, with the map only in GPS mode. Both restart the hide timer.
     */
    public void changeOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionBarBg.setVisibility(View.GONE);
            showPlayControls(View.VISIBLE);

            mAactionbarSpace.setVisibility(View.GONE);
            mMapContainerView.setVisibility(View.GONE);

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
            PTA_Application.removeStatusBar(CloudFileExoPlayActivity.this, true);
            startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);

            mMpaContainerViewBg.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActionBarBg.setVisibility(View.VISIBLE);
            showPlayControls(View.VISIBLE);

            mAactionbarSpace.setVisibility(View.VISIBLE);

            if (mIsGpsMode) {
                mMapContainerView.setVisibility(View.VISIBLE);
            } else {
                mMapContainerView.setVisibility(View.GONE);
            }

            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
            PTA_Application.removeStatusBar(CloudFileExoPlayActivity.this, false);
            startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);

            mMpaContainerViewBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The surface sits inside a ZoomLayout. Zoom events cancel the hide timer and toggle the
     * controls; the holder callback drives player creation in surfaceCreated.
     */
    public void initMediaPlay() {
        mZoomLayout = (ZoomLayout) findViewById(R.id.cloud_videoplay_zoomlayout);
        mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {

            @Override
            public void zoomLayoutEvent(int action) {
                startActionBarAndPlayControlHideTimer(0, true);
                surfaceViewTouch();
            }

            @Override
            public void setScale(float scale) {

            }
        });

        mMediaPlaySurface = (SurfaceView) findViewById(R.id.cloud_videoplay_surface);

        // Only on API 33 is the surface placed in the media-overlay layer.
        if (33 == Build.VERSION.SDK_INT) {
            mMediaPlaySurface.setZOrderMediaOverlay(true);
        }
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
     * Toggles the controls; when they appear the hide timer restarts. In landscape the video is
     * resized 50 ms later.
     */
    public void surfaceViewTouch() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                showPlayControls(View.GONE);
            } else {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeSurfaceSize();
                }
            }, 50);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                showPlayControls(View.GONE);
            } else {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT,  false);
            }
        }
    }

    /**
     * A NullPointerException from a view not yet bound stops the remaining updates silently.
     */
    private void showPlayControls(int viewStatus) {
        try {
            mFilePlayBtnBgView.setVisibility(viewStatus);
            mFilePlayControlView.setVisibility(viewStatus);

            // Previous and next appear only when there is a list; push-alarm launches keep them
            // invisible.
            if (mFileListAllArray.size() > 0) {
                mPrevVideButton.setVisibility(viewStatus);
                mNextVideoButton.setVisibility(viewStatus);
            }
            if (mFilePlayByPushAlarm) {
                mPrevVideButton.setVisibility(View.INVISIBLE);
                mNextVideoButton.setVisibility(View.INVISIBLE);
            }
            // The direction group follows the controls only when two or more directions have
            // files.
            if (mHaveOtherDirectionFileCount != 1) {
                if ( mHaveOtherDirectionFileCount != 0 ) {
                    mRadioGroupDirection.setVisibility(viewStatus);
                }
            }

            mCloudFileTranslucentView.setVisibility(viewStatus);
            // The quality label follows the controls only when it holds text.
            if (!((TextView) findViewById(R.id.file_video_quality)).getText().toString().isEmpty()) {
                ((TextView) findViewById(R.id.file_video_quality)).setVisibility(viewStatus);
            }
        } catch (NullPointerException npe) {
            // ignored
        }
    }

    private void initPlaycontrols() {
        mCloudFileTranslucentView = findViewById(R.id.view_cloud_file_translucent_bg);

        mFilePlayBtnBgView = findViewById(R.id.view_play_btn_bg);

        mFilePlayControlView = findViewById(R.id.cloudfileplay_control);

        mPlayButton = (Button) findViewById(R.id.button_cloudplaycontrol_play);
        mPauseButton = (Button) findViewById(R.id.button_cloudplaycontrol_pause);

        mPrevVideButton = (Button) findViewById(R.id.prev_video_btn);
        mNextVideoButton = (Button) findViewById(R.id.next_video_btn);

        mPlayButton.setOnClickListener(this);
        mPlayButton.setClickable(true);

        mPauseButton.setOnClickListener(this);
        mPauseButton.setClickable(true);

        mPrevVideButton.setOnClickListener(this);
        mNextVideoButton.setOnClickListener(this);

        mTextPlayStartTime = (TextView) findViewById(R.id.text_cloudfileplay_starttime);
        mTextPlayCurrentTime = (TextView) findViewById(R.id.text_cloudfileplay_curtime);
        mTextPlayEndTime = (TextView) findViewById(R.id.text_cloudfileplay_endtime);
    }

    /**
     * A null path reads the address from the intent data. An address containing http, www or rtsp
     * counts as remote and shows the buffering overlay unless the app's loading dialog is already
     * up; anything else is treated as a local path.
     */
    private void initBufferingLayout(String path) {
        if (path == null) {
            Uri uri = getIntent().getData();
            String address = uri.toString();
            if (address.indexOf("http") != -1 || address.indexOf("www") != -1 || address.indexOf("rtsp") != -1) {
                mIsLocalFilePath = false;
                mVideoPathStr = address;
                if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                    mBufferingLayout.setVisibility(View.VISIBLE);
                    mIsBufferingSymbolVisible = true;
                }
            } else {
                mIsLocalFilePath = true;
                mVideoPathStr = uri.getPath();
                mBufferingLayout.setVisibility(View.INVISIBLE);
                mIsBufferingSymbolVisible = false;
            }
        } else {
            if (mVideoPathStr.indexOf("http") != -1 || mVideoPathStr.indexOf("www") != -1 || mVideoPathStr.indexOf("rtsp") != -1) {
                mIsLocalFilePath = false;
                if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                    mBufferingLayout.setVisibility(View.VISIBLE);
                    mIsBufferingSymbolVisible = true;
                }
            } else {
                mBufferingLayout.setVisibility(View.INVISIBLE);
                mIsBufferingSymbolVisible = false;
            }
        }
    }

    private void initMapView() {
        mMapboxMapview = findViewById(R.id.mapview_cloudfileplay);
        setMapboxMap();
    }

    /**
     * Sets up the map, camera plugin, style, marker manager and starting view, then creates the
     * marker.
     */
    private void setMapboxMap() {
        mMap = mMapboxMapview.getMapboxMap();
        mMap.addOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(@NonNull CameraChangedEventData cameraChangedEventData) {
                // isCheckGps turns true once the camera reaches exactly zoom 15.0;
                // seekbar_runnable then stops forcing that zoom.
                if (!isCheckGps) {
                    if (mMap != null && mMap.getCameraState().getZoom() == 15.0) {
                        isCheckGps = true;
                    }
                }
            }
        });

        mCameraAnimationPlugin = CameraAnimationsUtils.getCamera(mMapboxMapview);
        if (PTA_Application.isDarkMode) {
            mMap.loadStyleUri("mapbox://styles/example-account/example-dark-style");
        } else {
            mMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
        }
        mMap.addOnMapLoadedListener(new OnMapLoadedListener() {
            @Override
            public void onMapLoaded(@NotNull MapLoadedEventData mapLoadedEventData) {
                mMap.getBounds();
            }
        });

        mMap.addOnStyleLoadedListener(new OnStyleLoadedListener() {
            @Override
            public void onStyleLoaded(@NotNull StyleLoadedEventData styleLoadedEventData) {

            }
        });
        // The annotation manager must exist before initMapMarker creates the marker with it.
        AnnotationPlugin annotationPlugin = (AnnotationPlugin) mMapboxMapview.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
        mPointAnnotationManager = PointAnnotationManagerKt.createPointAnnotationManager(annotationPlugin, new AnnotationConfig());
        // The view starts at a fixed coordinate at zoom 2 until the first fix moves it.
        String[] latlng = {"39.71613", "-97.046701"};
        double latitude = Double.parseDouble(latlng[0]);
        double longitude = Double.parseDouble(latlng[1]);
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        CameraOptions position = new CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).zoom(2.0).build();
        mMap.setCamera(position);

        ScaleBarPlugin scaleBarPlugin = (ScaleBarPlugin) mMapboxMapview.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
        if (scaleBarPlugin != null) {
            // The scale bar is turned off.
            scaleBarPlugin.setEnabled(false);
        }

        int map_image_type = PTA_Application.getMapImageType();

        // setMapImageType loads the stored style, so a satellite preference replaces the streets
        // style requested above.
        setMapImageType(map_image_type);

        initMapMarker();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only this activity's own holder starts the player, 10 ms later through init_runnable. In
        // landscape the layout and size are applied at once.
        if (holder == mSurfaceHolder) {
            mMediaPlaySurface.postDelayed(init_runnable, 10);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        }
    }

    /**
     * Inflates the marker view, measures it against the screen size and draws it into a bitmap.
     * makeMarkerBitmap later redraws this same measured view. The marker starts at (0, 0) until
     * the first fix moves it.
     */
    private void initMapMarker() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.custom_marker_direction, null);
        mSpeedTxt = markerView.findViewById(R.id.custom_marker_speed);
        mCameraName = markerView.findViewById(R.id.custom_marker_name);
        mMarkerIcon = markerView.findViewById(R.id.custom_marker_icon);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        markerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markerView.measure(dm.widthPixels, dm.heightPixels);
        markerView.layout(0, 0, dm.widthPixels, dm.heightPixels);

        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);
        gpsMarkerBitmap = bitmap;

        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX ) {
            PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(0.0, 0.0))
                    .withIconImage(gpsMarkerBitmap)
                    .withIconAnchor(IconAnchor.CENTER)
                    ;
            mPointAnnotation = mPointAnnotationManager.create(pointAnnotationOptions);
        }
    }

    /**
     * Parser speeds are knots: km/h is knots × 1.852 and MPH is knots × 1.1507, cut to whole
     * numbers. For example 10 knots shows 18km/h or 11MPH. A speed of -1 shows dashes.
     */
    private Bitmap makeMarkerBitmap(int gpsFileCount, float speed, float angle, String cameraName) {

        if (speed == -1) {
            if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                mSpeedTxt.setText("--km/h");
            } else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
                mSpeedTxt.setText("--MPH");
            }
        } else {
            if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                mSpeedTxt.setText((int) (speed * 1.852) + "km/h");
            } else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
                mSpeedTxt.setText((int) (speed * 1.1507) + "MPH");
            }
        }

        if (cameraName != null) {
            mCameraName.setText(cameraName);
        }
        // Parking files hide the speed and heading background and use the parking icon.
        if (mIsParkingFile) {
            markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.INVISIBLE);
            mSpeedTxt.setVisibility(View.INVISIBLE);
            mMarkerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera_live_parking);
        } else {
            markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.VISIBLE);
            mSpeedTxt.setVisibility(View.VISIBLE);
            mMarkerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera_live);
        }

        ImageView bg_icon = ((ImageView) markerView.findViewById(R.id.custom_marker_bg));
        // Only the background turns with the heading; the icon stays upright.
        bg_icon.setRotation(angle);

        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);

        return bitmap;
    }

    /**
     * Swaps the marker image; seekbar_runnable's update() then shows it.
     */
    private void setIcon(Bitmap bitmap, boolean needVibration) {
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX ) {
            mPointAnnotation.setIconImageBitmap(bitmap);
        }
    }

    public void setSpeedAndAngle(float speed, float angle) {
        // Each call makes a new bitmap, so unchanged speed and angle skip the work.
        if (mLastSpeed_knots == speed && mLastAngle == angle) {
            return;
        }

        Bitmap bitmap;
        bitmap = makeMarkerBitmap(0, speed, angle, null);

        if (bitmap != null) {
            setIcon(bitmap, false);
        }

        mLastSpeed_knots = speed;
        mLastAngle = angle;

    }

	/**
	 * Whole hours are dropped by the modulo, so 3,725,000 ms becomes 125,000 ms and shows 02:05.
	 */
	private String getTimeString(long time) {
		StringBuffer sb = new StringBuffer();
		time = time % (60 * 60 * 1000);
		int minute = (int) (time / (60 * 1000));
		int second = (int) ((time % (60 * 1000)) / 1000);
		sb.append(String.format(Locale.US, "%02d", minute)).append(":");
		sb.append(String.format(Locale.US, "%02d", second));

		return sb.toString();
	}

	@OptIn(markerClass = UnstableApi.class)
	private int playVideo(String index) {

		// A local file whose thumbnail cannot be created is treated as corrupted and not played
		boolean is_corrupted_sd = false;

		try {
			if ((mIsLocalFilePath) && (ThumbnailUtils.createVideoThumbnail(mVideoPathStr, MediaStore.Images.Thumbnails.MICRO_KIND) == null))
				is_corrupted_sd = true;

			if (!is_corrupted_sd) {
				// Now it is safe to play the media
				PTA_Application.log("e", "CloudExoPlayer", "playVideo start");

				// Use LoadControl to manage the buffer.
				DefaultLoadControl loadControl =
						new DefaultLoadControl.Builder()
								.setBackBuffer(3600000, true)
								.build();

				// Create a new player instance
				mVideoView = new ExoPlayer.Builder(this)
						.setLoadControl(loadControl)
						.build();

				// Create a MediaItem
				MediaItem mediaItem = new MediaItem.Builder()
						.setUri(mVideoPathStr)
						.build();

				mVideoView.setMediaItem(mediaItem);
				mVideoView.setVideoSurfaceView(mMediaPlaySurface);
				mVideoView.setVideoSurfaceHolder(mSurfaceHolder);
				// Player events arrive in this activity's Player.Listener methods.
				mVideoView.addListener(this);

				// Cleared so the first READY for this item runs preparedPlayer.
				preparedCheck = false;
				mVideoView.prepare();
				// 초기 로딩 시에 화면 비율 맞춤
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize();
					}
				}, 50);

				PTA_Application.log("i", "CloudExoPlayer", "======================  playVideo    " + index);
				return 0;
			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.e("LocalFilePlay", "error: " + e.getMessage(), e);
			return -1;
		}
		catch(Throwable t) {

		}
		return 0;
	}

	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);

		if (playWhenReady) {
			Log.d("CloudExoPlayer", "play when ready true");
		} else {
			Log.d("CloudExoPlayer", "play when ready false");
		}
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {
		Player.Listener.super.onPlaybackStateChanged(playbackState);

		// Buffering shows the overlay unless the app's loading dialog is already visible.
		if (playbackState == Player.STATE_BUFFERING) {
			Log.e("CloudExoPlayer", "MEDIA_INFO_BUFFERING_START");
			if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
				mBufferingLayout.setVisibility(View.VISIBLE);
				mIsBufferingSymbolVisible = true;
			}
		} else if (playbackState == Player.STATE_READY) {
			// The quality label is touched only when the model and file name give a non-empty
			// quality. mVideoSize is also stored here and in onVideoSizeChanged(), and
			// changeSurfaceSize() later reads it.
			if (!PTA_Application.getVideoQuality(mFWModelName, mFileName).isEmpty()) {
				mVideoSize = mVideoView.getVideoSize();

				String mVideoQuality = PTA_Application.getVideoQuality(mVideoSize.width, mVideoSize.height);
				if (!mVideoQuality.isEmpty()) {
					if (mFilePlayControlView.getVisibility() == View.VISIBLE)
						((TextView) findViewById(R.id.file_video_quality)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.file_video_quality)).setText(mVideoQuality);
				} else
					((TextView) findViewById(R.id.file_video_quality)).setVisibility(View.GONE);
			}
			// First READY after a prepare runs preparedPlayer; later ones, after seeks or
			// rebuffering, only reload map data.
			if (!preparedCheck) {
				preparedCheck = true;

				preparedPlayer();
			} else {
				initMapData();
				// During a next-file move the loading indicator stays for the rest of the switch.
				if (!isNextFilePlaying)
					PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
			}
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
			mIsBufferingSymbolVisible = false;
			mCustomRangeSeekBar.setEnabled(true);

			if (mFileListArray != null) {
				if (mNextVideoButton != null) {
					// For example with 5 files, position 4 disables next and position 0 disables
					// previous.
					if (mSelectPos == (mFileListArray.size() - 1)) {
						mNextVideoButton.setEnabled(false);
					} else {
						mNextVideoButton.setEnabled(true);
					}
				}
				if (mPrevVideButton != null) {
					if (mSelectPos == 0) {
						mPrevVideButton.setEnabled(false);
					} else {
						mPrevVideButton.setEnabled(true);
					}
				}
			} else {
				mPrevVideButton.setEnabled(false);
				mNextVideoButton.setEnabled(false);
			}

			Log.e("CloudExoPlayer", "before start");
			Log.e("CloudExoPlayer", "mShinftingComplate end");
			// READY ends any direction or file shift, so later changes are accepted again.
			mShinftingInProgress = false;

			mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
		} else if (playbackState == Player.STATE_ENDED) {
			// At the end the controls show play, and playStart later rewinds because the position
			// has reached the range end.
			playPause();
			mVideoView.setPlayWhenReady(false);
		}
	}

	@Override
	public void onPlayerError(PlaybackException error) {
		Player.Listener.super.onPlayerError(error);

		Log.e("CloudExoPlayer", "player error : " + error);
		Log.e("CloudExoPlayer", "OnError = " + error);

		if (error != null) {
			Log.e("CloudExoPlayer", "Unspecified media player error.");
			String msgStr;
			// Every error code currently gives the same message. Only one dialog is shown at a
			// time, and its button finishes with result 3200.
			switch (error.errorCode) {
				default:
					msgStr = getString(R.string.video_playback_failed);
					break;
				case 1000:
				case 4003:
				case 4004:
				case 4005:
					msgStr = getString(R.string.video_playback_failed);
					break;
			}
			if (!mIsShowCustomDialog) {
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("played_position_array", playedPositionArray);
						setResult(3200, intent);
						finish();
						mIsShowCustomDialog = false;
					}
				};
				CustomDialog mCustomDialog = new CustomDialog(CloudFileExoPlayActivity.this,
						0, "", msgStr, onClickListener);
				mCustomDialog.setCancelable(false);
				mCustomDialog.show();
				mIsShowCustomDialog = true;
			}
		}
	}

	/**
	 * Sets the seek range to 0..duration in milliseconds. Durations up to 250,000,000 ms (about 69
	 * h) are played; ExoPlayer reports an unknown duration as C.TIME_UNSET, a large negative
	 * number, which fails mRangeMin <= mRangeMax and finishes with result 3100.
	 */
	private void preparedPlayer() {
		Log.e("CloudExoPlayer", "onPrepared");

		mRangeMin = 0;
		mRangeMax = mVideoView.getDuration();
		mRangeMid = mRangeMin;

		if ((mRangeMax <= 250000000) && (mRangeMin <= mRangeMax)) {
			// The range and time labels are applied through MultiPurposeActivityHander.
			Message m = MultiPurposeActivityHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "player_max_range");
			b.putLong("val", mRangeMax);
			m.setData(b);
			MultiPurposeActivityHander.sendMessage(m);
			changeSurfaceSize();
			// The GPS scan can step through every millisecond of the file, so it runs off the main
			// thread; playback starts on the main thread when it finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!mIsLiveGpsDataType) {
						if (!startGPSDataCheck()) {
							mMapsAvailable = false;
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playStart();
							showLoading(false);
							mBufferingLayout.setVisibility(View.INVISIBLE);
							mIsBufferingSymbolVisible = false;
							initMapData();
						}
					});
				}
			}).start();
		} else {
			Intent intent = new Intent();
			intent.putExtra("played_position_array", playedPositionArray);
			setResult(3100, intent);
			finish();
		}
		// The watchdog is cancelled on both paths so its error dialog cannot follow.
		mPreparedCheckHandler.removeCallbacksAndMessages(null);
	}

	//onVideoSizeChanged
	@Override
	public void onVideoSizeChanged(VideoSize videoSize) {
		// A zero width or height is ignored and the last stored size is kept.
		Player.Listener.super.onVideoSizeChanged(videoSize);

		int videoWidth = videoSize.width;
		int videoHeight = videoSize.height;

		PTA_Application.log("i", "CloudExoPlayer", "====================   onVideoSizeChanged called");
		if (videoWidth == 0 || videoHeight == 0) {
			Log.e("CloudExoPlayer","invalid video width(" + videoWidth + ") or height(" + videoHeight + ")");
			return;
		}

		// The size passed in is stored in mVideoSize, which sizing reads.
		mVideoSize = videoSize;
		changeSurfaceSize();
	}

	/**
	 * Sizes the surface, buffering overlay and map container from the screen and the video's
	 * aspect, defaulting to 16:9. Example, 1920×1080 video: landscape 2400×1080 gives 1920×1080,
	 * or 1200×675 with the map shown; portrait 1080×2400 gives 1080×607 through integer division.
	 */
	private void changeSurfaceSize() {
		// get screen size
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		PTA_Application.log("i", "CloudExoPlayer", "================  changeSurfaceSize screen size  " + screenWidth + "   " + screenHeight);

		int videoWidth = 16, videoHeight = 9;

		if (mVideoSize != null) {
			videoWidth = mVideoSize.width;
			videoHeight = mVideoSize.height;
		}

		if ((videoWidth <= 0) || (videoHeight <= 0)) {
			videoWidth = 16;
			videoHeight = 9;
		}

		int tmp;
		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
            /* landscape */
			if (screenHeight > screenWidth) {
				tmp = screenHeight;
				screenHeight = screenWidth;
				screenWidth = tmp;
			}

			// zoom to fit screen height; with the map shown, fit half the width at 16:9
			if ((mMapViewContainer != null) && (mMapViewContainer.isShown()))
				screenHeight = screenWidth / 2 * 9 / 16;

			tmp = videoHeight;
			videoHeight = screenHeight;
			videoWidth = videoWidth * videoHeight / tmp;
			mFullScreenTitlebar.setVisibility(View.VISIBLE);
			if (33 == Build.VERSION.SDK_INT) {
				mZoomLayout.setZoomEnable(true);
			}
		} else {
            /* portrait */
			if (screenWidth > screenHeight) {
				tmp = screenHeight;
				screenHeight = screenWidth;
				screenWidth = tmp;
			}

			// zoom to fit screen width

			tmp = videoWidth;
			videoWidth = screenWidth;
			videoHeight = videoHeight * videoWidth / tmp;

			mFullScreenTitlebar.setVisibility(View.GONE);

			if (33 == Build.VERSION.SDK_INT) {
				mZoomLayout.setZoomEnable(false);
			}
		}

		PTA_Application.log("i", "SDLActivity size", "bg size   2 " + videoWidth + "   " + videoHeight);
		ViewGroup.LayoutParams lp = mMediaPlaySurface.getLayoutParams();
		// The surface takes the new size and is laid out again; the buffering overlay gets the
		// same size.
		lp.width = videoWidth;
		lp.height = videoHeight;
		mMediaPlaySurface.setLayoutParams(lp);
		mMediaPlaySurface.requestLayout();

		lp = mBufferingLayout.getLayoutParams();
		lp.width = videoWidth;
		lp.height = videoHeight;

		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
            /* landscape */
			if (mMapViewContainer != null) {
				lp = mMapViewContainer.getLayoutParams();
				lp.width = videoWidth;
				lp.height = videoHeight;
				mMapViewContainer.setLayoutParams(lp);
				mMapViewContainer.requestLayout();
			}

		} else {
			if (mMapViewContainer != null) {
				lp = mMapViewContainer.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mMapViewContainer.setLayoutParams(lp);
				mMapViewContainer.requestLayout();
			}
		}
	}

	/**
	 * Records the old and new names, shows the buffering overlay, then asks for a URL by file
	 * location. Cloud files request a presigned URL, or GPS metadata on a next-file move. Camera
	 * files request a VOD token or GPS metadata. Auto-upload files reuse the direction's cached
	 * URL or request it by id. Each answer later reaches changeCameraFrontOrRear.
	 */
	private void getRearCameraFileUrl(String before, String after) {
		if (null != mVideoView) {

			fileChange_before = before;
			fileChange_after = after;

			if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
				mBufferingLayout.setVisibility(View.VISIBLE);
				mIsBufferingSymbolVisible = true;
			}

			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			if (mFileLocation.equalsIgnoreCase("FILE_CLOUD")) {
				// Playback pauses while the new URL is fetched.
				mVideoView.setPlayWhenReady(false);
				if (!isNextFilePlaying) {
					mCloudCtr.getPresignedUrl(fileChange_after);
				} else {
					getGpsMetaData(fileChange_after);
				}
			} else if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
				// Without cloud native 3 support the camera serves the sub-stream, so NAME_NR.mp4
				// becomes NAME_NRS.mp4.
				if (!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName))
					if (!after.contains("S.mp4"))
						after = after.replace(".mp4", "S.mp4");

				fileChange_after = after;
				mTempVideoPathStr = after;

				// A next-file move first fetches GPS metadata; that answer then requests the VOD
				// token using mTempVideoPathStr.
				if (isNextFilePlaying) {
					mFileName = after;
					getGpsMetaData(after);
					return;
				}
				mCloudCtr.getVODToken(mSerialNum, after);

			} else if (mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) { // Multi-file support
				// A new auto-upload file clears every cached direction URL and rebuilds the
				// request ids through checkMultifileSupport.
				if (isNextFilePlaying) {
					mFrontFileUrl = "";
					mRearFileUrl = "";
					mInteriorFileUrl = "";
					mOptionFileUrl = "";

					mMultiFilesSupport = checkMultifileSupport(after, mSelectPos, 3);
				}

				if (mSelectedFileDirection == 0) { //FILE_DIRECTION_FRONT
					if (mFrontFileUrl.isEmpty()) {
						mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Front);
					} else {
						mVideoPathStr = mFrontFileUrl;
						changeCameraFrontOrRear(mVideoPathStr);
					}
				} else if (mSelectedFileDirection == 1) { //FILE_DIRECTION_REAR
					if (mRearFileUrl.isEmpty()) {
						mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Rear);
					} else {
						mVideoPathStr = mRearFileUrl;
						changeCameraFrontOrRear(mVideoPathStr);
					}
				} else if (mSelectedFileDirection == 2) { //FILE_DIRECTION_INTERIOR
					if (mInteriorFileUrl.isEmpty()) {
						mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Interior);
					} else {
						mVideoPathStr = mInteriorFileUrl;
						changeCameraFrontOrRear(mVideoPathStr);
					}
				} else if (mSelectedFileDirection == 3) { //FILE_DIRECTION_OPTION
					if (mOptionFileUrl.isEmpty()) {
						mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Option);
					} else {
						mVideoPathStr = mOptionFileUrl;
						changeCameraFrontOrRear(mVideoPathStr);
					}
				}
			}
		}

	}


	/**
	 * Caches the URL for the chosen direction, checks its button and posts shift_runnable.
	 * setChecked fires onCheckedChanged only when that button was not checked already, as on a
	 * next-file move that lands on another direction.
	 */
	private void changeCameraFrontOrRear(String videoPathStr) {
		if (mShinftingInProgress) {
			return;
		}

		if (mSelectedFileDirection == 0) {
			mFrontFileUrl = videoPathStr;
			mRadioBtnDirectionFront.setChecked(true);
		} else if (mSelectedFileDirection == 1) {
			mRearFileUrl = videoPathStr;
			mRadioBtnDirectionRear.setChecked(true);
		} else if (mSelectedFileDirection == 2) {
			mInteriorFileUrl = videoPathStr;
			mRadioBtnDirectionInterior.setChecked(true);
		} else if (mSelectedFileDirection == 3) {
			mOptionFileUrl = videoPathStr;
			mRadioBtnDirectionOption.setChecked(true);
		}
		// The new direction becomes the value restored by later failures.
		mSelectedFileDirection_befor = mSelectedFileDirection;

		mShinftingInProgress = true;

		// The title follows fileChange_after, the name of the file now being loaded.
		mFileName = fileChange_after;
		mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mFileName));

		if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
			mBufferingLayout.setVisibility(View.VISIBLE);
			mIsBufferingSymbolVisible = true;
		}

		if (null != mBufferingLayout && null != mBufferingLayout.getParent()) {
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		}

		mMediaPlaySurface.postDelayed(shift_runnable, 100);
	}

    /**
     * Builds the sibling name for a direction by swapping the letter before the extension, using
     * diff = index of last '.' minus last '_'. Example for rear: "X_F.mp4" (diff 2) gives
     * "X_R.mp4"; "X_NF.mp4" (3) gives "X_NR.mp4"; "X_NFS.mp4" (4) gives "X_NRS.mp4". Other diffs
     * leave the name unchanged.
     */
    private String changeFileNameByDirection(String beforeFileName, int direction) {
        String afterFileName = beforeFileName;
        String dir;
        if (direction == 1) {
            dir = "R";
        }
        else if (direction == 2) {
            dir = "I";
        }
        else if (direction == 3) {
            dir = "O";
        }
        else {
            dir = "F";
        }

        int startIndex = beforeFileName.lastIndexOf("_");
        int endIndex = beforeFileName.lastIndexOf(".");


        int diff = endIndex - startIndex;
        String dummy_afterFileName = "";
        String otherFileName = "";

        if (diff == 2) {
            afterFileName = beforeFileName.substring(0, startIndex + 1) + dir + beforeFileName.substring(endIndex);
            // The prefix before the direction letter is kept to find any file from the same
            // recording.
            dummy_afterFileName = afterFileName.substring(0, startIndex + 1);
        }
        else if (diff == 3) {
            afterFileName = beforeFileName.substring(0, startIndex + 2) + dir + beforeFileName.substring(endIndex);
            dummy_afterFileName = afterFileName.substring(0, startIndex + 2);
        }
        else if (diff == 4) {
            afterFileName = beforeFileName.substring(0, startIndex + 2) + dir + beforeFileName.substring(endIndex - 1);
            dummy_afterFileName = afterFileName.substring(0, startIndex + 2);
        }

        // Main and sub-stream forms are both formed, and the full list is searched for either.
        boolean isSubStream = PTA_Application.isSubstreamFile(afterFileName);
        String bFileName;
        String sFileName;

        if (isSubStream) {
            bFileName = afterFileName.replace("S.mp4", ".mp4");
            sFileName = afterFileName;
        } else {
            sFileName = afterFileName.replace(".mp4", "S.mp4");
            bFileName = afterFileName;
        }

        boolean isFileExist = false;

        for (int idx2 = 0; idx2 < mFileListAllArray.size(); idx2++) {
            String listedFileName = mFileListAllArray.get(idx2).getFileName();

            // A main-stream match is accepted when the name is not a sub-stream, or for device
            // lists (type 1).
            if ((!isSubStream || mSelectFileListType == 1) && listedFileName.contains(bFileName)) {
                afterFileName = bFileName;
                isFileExist = true;
                break;
            }

            if (listedFileName.contains(sFileName)) {
                afterFileName = sFileName;
                isFileExist = true;
                isSubStream = true;
                break;
            }

            // The first file sharing the recording prefix is kept as a fallback.
            if (otherFileName.isEmpty() && listedFileName.contains(dummy_afterFileName)) {
                otherFileName = listedFileName;
            }
        }

        // With no match, a sub-stream name is returned as built. Otherwise the direction is reset
        // from the letters of the old name and the fallback is returned, which can be empty.
        if (!isFileExist) {
            if (isSubStream) {
                return sFileName;
            }
            if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*F[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 0;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*R[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 1;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*I[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 2;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*O[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 3;
            }
            return otherFileName;
        }
        return afterFileName;
    }

    /**
     * Unlike the other directions, front sets the direction before looking up the name and
     * compares by containment without extension. For example "X_NF" is inside "X_NFS.mp4", so a
     * sub-stream front file counts as already front and only the loading indicator is hidden.
     */
    private void changeCameraDirectionFront() {
        if (mShinftingInProgress)
            return;

        mSelectedFileDirection = 0;
        String afterFileName = changeFileNameByDirection(mFileName, 0);
        String afterFileNameNoExt = afterFileName.replace(".mp4", "");

        if (mFileName.contains(afterFileNameNoExt)) {
            PTA_Application.showLoading(this, false);
            return;
        }

        if (mFileLocation.compareToIgnoreCase("FILE_CAMERA") == 0) {
            // Moving off a camera file cancels its running transfer first.
            mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
        }

        // With no cached front URL one is requested; otherwise the cached URL is reloaded at once.
        if (mFrontFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {
            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mFrontFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    /**
     * Compares whole names; the direction is set only after a different file is found.
     */
    private void changeCameraDirectionRear() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 1);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        mSelectedFileDirection = 1;

        if (mRearFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mRearFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void changeCameraDirectionInterior() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 2);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        mSelectedFileDirection = 2;

        if (mInteriorFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mInteriorFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void changeCameraDirectionOption() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 3);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        mSelectedFileDirection = 3;

        if (mOptionFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mOptionFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    /**
     * Routes the URL request to the list-based or GPS-tracking lookup.
     */
    private void filePlayChangeDirection(String afterFileName) {
        if (!mIsGpsTrackingFilePlay) {
            getRearCameraFileUrl(mFileName, afterFileName);
        }else {
            getRearCameraFileUrlForGpsTracking(mFileName, afterFileName);
        }
    }

    /**
     * Returns the part after the last '/', for example "a/b/c.mp4" gives "c.mp4", or the input
     * when there is no '/'.
     */
    public String ExtractFileName(String strPath) {
        int lastIndex;
        lastIndex = strPath.lastIndexOf("/");
        if (lastIndex != -1)
            return strPath.substring(lastIndex + 1, strPath.length());
        else
            return strPath;
    }

    /**
     * Except for GPS-tracking and auto-upload play, a sub-stream name first becomes the main name.
     * Then the text between the last '/' and the last '.' is returned, so "Record/X_NFS.mp4" gives
     * "X_NF".
     */
    public String removeFileExt(String strPath) {
        if (mIsGpsTrackingFilePlay == false && mFileLocation.compareTo("FILE_EVENT_AUTO_UPLOAD") != 0)
            strPath = strPath.replace("S.mp4", ".mp4");

        int lastIndex;
        lastIndex = strPath.lastIndexOf("/");
        if (lastIndex == -1)
            return strPath.substring(0, strPath.lastIndexOf("."));
        else
            return strPath.substring(lastIndex + 1, strPath.lastIndexOf("."));
    }

    /**
     * Runs on a worker thread. It reads tmp.gps, decides GPS mode from the recording flags, parses
     * the track, syncs its time to the file, and installs the parser on the main thread. The early
     * returns inside the try leave run() before the closing showMapView post.
     */
    private void initMapData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLastSpeed_knots = -1;
                mLastAngle = -1;
                if (mMapsAvailable) {

                    // Only the parser for the current data type is built.
                    final NMEAParser nmeaParser = mIsLiveGpsDataType == false ? new NMEAParser() : null;
                    final LiveGpsParser liveGpsParser = mIsLiveGpsDataType == false ? null : new LiveGpsParser();
                    // A fresh empty parser is installed at once, so the seek loop stops using the
                    // previous file's track while the new one is read.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (nmeaParser != null) {
                                mNMEAParser = new NMEAParser();
                            } else {
                                mLiveGPSParser = new LiveGpsParser();
                            }
                        }
                    });

                    String videoPath = mVideoPathStr;
                    // Same tmp.gps path the metadata and download steps write to.
                    String f = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "tmp.gps";
                    FileInputStream fInput = null;
                    byte[] buffer;
                    MP4ExtractManager mp4ExtractManager = null;
                    MP4ExtractManager.ExtractInfo extractInfo = null;
                    int length = 0;
                    try {
                        fInput = new FileInputStream(f);
                        // available() is taken as the file length.
                        length = fInput.available();
                        if (mGPSDataRecOption.isEmpty() == false && mGPSDataRecOption.equals("off")) {
                            mIsGpsMode = false;
                            showUnableGPSMessage();
                            return;
                        }
                        // An empty file with recording "on" shows the map container without a
                        // track; otherwise the recording-off message is shown.
                        if (length <= 0) {
                            if (mGPSDataRecOption.isEmpty() == false && mGPSDataRecOption.equals("on")) {
                                mIsGpsMode = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMapContainerView.setVisibility(View.VISIBLE);
                                    }
                                });
                                return;
                            } else {
                                mIsGpsMode = false;
                                showUnableGPSMessage();
                                return;
                            }

                        }
                        buffer = new byte[length];
                        fInput.read(buffer);
                        fInput.close();

                    } catch (Exception e) {
                        // Any read error, such as a missing file, turns maps off for this file.
                        mMapsAvailable = false;
                        return;
                    } finally {
                        if (fInput != null) {
                            try {
                                fInput.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    // Without cloud native 3 support the MP4 boxes decide: a missing cprt box
                    // means GPS mode; a cprt box marked not recorded means the recording-off
                    // message; otherwise GPS mode needs GPS data, or a path containing "E." or
                    // "M.".
                    if (mSupportCloudNative3 == false) {
                        mp4ExtractManager = new MP4ExtractManager();
                        extractInfo = mp4ExtractManager.MP4ExtractAll(buffer, length);
                        mIsCprtGpsRecord = true;
                        if (extractInfo != null) {
                            if (extractInfo.isHaveCprtData()) {
                                if (extractInfo.isRecordedGpsData() == 0)
                                    mIsCprtGpsRecord = false;

                                if (mIsCprtGpsRecord) {
                                    if (extractInfo.getSize_gps() > 0)
                                        mIsGpsMode = true;
                                    else
                                        mIsGpsMode = false;

                                    if (videoPath.contains("E.") || videoPath.contains("M."))
                                        mIsGpsMode = true;
                                } else {
                                    mIsGpsMode = false;
                                    showUnableGPSMessage();
                                }
                            }
                            else
                                mIsGpsMode = true;  // .cprt field missing: play map data regardless of file name.
                        }
                    } else {
                        // With cloud native 3 support only the recorded flag in the cprt box
                        // decides.
                        mp4ExtractManager = new MP4ExtractManager();
                        extractInfo = mp4ExtractManager.MP4ExtractAll(buffer, length);
                        mIsCprtGpsRecord = true;
                        if (extractInfo != null) {
                            if (extractInfo.isHaveCprtData()) {
                                if (extractInfo.isRecordedGpsData() == 0)
                                    mIsCprtGpsRecord = false;
                            }
                        }

                        if (mIsCprtGpsRecord) {
                            mIsGpsMode = true;
                        } else {
                            mIsGpsMode = false;
                            showUnableGPSMessage();
                        }
                    }

                    mIsParkingFile = PTA_Application.isParkingFile(mFileName);

                    mGpsPath = f;
                    File gpsFile = new File(mGpsPath);

                    if (mIsGpsMode) {
                        // tmp.gps file에서 GPS 정보 읽기.
                        if (gpsFile.exists()) {
                            if (mIsLiveGpsDataType == false) {
                                nmeaParser.read_gps(mGpsPath);
                            }else {
                                // Live GPS data is located within the first 102,400 bytes, then
                                // exactly size_gps bytes are read from its offset.
                                extractInfo = mp4ExtractLiveGpsCheck(mGpsPath);
                                if (extractInfo != null) {
                                gpsFile = new File(mGpsPath);
                                int length_gps = extractInfo.getSize_gps();
                                byte[] buffer_gps = new byte[length_gps];
                                try (FileInputStream finputstream = new FileInputStream(gpsFile)) {
                                    finputstream.skip(extractInfo.getOffset_gps());
                                    finputstream.read(buffer_gps, 0, length_gps);
                                    finputstream.close();
                                    liveGpsParser.read_gps(buffer_gps, extractInfo.getSize_gps());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                }
                            }
                        }

                        if (mIsLiveGpsDataType == false) {
                            // sync time
                            try {
                                // Sync: the start time is the name part between the last '/' and
                                // the last '_', parsed as yyyyMMdd_HHmmss in GMT. The track is
                                // anchored there only when its first fix lies after start − 60 s
                                // and before start + 300 s; otherwise it starts at 0. For example
                                // a fix 120,000 ms after start is accepted, 400,000 ms after is
                                // not.
                                String tempGpsTime = nmeaParser.getGPSFirstTime();
                                long firstGpsTime = Long.valueOf(tempGpsTime.isEmpty() ? "0" : tempGpsTime);

                                String cu_time = mVideoPathStr.substring(mVideoPathStr.lastIndexOf("/") + 1, mVideoPathStr.lastIndexOf("_"));
                                if (cu_time == null || cu_time.isEmpty()) {
                                    nmeaParser.set_now(0);
                                } else {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    Date date = simpleDateFormat.parse(cu_time);
                                    long vTime = date.getTime(); // msec
                                    BigInteger bg = BigInteger.valueOf(vTime);

                                    if (((vTime - (60 * 1000)) < firstGpsTime) && ((vTime + (5 * 60 * 1000)) > firstGpsTime)) {
                                        mStartTimeStamp = Long.valueOf(String.valueOf(bg));
                                        nmeaParser.set_now(bg);
                                    } else {
                                        nmeaParser.set_now(0);
                                    }
                                }
                            } catch (Exception e) {
                                nmeaParser.set_now(0);
                            }
                        }else {
                            liveGpsParser.set_now(0);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsers are swapped in on the main thread, where
                                // seekbar_runnable reads them.
                                if (nmeaParser != null) {
                                    mNMEAParser = nmeaParser;
                                } else {
                                    mLiveGPSParser = liveGpsParser;
                                }
                                mMapDisplayMsg.setVisibility(View.GONE);
                                // In portrait the map container is visible.
                                if (PTA_Application.getAppContext().getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_PORTRAIT) {
                                    mMapContainerView.setVisibility(View.VISIBLE);
                                } else {
                                    mMapContainerView.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                }
                // Reached only when no early return ran; it refreshes the map message panel.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMapView();
                    }
                });
            }
        }).start();

    }

    /**
     * Reads up to 102,400 bytes and returns the live GPS location info, or null on any error.
     */
    private MP4ExtractManager.ExtractInfo mp4ExtractLiveGpsCheck(String path) {
        File gpsFile = new File(path);
        byte[] buffer_gps = new byte[1024 * 100];
        try (FileInputStream finputstream = new FileInputStream(gpsFile)) {
            finputstream.read(buffer_gps);
            MP4ExtractManager mp4ex = new MP4ExtractManager();
            MP4ExtractManager.ExtractInfo ei = mp4ex.MP4ExtractLiveGPS(buffer_gps, 1024 * 100);
            finputstream.close();
            return ei;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    private void initRangeSeekBar() {
        // Range 0..100 is a placeholder until player_max_range gives the real duration; the bar
        // stays disabled until READY.
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, this);
        mCustomRangeSeekBar.setEnabled(false);
        mCustomRangeSeekBar.setRangeVisible(false);
        mCustomRangeSeekBar.setMaxLimite(false);
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

            @Override
            public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long selectedValue) {
                // Dragging pauses playback and shows the thumb time as mm:ss; 125,000 ms shows
                // 02:05.
                if (mVideoView.isPlaying())
                    playPause();

                mIsSeekBarMoved = true;

                int selectedHour = (int)(selectedValue / 1000) / 60 / 60;
                int seletedMinute = (int)(selectedValue / 1000) / 60 - (selectedHour * 60);
                int seletedSeconds = (int)(selectedValue / 1000) - (selectedHour * 3600) - (seletedMinute * 60);

                mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));

                // When the thumb sits at either end, that end's label follows it.
                if (selectedValue.equals(minValue))
                    mTextPlayStartTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));
                else if (selectedValue.equals(maxValue))
                    mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));

                mTimeMovedInMilliSecond = selectedValue.intValue();

                // The hide timer is cancelled while dragging so the controls stay visible.
                startActionBarAndPlayControlHideTimer(0, true);
            }

            @Override
            public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long selectedValue) {
                Log.i("CloudExoPlayer", "Up");

                // Release seeks to the selected millisecond and leaves the player paused with the
                // play button shown.
                if (mIsSeekBarMoved) {
                    mBufferingLayout.setVisibility(View.INVISIBLE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    mPauseButton.setVisibility(View.GONE);

                    mTimeMovedInMilliSecond = selectedValue.intValue();

                    if (mVideoView != null) {
                        int duration = (int) mVideoView.getDuration();
                        int position = ((Long) mCustomRangeSeekBar.getSelectedMidValue()).intValue();
                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }

                mIsSeekBarMoved = false;
                startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
            }
        });

        LinearLayout seekBarLayout = findViewById(R.id.layout_customseekbar);
        seekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        seekBarLayout.addView(mCustomRangeSeekBar);
    }

    /**
     * Notification from CloudController for received various result data
     * @param requestType kind of request the result belongs to
     * @param statusCode status code of the request
     * @param result result body of the request
     */
    @Override
    public void cloudControllerResult(int requestType, int statusCode, String result) {

        // Received download url from server
        if (requestType == CloudController.CLOUD_RESULT_PRESIGNED_URL) {
            // An empty URL hides loading and shows a no-file toast. On a next-file move the packed
            // directions are recomputed from the list and the controls refreshed on the main
            // thread before the reload is posted.
            if (!result.isEmpty()) {
                mVideoPathStr = result;
                if (isNextFilePlaying){
                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleDirectionRadioButton();
                            showPlayControls(View.VISIBLE);

                            int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
                            startActionBarAndPlayControlHideTimer(orientation, false);
                        }
                    });
                }
                receivedFilePlayPresignedUrl(result);

            } else {
                PTA_Application.showLoading(this, false);
                PTA_Application.showCustomToast(this, getString(R.string.have_not_file));
            }
        }

        // Map services
        else if (requestType == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS) {
            JSONObject jsonObject = null;
            String resultcode = "";

            try {
                jsonObject = new JSONObject(result);
                resultcode = jsonObject.getString("resultcode");
                jsonObject.getString("message");
            }
            catch (JSONException e) {
            }

            // On success the base64 gps field, decoded with Base64.DEFAULT, replaces tmp.gps; maps
            // follow whether it had bytes. The gps option sets the recording flag, the sizes go
            // onto the current list row, and a VOD token is then requested. A JSON failure leaves
            // resultcode empty and only hides loading.
            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                String gpsResult = "";
                int mainVideoSize = 0;
                int subVideoSize = 0;

                String AppData = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                File tmpFile = new File(AppData + "tmp.gps");
                // The old track is deleted first, so a failed decode leaves no stale file behind.
                tmpFile.delete();

                try {
                    gpsResult = jsonObject.has("gps") ? jsonObject.getString("gps") : "";
                    byte[] gpsFile = Base64.decode(gpsResult.getBytes(), 0);
                    String gpsString = new String(gpsFile);
                    tmpFile = new File(AppData + "tmp.gps");
                    FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                    fileOutputStream.write(gpsFile, 0, gpsFile.length);
                    fileOutputStream.close();

                    if (gpsFile.length > 0)
                        mMapsAvailable = true;
                    else
                        mMapsAvailable = false;

                    mGPSDataRecOption = jsonObject.has("gpsoption") ? jsonObject.getString("gpsoption") : "";
                    mIsCprtGpsRecord = mGPSDataRecOption.equals("on");
                    mainVideoSize = jsonObject.has("mainsize") ? jsonObject.getInt("mainsize") : 0;
                    subVideoSize = jsonObject.has("subsize") ? jsonObject.getInt("subsize") : 0;

                    mFileListArray.get(mSelectPos).setFileSize(mainVideoSize, subVideoSize);
                }
                catch (Exception mapDataE) {
                }

                mCloudCtr.getVODToken(mSerialNum, mTempVideoPathStr);
            } else {
                PTA_Application.showLoading(this, false);
            }
        }

        // Received download url for extraction
        else if (requestType == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            String resultcode = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                resultcode = jsonObject.getString("resultcode");
                jsonObject.getString("message");
            }
            catch (JSONException e) {
            }

            // A limit error opens the plan-limit dialog. Any other answer, including one that was
            // not JSON, is taken as the play URL, and the map data is reloaded.
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg(1);
                    }
                });
            }
            else {
                mVideoPathStr = result;
                if (isNextFilePlaying){
                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleDirectionRadioButton();
                            showPlayControls(View.VISIBLE);

                            int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
                            startActionBarAndPlayControlHideTimer(orientation, false);
                        }
                    });
                }
                receivedFilePlayPresignedUrl(result);
                initMapData();
            }
        }

        // Reponse file play url for device file cloud
        else if (requestType == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            // A cancelled transfer ends here; otherwise a VOD token is requested for
            // mTempVideoPathStr.
            if (statusCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                return;
            }

            mCloudCtr.getVODToken(mSerialNum, mTempVideoPathStr);
        }

        else if (requestType == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String retCode = jsonObject.getString("resultcode");

                if (retCode.compareTo("BC_ERR_OK") == 0) {
                    // vod_token is read from a nested response object when present, else from the
                    // top level.
                    JSONObject object = jsonObject.has("response") ? jsonObject.getJSONObject("response") : jsonObject;
                    mVodToken = object.getString("vod_token").trim();

                    // Cloud Native Support 3
                    if(!mSupportCloudNative3)
                    {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Without cloud native 3 support the current URL is reused: the
                                // old file name is swapped for the new one and the token parameter
                                // replaced, then the player reloads.
                                mFileName = fileChange_after;
                                mVideoPathStr = mVideoPathStr.replace(fileChange_before, fileChange_after);
                                mVideoPathStr = changeVodToken(mVideoPathStr, mVodToken);

                                mMultiFilesSupport =checkMultifileSupport(mVideoPathStr, mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                                changeCameraFrontOrRear(mVideoPathStr);
                            }
                        });
                    }

                    else
                    {
                        mFileName = fileChange_after;

                        mSubSize = 0;
                        // With cloud native 3 support, the chosen direction's list row supplies
                        // the sub-stream size, and a fresh play URL is requested.
                        if (mSelectedFileDirection == 0) {
                            if (mListFileRow_Front != null)
                                mSubSize = mListFileRow_Front.getSubSize();
                        } else if (mSelectedFileDirection == 1) {
                            if (mListFileRow_Rear != null)
                                mSubSize = mListFileRow_Rear.getSubSize();
                        } else if (mSelectedFileDirection == 2) {
                            if (mListFileRow_Interior != null)
                                mSubSize = mListFileRow_Interior.getSubSize();
                        } else if (mSelectedFileDirection == 3) {
                            if (mListFileRow_Option != null)
                                mSubSize = mListFileRow_Option.getSubSize();
                        }

                        // Get file play url for device file cloud
                        mCloudCtr.getSDFilePlayUrl(mSerialNum, mFileName, mVodToken, mSubSize);
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                            // A failed token restores the previous direction's button and value.
                            if (mSelectedFileDirection_befor == 0) {
                                mRadioBtnDirectionFront.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 1) {
                                mRadioBtnDirectionRear.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 2) {
                                mRadioBtnDirectionInterior.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 3) {
                                mRadioBtnDirectionOption.setChecked(true);
                            }

                            mSelectedFileDirection = mSelectedFileDirection_befor;
                        }
                    });
                }

                // The map panel is refreshed after the token answer, success or not.
                showMapView();
            }

            catch (JSONException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        if (mSelectedFileDirection_befor == 0) {
                            mRadioBtnDirectionFront.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 1) {
                            mRadioBtnDirectionRear.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 2) {
                            mRadioBtnDirectionInterior.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 3) {
                            mRadioBtnDirectionOption.setChecked(true);
                        }

                        mSelectedFileDirection = mSelectedFileDirection_befor;
                    }
                });
            }
        }

        // Reponse file play url for device file cloud
        else if (requestType == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_PLAY_URL) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultcode = jsonObject.getString("resultcode");

                if (resultcode.compareTo("BC_ERR_OK") == 0) {
                    String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                    // "free" gives a stream URL with the file size appended as a query. "busy"
                    // cancels the camera's transfer; the cancel answer then requests the play URL
                    // again, so a busy camera repeats cancel and request until it is free.
                    if (status.compareTo("free") == 0) {
                        String fileSize = jsonObject.getString("filesize");
                        String streamURL = jsonObject.getString("streamURL");
                        final String streamUrl = streamURL + "?filesize=" + fileSize;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initMapData();
                                mVideoPathStr = streamUrl;

                                if (mFileListArray.size() > 0 && mSelectPos < mFileListArray.size())
                                {
                                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                                }

                                visibleDirectionRadioButton();
                                changeCameraFrontOrRear(mVideoPathStr);
                            }
                        });
                    } else if (status.compareTo("busy") == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(true);
                            }
                        });

                        // Request cancel file play and download
                        mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
                    }
                } else {
                    // A non-OK code joins the parse-failure path: a dialog whose button finishes
                    // with result 3000.
                    throw new Exception();
                }
            } catch (Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        final String msg = getString(R.string.can_not_fileplay);
                        View.OnClickListener closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("played_position_array", playedPositionArray);
                                setResult(3000, intent);
                                finish();
                            }
                        };

                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msg, closeListener);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }

            // Response cancel file play and download
        } else if (requestType == CloudController.CLOUD_RESULT_CANCEL_FILE_PLAY_AND_DOWNLOAD) {
            // Get file play url for device file cloud
            mCloudCtr.getSDFilePlayUrl(mSerialNum, mFileName, mVodToken, mSubSize);

            // Reponse file play url for device file delivery
        } else if (requestType == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
            final Runnable undoDirectionChange = new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        if (mSelectedFileDirection_befor == 0) {
                            mRadioBtnDirectionFront.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 1) {
                            mRadioBtnDirectionRear.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 2) {
                            mRadioBtnDirectionInterior.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 3) {
                            mRadioBtnDirectionOption.setChecked(true);
                        }

                        mSelectedFileDirection = mSelectedFileDirection_befor;
                    }
                };
            // A non-200 status or a bad body undoes the direction change.
            if (statusCode != 200) {
                mHandler.post(undoDirectionChange);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject object = jsonObject.getJSONObject("fileInfo");
                String fileName = object.getString("fileName").trim();
                final String fileURL = object.getString("url").trim();

                if (requestType == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                    // On success the controls hide, the direction buttons refresh and the new URL
                    // is reloaded.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPlayControls(View.GONE);
                            visibleDirectionRadioButton();

                            mVideoPathStr = fileURL;
                            changeCameraFrontOrRear(mVideoPathStr);
                        }
                    });
                }

            } catch (JSONException e) {
                mHandler.post(undoDirectionChange);
            }

            // Request to file disaply
        } else if (requestType == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            // A 200 answer reloads the current URL; any other status shows the play-error dialog
            // that finishes with result 3000.
            if (statusCode == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeCameraFrontOrRear(mVideoPathStr);
                    }
                });
            } else {

                View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("played_position_array", playedPositionArray);
                        setResult(3000, intent);
                        finish();

                        mIsShowCustomDialog = false;
                    }
                };

                String msg = getString(R.string.player_playerror_message);
                CustomDialog dialog = new CustomDialog(this, 0, "", msg, closeListener);
                dialog.setCancelable(false);
                dialog.show();
                mIsShowCustomDialog = true;
            }
        }

        else if (requestType == CloudController.CLOUD_RESULT_SHARE_TO_EVENT_MAP || requestType == CloudController.CLOUD_RESULT_CHECK_SHARABLE_TO_EVENT_MAP) {
            PTA_Application.showLoading(this, false);

            // 409 and 404 each show a dialog and keep playing. Any other status finishes with
            // result 999 and a GOTO extra of 921 for the caller.
            if(statusCode == HttpURLConnection.HTTP_CONFLICT) // 409 : Already exists
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String title    = getString(R.string.s_already_added_to_event_map);
                        String message = getString(R.string.s_this_video_is_already_added_to_event_map);
                        String subMsg   = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);
                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.img_caution, title, message, true, false );
                        dialog.setMessageBold(true);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setSubMessage(subMsg);
                        dialog.show();
                    }
                });
            }
            else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) // 404 : Can not shared.
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String title    = getString(R.string.s_this_video_cannot_be_shared);
                        String message = getString(R.string.s_this_is_a_video_cannot_be_shared);
                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.img_caution, title, message, true, false );
                        dialog.setMessageBold(true);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.show();
                    }
                });
            }
            else
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 921);
                        setResult(999, intent);
                        finish();
                    }
                });
            }

        }
    }

    /**
     * Replaces the value after "&vod_token=" up to the next '&'. For example
     * "p?a=1&vod_token=OLD&b=2" becomes "p?a=1&vod_token=NEW&b=2". Without "&vod_token=" it
     * returns "".
     */
    private String changeVodToken(String orgUrl, String vodToken) {
        String ret = "";
        int findIndex = orgUrl.indexOf("&vod_token=");
        if (findIndex != -1) {
            int andIndex = orgUrl.indexOf("&", findIndex + 1);//vod_token 끝을 가리키는 index조회
            if (andIndex == -1) {
                ret = orgUrl.substring(0, findIndex) + "&vod_token=" + vodToken;
            } else {
                ret = orgUrl.substring(0, findIndex) + "&vod_token=" + vodToken + orgUrl.substring(andIndex);
            }
        }
        return ret;
    }

    /**
     * Posts the reload so it runs on the main thread even when the answer arrives elsewhere.
     */
    private void receivedFilePlayPresignedUrl(final String filePlayUrl) {
        mHandler.post(new Runnable() {
            public void run() {
                changeCameraFrontOrRear(filePlayUrl);
            }
        });
    }

    // Direction: 0 front, 1 rear, 2 interior, 3 option. Type: 0 original upload, 1 sub upload, 2 not uploaded.
    private int getRearCameraFileUrlForGpsTracking(String fileName, String fExt) {
        // Types 0 and 1 pause and request a presigned URL for the main or sub-stream name. Type 2
        // reuses the direction's cached URL or requests it by id. A direction outside 0..3 becomes
        // type 2 and matches no branch; a missing type of -1 also does nothing. Returns the type
        // used.
        int type = 0;
        if (mSelectedFileDirection == 0) {
            type = mPlayFrontType;
        } else if (mSelectedFileDirection == 1) {
            type = mPlayRearType;
        } else if (mSelectedFileDirection == 2) {
            type = mPlayInteriorType;
        } else if (mSelectedFileDirection == 3) {
            type = mPlayOptionType;
        } else {
            type = 2;
        }

        if (type == 0) {
            mVideoView.setPlayWhenReady(false);
            if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                mBufferingLayout.setVisibility(View.VISIBLE);
                mIsBufferingSymbolVisible = true;
            }
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
            if (mSelectedFileDirection == 0) {
                mCloudCtr.getPresignedUrl(mPlayOrgFrontFileName);
                // Names are recorded after the request is sent; the answer reads them later
                // through changeCameraFrontOrRear.
                fileChange_before = fileName;
                fileChange_after = mPlayOrgFrontFileName;
            } else if (mSelectedFileDirection == 1) {
                mCloudCtr.getPresignedUrl(mPlayOrgRearFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgRearFileName;
            } else if (mSelectedFileDirection == 2) {
                mCloudCtr.getPresignedUrl(mPlayOrgInteriorFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgInteriorFileName;
            } else if (mSelectedFileDirection == 3) {
                mCloudCtr.getPresignedUrl(mPlayOrgOptionFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgOptionFileName;
            }

        } else if (type == 1) {
            mVideoView.setPlayWhenReady(false);
            if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                mBufferingLayout.setVisibility(View.VISIBLE);
                mIsBufferingSymbolVisible = true;
            }
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

            if (mSelectedFileDirection == 0) {
                mCloudCtr.getPresignedUrl(mPlaySubFrontFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubFrontFileName;
            } else if (mSelectedFileDirection == 1) {
                mCloudCtr.getPresignedUrl(mPlaySubRearFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubRearFileName;
            } else if (mSelectedFileDirection == 2) {
                mCloudCtr.getPresignedUrl(mPlaySubInteriorFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubInteriorFileName;
            } else if (mSelectedFileDirection == 3) {
                mCloudCtr.getPresignedUrl(mPlaySubOptionFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubOptionFileName;
            }
        } else if (type == 2) {
            if (mSelectedFileDirection == 0) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubFrontFileName;
                if (mFrontFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayFrontRid);
                } else {
                    mVideoPathStr = mFrontFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 1) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubRearFileName;
                if (mRearFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayRearRid);
                } else {
                    mVideoPathStr = mRearFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 2) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubInteriorFileName;
                if (mInteriorFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayInteriorRid);
                } else {
                    mVideoPathStr = mInteriorFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 3) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubOptionFileName;
                if (mOptionFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayOptionRid);
                } else {
                    mVideoPathStr = mOptionFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            }
        }

        return type;
    }

    private void startActionBarAndPlayControlHideTimer(int from, boolean setAuto) {
        // The previous hide task is always removed; with setAuto nothing new is scheduled, which
        // keeps the controls up during zoom or drag. Portrait (1) hides only the controls after 3
        // s; any other value also hides the action bar.
        mActionBarHidehandler.removeCallbacksAndMessages(null);
        if (setAuto) {
            return;
        }
        if (from == 1) {
            mActionBarHidehandler.postDelayed(new Runnable() {
                public void run() {
                    if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                        showPlayControls(View.GONE);
                    }
                }
            }, 3000);
        } else {
            mActionBarHidehandler.postDelayed(new Runnable() {
                public void run() {
                    if (mActionBarBg.getVisibility() == View.VISIBLE) {
                        mActionBarBg.setVisibility(View.GONE);
                        mAactionbarSpace.setVisibility(View.GONE);
                    }
                    if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                        showPlayControls(View.GONE);
                    }
                }
            }, 3000);
        }
    }

    /**
     * 지도 형식 팝업 초기화
     */
    private void initMapTypePopup() {
        ((LinearLayout) findViewById(R.id.activity_cloud_fileplay)).getForeground().setAlpha(0);
        // The popup is built once. The initial check() fires onCheckedChanged, which stores the
        // same type; the map does not exist yet, so no style loads, and dismiss() runs on a popup
        // not yet shown.
        LinearLayout layout = findViewById(R.id.popup_map_type_menu);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_map_type_menu, layout);
        mMapTypePopup = new PopupWindow(this);
        mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMapTypePopup.setContentView(popupView);
        mMapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMapTypePopup.setFocusable(true);
        mMapTypePopup.setOutsideTouchable(false);
        mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((LinearLayout) findViewById(R.id.activity_cloud_fileplay)).getForeground().setAlpha(0);
            }
        });
        RadioGroup mapTypeRadioGroup = popupView.findViewById(R.id.radiogroup_map_type_select);
        mapTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeMpaType(checkedId);
            }
        });

        if (PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            mapTypeRadioGroup.check(R.id.radio_map_type_map);
        } else {
            mapTypeRadioGroup.check(R.id.radio_map_type_satellite);
        }

        RadioButton mapTypeRadioMap = popupView.findViewById(R.id.radio_map_type_map);
        RadioButton mapTypeRadioSatellite = popupView.findViewById(R.id.radio_map_type_satellite);
        // The radio buttons take the opposite layout direction to the app's text direction.
        if (!PTA_Application.isRTLDirectionality()) {
            mapTypeRadioMap.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mapTypeRadioSatellite.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mapTypeRadioMap.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mapTypeRadioSatellite.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * 지도 형식 변경
     *
     * @param checkedId 선택한 지도 형식
     */
    private void changeMpaType(int checkedId) {
        // Stores and applies the chosen map image type, then closes the popup.
        int type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        if (checkedId == R.id.radio_map_type_map) {
            type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        } else if (checkedId == R.id.radio_map_type_satellite) {
            type = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        }
        PTA_Application.setMapImageType(type);
        setMapImageType(type);
        mMapTypePopup.dismiss();
    }

    public void makeFileListPopupMenu() {
        // Built once, and not at all when mSelectPos is past the list's end. Each item is enabled
        // from the user's permissions; delete and move-to-cloud are disabled for GPS-tracking
        // play.
        if (mFileListMenuPopup == null) {

            if (mFileListArray == null || mFileListArray.size() <= mSelectPos)
                return;
            LinearLayout layout = (LinearLayout) findViewById(R.id.menu_cloud_filelist);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_cloud_filelist_menu, layout);
            mFileListMenuPopup = new BottomSheetDialog(CloudFileExoPlayActivity.this, R.style.BottomSheetDialog);
            mFileListMenuPopup.setContentView(popupView);

            // Device files (type 1) use the delete-video label.
            if (mFileListArray.get(mSelectPos).getFileType() == 1) {
                TextView tv = (TextView) popupView.findViewById(R.id.text_cloud_filelistmenu_delete);
                tv.setText(getString(R.string.s_delete_video));
            }

            View vi = popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
            vi.setOnClickListener(mClickListener);
            if (mIsGpsTrackingFilePlay) {
                vi.setEnabled(false);
            } else {
                vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));
            }

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
            vi.setOnClickListener(mClickListener);
            vi.setEnabled(checkDownloadPermission(mSelectFileListType));

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
            vi.setOnClickListener(mClickListener);
            vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg);
            vi.setOnClickListener(mClickListener);
            if (mIsGpsTrackingFilePlay) {
                vi.setEnabled(false);
            } else {
                vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));
            }

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_share_to_event_map_bg);
            vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_SHARE_TO_EVENTMAP));
            vi.setOnClickListener(mClickListener);
        }
    }

    /**
     * 파일 리스트 팝업 메뉴 표시
     */
    private void filePopupMenuShowAndSetPosition(String time, View pressedView, int from) {
        // Source 1 is a device file: delete appears only if the firmware supports it. Source 2
        // hides copy-to-cloud; source 3 hides it and shows move-to-cloud. A "User" account then
        // has delete, copy-to-cloud and download disabled, depending on the file's location.
        if (mFileListMenuPopup == null)
            makeFileListPopupMenu();

        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.GONE);

        if (from == 1) {
            if (PTA_Application.checkSupportDeleteVideoFromSD(mFWModelName, mFWVersionName)) {
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setOnClickListener(mClickListener);
            } else {
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.GONE);
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg_line).setVisibility(View.GONE);
            }
        } else if (from == 2) {
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
        } else if (from == 3) {
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.VISIBLE);
        }

        String converTime = PTA_Application.changeToTitleFormatStr(time);
        TextView itemTitle = (TextView) mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_time);
        itemTitle.setText(converTime);

        if (mFileLocation.equalsIgnoreCase("FILE_CLOUD") || mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) {
            if (!mIsGpsTrackingFilePlay) {
                View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
                if (mUserType.compareTo("User") == 0) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));
                }
            }
        } else if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
            if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
                View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
                if (mUserType.compareTo("User") == 0) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));
                }
            }
        }

        if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
            View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
            if (mUserType.compareTo("User") == 0) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        }

        mFileListMenuPopup.show();
    }

    private boolean checkDownloadPermission(int fileType) {
        // A "User" account never downloads. Others need a download permission value other than -1,
        // plus playback permission for device files (type 1) or cloud files (any other type).
        boolean _result = false;

        String type = mCloudPasswordCtr.getUserType();
        if (type.compareTo("User") == 0) {
            return _result;
        }

        int value = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD);
        boolean furtherPermission = (value != -1) ? true : false;

        boolean isFromDevice = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY);
        boolean isFromCloud = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY);

        //  1. 장비보기 경우
        //      downloadPermission && 영상재생권한

        //  2. 클라우드보기 경우
        //      downloadPermission && 영상재생권한

        if (fileType == 1) {
            _result = furtherPermission && isFromDevice;
        } else {
            _result = furtherPermission && isFromCloud;
        }
        return _result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000:
                boolean permissionGranted = true;
                for (int results : grantResults) {
                    if (results < 0) {
                        permissionGranted = false;
                        showGotoPermissionSetting();
                        break;
                    }
                }
                if (permissionGranted) {
                    fileDownload();
                }
                break;
        }
        isRequestPermission = false;
    }

    /**
     * Offers to open this app's system settings page so the permission can be granted there.
     */
    private void showGotoPermissionSetting() {
        String text = getString(R.string.photo_library_access_disabled);

        CustomDialog dialog = new CustomDialog(this, 0,
                text, "",
                (View view) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    PTA_Application.getAppContext().startActivity(intent);
                }, (View view) -> {
        });

        dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.str_no));
        dialog.show();
    }

    /**
     * Moves mSelectPos by plus, clamped to the size of mFileListAllArray, then uses it as an index
     * into mFileListArray. Ignored while a shift is running. The next name is picked from the full
     * list, preferring the current direction and stream kind.
     */
    private void startNextFile(int plus, String curFileName) {
        showLoading(true);
        boolean plusFile = PTA_Application.isSubstreamFile(curFileName);

        if (mShinftingInProgress) {
            PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
            return;
        }
        isNextFilePlaying = true;
        mMapsAvailable = true;

        mSelectPos = mSelectPos + plus;
        int fileCount = mFileListAllArray.size();
        if (mSelectPos < 0) {
            mSelectPos = 0;
        }
        if (mSelectPos > fileCount - 1) {
            mSelectPos = fileCount - 1;
        }

        mFileListArray.get(mSelectPos).setPlayed(true);

        String naviFileName = "";
        // Strips "_LETTERS.mp4", so "X_NF.mp4" gives "X". The direction patterns need exactly one
        // letter before the direction letter, such as NF or NRS.
        String curFileNameOnly = curFileName.replaceAll("_[A-Z]*.mp4", "");

        String compareTargetDir = "";
        int foundDir = 0;
        if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]F[A-Z]*.mp4$", curFileName)) { // Front
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]F[A-Z]*.mp4$";
            foundDir = 0;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]R[A-Z]*.mp4$", curFileName)) { // Rear
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]R[A-Z]*.mp4$";
            foundDir = 1;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]I[A-Z]*.mp4$", curFileName)) { // Interior
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]I[A-Z]*.mp4$";
            foundDir = 2;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]O[A-Z]*.mp4$", curFileName)) { // Option
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]O[A-Z]*.mp4$";
            foundDir = 3;
        }

        String unrefinedNextPlayList = mFileListArray.get(mSelectPos).getFileName();
        if(mListFileRow.getFileType() == 1) {
            if(!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                if (curFileName.contains("S.mp4")) {
                    if (PTA_Application.isSubstreamFile(unrefinedNextPlayList)) {
                        unrefinedNextPlayList = unrefinedNextPlayList.replace(".mp4", "S.mp4");
                    }
                }
            }
        }
        String unrefinedNextPlaySubstring = unrefinedNextPlayList.substring(0, unrefinedNextPlayList.lastIndexOf("_"));

        // First file of the same recording, used when no file of the wanted direction is found
        String candidateFileName = "";
        int navigateIdx = 0;
        // 1) Try to found the substream file
        for (int i = 0; i < fileCount; i++) {
            String cmpFileName = mFileListAllArray.get(i).getFileName();
            String compareTargetOnly = cmpFileName.replaceAll("_[A-Z]*.mp4", "");

            if (unrefinedNextPlayList.contains(compareTargetOnly)) {
                if (candidateFileName.isEmpty()) {
                    candidateFileName = cmpFileName;
                    navigateIdx = i;
                }

                if (Pattern.matches(compareTargetDir, cmpFileName)) { // Compare Dir
                    if (plusFile && !PTA_Application.isSubstreamFile(cmpFileName)) {
                        candidateFileName = cmpFileName;
                        continue;
                    }

                    mSelectAllListPos = i;
                    naviFileName = cmpFileName;
                    candidateFileName = naviFileName;
                    break;
                }
            }
        }

        if (naviFileName.isEmpty()) {
            mSelectAllListPos = navigateIdx;
            naviFileName = candidateFileName;
        }

        // The direction starts as the current one and is overridden by the letter in the chosen
        // name.
        mSelectedFileDirection = foundDir;
        if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]F[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 0;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]R[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 1;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]I[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 2;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]O[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 3;
        }

        // Device files played as a sub-stream without cloud native 3 support get the S suffix on
        // the chosen name.
        if(mListFileRow.getFileType() == 1) {
            if(!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                if (curFileName.contains("S.mp4")) {
                    if (!PTA_Application.isSubstreamFile(naviFileName)) { 		// naviFileName is SubStream ?
                        naviFileName = naviFileName.replace(".mp4", "S.mp4");
                    }
                }
            }
        }

        filePlayChangeDirection(naviFileName);
    }

    /**
     * Result 1000 asks the caller to download. List play sends the main-stream name and location;
     * GPS-tracking play sends the direction.
     */
    private void fileDownload() {
        Intent intent = new Intent();

        if (!mIsGpsTrackingFilePlay) {
            mFileName = mFileName.replace("S.mp4", ".mp4");
            intent.putExtra("videopath", mFileName);
            intent.putExtra("filelocation", mFileLocation);
        } else {
            intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
        }

        intent.putExtra("played_position_array", playedPositionArray);
        setResult(1000, intent);

        finish();
    }

    /**
     * Maps the first frame's width to a label: 1920 FHD, 2560 2K, 3840 4K, anything else Low.
     */
    private String getVideoQuality(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap bitmap = retriever.getFrameAtTime();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        switch (width) {
            case 1920:
                return "FHD";
            case 2560:
                return "2K";
            case 3840:
                return "4K";
            default:
                return "Low";
        }
    }

    /**
     * Packs the given file's direction into the upper half (0x10000 F, 0x20000 R, 0x40000 I,
     * 0x80000 O) and the directions found in the list into the lower half (0x1 to 0x8). For
     * example a rear file with front and rear siblings gives 0x20003. A name without '_' returns
     * -1.
     */
    private int checkMultifileSupport(String fileName, int pos, int fileSize) {
        int result = 0;

        mEAUFileRid_Front = "";
        mEAUFileRid_Rear = "";
        mEAUFileRid_Interior = "";
        mEAUFileRid_Option = "";

        int posDirection = fileName.lastIndexOf("_");
        if (posDirection < 0) {
            return -1;
        }
        String camLastStr = fileName.substring(posDirection + 1);

        posDirection = 0;
        // The pattern needs at least one character before the letter, so "NF.mp4" matches and
        // "F.mp4" does not. All request ids are cleared first, and the list row at pos supplies
        // the id for the matched direction.
        if (Pattern.matches("^\\S+F\\S*.mp4", camLastStr)) {//Front
            posDirection = fileName.lastIndexOf("F");
            result |= 0x10000; // "Front Camera file";
            mEAUFileRid_Front = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+R\\S*.mp4", camLastStr)) { //Rear
            posDirection = fileName.lastIndexOf("R");
            result |= 0x20000; // "Rear Camera file";
            mEAUFileRid_Rear = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+I\\S*.mp4", camLastStr)) { //Interior
            posDirection = fileName.lastIndexOf("I");
            result |= 0x40000; // "In-Cabin file";
            mEAUFileRid_Interior = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+O\\S*.mp4", camLastStr)) { //Option
            posDirection = fileName.lastIndexOf("O");
            result |= 0x80000; // "Option file";
            mEAUFileRid_Option = mFileListArray.get(pos).getRid();
        }

        // When no pattern matches, posDirection stays 0, so the lookup still runs. The two
        // substrings join back into fileName, so the lookup receives the name unchanged. The list
        // rows are cleared first so only siblings found now remain.
        if (posDirection != -1) {
            mListFileRow_Front = null;
            mListFileRow_Rear = null;
            mListFileRow_Interior = null;
            mListFileRow_Option = null;

            result |= findFileInList(fileName.substring(0, posDirection + 1) + fileName.substring(posDirection + 1));
        }
        return result;
    }

    /**
     * Finds a row of the same type whose path equals the main or sub-stream form of fileName,
     * stores it for the given direction, and for auto-upload files (type 3) also its request id.
     */
    private boolean findFileInList(int fileType, String fileName, int isDirection) {
        boolean foundFile = false;
        String alterPlaybackURL = "";
        String playbackFile = "";

        if (!fileName.contains("S.mp4")) {
            playbackFile = fileName;
            alterPlaybackURL = fileName.replace(".mp4", "S.mp4");
        } else {
            playbackFile = fileName.replace("S.mp4", ".mp4");
            alterPlaybackURL = fileName;
        }

        int fileSize = mFileListAllArray.size();
        for (int x = 0; x < fileSize; x++) {
            if (fileType != mFileListAllArray.get(x).getFileType())
                continue;

            if (playbackFile.equals(mFileListAllArray.get(x).getFilePath()) ||
                    alterPlaybackURL.equals(mFileListAllArray.get(x).getFilePath())) {
                if (isDirection == 0) {
                    mListFileRow_Front = mFileListAllArray.get(x);

                } else if (isDirection == 1) {
                    mListFileRow_Rear = mFileListAllArray.get(x);

                } else if (isDirection == 2) {
                    mListFileRow_Interior = mFileListAllArray.get(x);

                } else if (isDirection == 3) {
                    mListFileRow_Option = mFileListAllArray.get(x);
                }

                // For Cloud RID
                if (fileType == 3) {  //For EAU files
                    if (isDirection == 0) {
                        mEAUFileRid_Front = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 1) {
                        mEAUFileRid_Rear = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 2) {
                        mEAUFileRid_Interior = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 3) {
                        mEAUFileRid_Option = mFileListAllArray.get(x).getRid();
                    }
                }
                return true;
            }
        }
        return foundFile;
    }

    /**
     * Base name is the path without "Record/" up to one character past the last '_', so "X_NF.mp4"
     * gives "X_N". Each listed name containing it contributes the character at the same offset as
     * its direction, so "X_NR.mp4" gives R. Search stops once all four rows are set. It works on a
     * shallow clone of the full list.
     */
    private int findFileInList(String filePath) {
        int foundDirType = 0;

        ArrayList<ListFileRow> compareFileArray = (ArrayList) mFileListAllArray.clone();

        String baseFileName = "";
        filePath = filePath.replace("Record/", "");
        int pos = filePath.lastIndexOf("_");
        baseFileName = filePath.substring(0, pos + 2); // "_F"

        // Check each camera file exists
        String findDir = ""; // F,R,I,O

        int fileCount = compareFileArray.size();
        for (int i = 0; i < fileCount; i++) {
            String fileName = compareFileArray.get(i).getMFileName();
            if (fileName.contains(baseFileName)) {
                findDir = fileName.substring(pos + 2, pos + 3);

                int fileType = compareFileArray.get(i).getFileType();
                if (findDir.equals("F")) {
                    mListFileRow_Front = compareFileArray.get(i);
                    foundDirType |= 0x1;

                    if (fileType == 3) {
                        mEAUFileRid_Front = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("R")) {
                    mListFileRow_Rear = compareFileArray.get(i);
                    foundDirType |= 0x2;

                    if (fileType == 3) {
                        mEAUFileRid_Rear = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("I")) {
                    mListFileRow_Interior = compareFileArray.get(i);
                    foundDirType |= 0x4;

                    if (fileType == 3) {
                        mEAUFileRid_Interior = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("O")) {
                    mListFileRow_Option = compareFileArray.get(i);
                    foundDirType |= 0x8;

                    if (fileType == 3) {
                        mEAUFileRid_Option = compareFileArray.get(i).getRid();
                    }
                }

                if (mListFileRow_Front != null && mListFileRow_Rear != null && mListFileRow_Interior != null && mListFileRow_Option != null) {

                    break;
                }
            }
        }


        return foundDirType;
    }

    /**
     * True when any entry contains the substring; a null list gives false.
     */
    private boolean findFileInList(String substring, ArrayList<String> rows) {
        boolean foundFile = false;

        if (null != rows) {
            int fileSize = rows.size();
            for (int x = 0; x < fileSize; x++) {
                if (rows.get(x).contains(substring)) {
                    foundFile = true;
                    break;
                }
            }
        }
        return foundFile;
    }


    /**
     * If the list has no GPS file for this name, camera files fetch GPS metadata (cloud native 3)
     * or download and extract into tmp.gps, and cloud files request an extraction URL. If it does,
     * names containing PF., PR., IF. or IR. stop here, and the rest download the GPS file through
     * the SD path.
     */
    private void getGpsMetaData(String fileName) {
        String localPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        if (!isHaveGpsFile(fileName)) {
            if (mFileLocation.equals("FILE_CAMERA")) {
                if(PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                    mCloudCtr.getSDFileMetaData(CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS, mSerialNum, fileName, "g");
                }else {
                    mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNum, fileName, localPath + "tmp.gps", "", String.valueOf(308224));
                }

            } else if (mFileLocation.equals("FILE_CLOUD")) {

                mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, localPath + "tmp.gps");
            }
        } else {

            if (isHaveGpsFile(fileName)) {

                if (fileName.contains("PF.") || fileName.contains("PR.") || fileName.contains("IF.") || fileName.contains("IR.")) {
                    return;
                }

                if (mFileLocation.equals("FILE_CAMERA")) { // download from camera
                    checkGPSFileInSD(fileName);

                } else if (mFileLocation.equals("FILE_CLOUD")) {
                    checkGPSFileInSD(fileName);
                }
            }
        }

    }

    /**
     * The old tmp.gps is removed so a failed download cannot leave the previous file's track.
     */
    private void checkGPSFileInSD(String fileName) {
        String tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        String fileNameGPS = "tmp.gps";

        File filedir = new File("/data/data/" + tmp_pkg_name + "/files/" + fileNameGPS);
        filedir.delete();

        mCloudCtr.gpsFileDownloadFromSD(mSerialNum, fileName, "/data/data/" + tmp_pkg_name + "/files/");
    }

    private void checkGPSFileInCloud(String fileName) {
        String tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        String notFoundgpsFile = "tmp.gps";

        File filedir = new File("/data/data/" + tmp_pkg_name + "/files/" + notFoundgpsFile);
        filedir.delete();

        mCloudCtr.gpsFileDownloadFromCloud(mSerialNum, fileName, "/data/data/" + tmp_pkg_name + "/files/");
    }

    /**
     * The upgrade button sets result 999 with the plan details, but does not finish the activity.
     */
    private void showFileLimitErrorMsg(int result) {
        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
                CloudFileExoPlayActivity.this,
                FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(result, 1000),
                new FileLimitErrorMsgDialog.Params.Builder()
                        .subscribingType(mCloudPasswordCtr.getSubscribingType())
                        .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
                        .onUpgradePlanClick((fragment) -> {
                            Intent intent = new Intent();
                            intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0 ? true : false);
                            intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
                            intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                            intent.putExtra("upgradePlanByLimit", true);
                            intent.putExtra("upgradePlan_limitType", 0); // event list is 0;
                            setResult(999, intent);
                        })
                        .build()
        );

    }

    /**
     * Reads tmp.gps and steps the parser one millisecond at a time from 0 to the duration,
     * returning true at the first nonzero latitude, longitude or speed. A 60 s clip with no fix
     * costs 60,000 steps, which is why preparedPlayer runs it on a worker thread.
     */
    private boolean startGPSDataCheck() {
        NMEAParser parser = new NMEAParser();

        parser.read_gps(internal_mem_dir + "tmp.gps");

        final int end_msec = (int) mRangeMax;
        for (int msec = 0; msec < end_msec; msec++) {
            try {
                parser.set_now(msec);

                parser.FindGPS();
                float latitude = parser.get_latitude();
                float longitude = parser.get_longitude();
                float speed = parser.get_speed();
                if (latitude != 0 || longitude != 0 || speed != 0) {
                    return true;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Hides loading, then shows the message as a dialog rather than a toast.
     */
    public void showCloudResultMessage(int result, String title, String message) {
        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
        showCloudResultMessage(result, title, message, false);
    }

    /**
     * Always reports maps as available.
     */
    public static boolean isMapsAvailable() {
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Same result as fileDownload: 1000 with the main-stream name, or the direction for
     * GPS-tracking play.
     */
    private class copyToInternalAction extends ActionBar.AbstractAction {
        public copyToInternalAction() {
            super(R.drawable.img_copy_to_internal, R.drawable.img_copy_to_internal_on, R.drawable.img_copy_to_internal_dis);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            if(!mIsGpsTrackingFilePlay) {
                mFileName = mFileName.replace("S.mp4", ".mp4");
                intent.putExtra("videopath", mFileName);
                intent.putExtra("filelocation", mFileLocation);
            } else {
                intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
            }
            intent.putExtra("played_position_array", playedPositionArray);
            setResult(1000, intent);
            finish();
        }
    }

    /**
     * Result 1002; GPS-tracking play also reports whether the front camera's file is meant.
     */
    private class deleteCloudFileAction extends ActionBar.AbstractAction {
        public deleteCloudFileAction() {
            super(R.drawable.btn_actionbar_delete,
                    R.drawable.btn_actionbar_delete_on,
                    R.drawable.btn_actionbar_delete_dis);
        }

        @Override
        public void performAction(View view) {

            Intent intent = new Intent();
            if(mIsGpsTrackingFilePlay) {
                intent.putExtra("isFrontCamera", isFrontCamera);
            }
            intent.putExtra("played_position_array", playedPositionArray);
            setResult(1002, intent);
            finish();

        }
    }

    /**
     * Result 1001 with the main-stream name and location.
     */
    private class copyToCloudAction extends ActionBar.AbstractAction {
        public copyToCloudAction() {
            super(R.drawable.btn_actionbar_copy_to_cloud,
                    R.drawable.btn_actionbar_copy_to_cloud_on,
                    R.drawable.btn_actionbar_copy_to_cloud_dis);
        }

        @Override
        public void performAction(View view) {
            mFileName = mFileName.replace("S.mp4", ".mp4");
            Intent intent = new Intent();
            intent.putExtra("videopath", mFileName);
            intent.putExtra("filelocation", mFileLocation);
            intent.putExtra("played_position_array", playedPositionArray);
            setResult(1001, intent);
            finish();
        }
    }

    /**
     * Icon-only action; tapping does nothing.
     */
    private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {
        public cameraCloudConnectDisplayAction() {
            super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
        }

        @Override
        public void performAction(View view) {
        }
    }

    /**
     * Any message shows the disconnected dialog unless another error dialog is up; its button
     * finishes with result 3200.
     */
    class bufferingCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!mIsShowCustomDialog) {
                Log.i("CloudExoPlayer", "bufferingCheckHandler    ==================== bufferingCheckHandler");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("played_position_array", playedPositionArray);
                        setResult(3200, intent);
                        finish();
                        mIsShowCustomDialog = false;
                    }
                };
                String msgStr;
                msgStr = getResources().getString(R.string.cloud_disconnected_alarm);
                CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msgStr, listener);
                dialog.setCancelable(false);
                dialog.show();
                mIsShowCustomDialog = true;
            }
        }
    }

    /**
     * Maps a result code to a message. Success gives text only for settings-type modes. A generic
     * limit error opens the plan dialog and returns. With no mapped text the caller's message is
     * used, with "request timeout" replaced by a connection hint. If still empty, a per-mode
     * fallback is chosen. The result is shown on the main thread as a toast or dialog.
     */
    private void showCloudResultMessage(final int mode, String code, String message, boolean isToast) {
        String eMsg = "";
        String eTitle = "";
        if((code.compareTo("BC_ERR_OK") == 0) || (code.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0)) {
            if((mode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) || (mode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE)
                    || (mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) || (mode == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING)
                    || (mode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO)
                    || (mode == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT)) {
                eMsg = this.getResources().getString(R.string.settings_saved_successfully);
            } else if(mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                eMsg = this.getResources().getString(R.string.settings_saved);
            }
        } else if((code.compareTo("BC_ERR_INVALID_PARAMETER") == 0) || (code.compareTo("BC_ERR_SIGNATURE") == 0)
                || (code.compareTo("BC_ERR_INVALID_DATA") == 0) || (code.compareTo("BC_ERR_AUTHENTICATION") == 0)) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if((code.compareTo("BC_ERR_SERVER") == 0)) {
            eMsg = this.getResources().getString(R.string.error_server_error);
        } else if((code.compareTo("BC_ERR_DUPLICATED") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.upload_file_exist);
            }
        } else if((code.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0)) {
            eMsg = this.getResources().getString(R.string.upgrade_subscription_plan);
        } else if((code.compareTo("BC_ERR_B2B_EXPIRED") == 0)) {
            eMsg = "This Account is Not B2B";
        } else if((code.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)) {
            eMsg = "This request has already expired.";
        } else if((code.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG) {
                eMsg = this.getResources().getString(R.string.camera_reg_count_over);
            } else if(mode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                eMsg = this.getResources().getString(R.string.email_addr_limit_reached);
            } else {
                final int finalMode = mode;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg(finalMode);
                    }
                });
                return;
            }
        } else if((code.compareTo("BC_ERR_FILE_NOT_FOUND") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.copy_to_cloud_fail_overwrite);
            } else {
                eMsg = this.getResources().getString(R.string.copy_to_internal_fail_overwrite);
            }
        } else if((code.compareTo("BC_ERR_NOT_CONNECTED") == 0)) {
            eMsg = this.getResources().getString(R.string.blackvue_cloud_disconnected);
        } else if((code.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0)) {
            eMsg = this.getResources().getString(R.string.file_already_queued);
        } else if((code.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0)) {
            eMsg = this.getResources().getString(R.string.upload_file_exist);
        } else if((code.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0)) {
            eMsg = this.getResources().getString(R.string.not_email_certification);
        } else if((code.compareTo("BC_ERR_PERMISSION") == 0) || (code.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0)) {
            eMsg = this.getResources().getString(R.string.not_have_permission);
        } else if((code.compareTo("BC_ERR_DEVICE_S3_OVER") == 0)) {
            eMsg = this.getResources().getString(R.string.cloud_limit_error_msg);
        } else if((code.compareTo("busy") == 0)) {
            eMsg = this.getResources().getString(R.string.camera_busy);
        } else if((code.compareTo("BC_ERR_BLACK_LIST") == 0)) {
            eMsg = "Black List.";
        }
        // No message for the code: fall back to the message given by the caller
        if(eMsg == null || eMsg.isEmpty()) {
            if(message.isEmpty() == false) {
                if(message.toLowerCase().compareTo("request timeout") == 0) {
                    message = this.getResources().getString(R.string.s_can_not_be_connected_please_check_your);
                }
            }
            eMsg = message;
        }
        if(eMsg.isEmpty() == true) {
            if((mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) || (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) ||
                    (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) || (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL)) {
                eTitle = this.getResources().getString(R.string.s_download_failed);
                eMsg = this.getResources().getString(R.string.s_failed_to_save_video_to_your_device_pl);
            } else if(mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                eMsg = this.getResources().getString(R.string.failed_to_save);
            } else if(mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                eMsg = this.getResources().getString(R.string.delete_file_error);
            } else if(mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                eMsg = this.getResources().getString(R.string.file_req_error_msg);
            } else if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.copy_to_cloud_error_msg);
            } else if(mode == CloudController.CLOUD_RESULT_USER_LOGIN) {
                eMsg = this.getResources().getString(R.string.login_fail_message);
            } else if(mode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                eMsg = this.getResources().getString(R.string.delete_file_error);
            } else if(mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.failed_to_move_file_to_cloud);
            } else if(mode == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                eMsg = this.getResources().getString(R.string.set_camera_setting_info_fail);
            } else {
                eMsg = this.getResources().getString(R.string.failed_please_try_again);
            }
        }
        if(isToast == true) {
            final String finalEMsg = eMsg;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showCustomToast(CloudFileExoPlayActivity.this, finalEMsg);
                }
            });
        } else {
            final String finalEMsg1 = eMsg;
            final String finalETitle = eTitle;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog msgDlg = new CustomDialog(CloudFileExoPlayActivity.this, 0, finalETitle, finalEMsg1, true, false);
                    msgDlg.show();
                }
            });
        }
    }

    /**
     * Maps an HTTP status: 400 and 401 invalid parameter, 500 server error, 402 the plan-limit
     * dialog, 403 no permission. Other statuses give a play error for cloud file play and a server
     * error otherwise.
     */
    private void showCloudResultMessage(final int mode, int returnStatus) {
        String eMsg;
        if(returnStatus == 400) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if(returnStatus == 500) {
            eMsg = this.getResources().getString(R.string.error_server_error);
        } else if(returnStatus == 401) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if(returnStatus == 402) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFileLimitErrorMsg(mode);
                }
            });
            return;
        } else if(returnStatus == 403) {
            eMsg = this.getResources().getString(R.string.not_have_permission);
        } else if(mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY)
            eMsg = this.getResources().getString(R.string.can_not_fileplay);
        else {
            eMsg = this.getResources().getString(R.string.error_server_error);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog easyDlg = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.dinfo, "", eMsg, true, false);
                easyDlg.show();
            }
        });
    }

    /**
     * Showing the app's loading indicator hides the buffering overlay, so the two are not shown
     * together.
     */
    private void showLoading(boolean status) {
        if(status == true) {
            if(mBufferingLayout != null) {
                mBufferingLayout.setVisibility(View.INVISIBLE);
                mIsBufferingSymbolVisible = false;
            }
        }

        PTA_Application.showLoading(CloudFileExoPlayActivity.this, status);
    }

    // The GPS file shares the media file name up to one character past the last underscore
    private boolean isHaveGpsFile(String mediaFileName) {
        // For example "X_NF.mp4" looks for "X_N.gps". A name without '_' turns "mp4" into "gps".
        // Matching is by substring against the GPS file list.
        String exactFileName = "";
        int startIndex = mediaFileName.lastIndexOf("_");
        if(startIndex == -1) {
            exactFileName = mediaFileName.replace("mp4", "gps");

        } else {
            startIndex += 2;
            exactFileName = mediaFileName.substring(0, startIndex);
            exactFileName += ".gps";
        }

        return findFileInList(exactFileName, mGpsFilesOfList);
    }

    /**
     * Polls continuously, without sleeping, until the drag ends, the cancel flag is set or the
     * player is gone.
     */
    private class FileSeekThread extends Thread {
        private MutableBoolean cancel_oper;

        public void run() {
            long start, end;

            while(true) {
                if(mIsSeekBarMoved == false) {
                    break;
                }
                if(cancel_oper.getBoolean() == true) {
                    break;
                }

                start = System.currentTimeMillis();

                while(true) {
                    if(mIsSeekBarMoved == false) {
                        break;
                    }
                    if(cancel_oper.getBoolean() == true) {
                        break;
                    }

                    end = System.currentTimeMillis();

                    if(mVideoView == null) {
                        break;
                    }
                }

                if(cancel_oper.getBoolean() == true) {
                    break;
                }
                if(mIsSeekBarMoved == false) {
                    break;
                }
            }
        }
    }
}
