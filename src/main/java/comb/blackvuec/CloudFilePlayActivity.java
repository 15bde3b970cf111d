package comb.blackvuec;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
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
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is its own SurfaceHolder callback (added in
 * initMediaPlay), every MediaPlayer listener set in playVideo, the click listener of the play and
 * pause buttons, and the callback for getMapAsync; replies from CloudController arrive in
 * cloudControllerResult.
 */
public class CloudFilePlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
		SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnBufferingUpdateListener,
		CloudController.CloudControllerListener, OnMapReadyCallback {

	private final String TAG = "CloudFilePlayActivity";
	/**
	 * Delay in milliseconds for the message sent to preparedCheckHandler at the end of onCreate:
	 * 1,000,000 ms is about 16.7 minutes, after which an error dialog appears unless onPrepared
	 * has removed the message.
	 */
	private final int PREPARED_CHAECK_TIME = 1000000 ;
	public static final int LOCAL_FILE_COPY = 3012;
	private CloudController mCloudCtr = null;
	private CloudPasswordController mCloudPasswordCtr = null;	
	private ProgressDialog mProgressDialog;
	/**
	 * The one player of this screen; null before playVideo and after releaseMediaPlayer, so code
	 * that may run at those times checks it first. shift_runnable reuses this instance through
	 * reset() rather than creating a new one.
	 */
	private MediaPlayer mVideoView = null;
	private SurfaceView mMediaPlaySurface;
	private SurfaceHolder mSurfaceHolder;
	private View mCloudFileTranslucentView;
	private View mFilePlayBtnBgView;
	private View mFilePlayControlView;
	private View mPopupEditColor;
	private View mPopupEditDraw;
	/**
	 * Set by initBufferingLayout when the path contains none of http, www or rtsp; playVideo then
	 * requires a thumbnail before it opens the file.
	 */
	private boolean mIsLocalFilePath = false;	
	private boolean mIsBufferingSymbolVisible = false;
	/**
	 * Guards against overlapping direction switches: changeCameraFrontOrRear sets it before
	 * posting shift_runnable, the reload clears it when its seek completes or when it fails, and
	 * the changeCameraDirection methods do nothing while it is true.
	 */
	private boolean mShinftingInProgress = false;
	/**
	 * Last resume position chosen by shift_runnable, reused when a later switch happens within the
	 * first 3 seconds of playback.
	 */
	private int mPreviousPos = 0;
	/**
	 * Becomes true at the first rendered frame in onInfo; until then a buffering-end event leaves
	 * the buffering layout visible.
	 */
	private boolean mVideoRenderingStarted = false;
	private Bundle mBundle;	
	private String mWifiIpStr = null;
	private int  mWifiPort;
	private String mVideoPathStr;
	private String mFileName;
	private String mFileLocation;
	private String mIdStr;
	private String mPasswordStr;
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	/**
	 * Packed value from the SECOND_EXIST extra: initFileDirectionInfo takes the upper 16 bits as
	 * the direction of the file being played and the lower 16 bits as the set of directions
	 * available.
	 */
	private int mMultiFilesSupport = 0;
	private int mPlayFileDirection = 0;
	private int mSelectedFileDirection = 0;
	/**
	 * Last direction whose URL was actually loaded; failed requests in cloudControllerResult
	 * restore both the radio selection and mSelectedFileDirection from it.
	 */
	private int mSelectedFileDirection_befor = 0;
	private int mHaveOtherDirectionFile = 0;
	private int mHaveOtherDirectionFileCount = 0;		
	private boolean mMapsAvailable = false;
	private boolean mIsGpsMode = false; 
	/**
	 * Cleared by initMapData when the file carries CPRT data reporting that GPS was not recorded;
	 * changeOrientation then keeps the map hidden in portrait.
	 */
	private boolean mIsCprtGpsRecord = true;
	private String mGpsPath = null;
	private boolean mGeoInfoUsageAgreement = false;
	private boolean mIsSeekBarMoved= false;
	private int mTimeMovedInMilliSecond = 0;
	private FileSeekThread mFileSeekThread = null;
	private boolean mIsProgressDialogWorkingFlag=false;
    public final int GINGERBREAD_VER_CODE = 9;
    private int mBufferingLayoutHideCheck = 0;
    private int mPreviousPlaybackTime = -1;
    public boolean mIsInOfficialBufferingState = false;
	private bufferingCheckHandler mBufferingCheckHandler;
	/**
	 * Chosen from the USE_MAP_TYPE extra, where "1" selects the other map type; map setup, marker
	 * and camera moves in this class act only for the Google value.
	 */
	private int mMapType=PTA_Application.MAP_TYPE_GOOGLE;
	private  int mSpeedUnit= PTA_Application.SPEED_UNIT_KILOMETER;
	private LinearLayout mBufferingLayout;
	
	/**
	 * Both start at -1 so the first setSpeedAndAngle call redraws the marker, unless that first
	 * reading is itself -1 for speed and angle.
	 */
	private float mLastSpeed_knots = -1.0f;
	private float mLastAngle = -1.0f;	
	
	/**
	 * Names recorded when a switch is requested: before is the name playing now, after the name of
	 * the target file. The VOD-token reply replaces before with after inside mVideoPathStr, and
	 * changeCameraFrontOrRear copies after into mFileName and the title.
	 */
	private String fileChange_before = "";
	private String fileChange_after = "";
	/**
	 * Set after the first GPS fix so the camera zooms to 15 only once; later ticks only pan.
	 */
	private boolean mFirstGPSPositionSet = false;
	private View mMapZoomBtnBg = null;

	private boolean mGpsAllow = true;
	/**
	 * Counts consecutive buffering updates that repeat the previous percentage; onBufferingUpdate
	 * resets it whenever the percentage moves.
	 */
	private int bufferingCheckCount;
	private boolean mIsLiveGpsDataType = false;
	/**
	 * True while a 30-second disconnect message is queued on mBufferingCheckHandler, so only one
	 * is queued at a time.
	 */
	private boolean bufferingCheckMsgSend;
	private ZoomLayout mZoomLayout = null;
	private preparedCheckHandler mPreparedCheckHandler = null;
	
	private boolean mFilePlayByPushAlarm = false;
	private boolean mFilePlayByGPSTracking = false;
			
	private boolean mEnableAdvertFilePlay = false;
	private int mAdvertSkipSecond = 15;
	private Button mAdvertSkipButton = null;
	private Button mAdvertWithOutButton = null;
	private TextView mTextAdvertSkipTime = null;
	private menuAction mMenuAction = null;

	private copyToInternalAction mCopyToInternalAction = null;
	private deleteCloudFileAction mDeleteCloudFileAction = null;
	private copyToCloudAction mCopyToCloudAction = null;
		
	
	private boolean mIsAdvertPlaying = false;
	private Handler mHandler;
	/**
	 * Row of the list the file was opened from; read only when the file came neither from a push
	 * alarm nor from GPS tracking, and menuAction relies on it in that case.
	 */
	private CloudListCameraActivity.ListFileRow mListFileRow = null;
	
	/**
	 * When true, direction switches go through getRearCameraFileUrlForGpsTracking, which uses the
	 * per-direction types, names and rids below, all read from the intent in onCreate.
	 */
	boolean mIsGpsTrackingFilePlay = false;
	
	/**
	 * Source kind per direction for GPS-tracking playback: 0 original cloud file, 1 sub cloud
	 * file, 2 auto-upload file; onCreate treats -1 as absent when deciding isFrontCamera.
	 */
	int mPlayFrontType = -1;
	int mPlayRearType = -1;
	int mPlayInteriorType = -1;
	int mPlayOptionType = -1;

	String mPlayOrgFrontFileName ="";
	String mPlaySubFrontFileName ="";
	String mPlayFrontRid = "";
	String mPlayOrgRearFileName="";
	String mPlaySubRearFileName="";
	String mPlayRearRid = "";
	String mPlayOrgInteriorFileName="";
	String mPlaySubInteriorFileName="";
	String mPlayInteriorRid = "";
	String mPlayOrgOptionFileName="";
	String mPlaySubOptionFileName="";
	String mPlayOptionRid = "";
		
	/**
	 * Result codes handed back through setResult; 3000 is also used directly, without a name, for
	 * back, cancel and several error paths.
	 */
	final public static int RESULT_FILE_PLAY_OK = 3011;
	final public static int RESULT_FILE_PLAY_PREPARED_ERROR = 3100;
	final public static int RESULT_FILE_PLAY_DISCONNECT = 3200;
	
	final public static int PLAY_FILE_COPY_TO_INTERNAL = 1000;
	final public static int PLAY_FILE_COPY_TO_CLOUD = 1001;
	final public static int PLAY_FILE_DELETE = 1002;
	final public static int PLAY_FILE_MOVE_TO_CLOUD = 1003;
	final public static String MEDIA_PATH = "MEDIA_PATH";
	final public static String PLAY_FILE_LOCATION = "FILE_LOCATION";
	/**
	 * FILE_LOCATION values, compared case-insensitively; each location gets a URL for another
	 * direction in its own way in getRearCameraFileUrl, and the menu enables entries by it.
	 */
	final public static String PLAY_FILE_LOCATION_EAU = "FILE_EVENT_AUTO_UPLOAD";
	final public static String PLAY_FILE_LOCATION_CLOUD = "FILE_CLOUD";
	final public static String PLAY_FILE_LOCATION_CAMERA = "FILE_CAMERA";
	final public static String ENCODING_PROGRESS_TIMER_ID = "encoding_progress_timer";

	/**
	 * Outcomes of isSupportMediaFormat that PlayableCheckAsyncTask turns into a dialog or into
	 * playback.
	 */
	private final int MEDIA_FORMAT_SUPPORT_OK = 0;
	private final int MEDIA_FORMAT_NOT_SUPPORT_CODEC = -1;
	private final int MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION = -2;
	private final int MEDIA_IO_EXCEPTION = -100;
		
	String mUserType = "";
	
	/**
	 * File type from the list row, default 1; checkDownloadPermission treats 1 as a camera file
	 * and any other value as a cloud file.
	 */
	private int mSelectFileListType = 1; 
	private boolean mIsParkingFile = false;
	
	private PopupWindow mEditDrawPopup = null;
	private PopupWindow mEditColorPopup = null;
	
	/**
	 * Sent with the delete result for GPS-tracking playback; onCreate sets it from which of the
	 * front or rear types is present when no multi-file info arrives.
	 */
	private boolean isFrontCamera = true;	
	private boolean mIsCameraOnline = true;
	
	
	RadioGroup mRadioGroupDirection = null;

	RadioButton mRadioBtnDirectionFront = null;
	RadioButton mRadioBtnDirectionRear = null;
	RadioButton mRadioBtnDirectionInterior = null;
	RadioButton mRadioBtnDirectionOption = null;


	/**
	 * Playable URLs cached per direction: initFileDirectionInfo seeds the entry of the starting
	 * direction, changeCameraFrontOrRear stores every newly loaded one, and the auto-upload
	 * branches reuse a non-empty entry instead of asking the server again.
	 */
	private String mFrontFileUrl = "";
	private String mRearFileUrl = "";
	private String mInteriorFileUrl = "";
	private String mOptionFileUrl = "";

	/**
	 * Server ids of the auto-upload files per direction, read from the intent only when the
	 * location is FILE_EVENT_AUTO_UPLOAD.
	 */
	private String mEAUFileRid_Front = "";
	private String mEAUFileRid_Rear = "";
	private String mEAUFileRid_Interior = "";
	private String mEAUFileRid_Option = "";

	private String mSerialNum = "";
	private View mMapViewContainer;
	private GoogleMap mMap;

	/**
	 * Seek-bar range in microseconds: onPrepared sets mRangeMax to the duration in ms times 1000,
	 * and releasing the seek bar stores all three.
	 */
	long mRangeMax;
	long mRangeMid;
	long mRangeMin;

	/**
	 * Filled by getCodecInfo_16 or getCodecInfo_21 with the platform codec list before it is
	 * searched.
	 */
	MediaCodecInfo[] mediaCodecInfo;

	/**
	 * Holds the delayed auto-hide of the controls; startActionBarAndPlayControlHideTimer clears it
	 * before each post, so only the latest timer runs.
	 */
	private Handler mActionBarHidehandler = new Handler();

	/**
	 * Posted by surfaceCreated and by PlayableCheckAsyncTask to open the file once a surface
	 * exists. A negative return from playVideo shows a non-cancelable dialog whose button finishes
	 * with RESULT_FILE_PLAY_OK; otherwise the play button is replaced by the pause button.
	 */
	final Runnable init_runnable = new Runnable () {
		@Override
		public void run() {
			PTA_Application.log("i", TAG, "playVideo start");
			if(playVideo(mVideoPathStr) < 0){
				String message = getString(R.string.player_playerror_message);
				View.OnClickListener onClick = new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						Intent resultI = new Intent();
						CloudFilePlayActivity.this.setResult(RESULT_FILE_PLAY_OK, resultI);
						CloudFilePlayActivity.this.finish();
					}

				};
				CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, "", message, onClick);
				customDialog.setCancelable(false);
				customDialog.show();

			}
			else{
				mIsAdvertPlaying = false;
				mPlayButton.setVisibility(View.GONE);
				// Asks the parent to recompute the transparent region the SurfaceView punches
				// through the window after a sibling changed visibility; each button swap in this
				// class is followed by the same call.
				mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
				mPauseButton.setVisibility(View.VISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);				
			}


		}

	};
	
	private  Marker gpsMarker = null;
	private  Bitmap  gpsMarkerBitmap= null;
	View markerView = null;
	
	/**
	 * Reloads mVideoPathStr into the existing player after a direction switch and resumes near the
	 * old position. Control passes through three steps: reset, setDataSource and prepareAsync
	 * here, seekTo in a one-shot prepared listener, then playStart in a one-shot seek-complete
	 * listener, which also clears mShinftingInProgress, hides the buffering layout and restarts
	 * seekbar_runnable.
	 */
	final Runnable shift_runnable = new Runnable() {
		// Kept as a field of the runnable because the prepared listener reads it after run has
		// returned.
		int curPosInt;  
		@Override
		public void run() {
			Log.e(TAG, "=======================================   mShinftingComplate start");
			
			if(mVideoView != null){
				synchronized (this) {
					try {							
						curPosInt = mVideoView.getCurrentPosition();
						// Resumes 3 seconds earlier: at 10,000 ms the reload seeks to 7,000 and
						// stores it in mPreviousPos; at 2,000 ms it reuses a stored mPreviousPos,
						// or starts at 0 if none was stored.
						if(curPosInt - 3000 > 0){
							curPosInt = curPosInt - 3000;
							mPreviousPos = curPosInt;
						}
						else if (mPreviousPos > 0){
							curPosInt = mPreviousPos;
						}
						else{
							curPosInt = 0;
						}
						// reset() returns the player to the idle state that setDataSource
						// requires; the prepared listener set below replaces the activity's own,
						// so onPrepared does not run again for this reload.
						mVideoView.reset();
						mVideoView.setDataSource(mVideoPathStr);
						mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							@Override
							public void onSeekComplete(MediaPlayer mediaplayer) {
								Log.e(TAG, "before start");

								playStart();

								Log.e(TAG, "mShinftingComplate end");
								mShinftingInProgress = false;								
								
								mBufferingLayout.setVisibility(View.INVISIBLE);
								mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
								mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
								// Detached after first use so later seekTo calls from the seek bar
								// do not call playStart again.
								mVideoView.setOnSeekCompleteListener(null);
							}								
							
						});
						mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaplayer) {
								Log.e(TAG, "before seekTo");
								mVideoView.seekTo(curPosInt);

								
								mPlayButton.setVisibility(View.GONE);
								mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
								mPauseButton.setVisibility(View.VISIBLE);
								mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
							}					
						});
						mVideoView.prepareAsync();												
					} catch (Exception e) {
						// Any failure ends the switch: the guard flag is cleared and the buffering
						// layout hidden so another switch can be started.
						Log.e(TAG, "error: " + e.getMessage(), e);
						if(mIsLocalFilePath == false){
							mBufferingLayout.setVisibility(View.INVISIBLE);
							mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);	
							mIsBufferingSymbolVisible = true;
						}
						Log.e("BlackVue", "mShinftingComplate end");
						mShinftingInProgress = false;	
						
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
					}
				}
				
			}   
			else{
				// With no player there is nothing to reload, so only the guard flag is released.
				Log.e("BlackVue", "mShinftingComplate end");
				mShinftingInProgress = false;	
			}
		}		  

	};

	/**
	 * Keeps error dialogs from stacking: set when onError, bufferingCheckHandler or the existence
	 * check shows one, and checked by the first two before showing another.
	 */
	private boolean mIsShowCustomDialog=false;
	/**
	 * Last percentage seen by onBufferingUpdate, compared with each new value to detect a stall
	 * and to keep the buffered limit from shrinking.
	 */
	private int bufferingPercent = 0;
	private int bufferingPercentPre = 0;
	private int bufferingStopCount = 0;
	/**
	 * Created in initRangeSeekBar with Long values in microseconds; seekbar_runnable moves it by a
	 * fraction from 0 to 1, and it stays disabled until onInfo reports the first rendered frame.
	 */
	CustomRangeSeekBar<Long> mCustomRangeSeekBar;
	private Button mPlayButton;
	private Button mPauseButton;
	private Button mVideoFullDisplay;
	private ToggleButton mRearCameraBtn;
	private Button mMapOffBtn;
	TextView mCameraName,mSpeedTxt;
	private Button mMapImageTypeBtn;
	private TextView mTextPlayStartTime;
	private TextView mTextPlayCurrentTime;
	private TextView mTextPlayEndTime;
	private ActionBar mActionBar;
	private View mAactionbarSpace;
	private View mMapContainerView;
	private MapFragment mMapFragment;
	/**
	 * initMapData creates one of the two parsers, chosen by mIsLiveGpsDataType; both are driven
	 * the same way: set_now with the playback time in ms, FindGPS, then the getters.
	 */
	private NMEAParser mNMEAParser;
	private LiveGpsParser mLiveGPSParser; 
	
	/**
	 * Self-reposting poll on the surface's message queue: every 200 ms while playing it refreshes
	 * the time labels, the seek bar and, when GPS data is available, the marker and camera; while
	 * paused or with no player it checks again after 2 seconds.
	 */
	final Runnable seekbar_runnable = new Runnable () {
		@Override
		public void run() {
			if (mVideoView != null) {
				if(mVideoView.isPlaying()){
					try {
						int curTime = mVideoView.getCurrentPosition();
						int totalTime = mVideoView.getDuration();
						mTextPlayCurrentTime.setText(getTimeString(curTime));
						mTextPlayEndTime.setText(getTimeString(totalTime));
						// Map updates need maps available and GPS allowed; initMapData clears
						// mMapsAvailable when the file has no usable GPS data.
						if(mMapsAvailable && mGpsAllow){
							double lat = 0;
							double lon = 0;
							float speed = 0;
							float angle = 0;
							if(!mIsLiveGpsDataType){
								mNMEAParser.set_now(curTime);
								mNMEAParser.FindGPS();
								lat = mNMEAParser.get_latitude();
								lon = mNMEAParser.get_longitude();
								speed = mNMEAParser.get_speed();
								angle = mNMEAParser.get_angle();
							}else{
								mLiveGPSParser.set_now(curTime);
								mLiveGPSParser.FindGPS();
								lat = mLiveGPSParser.get_latitude();
								lon = mLiveGPSParser.get_longitude();
								speed = mLiveGPSParser.get_speed();
								angle = mLiveGPSParser.get_angle();
							}
							
							// A coordinate of exactly 0 in either latitude or longitude is taken
							// as no fix, and the marker keeps its last position.
							if(lat != 0d && lon != 0d){
								
								if(mMapType == PTA_Application.MAP_TYPE_GOOGLE){
									LatLng latlng = new LatLng(lat,lon);
									mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
									gpsMarker.setPosition(latlng);
									setSpeedAndAngle(speed,angle);
									if(mFirstGPSPositionSet == false){
										mMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
										mFirstGPSPositionSet = true;
									}
								}
							}
							
							
						}
						if (mCustomRangeSeekBar != null) {
							// Progress is a fraction of the duration: 30,000 ms into a 120,000 ms
							// file gives 0.25.
							double nCurTime = (double) curTime/totalTime;
							if (nCurTime <= 0) {
								nCurTime = 0;
							}
							mCustomRangeSeekBar.setProgress(nCurTime);
						}

					} catch (Exception e) {
						// Exceptions are only printed so the repost below still runs and polling
						// continues.
						e.printStackTrace();
					}

					mMediaPlaySurface.postDelayed(seekbar_runnable, 200);
				}
				else{
					Log.d(TAG,"====================  not Playing");
					mMediaPlaySurface.postDelayed(seekbar_runnable, 2000);
				}
			}     
			else{
				mMediaPlaySurface.postDelayed(seekbar_runnable, 2000);
			}
		}

	};




	/**
	 * Sets up the back action and, unless the file came from a push alarm or GPS tracking, the
	 * menu action that opens the file popup. mActionBarBg is looked up here because
	 * changeOrientation and the hide timer toggle it.
	 */
	private void initActionBar() {
		mActionBar = (ActionBar)findViewById(R.id.actionbar);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBarBg = findViewById(R.id.actionbar_bg_cloudfileplay);
		mAactionbarSpace = findViewById(R.id.cloud_fileplay_actionbar_space); 
		if ( mFilePlayByPushAlarm ==true || mFilePlayByGPSTracking == true){
		}
		else{
			mMenuAction = new menuAction();
			mActionBar.addAction(mMenuAction);
		}		
	}


	private View mActionBarBg;
	private void initControlButtons(){

		mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_cloud_file_direction);
		// Checking a direction starts a switch through the matching changeCameraDirection method;
		// setChecked calls made by initFileDirectionInfo and cloudControllerResult fire this
		// listener as well.
		mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId)
				{
					case R.id.radio_cloud_file_direction_front:
						changeCameraDirectionFront();
						break;
					case R.id.radio_cloud_file_direction_rear:
						changeCameraDirectionRear();
						break;
					case R.id.radio_cloud_file_direction_interior:
						changeCameraDirectionInterior();
						break;
					case R.id.radio_cloud_file_direction_option:
						changeCameraDirectionOption();
						break;
					default:
						break;
				}

			}
		});


		mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_cloud_file_direction_front);
		mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_cloud_file_direction_rear);
		mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_cloud_file_direction_interior);
		mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_cloud_file_direction_option);

		mRearCameraBtn = (ToggleButton)findViewById(R.id.btn_cloud_fileplay_rearcamera);
		mRearCameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While buffering is visible the click is undone by flipping the toggle back.
				// Otherwise both name arguments are mFileName, so the request is for the current
				// name rather than a rewritten one.
				if(mBufferingLayout.isShown()){
					mRearCameraBtn.setChecked(!mRearCameraBtn.isChecked());
					return;
				}

				if ( mIsGpsTrackingFilePlay==true )
					getRearCameraFileUrlForGpsTracking(mFileName, mFileName);
				else
					getRearCameraFileUrl(mFileName, mFileName);
			}
		});

		mVideoFullDisplay = (Button)findViewById(R.id.btn_cloud_video_full_display);
		mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ignored while buffering. Flips between portrait and landscape by request, and
				// changeOrientation applies the layout at once instead of waiting for
				// onConfigurationChanged.
				if(mBufferingLayout.isShown()) return;

				if( PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
					CloudFilePlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
				}else{
					CloudFilePlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					changeOrientation(Configuration.ORIENTATION_PORTRAIT);
				}

				// hand orientation back to the sensor when auto-rotate is on
				if ( Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CloudFilePlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}, 3000);
				}	

				// Resizing runs 100 ms later so changeSurfaceSize reads display metrics for the
				// new orientation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize(); 
					}
				}, 100);
			}
		});


		mMapImageTypeBtn = (Button)findViewById(R.id.btn_cloud_fileplay_maptype);
		mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (mBufferingLayout.isShown())
					return;

				// From Android M the root layout's foreground serves as a dim overlay: alpha 255
				// while the popup is open, and the popup's dismiss listener sets it back to 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					LinearLayout main = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
					main.getForeground().setAlpha(255); // dim
				}
				
				mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_cloud_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// The initial icon follows the current orientation; changeOrientation switches it
		// afterwards.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
		}else{
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
		}

	}

	/**
	 * Example: a SECOND_EXIST value of 0x00010003 gives mPlayFileDirection 1 and
	 * mHaveOtherDirectionFile 3; if bits 0 and 1 test as set, the front and rear buttons stay,
	 * interior and option are hidden, the count is 2, and the front button is checked with
	 * mFrontFileUrl seeded from mVideoPathStr.
	 */
	private void initFileDirectionInfo() {
		// upper 16 bits: direction of the playing file, lower 16 bits: directions available
		mPlayFileDirection = mMultiFilesSupport >>16;
		mHaveOtherDirectionFile = mMultiFilesSupport & 0xFFFF;
		mHaveOtherDirectionFileCount = 0;
		// All 16 low bits are counted, but only bits 0 to 3 have a button to hide.
		for (int nDirection=0; nDirection<16; nDirection++) {
			if (PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, nDirection) == false) {
				if(nDirection == 0){
					mRadioBtnDirectionFront.setVisibility(View.GONE);
				}
				else if(nDirection == 1){
					mRadioBtnDirectionRear.setVisibility(View.GONE);
				}
				else if(nDirection == 2){
					mRadioBtnDirectionInterior.setVisibility(View.GONE);
				}
				else if(nDirection == 3){
					mRadioBtnDirectionOption.setVisibility(View.GONE);
				}
				continue;
			}
			mHaveOtherDirectionFileCount++;			
		}

		// With fewer than two directions there is nothing to switch to, so the whole group is
		// hidden; with exactly two the group is narrowed by 56 dp and given a two-channel
		// background; three or four keep the layout as inflated.
		if (mHaveOtherDirectionFileCount == 1 || mHaveOtherDirectionFileCount == 0) {
			mRadioGroupDirection.setVisibility(View.GONE);	
		}else if(mHaveOtherDirectionFileCount == 2){
			ViewGroup.LayoutParams param = mRadioGroupDirection.getLayoutParams();

			param.width = param.width - PTA_Application.dpTopx(56);
			mRadioGroupDirection.setLayoutParams(param);
			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);		
		}

		// The lowest set bit among 0 to 3 decides the starting direction, and the URL being played
		// is cached under it so switching back needs no request. Checking the button fires the
		// group listener, which stops early when the name already carries that direction letter.
		if (PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) {
			mRadioBtnDirectionFront.setChecked(true);
			mSelectedFileDirection = 0;
			mSelectedFileDirection_befor = mSelectedFileDirection;
			mFrontFileUrl = mVideoPathStr;
		}
		else if (PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) {
			mRadioBtnDirectionRear.setChecked(true);
			mSelectedFileDirection = 1;
			mSelectedFileDirection_befor = mSelectedFileDirection;
			mRearFileUrl = mVideoPathStr;
		}
		else if (PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) {
			mRadioBtnDirectionInterior.setChecked(true);
			mSelectedFileDirection = 2;
			mSelectedFileDirection_befor = mSelectedFileDirection;
			mInteriorFileUrl = mVideoPathStr;
		}
		else if (PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) {
			mRadioBtnDirectionOption.setChecked(true);
			mSelectedFileDirection = 3;
			mSelectedFileDirection_befor = mSelectedFileDirection;
			mOptionFileUrl = mVideoPathStr;
		}
	}

	/**
	 * Toggles the stored image type between normal and satellite and applies it; the button then
	 * shows the icon of the type a further press would switch to.
	 */
	private void changeMapImageType() {
		int nMapCurType = PTA_Application.getMapImageType();
		int nMapChangeType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
		if (nMapCurType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
			nMapChangeType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
			mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_normal);
		}
		else {
			nMapChangeType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
			mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_satellite);			
		}

		PTA_Application.setMapImageType(nMapChangeType);
		setMapImageType(nMapChangeType);
	}

	
	/**
	 * Satellite is shown as the Google hybrid map. Nothing happens before setGoogleMap has stored
	 * mMap or when the other map type is in use.
	 */
	private void setMapImageType(int nMapType) {
		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE  && mMap != null) {
			if (nMapType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			else {
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		}		
	}


	/**
	 * Reads the launch extras, builds the views and arms the prepared watchdog; playback itself
	 * waits for surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;

		setContentView(R.layout.activity_cloud_fileplay);
		mCloudCtr = CloudController.getCloudController(CloudFilePlayActivity.this);
		Intent intent  = getIntent(); 
		Bundle bundle = intent.getExtras();
		if(intent.getExtras() != null) {	
			mSerialNum = bundle.getString("CAMERA_SERIAL");
			// A missing or empty CAMERA_SERIAL falls back to the controller's serial number, which
			// getVODToken uses for camera files.
			if(mSerialNum == null || mSerialNum.isEmpty()) {
				mSerialNum = mCloudCtr.getSerialNumber();
			}			
			
			mMultiFilesSupport =  intent.getExtras().getInt("SECOND_EXIST");
			mVideoPathStr = bundle.getString(MEDIA_PATH);
			mFilePlayByPushAlarm = bundle.getBoolean("FILE_PLAY_BY_PUSH_ALARM");
			mFilePlayByGPSTracking = bundle.getBoolean("FILE_PLAY_BY_GPS_TRACKING");			
			// Files opened from a push alarm or GPS tracking arrive without a list row, so
			// mListFileRow stays null and mSelectFileListType keeps its default of 1.
			if (mFilePlayByPushAlarm ==true || mFilePlayByGPSTracking == true ) {

			}
			else{
				mListFileRow = (CloudListCameraActivity.ListFileRow) bundle.getSerializable("LIST_FILE_ROW");
				mSelectFileListType = mListFileRow.getFileType();				
			}						
			mFileName = bundle.getString("FILE_NAME");
			mFileLocation = bundle.getString("FILE_LOCATION");
			// The per-direction rids exist only for auto-upload files; the other locations resolve
			// URLs by file name.
			if (mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_EAU)) {
				mEAUFileRid_Front = bundle.getString("EAUFILE_RID_FRONT");
				mEAUFileRid_Rear = bundle.getString("EAUFILE_RID_REAR");
				mEAUFileRid_Interior = bundle.getString("EAUFILE_RID_INTERIOR");
				mEAUFileRid_Option = bundle.getString("EAUFILE_RID_OPTION");
			}

			String sUseMapType = bundle.getString("USE_MAP_TYPE");					
			// Only the exact string "1" switches the map type or the speed unit; null or any other
			// value keeps the Google map and km/h.
			if(sUseMapType != null && sUseMapType.compareTo("1") == 0){
				mMapType = PTA_Application.MAP_TYPE_BAIDU;
			}else{
				mMapType = PTA_Application.MAP_TYPE_GOOGLE;
			}

			String sSpeedUnit = bundle.getString("SPEED_UNIT");		
			if(sSpeedUnit != null  && sSpeedUnit.compareTo("1") == 0){
				mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
			}else{
				mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
			}

			mGpsAllow = true;
			mIsLiveGpsDataType = bundle.getBoolean("GPS_DATA_TYPE_LIVE_GPS", false);
			mIsGpsTrackingFilePlay = bundle.getBoolean("IS_GPS_TRACKING_FILE_PLAY",false);

			if ( mIsGpsTrackingFilePlay == true )
			{
				mPlayFrontType = bundle.getInt("PLAY_FRONT_TYPE");
				mPlayOrgFrontFileName = bundle.getString("PLAY_ORG_FRONT_FILE_NAME");
				mPlaySubFrontFileName = bundle.getString("PLAY_SUB_FRONT_FILE_NAME");
				mPlayFrontRid = bundle.getString("PLAY_FRONT_RID");

				mPlayRearType = bundle.getInt("PLAY_REAR_TYPE");
				mPlayOrgRearFileName = bundle.getString("PLAY_ORG_REAR_FILE_NAME");
				mPlaySubRearFileName = bundle.getString("PLAY_SUB_REAR_FILE_NAME");
				mPlayRearRid = bundle.getString("PLAY_REAR_RID");

				mPlayInteriorType = bundle.getInt("PLAY_INTERIOR_TYPE");
				mPlayOrgInteriorFileName = bundle.getString("PLAY_ORG_INTERIOR_FILE_NAME");
				mPlaySubInteriorFileName = bundle.getString("PLAY_SUB_INTERIOR_FILE_NAME");
				mPlayInteriorRid = bundle.getString("PLAY_INTERIOR_RID");

				mPlayOptionType = bundle.getInt("PLAY_OPTION_TYPE");
				mPlayOrgOptionFileName = bundle.getString("PLAY_ORG_OPTION_FILE_NAME");
				mPlaySubOptionFileName = bundle.getString("PLAY_SUB_OPTION_FILE_NAME");
				mPlayOptionRid = bundle.getString("PLAY_OPTION_RID");

				// With no multi-file info, a present front type marks the file as front, else a
				// present rear type marks it as rear; with neither, isFrontCamera keeps true.
				if (mMultiFilesSupport ==0){
					if ( mPlayFrontType !=-1 ) {isFrontCamera = true;}
					else if ( mPlayRearType !=-1 ) {isFrontCamera = false;}
				}
			}

			mIsCameraOnline = bundle.getBoolean("IS_CAMERA_ONLINE", false);						
		}
		else{
			// No extras: the caller gets result 3000 and the activity finishes.
			setResult(3000, new Intent());
			finish();
		} 

		Log.i(TAG,"onCreate   10");

		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this);
		mUserType = mCloudPasswordCtr.getUserType();
		mBufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
		
		
		// The order matters: initPlaycontrols and initControlButtons find the views that
		// initFileDirectionInfo and showPlayControls use, and initFileDirectionInfo reads
		// mVideoPathStr set from the extras above.
		initActionBar();		
		initMediaPlay();	

		initPlaycontrols();
		initRangeSeekBar();
		initControlButtons();
		initFileDirectionInfo();
		initMapTypePopup();
		makeFileListPopupMenu();

		showPlayControls(View.GONE);

		mHandler = new Handler();

		mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mFileName));
		// Posted rather than called, so it runs after onCreate returns; it decides from the path
		// whether the file is local and whether to show the buffering layout.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				initBufferingLayout(mVideoPathStr);
			}
		});

		mMapContainerView = findViewById(R.id.cloud_fileplay_mapview_container_bg);
		mMapDisplayMsg = (TextView)findViewById(R.id.text_cloudfile_map_display_msg);

		mBufferingCheckHandler = new bufferingCheckHandler();
		bufferingCheckCount = 0;
		bufferingCheckMsgSend = false;	
		
		// Watchdog: unless onPrepared removes this message first, preparedCheckHandler shows an
		// error dialog after PREPARED_CHAECK_TIME.
		mPreparedCheckHandler = new preparedCheckHandler();
		Message msg = mPreparedCheckHandler.obtainMessage();
		msg.what = 0;
		mPreparedCheckHandler.sendMessageDelayed(msg, PREPARED_CHAECK_TIME);
	}
	private TextView mMapDisplayMsg;	

	/**
	 * Runs from onResume and returns early once both the container and the map exist. initMapView
	 * only starts the asynchronous map load; mMap is assigned later in setGoogleMap, while
	 * initMapData runs right away.
	 */
	private void initMapControls(){
		if((mMapViewContainer != null) && (mMap != null)){
			return;
		}
		mMapViewContainer = findViewById(R.id.cloud_mapview_container);
		if(mMapType == PTA_Application.MAP_TYPE_GOOGLE){
			initMapView();
		}
		initMapData();
	}


	@Override
	public void onResume(){
		super.onResume();
		initMapControls();
	}

	/**
	 * Shows the controls, schedules the first seekbar_runnable tick 700 ms later and starts the
	 * player.
	 */
	private void startPlay(){
		showPlayControls(View.VISIBLE);

		mMediaPlaySurface.postDelayed(seekbar_runnable, 700);
		if (mVideoView != null)
			mVideoView.start();
	}

	/**
	 * Hands the whole decor view tree to RecycleUtils.recursiveRecycle and requests a garbage
	 * collection before the activity is torn down.
	 */
	@Override
	public void onDestroy() {		
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();	
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();	        
	}

	/**
	 * A second call finds mVideoView null and does nothing, so calling it from finish and any
	 * other exit is harmless.
	 */
	private void releaseMediaPlayer() {
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}		
	}

	/**
	 * Every exit path goes through finish, so the player is released before the activity closes.
	 */
	@Override
	public void finish() {
		releaseMediaPlayer();
		super.finish();
	}

	/**
	 * Leaving the screen ends it: the marker bitmap is recycled, the map cleared, the seek bar and
	 * parsers dropped, and finish() releases the player and closes the activity.
	 */
	@Override
	protected void onPause() {
		if(gpsMarkerBitmap != null){
			gpsMarkerBitmap.recycle();
			gpsMarkerBitmap = null;
		}
	
	
		if(mMap != null){
			mMap.clear();
			mMap = null;
		}
		mMapViewContainer = null;
		if(mCustomRangeSeekBar != null){
			mCustomRangeSeekBar = null;
		}
		if(mNMEAParser != null){
			mNMEAParser = null;
		}
		if(mLiveGPSParser != null){
			mLiveGPSParser = null;
		}
		super.onPause();
		finish();
	}



	/**
	 * Toggles the map container; in landscape the surface is resized 100 ms later, since
	 * changeSurfaceSize halves the video width while the map is shown.
	 */
	private void change_map_on_off(){
		if(mMapViewContainer.isShown()){
			mMapViewContainer.setVisibility(View.INVISIBLE);
		}else{
			mMapViewContainer.setVisibility(View.VISIBLE);
		}

		if ( PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize(); 
				}
			}, 100);
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	/**
	 * Starts or resumes the player, swaps to the pause button and arms the auto-hide timer for the
	 * current orientation.
	 */
	private void playStart() {
		if (mVideoView != null) {
			mVideoView.start();

			mPlayButton.setVisibility(View.GONE);
			mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			mPauseButton.setVisibility(View.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);

			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
		}

	}

	/**
	 * Also removes any queued disconnect check so a paused file is not reported as a lost
	 * connection.
	 */
	private void playPause() {
		if (mVideoView != null) {
			mVideoView.pause();

			mPlayButton.setVisibility(View.VISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			mPauseButton.setVisibility(View.GONE);
			mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			if(mBufferingCheckHandler != null){
				mBufferingCheckHandler.removeCallbacksAndMessages(null);
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		// Both buttons are ignored while the buffering layout is shown.
		if (v.getId() == R.id.button_cloudplaycontrol_play) {

			if(mBufferingLayout.isShown()){
				return;
			}
			playStart();
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
		}
		else if (v.getId() == R.id.button_cloudplaycontrol_pause) {

			if (mBufferingLayout.isShown())
				return;

			playPause();
			mBufferingLayout.setVisibility(View.INVISIBLE);
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
		}

	}			

	/**
	 * Applies the layout for the new orientation, resets the zoom and resizes the surface 100 ms
	 * later.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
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
	 * Landscape goes fullscreen with the action bar background, its spacer and the map hidden;
	 * portrait restores them, showing the map only when mIsCprtGpsRecord is true. Both show the
	 * controls and restart the auto-hide timer.
	 */
	public void changeOrientation(int orientation) {
		if( orientation == Configuration.ORIENTATION_LANDSCAPE){
			mActionBarBg.setVisibility(View.GONE);
			showPlayControls(View.VISIBLE);
			mAactionbarSpace.setVisibility(View.GONE);
			mMapContainerView.setVisibility(View.GONE);	
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
		}else if( orientation == Configuration.ORIENTATION_PORTRAIT){
			mActionBarBg.setVisibility(View.VISIBLE);
			showPlayControls(View.VISIBLE);
			mAactionbarSpace.setVisibility(View.VISIBLE);
			if (mIsCprtGpsRecord){
				mMapContainerView.setVisibility(View.VISIBLE);	
			}
			else{
				mMapContainerView.setVisibility(View.GONE);	
			}
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
		}
	}

	/**
	 * A zoom-layout event cancels the hide timer (the true flag only clears it) and toggles the
	 * controls through surfaceViewTouch. The holder callback added here is what starts playback in
	 * surfaceCreated.
	 */
	public void initMediaPlay() {
		mZoomLayout = (ZoomLayout)findViewById(R.id.cloud_videoplay_zoomlayout);
		mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {

			@Override
			public void zoomLayoutEvent(int eventType) {
				startActionBarAndPlayControlHideTimer(0, true);
				surfaceViewTouch();
			}

			@Override
			public void setScale(float scale) {
			}
		});

		mMediaPlaySurface = (SurfaceView)findViewById(R.id.cloud_videoplay_surface);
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
	 * A tap toggles the controls, and showing them arms the auto-hide timer; in landscape the
	 * surface is also resized 50 ms later.
	 */
	public void surfaceViewTouch() {
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			if(mFilePlayControlView.getVisibility() == View.VISIBLE){
				showPlayControls(View.GONE);
			}else{
				showPlayControls(View.VISIBLE);
				startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize(); 
				}
			}, 50);
		}
		else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
			if(mFilePlayControlView.getVisibility() == View.VISIBLE){
				showPlayControls(View.GONE);
			}else{
				showPlayControls(View.VISIBLE);
				startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
			}

		}
	}

	/**
	 * The direction group follows the controls only when more than one direction exists, and stays
	 * hidden for push-alarm playback.
	 */
	private void showPlayControls(int visibility){

		mFilePlayBtnBgView.setVisibility(visibility);
		mFilePlayControlView.setVisibility(visibility);

		if(mHaveOtherDirectionFileCount != 1 && mHaveOtherDirectionFileCount != 0){
			if ( mFilePlayByPushAlarm ==true ){
				mRadioGroupDirection.setVisibility(View.GONE);
			}
			else{
				mRadioGroupDirection.setVisibility(visibility);
			}
		}
		mCloudFileTranslucentView.setVisibility(visibility);
	}


	private void initPlaycontrols(){

		mCloudFileTranslucentView = findViewById(R.id.view_cloud_file_translucent_bg);
		mFilePlayBtnBgView = findViewById(R.id.view_play_btn_bg);
		mFilePlayControlView = findViewById(R.id.cloudfileplay_control);

		mPlayButton = (Button)findViewById(R.id.button_cloudplaycontrol_play);
		mPauseButton = (Button)findViewById(R.id.button_cloudplaycontrol_pause);
		mPlayButton.setOnClickListener(this);
		mPlayButton.setClickable(true);
		mPauseButton.setOnClickListener(this);
		mPauseButton.setClickable(true);
		mTextPlayStartTime = (TextView)findViewById(R.id.text_cloudfileplay_starttime);
		mTextPlayCurrentTime = (TextView)findViewById(R.id.text_cloudfileplay_curtime);
		mTextPlayEndTime = (TextView)findViewById(R.id.text_cloudfileplay_endtime);
	}


	private void initBufferingLayout(String aVideoPath){
		if (aVideoPath == null){
			Intent intent = getIntent(); 
			Uri uri = intent.getData();
			String uriString = uri.toString();
			if ((uriString.indexOf("http") == -1) && (uriString.indexOf("www") == -1) && (uriString.indexOf("rtsp") == -1)) { 
				mIsLocalFilePath = true;
				mVideoPathStr = uri.getPath();
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
			else {
				mIsLocalFilePath = false;
				mVideoPathStr = uriString;
				if (Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE){
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else{
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}					
			}
		}
		else{
			if ((mVideoPathStr.indexOf("http") == -1) && (mVideoPathStr.indexOf("www") == -1) && (mVideoPathStr.indexOf("rtsp") == -1)){
				mBufferingLayout.setVisibility(View.INVISIBLE);	
				mIsBufferingSymbolVisible = false;
			}
			else{
				mIsLocalFilePath = false;
				if (Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				}
				else{
					mBufferingLayout.setVisibility(View.VISIBLE);	
					mIsBufferingSymbolVisible = true;
				}
			}
		}            

	}

	/**
	 * Applies the raw map style unless the default language is Korean, then passes the map to
	 * setGoogleMap.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (Locale.getDefault().getLanguage().compareTo("ko") != 0){
			googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style));
		}
		setGoogleMap(googleMap);
	}
	
	private void initMapView(){
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview_cloudfileplay ) ;
		mMapFragment.getMapAsync(this) ;
	}

	/**
	 * Stores the map, starts the camera at a fixed point at zoom 3, consumes marker taps so the
	 * default marker behaviour does not run, applies the stored image type and builds the GPS
	 * marker. The my-location layer is switched off only when fine location permission is granted.
	 */
	private void setGoogleMap(GoogleMap googleMap){
		mMap = googleMap;
		int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
		if(permissionCheck == PackageManager.PERMISSION_GRANTED){
			mMap.setMyLocationEnabled(false);
		}
		mMap.getUiSettings().setZoomControlsEnabled(false);
		String lat_lng[] = new String[2];
		lat_lng[0] = "39.716130";
		lat_lng[1] = "-97.046701";
		double lat = Double.parseDouble(lat_lng[0]);
		double lng = Double.parseDouble(lat_lng[1]);
		LatLng latLng = new LatLng(lat,lng);
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 3));
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				return true;
			}
		});
		setMapImageType(PTA_Application.getMapImageType());

		// View id 1 inside the map fragment is looked up; when it sits in a RelativeLayout it is
		// pinned bottom-left with 10 dp margins and a 60 dp bottom margin.
		View zoomControls = mMapFragment.getView().findViewById(Integer.parseInt("1"));

		if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)zoomControls.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			int pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			params.setMargins(pixel, pixel, pixel, pixel*6);

		}

		initMapMarker();
		
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Callbacks for other holders are ignored. Playback starts here because the player's
	 * setDisplay needs a live surface; in landscape the layout is applied at once and the surface
	 * resized after 100 ms.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if ( mSurfaceHolder != holder )
			return;

		mMediaPlaySurface.postDelayed(init_runnable, 10);		

		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize();
				}
			}, 100);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}	


	/**
	 * Renders custom_marker_direction into a bitmap at its measured size and adds it as a centred
	 * marker at 0,0 until seekbar_runnable moves it. markerView, mSpeedTxt and mCameraName are
	 * kept so makeMarkerBitmap can redraw the same view. It needs mMap, so setGoogleMap calls it.
	 */
	private void initMapMarker(){
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap useMarkerBitmap = null;
		markerView = vi.inflate(R.layout.custom_marker_direction,null);
		mSpeedTxt = (TextView)markerView.findViewById(R.id.custom_marker_speed);
		mCameraName = (TextView)markerView.findViewById(R.id.custom_marker_name);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		markerView.measure(metrics.widthPixels, metrics.heightPixels);
		markerView.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap dirBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);      
		Canvas canvas1 = new Canvas(dirBitmap);
		markerView.draw(canvas1);
		useMarkerBitmap = dirBitmap;	
		gpsMarkerBitmap = useMarkerBitmap;
		if(mMapType==PTA_Application.MAP_TYPE_GOOGLE){
			LatLng cLatLng = new LatLng(0,0);
			gpsMarker = mMap.addMarker(new MarkerOptions().position(cLatLng).icon(BitmapDescriptorFactory.fromBitmap(useMarkerBitmap)).anchor(0.5f, 0.5f));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(3));	
		}
		
	}
	
	/**
	 * Speed arrives in knots: 10 knots shows as 18km/h (10 x 1.852 = 18.52, truncated) or 11MPH
	 * (10 x 1.1507); -1 shows dashes. For parking files the arrow background is hidden and the
	 * speed text made invisible. The arrow is rotated by the angle before the view is drawn into a
	 * new bitmap of the size measured in initMapMarker.
	 */
	private Bitmap makeMarkerBitmap(int curTime,float speed,float angle,String cur_name){
		// speed is in knots
		if(speed ==-1.0f){
			if(mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER)
				mSpeedTxt.setText("--km/h");
			else if(mSpeedUnit == PTA_Application.SPEED_UNIT_MILES)
				mSpeedTxt.setText("--MPH");
		}else{
			if(mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER)
				mSpeedTxt.setText((int)(speed*1.852) + "km/h");
			else if(mSpeedUnit == PTA_Application.SPEED_UNIT_MILES)
				mSpeedTxt.setText((int)(speed*1.1507) + "MPH");
		}
		if(cur_name != null)
			mCameraName.setText(cur_name);

		if( mIsParkingFile){
			markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.GONE);
			markerView.findViewById(R.id.custom_marker_speed).setVisibility(View.INVISIBLE);
		}
	
		ImageView arrow = (ImageView)markerView.findViewById(R.id.custom_marker_bg);
		arrow.setRotation(angle);
		Bitmap dirBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);      
		Canvas canvas1 = new Canvas(dirBitmap);
		markerView.draw(canvas1);
		return dirBitmap;
	}
	private void setIcon(Bitmap useMarkerBitmap,boolean isTransition){
		if(mMapType == PTA_Application.MAP_TYPE_GOOGLE){
			gpsMarker.setIcon(BitmapDescriptorFactory.fromBitmap(useMarkerBitmap));
		}	
	}
	/**
	 * Redraws only when speed or angle differ from the last drawn values; the bitmap is recycled
	 * once the marker icon has been set from it.
	 */
	public void setSpeedAndAngle(float speed,float angle){
		if(mLastSpeed_knots != speed ||   mLastAngle != angle){
			Bitmap useMarkerBitmap = makeMarkerBitmap(0, speed, angle, null);
			if(useMarkerBitmap != null){					
				setIcon(useMarkerBitmap,false);
				useMarkerBitmap.recycle();
			}
			mLastSpeed_knots = speed;
			mLastAngle = angle;
		}
	}
	/**
	 * Only minutes within the hour and seconds are printed: 3,725,000 ms gives h=1, m=2, s=5 and
	 * the text 02:05.
	 */
	private String getTimeString(long time) {
		StringBuffer strbuf = new StringBuffer();
		long h = time / (60 * 60 * 1000);
		long m = (time % (60 * 60 * 1000)) / (60 * 1000);
		int s = (int)((time % (60 * 1000)) / 1000);
		strbuf.append(String.format(Locale.US, "%02d", m)).append(":");
		strbuf.append(String.format(Locale.US, "%02d", s));

		return strbuf.toString();
	}

	/**
	 * Returns 0 once prepareAsync has been issued and -1 on failure; whether preparation worked
	 * arrives later in onPrepared or onError. For local files a null thumbnail counts as
	 * unreadable and no player is created.
	 */
	private  int playVideo(String aPath) {
        int ret = 0;
        try {
            if (mIsLocalFilePath) {
                Bitmap thumb = null;
                thumb = ThumbnailUtils.createVideoThumbnail(mVideoPathStr, 3 );
                if (thumb == null) {

                    ret = -1;
                    return ret;
                }
            }
                    
            Log.e("CloudFilePlayActivity", "playVideo start");
            mVideoView = new MediaPlayer();
			mVideoView.setDataSource(mVideoPathStr);

			// Binds the holder handed to surfaceCreated, so this must run after the surface
			// exists.
			mVideoView.setDisplay(mSurfaceHolder);
			mVideoView.prepareAsync();

			// MediaPlayer delivers callbacks through the looper of the creating thread, here the
			// main thread, so registering them right after prepareAsync still precedes onPrepared.
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnVideoSizeChangedListener(this);
			mVideoView.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mVideoView.setOnErrorListener(this);


			PTA_Application.log("i", TAG, "======================  playVideo");

		} catch (Exception e) {        
			Log.e("LocalFilePlay", "error: " + e.getMessage(), e);
			ret = -1;
		}
		finally{
			return ret;
		}
	}

	/**
	 * Publishes the range in microseconds to MultiPurposeActivityHander, sizes the surface and
	 * starts playback, then pauses and restarts it 100 ms later. The prepared watchdog is
	 * cancelled on both outcomes.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.e(TAG, "onPrepared");

		mRangeMax = mVideoView.getDuration() * 1000;


		// Only durations from 0 to 250,000,000 microseconds (250 seconds) are accepted; others end
		// the activity with RESULT_FILE_PLAY_PREPARED_ERROR. Example: 60,000 ms gives 60,000,000
		// and plays.
		if ( mRangeMax <= ( 250 * 10000 * 100) && 0 <=mRangeMax) {
			Message msg = MultiPurposeActivityHander.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("type", "player_max_range");
			bundle.putLong("val", mRangeMax);
			msg.setData(bundle);
			MultiPurposeActivityHander.sendMessage(msg);

			changeSurfaceSize();
			startPlay();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playPause();
					playStart();
				}
			}, 100);
		}
		else {
			setResult(RESULT_FILE_PLAY_PREPARED_ERROR, new Intent());
			finish();
		}
		mPreparedCheckHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Resizes the surface and starts the player only when it is not already playing.
	 */
	private void startVideoPlayback() {		
		changeSurfaceSize();
		if(mVideoView.isPlaying() == false)
			mVideoView.start();		
	}

	/**
	 * Shows the play button again and drops any queued disconnect check.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		mPauseButton.setVisibility(View.GONE);
		mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		if(mBufferingCheckHandler != null){
			mBufferingCheckHandler.removeCallbacksAndMessages(null);
		}
	}	

	/**
	 * Drives the buffering layout from player events: 701 and 702 are MediaPlayer's buffering
	 * start and end, 3 its first rendered frame. Buffering end hides the layout only after a frame
	 * has rendered, and the first frame also enables the seek bar.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MEDIA_INFO ====" + what);
		if (what == 702) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_END");
			if (mVideoRenderingStarted){
				mBufferingLayout.setVisibility(View.INVISIBLE);        		
				mIsBufferingSymbolVisible = false;
			}
			mBufferingLayoutHideCheck = 0;
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		}
		else if (what == 701) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
			mBufferingLayout.setVisibility(View.VISIBLE);
			mIsBufferingSymbolVisible = true;
		}
		else if (what == 3) {
			Log.e(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			mVideoRenderingStarted = true;  
			mCustomRangeSeekBar.setEnabled(true);
		}

		return false;
	}		

	/**
	 * Only MEDIA_ERROR_UNKNOWN gets a dialog, once while mIsShowCustomDialog is false; the text
	 * depends on extra, and -110 or -1004 (MediaPlayer's timed-out and IO codes) make the button
	 * finish with RESULT_FILE_PLAY_DISCONNECT instead of 3000. Returning false lets MediaPlayer
	 * call onCompletion afterwards.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, final int extra) {	
		Log.e(TAG, "OnError occured.what = " + what +" ,extra = " + extra);
		if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
		{ 
			Log.e(TAG, "Unspecified media player error.");
			String message = getString(R.string.player_playerror_message);
			String title = "";
			if(extra == MediaPlayer.MEDIA_ERROR_SYSTEM)
				message = getString(R.string.can_not_fileplay);
			else if( extra == -110 || extra == -1004)
					message = getString(R.string.cloud_disconnected_alarm);
			
			if(mIsShowCustomDialog == false){								
				View.OnClickListener onClick = new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						Intent resultI = new Intent();
						if( extra ==-110 || extra == -1004){
							setResult(RESULT_FILE_PLAY_DISCONNECT, resultI);
						}
						else{
							setResult(3000, resultI);
						}
						CloudFilePlayActivity.this.finish();
						mIsShowCustomDialog = false;
					}
				};
				CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, title, message, onClick);
				customDialog.setCancelable(false);
				customDialog.show();

				mIsShowCustomDialog = true;
			}
		}
		else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.e(TAG, "Media server died");
		}

		return false;
	}	

	/**
	 * Zero dimensions are ignored; any real size triggers changeSurfaceSize.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		PTA_Application.log("i", TAG, "====================   onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
		} 
		else{
			changeSurfaceSize();
		}
	}

	/**
	 * Example: in landscape on a 2340 x 1080 display the surface is 2340 x 1080, or 1170 x 658
	 * while the map is shown (1170 x 9 / 16 = 658.1); in portrait on 1080 x 2340 it is 1080 x 607.
	 * Landscape sizes the map container like the surface, portrait gives it MATCH_PARENT.
	 */
	private void changeSurfaceSize() {  

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int newSurfaceWidth = dm.widthPixels;
		int newSurfaceHeight = dm.heightPixels;

		PTA_Application.log("i", TAG, "================  changeSurfaceSize screen size  " +newSurfaceWidth + "   " + newSurfaceHeight);

		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			// The longer side is forced to be the width, so the sizes stay landscape even when the
			// metrics come in portrait order.
			if(newSurfaceHeight > newSurfaceWidth) {
				int nSwap = newSurfaceWidth;
				newSurfaceWidth = newSurfaceHeight;
				newSurfaceHeight = nSwap;
			}

			// share the screen with the map: half width, 16:9
			if(mMapViewContainer.isShown()){
				newSurfaceWidth = newSurfaceWidth/2;
				newSurfaceHeight = (newSurfaceWidth * 9) / 16;
			}
		}
		else{
			// Portrait uses the shorter side as width and a 16:9 height.
			if(newSurfaceHeight < newSurfaceWidth) {
				newSurfaceWidth = newSurfaceHeight;
			}

			newSurfaceHeight = (newSurfaceWidth * 9) / 16;			
		}

		PTA_Application.log("i" ,"SDLActivity size", "bg size   2 "  +newSurfaceWidth + "   " + newSurfaceHeight);
		ViewGroup.LayoutParams params = mMediaPlaySurface.getLayoutParams();
		params.width = newSurfaceWidth;
		params.height = newSurfaceHeight;
		mMediaPlaySurface.setLayoutParams(params);
		mMediaPlaySurface.requestLayout();

		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			if(mMapViewContainer != null){
				ViewGroup.LayoutParams params2 = mMapViewContainer.getLayoutParams();
				params2.width = newSurfaceWidth;
				params2.height = newSurfaceHeight;
				mMapViewContainer.setLayoutParams(params2);
				mMapViewContainer.requestLayout();
			}
		}
		else{
			if(mMapViewContainer != null){
				ViewGroup.LayoutParams params2 = mMapViewContainer.getLayoutParams();
				params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mMapViewContainer.setLayoutParams(params2);
				mMapViewContainer.requestLayout();
			}
		}
	}

	/**
	 * Percent is the share of the stream buffered so far; it sets the seek bar's normalized
	 * maximum, and 100 also ends the stall check.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		Log.i(TAG, "BufferingUpdate    ====================      " + mediaplayer+ "     " + percent);
		if(percent >= 100){
			mBufferingCheckHandler.removeCallbacksAndMessages(null);
			mCustomRangeSeekBar.setNormalizedMaxValue(1d);
			bufferingCheckMsgSend = false;
			return;
		}
		// The buffered limit only grows; a smaller percentage leaves it unchanged.
		if(bufferingPercent <= percent){
			mCustomRangeSeekBar.setNormalizedMaxValue((double)percent/100);
		}
		// buffering stalled for several updates: arm the disconnect check
		if(mBufferingCheckHandler != null){
			if(bufferingPercent != percent){
				if(bufferingCheckMsgSend == true){
					mBufferingCheckHandler.removeCallbacksAndMessages(null);
					Log.i(TAG, "bufferingCheckHandler    ==================== removeCallbacksAndMessages");
					bufferingCheckMsgSend=false;
				}
				bufferingCheckCount = 0;
			}
			else{
				if(bufferingCheckMsgSend == false){
					// Stall rule: the count starts at 0 and rises with each update that repeats
					// the previous percentage; on the seventh repeat in a row (count 6 > 5) a
					// message is queued for 30 seconds, and any change of percentage before then
					// removes it. If it fires, bufferingCheckHandler offers to leave with
					// RESULT_FILE_PLAY_DISCONNECT.
					if(bufferingCheckCount > 5){
						Message msg = mBufferingCheckHandler.obtainMessage();
						mBufferingCheckHandler.sendMessageDelayed(msg,30000);
						Log.i(TAG, "bufferingCheckHandler    ==================== sendMessageDelayed");
						bufferingCheckMsgSend = true;
					}
					bufferingCheckCount++;
				}
			}
		}
		bufferingPercent = percent;
	}

	/**
	 * Starts fetching a playable URL by location: cloud files request a presigned URL for
	 * fileNameOrg, camera files request a VOD token, and auto-upload files reuse the cached URL of
	 * mSelectedFileDirection or request it by rid. Replies arrive in cloudControllerResult, cached
	 * URLs go straight to changeCameraFrontOrRear, and fileChange_before and fileChange_after are
	 * recorded for the reply handling.
	 */
	private void getRearCameraFileUrl(String fileNamePre, String fileNameOrg) {

		if(mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_CLOUD)){
			mVideoView.pause();
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			mCloudCtr.getPresignedUrl(fileNameOrg);
			fileChange_before=fileNamePre;
			fileChange_after=fileNameOrg;

		}
		else if(mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_CAMERA)){			
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			mCloudCtr.getVODToken(mSerialNum, fileNameOrg);		
			fileChange_before=fileNamePre;
			fileChange_after=fileNameOrg;
		} 
		else if(mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_EAU)) {

			if (mSelectedFileDirection == 0) {
				if (mFrontFileUrl.isEmpty()) {
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Front);
				} else {
					mVideoPathStr = mFrontFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
			}
			else if (mSelectedFileDirection == 1) {
				if (mRearFileUrl.isEmpty()) {
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Rear);
				} else {
					mVideoPathStr = mRearFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
			}
			else if (mSelectedFileDirection == 2) {
				if (mInteriorFileUrl.isEmpty()) {
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Interior);
				} else {
					mVideoPathStr = mInteriorFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
			}
			else if (mSelectedFileDirection == 3) {
				if (mOptionFileUrl.isEmpty()) {
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mEAUFileRid_Option);
				} else {
					mVideoPathStr = mOptionFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
			}

			fileChange_before = fileNamePre;
			fileChange_after = fileNameOrg;

		}
	}

	/**
	 * Entry point for loading a new path: ignored while a switch is running; otherwise it caches
	 * the path under the current direction, makes that direction the one to fall back to, sets
	 * mFileName and the title from fileChange_after, shows buffering and posts shift_runnable.
	 */
	private void changeCameraFrontOrRear(String path) {
		if (mShinftingInProgress == false) {

			if (mSelectedFileDirection == 0) {
				mFrontFileUrl = path;
			} else if (mSelectedFileDirection == 1) {
				mRearFileUrl = path;
			} else if (mSelectedFileDirection == 2) {
				mInteriorFileUrl = path;
			} else if (mSelectedFileDirection == 3) {
				mOptionFileUrl = path;
			}

			mSelectedFileDirection_befor = mSelectedFileDirection;

			mShinftingInProgress = true;
			mFileName = fileChange_after;
			mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mFileName));
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
			mMediaPlaySurface.postDelayed(shift_runnable, 10);
		}
	}


	/**
	 * The four changeCameraDirection methods share one pattern: rewrite mFileName to the target
	 * letter and, if the name changes, record the target direction and request its URL. An
	 * unchanged name means the file already has that direction or its name has no letter in a
	 * recognised place, and nothing happens.
	 */
	private void changeCameraDirectionFront(){
		if (mShinftingInProgress == false) {
			String toFileName = changeFileNameByDirection(mFileName, 0);
			if(mFileName.compareTo(toFileName) != 0){
				mSelectedFileDirection = 0;
			}
			else{
				return;
			}
			filePlayChangeDirection(toFileName);					
		}
	}

	private void changeCameraDirectionRear(){
		if (mShinftingInProgress == false) {
			String toFileName = changeFileNameByDirection(mFileName, 1);
			if(mFileName.compareTo(toFileName) != 0){
				mSelectedFileDirection = 1;
			}
			else{
				return;
			}
			filePlayChangeDirection(toFileName);					
		}
	}

	private void changeCameraDirectionInterior(){
		if (mShinftingInProgress == false) {
			String toFileName = changeFileNameByDirection(mFileName, 2);
			if(mFileName.compareTo(toFileName) != 0){
				mSelectedFileDirection = 2;
			}
			else{
				return;
			}
			filePlayChangeDirection(toFileName);					
		}		
	}

	private void changeCameraDirectionOption(){
		if (mShinftingInProgress == false) {
			String toFileName = changeFileNameByDirection(mFileName, 3);
			if(mFileName.compareTo(toFileName) != 0){
				mSelectedFileDirection = 3;
			}
			else{
				return;
			}
			filePlayChangeDirection(toFileName);					
		}		

	}

	/**
	 * Passes the current name as before and the target as after; the GPS-tracking path ignores the
	 * target and uses the names stored per direction.
	 */
	private void filePlayChangeDirection(String filename){
		if ( mIsGpsTrackingFilePlay ==true )
			getRearCameraFileUrlForGpsTracking(mFileName, filename);
		else
			getRearCameraFileUrl(mFileName, filename);	
	}
	

	/**
	 * Replaces the direction letter after the last '_' according to the gap to the last '.':
	 * "clip_F.mp4" (gap 2) becomes "clip_R.mp4", "clip_NF.mp4" (gap 3) becomes "clip_NR.mp4", and
	 * "clip_NFS.mp4" (gap 4) becomes "clip_NRS.mp4". Any other gap returns the name unchanged, as
	 * does a direction outside 0 to 3 for a name already ending in F.
	 */
	private String changeFileNameByDirection(String aChangeFileName, int aDirection) {

		String dirFlag = "F";
		if (aDirection == 0) {
			dirFlag = "F";
		}
		else if (aDirection == 1) {
			dirFlag = "R";
		}
		else if (aDirection == 2) {
			dirFlag = "I";
		}
		else if (aDirection == 3) {
			dirFlag = "O";
		}


		// replace the direction letter that follows the last '_'
		int p1 = aChangeFileName.lastIndexOf("_");
		int p2 = aChangeFileName.lastIndexOf(".");

		int pos = p2 - p1;

		if ( pos == 2 ){
			aChangeFileName = aChangeFileName.substring(0, p1+1) + dirFlag + aChangeFileName.substring(p2);
		}
		else if ( pos == 3) {
			aChangeFileName = aChangeFileName.substring(0, p1+2) + dirFlag + aChangeFileName.substring(p2);
		}
		else if ( pos == 4) {
			aChangeFileName = aChangeFileName.substring(0, p1+2) + dirFlag + aChangeFileName.substring(p2-1);
		}

		return aChangeFileName;
	}

	/**
	 * Returns the text after the last '/', or the input unchanged when it has none: "a/b/c.mp4"
	 * gives "c.mp4".
	 */
	public String ExtractFileName(String fullPath) {
		int p = fullPath.lastIndexOf("/");
		if (p != -1) {
			fullPath = fullPath.substring(p + 1);
		}

		return fullPath;
	}

	/**
	 * Outside GPS tracking and auto-upload, "S.mp4" is first turned into ".mp4"; then the
	 * directory and extension are stripped: "dir/clip_NFS.mp4" gives "clip_NF". The name must
	 * contain a '.'.
	 */
	public String removeFileExt(String absName) {
		if( mIsGpsTrackingFilePlay ==true ||mFileLocation.compareTo(PLAY_FILE_LOCATION_EAU) == 0 ){
		}
		else
			absName = absName.replace("S.mp4", ".mp4");

		int p1 = absName.lastIndexOf("/");
		if (p1 == -1) {
			return absName.substring(0, absName.lastIndexOf("."));
		}
		else {
			int p2 = absName.lastIndexOf(".");
			String filename = absName.substring(p1 + 1, p2);
			return filename;
		}
	}	

	/**
	 * Reads tmp.gps from the app's files directory into memory, asks MP4ExtractManager what it
	 * holds, and chooses between GPS mode (map shown, parser loaded) and no-GPS mode (message
	 * shown, map updates off). A missing or unreadable file only sets mMapsAvailable false.
	 */
	private void initMapData(){
		mMapsAvailable = isMapsAvailable();
		if(mMapsAvailable){	
			if(!mIsLiveGpsDataType){
				mNMEAParser = new NMEAParser();
			}else{
				mLiveGPSParser = new LiveGpsParser();
			}
			
			String gpsLocalPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/tmp.gps";
			final File gpsFile = new File(gpsLocalPath);
			FileInputStream fInput = null;
			byte[] temp = null;
			int fileSize;
			try {
				fInput = new FileInputStream(gpsLocalPath);
				// available() is taken as the file size, and one read fills the buffer.
				fileSize = fInput.available();
				if (fileSize > 0) {
					temp = new byte[fileSize];				
					fInput.read(temp);
				} 
				fInput.close();
				fInput = null;	
			}
			catch (FileNotFoundException e) {
				mMapsAvailable = false;
				return;
			} catch (IOException e) {
				mMapsAvailable = false;
				return;
			} finally {
				if (fInput != null) {
					try {
						fInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			MP4ExtractManager mp4MetaReader = new MP4ExtractManager();
			MP4ExtractManager.ExtractInfo extractInfo = mp4MetaReader.MP4ExtractAll(temp, fileSize);
			mIsCprtGpsRecord = true;
			
			if (extractInfo != null) {
				
				// Only CPRT data reporting that GPS was not recorded turns the map off with the
				// recording-off message; no extract info, or no CPRT data, leaves mIsCprtGpsRecord
				// true.
				if ((extractInfo.isHaveCprtData() == true)
						&& (extractInfo.isRecordedGpsData() == 0)) {
					mIsCprtGpsRecord = false;
				}
				else {
					mIsCprtGpsRecord = true;
				}
			}
			
			
			if (mIsCprtGpsRecord == true) {
				if(extractInfo != null && extractInfo.getSize_gps() > 0){
					mIsGpsMode = true;
				}else{
					mIsGpsMode = false;
				}
				// Paths containing "E." or "M." enter GPS mode even when the extracted GPS size is
				// 0.
				if (mVideoPathStr.contains("E.") || mVideoPathStr.contains("M.")) {
					mIsGpsMode = true;
				}
			}
			else{
				mIsGpsMode = false;
				mMapDisplayMsg.setText(getString(R.string.gps_location_recording_off));
				mMapContainerView.setVisibility(View.GONE);	
			}
			mIsParkingFile = PTA_Application.isParkingFile(mFileName);
			mGpsPath = gpsLocalPath;
			
			if(mIsGpsMode == true){
				if(gpsFile.exists() == true){
					if(!mIsLiveGpsDataType){
						mNMEAParser.read_gps(mGpsPath);
					}else{
						// Live GPS: the offset and size of the GPS data come from the first 100 KB
						// of the file, then that many bytes are read from the offset and handed to
						// the live parser.
						MP4ExtractManager.ExtractInfo info = mp4ExtractLiveGpsCheck(mGpsPath);
						if (info != null) {
						File temp_file_extract = new File(mGpsPath);							
						int length_gps = info.getSize_gps();
						byte[] livegps = new byte[length_gps];
						try (FileInputStream finput = new FileInputStream(temp_file_extract)) {
							finput.skip(info.getOffset_gps());
							finput.read(livegps, 0, length_gps);
							finput.close();
							mLiveGPSParser.read_gps(livegps, info.getSize_gps());
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}
				}
				if(!mIsLiveGpsDataType){
					mNMEAParser.set_now(0);
				}else{
					mLiveGPSParser.set_now(0);
				}
				mMapDisplayMsg.setVisibility(View.GONE);
				if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					mMapContainerView.setVisibility(View.VISIBLE);
				}else{
					mMapContainerView.setVisibility(View.GONE);
				}

			}else{
				mMapsAvailable = false;
				mMapDisplayMsg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads up to the first 102,400 bytes and asks MP4ExtractManager to locate the live GPS data
	 * in them; returns null when reading fails. The full buffer length is passed even for shorter
	 * files, whose tail then stays zero.
	 */
	private MP4ExtractManager.ExtractInfo  mp4ExtractLiveGpsCheck(String filePath_){
		MP4ExtractManager.ExtractInfo extractInfo = null;
		File gpsTest;
		gpsTest = new File(filePath_);
		int fileSize = 1024 * 100; //100kb;
		byte[] temp = new byte[fileSize];
		FileInputStream fInput = null;
		try {
			fInput = new FileInputStream(gpsTest);				
			fInput.read(temp);
			MP4ExtractManager mp4MetaReader = new MP4ExtractManager();
			extractInfo = mp4MetaReader.MP4ExtractLiveGPS(temp, temp.length);
			fInput.close();
			fInput = null;	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fInput != null) {
				try {
					fInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return extractInfo;
	}

	/**
	 * Fixed true; initMapData can still clear mMapsAvailable afterwards.
	 */
	public static boolean isMapsAvailable(){
		return true;
	}

	/**
	 * Seek-bar values are microseconds, matching the range set in onPrepared. Dragging pauses
	 * playback and shows the dragged time; releasing seeks there but leaves the player paused with
	 * the play button visible, so playback resumes on a press of play.
	 */
	private void initRangeSeekBar() {
		mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0l, 100l, 0l, this);
		mCustomRangeSeekBar.setEnabled(false);
		mCustomRangeSeekBar.setRangeVisible(false);
		mCustomRangeSeekBar.setMaxLimite(false);
		mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
			@Override
			public void onRangeSeekBarMoved(CustomRangeSeekBar<?> aCustomRangeSeekBar, Long aMinSelectedValue, Long aMaxSelectedValue, Long aMidSelectedValue) {
				if(mVideoView.isPlaying()){
					playPause();
				}
				mIsSeekBarMoved = true;
				// Example: a mid value of 90,000,000 is 90 s, shown as 01:30, and a release there
				// seeks to 90,000 ms. Whole hours are removed first, so 3,725 s shows as 02:05.
				int RangeTime = (int)(aMidSelectedValue / 1000000);
				int hour = (RangeTime) / 60 / 60;
				RangeTime = RangeTime -(hour * 3600);				
				int min = RangeTime / 60;
				int sec = RangeTime - (min * 60);		
				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d",min,sec));
				// When the mid thumb sits on an end, that end's label shows the same time.
				if(aMidSelectedValue.equals(aMinSelectedValue)){
					mTextPlayStartTime.setText(String.format(Locale.US, "%02d:%02d",min,sec));
				}
				else if(aMidSelectedValue.equals(aMaxSelectedValue)){
					mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d",min,sec));
				} 

				mTimeMovedInMilliSecond =  (int)(aMidSelectedValue/1000);
				startActionBarAndPlayControlHideTimer(0, true);
			}

			@Override
			public void onRangeSeekBarUp(CustomRangeSeekBar<?> aCustomRangeSeekBar, Long aMinSelectedValue, Long aMaxSelectedValue, Long aMidSelectedValue) {
				Log.i(TAG,"Up");
				if(mIsSeekBarMoved){
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mPlayButton.setVisibility(View.VISIBLE);
					mPauseButton.setVisibility(View.GONE);
					mTimeMovedInMilliSecond =  (int)(aMidSelectedValue/1000);
					if(mVideoView != null){

						int dest = mVideoView.getDuration() * mCustomRangeSeekBar.getSelectedMidValue().intValue() / 100;
						mVideoView.seekTo(mTimeMovedInMilliSecond);		
					}
				}				

				mIsSeekBarMoved = false;			
				// The range fields keep the values of the last release.
				mRangeMin = aMinSelectedValue;
				mRangeMax = aMaxSelectedValue;
				mRangeMid = aMidSelectedValue;

				startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
			}
		});

		LinearLayout MLayoutSlider = (LinearLayout)findViewById(R.id.layout_customseekbar);
		MLayoutSlider.setGravity(Gravity.CENTER_VERTICAL);
		MLayoutSlider.addView(mCustomRangeSeekBar);
	}

	/**
	 * Handles messages by their "type" string, so every message must carry one; only
	 * player_max_range is used, sent from onPrepared with the range in microseconds. It sets the
	 * bar's range and fills the start, current and end labels, falling back to 0 and 60 seconds
	 * when the player is gone.
	 */
	final Handler MultiPurposeActivityHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.getData().getString("type").compareTo("player_max_range") == 0) {
				long val = msg.getData().getLong("val");
				mCustomRangeSeekBar.setMinMaxMid(0l, val, 0l);
				int currentSec;
				int maxSec;
				if (mVideoView != null){
					currentSec = mVideoView.getCurrentPosition()/1000;
					maxSec = mVideoView.getDuration()/1000;
				}
				else{
					currentSec = 0;
					maxSec = 60;
				}
				mTextPlayStartTime.setText("00:00");
				// Whole hours are subtracted first: 3,725 s leaves 125 s, shown as 02:05.
				int rangeTime = currentSec -(currentSec/60/60 * 3600);	
				int min = rangeTime/60;
				int sec = rangeTime - (min * 60);
				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d",min,sec));

				rangeTime = maxSec -(maxSec/60/60 * 3600);	
				min = rangeTime/60;
				sec = rangeTime - (min * 60);
				mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d",min,sec));				
			}
		}
	};

	/**
	 * Same minutes:seconds text with hours dropped: 754 gives 12:34 and 3,725 gives 02:05.
	 */
	public String ConvertSecondsToString(final int nSeconds) {
		int nValue = nSeconds;
		int nHour = 0;
		int nMin = 0;
		int nSec = 0;

		nHour = (nValue) / 60 / 60;
		nValue = nValue - (nHour * 3600);				
		nMin = nValue / 60;
		nSec = nValue - (nMin * 60);

		return String.format(Locale.US, "%02d:%02d",nMin,nSec);
	}

	/**
	 * Handles replies to the URL requests of a direction switch. A usable URL ends in
	 * changeCameraFrontOrRear posted to mHandler; a failed VOD-token or auto-upload request
	 * restores the radio selection and mSelectedFileDirection from mSelectedFileDirection_befor,
	 * and an empty presigned URL only shows a toast.
	 */
	@Override
	public void cloudControllerResult(int resultFlag, int responseCode, String message) {
		if(resultFlag == CloudController.CLOUD_RESULT_PRESIGNED_URL){
			if(!message.isEmpty()){

				mVideoPathStr = message;
				receivedFilePlayPresignedUrl(mVideoPathStr);
			}
			else{
				PTA_Application.showCustomToast(this, getString(R.string.have_not_file) );
			}
		}else if(resultFlag == CloudController.CLOUD_RESULT_GET_VOD_TOKEN){
			// VOD-token reply: only resultcode BC_ERR_OK counts. The current URL then gets the old
			// file name swapped for the new one and its vod_token parameter replaced.
			try {
				JSONObject jsonResult = new JSONObject(message);
				String resultCode = jsonResult.getString("resultcode");
				jsonResult.getString("message");
				if(resultCode.compareTo("BC_ERR_OK") == 0){
					JSONObject responseJson = jsonResult.getJSONObject("response");
					final String vod_token = responseJson.getString("vod_token").trim();
					responseJson.getString("vod_limit").trim();
					responseJson.getString("vod_usage").trim();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mVideoPathStr = mVideoPathStr.replace(fileChange_before, fileChange_after);
							mFileName = fileChange_after;										
							mVideoPathStr = changeVodToken(mVideoPathStr, vod_token);					
							changeCameraFrontOrRear(mVideoPathStr);
						}
					});
				}
				else{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checking the previous button fires the group listener again; since
							// mFileName still names that direction, changeFileNameByDirection
							// returns it unchanged and no new request starts.
							if (mSelectedFileDirection_befor == 0) {
								mRadioBtnDirectionFront.setChecked(true);
							}
							else if (mSelectedFileDirection_befor == 1) {
								mRadioBtnDirectionRear.setChecked(true);
							}
							else if (mSelectedFileDirection_befor == 2) {
								mRadioBtnDirectionInterior.setChecked(true);
							}
							else if (mSelectedFileDirection_befor == 3) {
								mRadioBtnDirectionOption.setChecked(true);
							}

							mSelectedFileDirection = mSelectedFileDirection_befor;
						}
					});
				}
				
			}
			catch (JSONException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mSelectedFileDirection_befor == 0) {
							mRadioBtnDirectionFront.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 1) {
							mRadioBtnDirectionRear.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 2) {
							mRadioBtnDirectionInterior.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 3) {
							mRadioBtnDirectionOption.setChecked(true);
						}

						mSelectedFileDirection = mSelectedFileDirection_befor;
					}
				});
				

			}

		}
		else if(resultFlag == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY){

			// Auto-upload reply: any code but 200 reverts the selection, while a 200 whose JSON
			// cannot be parsed is dropped without reverting.
			if( responseCode == 200 ){
				String driverUrl;
				try {
					JSONObject jsonResult = new JSONObject(message);					
					JSONObject responseJson = jsonResult.getJSONObject("fileInfo");
					responseJson.getString("fileName").trim();
					driverUrl = responseJson.getString("url").trim();
					
					if(resultFlag == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY){		
						final String url = new String(driverUrl);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mVideoPathStr = url;
								changeCameraFrontOrRear(mVideoPathStr);										
							}
						});		
					}
				} catch (JSONException e) {
					return;
				}
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mSelectedFileDirection_befor == 0) {
							mRadioBtnDirectionFront.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 1) {
							mRadioBtnDirectionRear.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 2) {
							mRadioBtnDirectionInterior.setChecked(true);
						}
						else if (mSelectedFileDirection_befor == 3) {
							mRadioBtnDirectionOption.setChecked(true);
						}

						mSelectedFileDirection = mSelectedFileDirection_befor;
					}
				});				
			}
		}else if(resultFlag == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE){
			String resultMessage = "";
			
			// Existence check: 200 reloads mVideoPathStr; any other code shows a non-cancelable
			// error dialog that finishes with 3000.
			if (responseCode == 200) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						changeCameraFrontOrRear(mVideoPathStr);										
					}
				});
			}
			else{
				View.OnClickListener onClick = new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						Intent resultI = new Intent();
						CloudFilePlayActivity.this.setResult(3000, resultI);
						CloudFilePlayActivity.this.finish();
						mIsShowCustomDialog = false;
					}

				};
				String message1 = getString(R.string.player_playerror_message);
				CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, resultMessage, message1, onClick);
				customDialog.setCancelable(false);
				customDialog.show();
				mIsShowCustomDialog = true;
				
			}
		}
	}

	/**
	 * Replaces the value of an "&vod_token=" parameter: "base?a=1&vod_token=OLD&b=2" becomes
	 * "base?a=1&vod_token=NEW&b=2", and a trailing "&vod_token=OLD" becomes "&vod_token=NEW".
	 * Returns an empty string when no such parameter exists, including a token that follows '?'
	 * directly.
	 */
	private String changeVodToken(String url, String vodToken){
		String returnUrl="";
		int tokenIndex = url.indexOf("&"+ "vod_token" + "=");
		if(tokenIndex != -1){
			int frontIndex = tokenIndex;
			int backIndex = url.indexOf("&", tokenIndex+1);
			if(backIndex == -1){
				returnUrl = url.substring(0, frontIndex)+"&" +"vod_token" + "=" + vodToken;
			}
			else{
				returnUrl = url.substring(0, frontIndex) + "&" + "vod_token" + "=" + vodToken + url.substring(backIndex);
			}
		}

		return returnUrl;
	}

	/**
	 * Posts to mHandler, created on the main thread in onCreate, so the reload runs there.
	 */
	private void receivedFilePlayPresignedUrl(final String aFileUrl) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				changeCameraFrontOrRear(aFileUrl);
			}
		});
	}

	// Returns MEDIA_FORMAT_SUPPORT_OK as soon as one video track is playable,
	// otherwise the last failure code (MEDIA_IO_EXCEPTION if no video track was checked).
	private int isSupportMediaFormat(String path) {
		int returnValue = MEDIA_IO_EXCEPTION;
		MediaExtractor extractor = new MediaExtractor();
		try {
			Log.e("LocalFilePlay", "video path set");
			extractor.setDataSource(path);
			int numTracks = extractor.getTrackCount();
			// At most two tracks are inspected, and the frame rate defaults to 30 when a track
			// gives none.
			if (numTracks > 2) numTracks = 2;
			int frameRate = 30;
			int height = 0;
			int width = 0;
			for (int i = 0; i < numTracks; ++i) {
				Log.e("LocalFilePlay", "for: "+ i);
				MediaFormat format = extractor.getTrackFormat(i);
				Log.e("LocalFilePlay", "getTrackFormat: "+ i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				Log.e("LocalFilePlay", "MediaFormat: "+ mime);
				if (mime.startsWith("video/")) {
					if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
						frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
					}

					if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
						height = format.getInteger(MediaFormat.KEY_HEIGHT);
					}
					if (format.containsKey(MediaFormat.KEY_WIDTH)) {
						width = format.getInteger(MediaFormat.KEY_WIDTH);
					}
					if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
						format.getInteger(MediaFormat.KEY_BIT_RATE);
					}

					// H.264 ("avc" in the MIME type) up to 1920 x 1080 is accepted without
					// querying codecs; larger sizes and other formats ask the platform decoders.
					if(mime.contains("avc") == true && width <= 1920 && height <= 1080) {
						returnValue = MEDIA_FORMAT_SUPPORT_OK;
						break;
					}
					else{
						returnValue = isSupport(mime, width, height, frameRate);
						if (returnValue == MEDIA_FORMAT_SUPPORT_OK) {
							break;
						}	
					}
				}
			}
		}
		catch(IOException e){
			returnValue = MEDIA_IO_EXCEPTION;
			e.printStackTrace();
		}
		finally{
			extractor.release();
			if(returnValue != MEDIA_IO_EXCEPTION){
				getBitRate(path);
			}
		}

		return returnValue;
	}

	/**
	 * From API 21 the size and frame rate are checked against decoder capabilities; earlier
	 * versions only check that a decoder name mentions the MIME subtype.
	 */
	private int isSupport(String mime, int width, int height, int frameRate) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getCodecInfo_21(mime, width, height, frameRate);
		}
		else {
			return getCodecInfo_16(mime);
		}
	}


	/**
	 * Matches decoder names against the part after '/', so "video/hevc" is searched for as "hevc";
	 * encoders are skipped and the first match returns OK.
	 */
	private int getCodecInfo_16(String mime) {
		int numCodecs = MediaCodecList.getCodecCount();
		mediaCodecInfo = new MediaCodecInfo[numCodecs];
		int index = mime.indexOf("/");
		mime = mime.substring(index+1);
		for (int i=0; i<numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			mediaCodecInfo[i] = codecInfo;
		}
		int mediaCodecLen = mediaCodecInfo.length;
		for (int i=0; i<mediaCodecLen; i++) {
			if (mediaCodecInfo[i].isEncoder()) {
				continue;
			}
			String codecName = mediaCodecInfo[i].getName();
			Log.e("codec name", "codec name: "+codecName);
			if (codecName.contains(mime)) {
				return MEDIA_FORMAT_SUPPORT_OK;
			}
		}

		return MEDIA_FORMAT_NOT_SUPPORT_CODEC;
	}

	/**
	 * Returns OK at the first name-matching decoder that supports the size and rate; if matching
	 * decoders exist but none does, the resolution code; if none match by name, the codec code.
	 */
	@TargetApi(21)
	private int getCodecInfo_21(String mime, int width, int height, int frameRate) {
		MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
		mediaCodecInfo = codecList.getCodecInfos();		
		boolean notSupport = false;
		int index = mime.indexOf("/");
		String codecType = mime.substring(index+1);		
		int mediaCodecLen = mediaCodecInfo.length;
		for (int i=0; i<mediaCodecLen; i++) {
			if (mediaCodecInfo[i].isEncoder()) {
				continue;
			}
			String codecName = mediaCodecInfo[i].getName();
			Log.e("codec name", "codec name: "+codecName);
			if (codecName.contains(codecType)) {
				MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo[i].getCapabilitiesForType(mime);
				MediaCodecInfo.VideoCapabilities caps = cap.getVideoCapabilities();

				// Width and height are rounded down to multiples of 64 first: 1440 becomes 1408
				// and 1080 becomes 1024.
				width = 64 * (width / 64);
				height = 64 * (height / 64);
				if (caps.areSizeAndRateSupported(width, height, frameRate)) {
					return MEDIA_FORMAT_SUPPORT_OK;
				}
				else {
					notSupport = true;
				}
			}
		}

		if (notSupport == true) {	
			return MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION;
		}

		return MEDIA_FORMAT_NOT_SUPPORT_CODEC;
	}
	/**
	 * Returns the bitrate from the file's metadata, or 0 when the source cannot be opened or the
	 * value is missing or not a number.
	 */
	private int getBitRate(String media) {
		int bitrate=0;
		MediaMetadataRetriever retriever= new MediaMetadataRetriever();
		try{
			retriever.setDataSource(media, new HashMap<String, String>());
			String valueString =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
			bitrate= Integer.parseInt(valueString);
		}catch(Exception ex)
		{
		}finally{
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitrate;
	}

	/**
	 * Picks how to get the URL for the selected direction from its stored type: types 0 and 1
	 * request a presigned URL for the original or sub file name, type 2 reuses a cached URL or
	 * requests the auto-upload URL by rid. Returns the type used; a direction outside 0 to 3 maps
	 * to type 2 and starts nothing.
	 */
	private int getRearCameraFileUrlForGpsTracking(String fileNamePre, String fileNameOrg) {
		// 0: original cloud file, 1: sub cloud file, 2: auto-upload file
		int curPlayDirectionDeviceType = 0;
		if ( mSelectedFileDirection ==0){
			curPlayDirectionDeviceType = mPlayFrontType;
		}
		else if ( mSelectedFileDirection ==1){
			curPlayDirectionDeviceType = mPlayRearType;
		}
		else if ( mSelectedFileDirection ==2){
			curPlayDirectionDeviceType = mPlayInteriorType;
		}
		else if ( mSelectedFileDirection ==3){
			curPlayDirectionDeviceType = mPlayOptionType;
		}
		else{
			curPlayDirectionDeviceType = 2;
		}

		// The cloud types pause playback and show buffering until the reply arrives; the
		// auto-upload branch leaves that to changeCameraFrontOrRear.
		if ( curPlayDirectionDeviceType ==0){
			mVideoView.pause();
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			if ( mSelectedFileDirection ==0){
				mCloudCtr.getPresignedUrl(mPlayOrgFrontFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlayOrgFrontFileName;
			}
			else if ( mSelectedFileDirection ==1){
				mCloudCtr.getPresignedUrl(mPlayOrgRearFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlayOrgRearFileName;
			}
			else if ( mSelectedFileDirection ==2){
				mCloudCtr.getPresignedUrl(mPlayOrgInteriorFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlayOrgInteriorFileName;
			}
			else if ( mSelectedFileDirection ==3){
				mCloudCtr.getPresignedUrl(mPlayOrgOptionFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlayOrgOptionFileName;
			}
		}
		else if ( curPlayDirectionDeviceType ==1){
			mVideoView.pause();
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			if ( mSelectedFileDirection ==0){
				mCloudCtr.getPresignedUrl(mPlaySubFrontFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubFrontFileName;
			}
			else if ( mSelectedFileDirection ==1){
				mCloudCtr.getPresignedUrl(mPlaySubRearFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubRearFileName;
			}
			else if ( mSelectedFileDirection ==2){
				mCloudCtr.getPresignedUrl(mPlaySubInteriorFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubInteriorFileName;
			}
			else if ( mSelectedFileDirection ==3){
				mCloudCtr.getPresignedUrl(mPlaySubOptionFileName);
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubOptionFileName;
			}
		}
		else if ( curPlayDirectionDeviceType ==2){

			if ( mSelectedFileDirection ==0){
				if(mFrontFileUrl.isEmpty() == true){
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayFrontRid);
				}
				else{
					mVideoPathStr = mFrontFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubFrontFileName;
			}
			else if ( mSelectedFileDirection ==1){
				if(mRearFileUrl.isEmpty() == true){
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayRearRid);
				}
				else{
					mVideoPathStr = mRearFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubRearFileName;
			}
			else if ( mSelectedFileDirection ==2){
				if(mInteriorFileUrl.isEmpty() == true){
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayInteriorRid);
				}
				else{
					mVideoPathStr = mInteriorFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);
				}
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubInteriorFileName;
			}
			else if ( mSelectedFileDirection ==3){
				if(mOptionFileUrl.isEmpty() == true){
					mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayOptionRid);
				}else{
					mVideoPathStr = mOptionFileUrl;
					changeCameraFrontOrRear(mVideoPathStr);	
				}
				fileChange_before=fileNamePre;
				fileChange_after=mPlaySubOptionFileName;
			}		
		}
		return curPlayDirectionDeviceType;
	}

	/**
	 * Cancels any pending hide, then, unless shouldShow is true, schedules one for 3 seconds;
	 * passing true therefore only cancels. Orientation 1 (Configuration.ORIENTATION_PORTRAIT)
	 * hides just the controls, any other value also hides the action bar background and its
	 * spacer.
	 */
	private void startActionBarAndPlayControlHideTimer(int orientation,boolean shouldShow) {
		mActionBarHidehandler.removeCallbacksAndMessages(null);
		if (shouldShow)
			return;

		if (orientation == 1) {
			mActionBarHidehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
						showPlayControls(View.GONE);
					}
				}
			},
			3000);
		}else{
			mActionBarHidehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mActionBarBg.getVisibility() == View.VISIBLE) {
						mActionBarBg.setVisibility(View.GONE);
						mAactionbarSpace.setVisibility(View.GONE);
					}
					if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
						showPlayControls(View.GONE);
					}		
				}
			},
			3000);
		}
	}

	/**
	 * Back arrow: returns result 3000 and finishes.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			super.setTouchInterval(false);
		}
		@Override
		public void performAction(View view) {
			Intent resultI = new Intent();
			CloudFilePlayActivity.this.setResult(3000, resultI);
			CloudFilePlayActivity.this.finish();
		}
	}
	
	/**
	 * Opens the file popup unless buffering is shown. GPS-tracking playback passes the current
	 * name with type 3, which shows the move-to-cloud entry; other playback uses the list row's
	 * path and type.
	 */
	private class menuAction extends ActionBar.AbstractAction {
		public menuAction() {
			super(R.drawable.btn_listcamera_menu, R.drawable.btn_listcamera_menu_on);
		}
		@Override
		public void performAction(View view) {

			if (mBufferingLayout.isShown())
				return;

			if (mIsGpsTrackingFilePlay)
				filePopupMenuShowAndSetPosition(mFileName, view, 3);
			else
				filePopupMenuShowAndSetPosition(mListFileRow.getFilePath(), view, mListFileRow.getFileType());
		}
	}	
	
	/**
	 * Returns PLAY_FILE_COPY_TO_INTERNAL with the name ("S.mp4" turned into ".mp4") and location,
	 * or with only the selected direction for GPS-tracking playback, and finishes.
	 */
	private class copyToInternalAction extends ActionBar.AbstractAction {
		public copyToInternalAction() {
			super(R.drawable.img_copy_to_internal, R.drawable.img_copy_to_internal_on,R.drawable.img_copy_to_internal_dis);
		}
		@Override
		public void performAction(View view) {
			Intent resultI = new Intent();


			if (mIsGpsTrackingFilePlay == false){
				mFileName = mFileName.replace("S.mp4", ".mp4");
				resultI.putExtra("videopath", mFileName);

				resultI.putExtra("filelocation", mFileLocation);
			}
			else{
				resultI.putExtra("SelectedFileDirection", mSelectedFileDirection);
			}
			CloudFilePlayActivity.this.setResult(PLAY_FILE_COPY_TO_INTERNAL, resultI);
			CloudFilePlayActivity.this.finish();
		}
	}
	
	/**
	 * Returns PLAY_FILE_DELETE and finishes; GPS-tracking playback adds isFrontCamera.
	 */
	private class deleteCloudFileAction extends ActionBar.AbstractAction {
		public deleteCloudFileAction() {
			super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete_on,R.drawable.btn_actionbar_delete_dis);
		}
		@Override
		public void performAction(View view) {
			Intent resultI = new Intent();

			if (mIsGpsTrackingFilePlay == true){
				resultI.putExtra("isFrontCamera",  isFrontCamera);
			}
			CloudFilePlayActivity.this.setResult(PLAY_FILE_DELETE, resultI);
			CloudFilePlayActivity.this.finish();
		}
	}
	
	/**
	 * Returns PLAY_FILE_COPY_TO_CLOUD with the name ("S.mp4" turned into ".mp4") and location, and
	 * finishes.
	 */
	private class copyToCloudAction extends ActionBar.AbstractAction {
		public copyToCloudAction() {
			super(R.drawable.btn_actionbar_copy_to_cloud, R.drawable.btn_actionbar_copy_to_cloud_on,R.drawable.btn_actionbar_copy_to_cloud_dis);
		}
		@Override
		public void performAction(View view) {
			mFileName = mFileName.replace("S.mp4", ".mp4");
			Intent resultI = new Intent();
			resultI.putExtra("videopath", mFileName);
			resultI.putExtra("filelocation", mFileLocation);
			CloudFilePlayActivity.this.setResult(PLAY_FILE_COPY_TO_CLOUD, resultI);
			CloudFilePlayActivity.this.finish();
		}
	}	
	
	/**
	 * Action-bar icon with connected and disconnected images; tapping it does nothing.
	 */
	private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {
		public cameraCloudConnectDisplayAction(){
			super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected,R.drawable.img_cloud_disconnected);	
		}
		@Override
		public void performAction(View view) {
		}		
	}	
	

	/**
	 * Loops while the seek bar is being dragged and returns once dragging ends or cancel_oper is
	 * set; a null player only leaves the inner loop.
	 */
	private class FileSeekThread extends Thread{

		private MutableBoolean cancel_oper;

		@Override
		public void run() {
			while(mIsSeekBarMoved == true && cancel_oper.getBoolean() == false) {
				while(mIsSeekBarMoved == true && cancel_oper.getBoolean() == false) {
					if(mVideoView == null) break;
				}

				if(mIsSeekBarMoved == false || cancel_oper.getBoolean() == true) return;

			}
		}

	}

	/**
	 * Receives the stall message queued by onBufferingUpdate and, unless a dialog is already up,
	 * shows a non-cancelable disconnect dialog whose button finishes with
	 * RESULT_FILE_PLAY_DISCONNECT.
	 */
	class bufferingCheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mIsShowCustomDialog == false){
				Log.i(TAG, "bufferingCheckHandler    ==================== bufferingCheckHandler");
					View.OnClickListener onClick = new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						Intent resultI = new Intent();
						CloudFilePlayActivity.this.setResult(RESULT_FILE_PLAY_DISCONNECT, resultI);
						CloudFilePlayActivity.this.finish();
						mIsShowCustomDialog = false;
					}
				};
				String message = getString(R.string.cloud_disconnected_alarm);
				CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, "", message, onClick);
				customDialog.setCancelable(false);
				customDialog.show();
				mIsShowCustomDialog = true;
			}
		}

	}
	
	/**
	 * Receives the watchdog message from onCreate: hides the buffering layout and shows a
	 * non-cancelable play-error dialog whose button finishes with 3000.
	 */
	class preparedCheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBufferingLayout.setVisibility(View.INVISIBLE);		
			View.OnClickListener onClick = new View.OnClickListener () {
				@Override
				public void onClick(View v) {
					Intent resultI = new Intent();
					CloudFilePlayActivity.this.setResult(3000, resultI);
					CloudFilePlayActivity.this.finish();
					mIsShowCustomDialog = false;
				}
			};
			String message = getString(R.string.player_playerror_message);
			CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, "", message, onClick);
			customDialog.setCancelable(false);
			customDialog.show();
		}
	}

	/**
	 * From API 21 checks in the background whether the platform can decode the file, then on the
	 * main thread either reports a problem in a dialog or starts playback the way surfaceCreated
	 * does; below API 21 it goes straight to playback.
	 */
	public class PlayableCheckAsyncTask extends AsyncTask<Void, String, Void> {
		private int checkResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				checkResult = isSupportMediaFormat(mVideoPathStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// An unreadable source finishes with RESULT_FILE_PLAY_OK, while an unsupported
				// resolution or codec finishes with 3000.
				if (checkResult == MEDIA_IO_EXCEPTION) {
					String message = getString(R.string.player_playerror_message);
					View.OnClickListener onClick = new View.OnClickListener () {
						@Override
						public void onClick(View v) {
							Intent resultI = new Intent();
							CloudFilePlayActivity.this.setResult(RESULT_FILE_PLAY_OK, resultI);
							CloudFilePlayActivity.this.finish();
						}
					};
					CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, 0, "", message, onClick);
					customDialog.setCancelable(false);
					customDialog.show();
					return;
				}
				if (checkResult != MEDIA_FORMAT_SUPPORT_OK) {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					if (checkResult == MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION) {
						String message = getString(R.string.player_playerror_message);
						View.OnClickListener onClick = new View.OnClickListener () {
							@Override
							public void onClick(View v) {
								Intent resultI = new Intent();
								CloudFilePlayActivity.this.setResult(3000, resultI);
								CloudFilePlayActivity.this.finish();
							}
						};
						CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, R.drawable.dinfo, "", message, onClick);
						customDialog.setCancelable(false);
						customDialog.show();
					}
					else if (checkResult == MEDIA_FORMAT_NOT_SUPPORT_CODEC) {
						String message = getString(R.string.unsupported_video_codec);
						View.OnClickListener onClick = new View.OnClickListener () {
							@Override
							public void onClick(View v) {
								Intent resultI = new Intent();
								CloudFilePlayActivity.this.setResult(3000, resultI);
								CloudFilePlayActivity.this.finish();
							}
						};
						CustomDialog customDialog = new CustomDialog(CloudFilePlayActivity.this, R.drawable.dinfo, "", message, onClick);
						customDialog.setCancelable(false);
						customDialog.show();
					}
					return;
				}
			}
			Log.i(TAG, "PlayableCheckAsyncTask    ==================== PlayableCheckAsyncTask end");
			mMediaPlaySurface.postDelayed(init_runnable, 10);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize();
					}
				}, 1000);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
		}
	}


	/**
	 * Bottom popup for choosing normal or satellite map images, built once in initMapTypePopup and
	 * shown by the map-type button.
	 */
	PopupWindow mMapTypePopup = null;

	/**
	 * The listener is set before the stored type is pre-checked, so the check already runs
	 * changeMpaType, which stores and applies the same value and dismisses the popup before it is
	 * ever shown.
	 */
	private void initMapTypePopup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout main = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
			main.getForeground().setAlpha(0);
		}
		LinearLayout frameBottom = (LinearLayout)findViewById(R.id.popup_map_type_menu);
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPopUp = mLayoutInflater.inflate(R.layout.popup_map_type_menu, frameBottom);
		mMapTypePopup = new PopupWindow(this);
		mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
		mMapTypePopup.setContentView(viewPopUp);
		mMapTypePopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mMapTypePopup.setFocusable(true);
		mMapTypePopup.setOutsideTouchable(false);
		mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					LinearLayout main = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
					main.getForeground().setAlpha(0); // restore
				}
			}
		});

		RadioGroup mapTypeGroup = (RadioGroup)viewPopUp.findViewById(R.id.radiogroup_map_type_select);
		mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeMpaType(checkedId);
			}
		});

		int mapImageType = PTA_Application.getMapImageType();
		if (mapImageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
			mapTypeGroup.check(R.id.radio_map_type_map);
		}
		else {
			mapTypeGroup.check(R.id.radio_map_type_satellite);
		}

		RadioButton radioButton = (RadioButton)viewPopUp.findViewById(R.id.radio_map_type_map);
		RadioButton radioButton1 = (RadioButton)viewPopUp.findViewById(R.id.radio_map_type_satellite);
		// Non-RTL locales give both radio buttons RTL layout and RTL locales give them LTR.
		if (PTA_Application.isRTLDirectionality() == false) {
			radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			radioButton1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		else {
			radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			radioButton1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);			
		}
	}

	/**
	 * Stores and applies the chosen image type, then dismisses the popup; an unknown id falls back
	 * to normal.
	 */
	private void changeMpaType(int checkedId) {

		int mapImageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
		switch (checkedId) {
		case R.id.radio_map_type_map:
			mapImageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
			break;
		case R.id.radio_map_type_satellite:
			mapImageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
			break;
		}

		PTA_Application.setMapImageType(mapImageType);
		setMapImageType(mapImageType);		
		mMapTypePopup.dismiss();
	}

	PopupWindow mFileListMenuPopup = null;

	/**
	 * Built once, later calls return at once. Entries are enabled from user permissions: delete
	 * and move-to-cloud are off for GPS-tracking playback, and copy-to-internal follows
	 * checkDownloadPermission for the list type. Dismissing clears the dim overlay.
	 */
	public void makeFileListPopupMenu() {

		if (mFileListMenuPopup != null){
			return;
		}

		LinearLayout frameBottom = (LinearLayout)findViewById(R.id.menu_cloud_filelist);
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPopUp = mLayoutInflater.inflate(R.layout.popup_cloud_filelist_menu, frameBottom);
		mFileListMenuPopup = new PopupWindow(this);
		mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFileListMenuPopup.setContentView(viewPopUp);
		mFileListMenuPopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFileListMenuPopup.setFocusable(true);
		mFileListMenuPopup.setOutsideTouchable(false);


		View button = viewPopUp.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
		button.setOnClickListener(mClickListener);
		if( mIsGpsTrackingFilePlay == true)
			button.setEnabled(false);
		else
			button.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));

		button = viewPopUp.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);		
		button.setOnClickListener(mClickListener);
		button.setEnabled(checkDownloadPermission(mSelectFileListType));

		button = viewPopUp.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
		button.setOnClickListener(mClickListener);
		button.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

		button = viewPopUp.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg);
		button.setOnClickListener(mClickListener);
		if( mIsGpsTrackingFilePlay == true)
			button.setEnabled(false);
		else
			button.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));


		mFileListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showForeground(false);
			}
		});
	}




	/**
	 * Fills and shows the file popup: entry visibility depends on fileType, the date and time
	 * labels come from the name, and enabled states are refined by location and user type, with
	 * "User" accounts losing copy and delete.
	 */
	private void filePopupMenuShowAndSetPosition(String aFileName, View view, int fileType) {

		View contentView = mFileListMenuPopup.getContentView();

		String date = "";
		String time = "";

		contentView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.GONE);
		// Type 1 hides delete, type 2 hides copy-to-cloud, type 3 hides copy-to-cloud and shows
		// move-to-cloud; move-to-cloud stays hidden for every other type.
		if (fileType == 1){
			contentView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.GONE);
		}
		else if (fileType == 2){
			contentView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
		}
		else if (fileType == 3){
			contentView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
			contentView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.VISIBLE);
		}

		// Names of eight digits, '_', six digits and more characters are split by position:
		// characters 0-3, 4-5 and 6-7 joined by '-' form the date, characters 9-10, 11-12 and
		// 13-14 joined by ':' the time.
		if ( Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", aFileName ) ) {
			date = aFileName.substring(0, 4) + "-";
			date = date + aFileName.substring(4, 6) + "-";
			date = date + aFileName.substring(6, 8);

			time = aFileName.substring(9, 11) + ":";
			time = time + aFileName.substring(11, 13) + ":";
			time = time + aFileName.substring(13, 15);
		}
		else {
			// Otherwise the date label shows the name without its last four characters and the
			// time stays empty, so such names need at least four characters.
			date = aFileName.substring(0, aFileName.length() - 4); 
		}

		TextView tv = (TextView)contentView.findViewById(R.id.text_cloud_filelistmenu_time);
		tv.setText(time);

		tv = (TextView)contentView.findViewById(R.id.text_cloud_filelistmenu_date);
		tv.setText(date);

		showForeground(true);

		// Cloud and auto-upload files gate delete by user type and permission; camera files opened
		// from the list gate copy-to-cloud the same way.
		if(mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_CLOUD) || mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_EAU)){
			if (mIsGpsTrackingFilePlay ==false){
				View button = mFileListMenuPopup.getContentView().findViewById(R.id.text_cloud_filelistmenu_delete_bg);  
				if(mUserType.compareTo("User") == 0)
					button.setEnabled(false);
				else
					button.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));
			}
		}
		else if(mFileLocation.equalsIgnoreCase(PLAY_FILE_LOCATION_CAMERA) && mFilePlayByPushAlarm ==false && mFilePlayByGPSTracking ==false ){
			View button = mFileListMenuPopup.getContentView().findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);  
			if(mUserType.compareTo("User") == 0)
				button.setEnabled(false);
			else
				button.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));
		}

		if (mFilePlayByPushAlarm==false && mFilePlayByGPSTracking ==false)
		{
			View button = mFileListMenuPopup.getContentView().findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);  
			if(mUserType.compareTo("User") == 0)
				button.setEnabled(false);
			else
				button.setEnabled(true);
		}

		View parentView = findViewById(R.id.cloud_fileplay_bg);
		mFileListMenuPopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Every popup entry ends the activity with its result code; the copy entries send the name
	 * with "S.mp4" turned into ".mp4", so "clip_NFS.mp4" is sent as "clip_NF.mp4", while
	 * GPS-tracking copy and delete send the selected direction.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.text_cloud_filelistmenu_copy_to_internal_bg) {
				Intent resultI = new Intent();
				if (mIsGpsTrackingFilePlay == false){
					mFileName = mFileName.replace("S.mp4", ".mp4");
					resultI.putExtra("videopath", mFileName);

					resultI.putExtra("filelocation", mFileLocation);
				}
				else{
					resultI.putExtra("SelectedFileDirection", mSelectedFileDirection);
				}
				CloudFilePlayActivity.this.setResult(PLAY_FILE_COPY_TO_INTERNAL, resultI);
				CloudFilePlayActivity.this.finish();
			}
			else if (id == R.id.text_cloud_filelistmenu_copy_to_cloud_bg) {
				mFileName = mFileName.replace("S.mp4", ".mp4");
				Intent resultI = new Intent();
				resultI.putExtra("videopath", mFileName);
				resultI.putExtra("filelocation", mFileLocation);
				CloudFilePlayActivity.this.setResult(PLAY_FILE_COPY_TO_CLOUD, resultI);
				CloudFilePlayActivity.this.finish();
			}
			else if (id == R.id.text_cloud_filelistmenu_delete_bg) {
				Intent resultI = new Intent();

				if (mIsGpsTrackingFilePlay == true){
					resultI.putExtra("SelectedFileDirection", mSelectedFileDirection);
				}
				CloudFilePlayActivity.this.setResult(PLAY_FILE_DELETE, resultI);
				CloudFilePlayActivity.this.finish();
			}
			else if (id == R.id.text_cloud_filelistmenu_movetocloud_bg) {
				Intent resultI = new Intent();
				CloudFilePlayActivity.this.setResult(PLAY_FILE_MOVE_TO_CLOUD, resultI);	
				CloudFilePlayActivity.this.finish();
			}

			mFileListMenuPopup.dismiss();
		}
	};

	/**
	 * Sets the root foreground alpha to 255 to dim or 0 to clear; does nothing below Android M.
	 */
	private void showForeground(boolean dim) {

		int visibility = 0;
		if (dim) {
			visibility = 255;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout main = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
			main.getForeground().setAlpha(visibility); // dim
		}
	}	

	/**
	 * False for "User" accounts. Otherwise the download permission must not be -1 and the play
	 * permission for the source must be enabled: type 1 needs device-file play, any other type
	 * cloud-file play.
	 */
	private boolean checkDownloadPermission(int type){
		
		if (mCloudPasswordCtr.getUserType().compareTo("User") == 0)
			return false;

		boolean isAllowDownLoad = false;
		boolean isAllowCameraFilePlay =false;
		boolean isAllowCloudFilePlay = false;
		
		isAllowDownLoad = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD) ==-1?false:true;
		isAllowCameraFilePlay = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY);
		isAllowCloudFilePlay = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY);

		if (type == 1){
			if (isAllowDownLoad ==true && isAllowCameraFilePlay ==true)
				return true;
		}
		else{
			if (isAllowDownLoad ==true && isAllowCloudFilePlay ==true)
				return true;
		}

		return false;
	}	

}
