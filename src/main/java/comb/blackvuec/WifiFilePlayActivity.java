/*
 * Plays one video, given as a path or URL in the MEDIA_PATH extra, on a SurfaceView through
 * MediaPlayer, and hands a result code back to the caller when the activity finishes. onCreate
 * reads the connection and file extras, builds the controls, starts once-a-second RSSI polling
 * when a device IP is given, and arms a 60-second prepare watchdog. surfaceCreated then either
 * runs a background codec and resolution check or goes straight to init_runnable, whose playVideo
 * call ends in prepareAsync. onPrepared sends the seek-bar range through
 * MultiPurposeActivityHander and starts playback, and seekbar_runnable then polls the position
 * every 400 ms. A direction switch rewrites the file name and restarts the player through
 * shift_runnable. The buffering, info, error and Wi-Fi callbacks share flags such as mIsPrepared,
 * mIsMoreBuffering and mIsShowCustomDialog to decide when to pause, resume or show a dialog that
 * finishes the activity.
 */
package comb.blackvuec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class WifiFilePlayActivity extends AppCompatActivity						
						implements  View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback,MediaPlayer.OnPreparedListener,
						MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, 
						MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, CommuDataExternalChangeListener {
	
	/**
	 * Extras key for the video path or URL that onCreate reads into mVideoPathStr.
	 */
	public static final String MEDIA_PATH = "MEDIA_PATH";
	/**
	 * Result codes passed to setResult for the caller to tell outcomes apart; other exits in this
	 * class use the literal code 3000.
	 */
	public static final int RESULT_FILE_COPY_TO_INTERNAL = 3013;
	public static final int RESULT_FILE_DELETE = 3010;
	public static final int RESULT_FILE_PLAY_OK = 3011;
	public static final int RESULT_WIFI_ERROR = 3012;
	
	private final String TAG = "WifiFilePlayActivity";
	
	/**
	 * Compared against Build.VERSION.SDK_INT in initBufferingLayout: network streams only show the
	 * buffering overlay at this API level or above.
	 */
	public final int GINGERBREAD_VER_CODE = 9;
	
	private SurfaceView mMediaPlaySurface;
	private SurfaceHolder mSurfaceHolder;
	private Button mPlayButton;
	private Button mPauseButton;
	private Button mVideoFullDisplay;
	private ToggleButton mRearCameraBtn;
	private TextView mTextPlayCurrentTime;
	private TextView mTextPlayEndTime;
	/**
	 * Works in microseconds: onPrepared sets its maximum to the duration in milliseconds times
	 * 1000, and the listeners divide by 1000 for milliseconds or by 1,000,000 for seconds.
	 */
	CustomRangeSeekBar<Long> mCustomRangeSeekBar;
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * Last min, max and mid values reported by onRangeSeekBarUp, also in microseconds; onPrepared
	 * sets mRangeMax first.
	 */
	long mRangeMin ; 
	long mRangeMax;
	long mRangeMid;


	
	/**
	 * Activity-side play flag, separate from mMediaPlayer.isPlaying(); seekbar_runnable reposts
	 * itself only while this is true, so clearing it ends position polling.
	 */
	private boolean isPlaying =false;
	private View mPopupMenu;
	private View mStatusBarBg;


	private LinearLayout mBufferingLayout;
	private String mVideoPathStr;
	private String mFileName;
	private String mWifiIpStr = null;				// IP 주소.
	private int mWifiPort;							// IP Port.
	private String mIdStr;							// Id
	private String mPasswordStr;					// Password
	
	private CommuManager mCommuManager;
	/**
	 * Also read as a bit field by initFileDirectionInfo, whose high 16 bits give the playing
	 * direction and low 16 bits the mask of directions on offer, while initControlButtons compares
	 * the whole value with 1 and 2.
	 */
	private int mMultiFilesSupport = 0;				// 다중 화면 모드 지원 여부 및 다중 파일 지원 여부.
	
	private int mPlayFileDirection = 0;				// 지금 재생중인 파일의 방향.
	private int mHaveOtherDirectionFile = 0;		// 선택한 주행모드에 다른 방향의 파일이 존재하는지 체크.
	private int mHaveOtherDirectionFileCount = 0;		// 선택한 주행모드에 다른 방향의 파일의 개수.
	
	/** fwlink 맵스 가용 여부 동기화*/
	private boolean mMapsAvailable = false;
	
	private String mFWModelName;					// FW Model Name
	private String mFWVersionName;					// FW Version Name
	private String mFWConfVersionName;				// FW Conf Version Name
	/**
	 * Set true only by initBufferingLayout when the path comes from the intent data URI and holds
	 * none of "http", "www" or "rtsp"; filePlayChangeDirection then checks that the target file
	 * exists.
	 */
	private boolean mIsLocalFilePath = false;
	private boolean mIsBufferingSymbolVisible = false;
	/**
	 * Blocks overlapping direction switches; set before filePlayChangeDirection and cleared by
	 * shift_runnable when its seek completes, when it fails, or when no player exists.
	 */
	private boolean mShinftingInProgress = false;
	/**
	 * Restart position that shift_runnable falls back on when the current position is under 3
	 * seconds.
	 */
	private int mPreviousPos = 0;
	/**
	 * True between a seek-bar drag and its release, so onRangeSeekBarUp only does its final seek
	 * after a real move.
	 */
	private boolean mIsSeekBarMoved = false;
	/**
	 * Target of the last seek in milliseconds, used to skip drag seeks of 500 ms or less.
	 */
	private int mTimeMovedInMilliSecond = 0;
	private boolean mVideoRenderingStarted = false;
	/**
	 * Return codes of isSupportMediaFormat; MEDIA_IO_EXCEPTION is also its starting value, so a
	 * file whose first two tracks hold no video reports it.
	 */
	private final int MEDIA_FORMAT_SUPPORT_OK = 0;
	private final int MEDIA_FORMAT_NOT_SUPPORT_CODEC = -1;
	private final int MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION = -2;
	private final int MEDIA_IO_EXCEPTION = -100;
	
	// video play check handler
	private bufferingCheckHandler mBufferingCheckHandler = null;
	/**
	 * Stall-detection state for onBufferingUpdate: whether a delayed dialog message is pending,
	 * and how many updates in a row saw no change.
	 */
	private boolean mBufferingCheckMsgSend = false;
	private int mBufferingCheckCount = 0;
	/**
	 * Set once an error dialog is up, so onError and bufferingCheckHandler do not stack a second
	 * one.
	 */
	private boolean mIsShowCustomDialog = false;
	
	/**
	 * Set by isSupportMediaFormat when the file's bitrate is at least 20,000,000; playback then
	 * pauses at each buffering start and resumes once the buffer has grown by
	 * bufferingCheckInterval percentage points past mBufferingPercentCheck.
	 */
	private boolean mIsMoreBuffering = false;
	private int mBufferingPercentCheck = 0;
	
	private View mWifiFileTranslucentView;
	private View mFilePlayControlView;
	private View mFilePlayControlBtnBg;
	
	// mediacodec
	MediaCodecInfo[] mediaCodecInfo;
	
	private ZoomLayout mZoomLayout = null;
	
	/**
	 * Carries the single 60-second watchdog message sent in onCreate; onPrepared clears it, so the
	 * error dialog only shows when preparing takes longer.
	 */
	private preparedCheckHandler mPreparedCheckHandler = null;
	
	private ActionBar mActionBar;
	private View mActionbarSpace;
	/**
	 * Only holds the auto-hide runnables; startActionBarAndPlayControlHideTimer clears it before
	 * posting, so at most one hide is pending.
	 */
	private Handler mActionBarHidehandler = new Handler();
	private View mActionBarBg;
	
	private final Handler mHandler = new Handler();
	
	RadioGroup mRadioGroupDirection = null;
	RadioButton mRadioBtnDirectionFront = null;
	RadioButton mRadioBtnDirectionRear = null;
	RadioButton mRadioBtnDirectionInterior = null;
	RadioButton mRadioBtnDirectionOption = null;
	
	// Action bar
	private void initActionBar() {
		// Starts with an empty title, which onCreate replaces with the file name, and only the
		// copy action; showSubmenuInActionBar can swap the actions later.
		mActionBar = (ActionBar)findViewById(R.id.actionbar);
		mActionBar.setTitle("");
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBarBg = findViewById(R.id.actionbar_bg_wififileplay);
		mActionbarSpace = findViewById(R.id.wifi_fileplay_actionbar_space);
		
		mActionBar.addAction(new copyToInteranlAction());
	}
	
	private class menuAction extends ActionBar.AbstractAction {
		public menuAction() {
			super(R.drawable.btn_listcamera_menu, R.drawable.btn_listcamera_menu_on);
		}
		
		@Override
		public void performAction(View view) {
			if(mBufferingLayout.isShown()) {
			}
		}
	}
	
	/**
	 * Action that asks the caller to copy the file: it returns RESULT_FILE_COPY_TO_INTERNAL with
	 * the path in the "videopath" extra.
	 */
	private class copyToInteranlAction extends ActionBar.AbstractAction {
		public copyToInteranlAction() {
			super(R.drawable.img_copy_to_internal, R.drawable.img_copy_to_internal_on);
		}
		
		@Override
		public void performAction(View view) {
			// Rewrites mVideoPathStr itself before returning it, e.g. ".../clipS.mp4" becomes
			// ".../clip.mp4".
			mVideoPathStr = mVideoPathStr.replace("S.mp4", ".mp4");
			Intent intent = new Intent();
			intent.putExtra("videopath", mVideoPathStr);
			setResult(RESULT_FILE_COPY_TO_INTERNAL, intent);
			finish();
		}
	}
	
	/**
	 * Back action in the action bar; returns result code 3000, the same code the back key gives.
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
	 * Reads the extras and builds every control before the surface exists; playback itself only
	 * starts from surfaceCreated.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_fileplay);
		PTA_Application.setStatusBarColor(this);
		
		// Action bar
		initActionBar();

		final Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
		// The overlay consumes every touch, so the controls under it cannot be used while it is
		// shown.
		mBufferingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The extras decide everything below; without them the activity returns 3000 and stops
		// before any control or receiver is set up.
		if(intent.getExtras() != null) {
			mWifiIpStr = intent.getExtras().getString("device_ip");
			mWifiPort = intent.getExtras().getInt("device_port");
			mIdStr = intent.getExtras().getString("auth_id");
			mPasswordStr = intent.getExtras().getString("auth_password");
			mMultiFilesSupport = intent.getExtras().getInt("SECOND_EXIST");
			mFWModelName = intent.getExtras().getString("fw_model_name");
			mFWVersionName = intent.getExtras().getString("fw_ver_name");
			mFWConfVersionName = intent.getExtras().getString("fw_conf_name");
			mVideoPathStr = extras.getString(MEDIA_PATH);
			if(mVideoPathStr != null) {
				// The file name is the part after the last slash, e.g. "/a/b/clipF.mp4" gives
				// "clipF.mp4".
				int pos = mVideoPathStr.lastIndexOf("/");
				if(pos != -1) {
					mFileName = mVideoPathStr.substring(pos + 1);
				}
			}
		} else {
			// Returning here means the receiver was never registered; finish() only unregisters it
			// when mWifiIpStr is set, and that is still null here.
			setResult(3000, new Intent());
			finish();	
			return;
		}
		
		// The title drops the "S" before ".mp4", e.g. "clipFS.mp4" is shown as "clipF.mp4".
		String fileNameTitle =  mFileName.replace("S.mp4", ".mp4");
		mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(fileNameTitle));
		
		// Order matters: initControlButtons finds the radio buttons that initFileDirectionInfo
		// hides, and showPlayControls needs mHaveOtherDirectionFileCount set by then.
		initMediaPlay();
		
		initPlaycontrols();
		
		initRangeSeekBar();
		
		initControlButtons();
		
		initFileDirectionInfo();
		
		showPlayControls(View.GONE);
		
		// When MEDIA_PATH is absent, this fills mVideoPathStr from the intent data URI.
		initBufferingLayout(mVideoPathStr);
		
		// Keeps the screen on while the activity is up, since playback has no user input for long
		// stretches.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mNoSignalEnd = false;
		// RSSI polling and the Wi-Fi receiver run only for a remote device; the ring of samples is
		// zeroed and the first message takes a reading at once.
		if(mWifiIpStr != null) {
			for(int i = 0; i <mRssiState.length; i++ ) {
				mRssiState[i] = 0;
			}
			mRssiIndex = 0;
			mRssiWorkingFlag = true;
			rssiHandler.sendEmptyMessage(1000);
		
			IntentFilter filter = new IntentFilter(); 
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			// Listens for RSSI and network-state changes; finish() unregisters this receiver.
			registerReceiver(wifiRssiChangeReceiver, filter);
		}
		
		// video play check handler
		mBufferingCheckHandler = new bufferingCheckHandler();
		// Watchdog: the error dialog shows if onPrepared has not run within 60 seconds.
		mPreparedCheckHandler = new preparedCheckHandler();
		Message msg = mPreparedCheckHandler.obtainMessage();
		msg.what = 0;
		mPreparedCheckHandler.sendMessageDelayed(msg, 60000);
		
		// Registers this activity for CommuManager external-data callbacks, whose handler here has
		// an empty body.
		mGlobApplication = (PTA_Application)getApplicationContext();
		mCommuManager = PTA_Application.getAmbaManager();
		if(mCommuManager != null)
			mCommuManager.setOnExternalDataChangeListener(this);
	}
	
	private PTA_Application mGlobApplication;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Called from onPrepared; starts position polling once per isPlaying transition and then
	 * starts the player if it is idle.
	 */
	private void startPlay() {
		if(!isPlaying) {
			isPlaying = true;
			Log.i(TAG, "====================  onPrepared startPlay");
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
			mMediaPlaySurface.postDelayed(seekbar_runnable, 400);
			Log.i(TAG, "====================  onPrepared startPlay 2" );
		}
		
		if(mMediaPlayer != null) {
			Log.i(TAG, "====================  mMediaPlayer.isPlaying()" );
			if(!mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
				Log.i(TAG, "====================  mMediaPlayer.start()" );
			}
		}
	}
	
	/**
	 * The activity ends whenever it leaves the foreground, and finish() releases the player, so
	 * playback never outlives a pause.
	 */
	@Override
    protected void onPause() {
		super.onPause();
		finish();
	}
	
	/**
	 * Clearing mRssiWorkingFlag stops rssiHandler at its next message; the receiver field is
	 * nulled after unregistering so a second finish() call, e.g. from onPause after a dialog, does
	 * not unregister twice.
	 */
	@Override
	public void finish() {
		mRssiWorkingFlag = false;
		
		releaseMediaPlayer();
		
		if(mWifiIpStr != null && wifiRssiChangeReceiver != null) {
			unregisterReceiver(wifiRssiChangeReceiver);
			wifiRssiChangeReceiver = null;
		}
		
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result 3000 as HomeAction before finishing, then lets the superclass
		// handle the key too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(3000, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Set buffering layout visible or gone 
	 * - check local file 
	 * @param filePath
	 */
	private void initBufferingLayout(String filePath) {
		if(filePath == null ) {
			Uri videoUri = getIntent().getData();
			String playString = videoUri.toString(); 
			if( playString.indexOf("http") == -1 && playString.indexOf("www") == -1 && playString.indexOf("rtsp") == -1) {
				mIsLocalFilePath = true;
				mVideoPathStr = videoUri.getPath();
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			} else {
				mIsLocalFilePath = false;
				mVideoPathStr = playString;	
				if(Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				} else {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}
			}
		} else {
			// With a MEDIA_PATH value, a local path leaves mIsLocalFilePath at its default false.
			if(mVideoPathStr.indexOf("http") == -1 && mVideoPathStr.indexOf("www") == -1 && mVideoPathStr.indexOf("rtsp") == -1) {
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			} else {
				mIsLocalFilePath = false;
				if(Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					mIsBufferingSymbolVisible = false;
				} else {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}
			}
		}
	}
	
	/**
	 * Both play and pause buttons route to this activity's onClick.
	 */
	private void initPlaycontrols() {
		
		mWifiFileTranslucentView = findViewById(R.id.view_wifi_fileplay_translucent_bg);
		
		mFilePlayControlView = findViewById(R.id.fileplay_control);
		mPlayButton = (Button)findViewById(R.id.button_playcontrol_play);
		mPauseButton = (Button)findViewById(R.id.button_playcontrol_pause);
		
		mPlayButton.setOnClickListener(this);
		mPlayButton.setClickable(true);
		mPauseButton.setOnClickListener(this);
		mPauseButton.setClickable(true);
		
		mTextPlayCurrentTime = (TextView)findViewById(R.id.text_fileplay_curtime);
		mTextPlayEndTime = (TextView)findViewById(R.id.text_fileplay_endtime);
		
		mFilePlayControlBtnBg = findViewById(R.id.view_playcontrol_btn_bg);
	}
	
	private void initRangeSeekBar() {
		// Placeholder range of 0 to 100, disabled until MEDIA_INFO_VIDEO_RENDERING_START;
		// onPrepared later sets the real range in microseconds.
		mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, this);
		mCustomRangeSeekBar.setRangeVisible(false);
		mCustomRangeSeekBar.setEnabled(false);
		mCustomRangeSeekBar.setMaxLimite(false);
		
		mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

			// A drag pauses playback, updates the time label and seeks in steps; the user restarts
			// playback with the play button.
			@SuppressLint("DefaultLocale")
			@Override
			public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) {
				
				if(mMediaPlayer.isPlaying()) {
					playPause();
				}
				
				mIsSeekBarMoved = true;
				
				// Converts microseconds to seconds and drops whole hours: 3,725,000,000 µs gives
				// 3725 s, then 125 s after hours are removed, so hour is 0 and the label reads
				// "02:05".
				int midTimeVlue = (int) (midValue / 1000000);
				int viewTime = midTimeVlue - (midTimeVlue / 60 / 60 * 60 * 60);
				int hour = viewTime / 60 /60;
				viewTime -= (hour * 60 * 60);
				int minute = viewTime / 60;
				viewTime -= (minute * 60);
				int second = viewTime % 60;

				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", minute, second));
				
				// When the thumb reaches the end, the end label shows the same time.
				if(midValue.equals(maxValue)) {
		    		mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", minute, second));
		    	}
				
				// Seeks only when the target moves more than 500 ms from the last seek: from
				// 10,000 ms, a drag to 10,400 ms does not seek but one to 10,600 ms does.
				if(Math.abs(mTimeMovedInMilliSecond - (int) (midValue / 1000)) > 500) {
					mTimeMovedInMilliSecond = (int) (midValue / 1000);
					if(mMediaPlayer != null) {
						Log.i(TAG, "====================  onPrepared onRangeSeekBarMoved" );
						int duration = mMediaPlayer.getDuration();
						int mid = mCustomRangeSeekBar.getSelectedMidValue().intValue() / 1000;
						mMediaPlayer.seekTo(mTimeMovedInMilliSecond);
					}
				}
				
				// restartTimer true only cancels the pending hide, so the controls stay visible
				// while dragging.
				startActionBarAndPlayControlHideTimer(0, true);
			}
			
			// On release, repeats the seek at the final position and re-arms the auto-hide timer
			// for the current orientation.
			@Override
			public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) {
				if(mIsSeekBarMoved) {
					mPlayButton.setVisibility(View.VISIBLE);
					mPauseButton.setVisibility(View.GONE);
					
					mTimeMovedInMilliSecond = (int) (midValue / 1000);
					if(mMediaPlayer != null) {
						int duration = mMediaPlayer.getDuration();
						int selectedMidValue = mCustomRangeSeekBar.getSelectedMidValue().intValue();
						int mid = duration * selectedMidValue / 100;
						mMediaPlayer.seekTo(mTimeMovedInMilliSecond);
						
						if(mIsMoreBuffering) {
							// Converts the release point to a percent of duration for the
							// high-bitrate resume check: 30,000,000 µs becomes 30,000 ms, and with
							// a duration of 60,000 ms that gives 50.
							float val1 = selectedMidValue / 1000;
							float val2 = duration;
							int milliMid = (int) (val1 / val2 * 100);
							mBufferingPercentCheck = milliMid;
						}
					}
				}
				
				mIsSeekBarMoved = false;
				
				// Resetting lets the next buffering update raise the buffered limit from scratch,
				// because onBufferingUpdate only raises it when the stored percent is not above
				// the new one.
				bufferingPercent = 0;
				mRangeMin = minValue;
				mRangeMax = maxValue;
				mRangeMid = midValue;
				
				final int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
				startActionBarAndPlayControlHideTimer(orientation, false);
			}
			
		});
		
		// The seek bar is built in code and added into this layout.
		LinearLayout seekbarLayout = (LinearLayout)findViewById(R.id.layout_customseekbar);
		seekbarLayout.setGravity(Gravity.CENTER_VERTICAL);
		seekbarLayout.addView(mCustomRangeSeekBar);
	}
	
	private void initControlButtons() {
		
		mRadioGroupDirection = (RadioGroup)(findViewById(R.id.radiogroup_wifi_file_direction));
		// initFileDirectionInfo later calls setChecked, so this listener also fires during
		// onCreate; each change method returns without switching when the rewritten path equals
		// the current one.
		mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
				case R.id.radio_wifi_file_direction_front: changeCameraDirectionFront();	break;
				case R.id.radio_wifi_file_direction_rear: changeCameraDirectionRear();	break;
				case R.id.radio_wifi_file_direction_interior: changeCameraDirectionInterior();	break;
				case R.id.radio_wifi_file_direction_option: changeCameraDirectionOption();	break;
				}
			}
		});
		mRadioBtnDirectionFront = (RadioButton)(findViewById(R.id.radio_wifi_file_direction_front));
		mRadioBtnDirectionRear = (RadioButton)(findViewById(R.id.radio_wifi_file_direction_rear));
		mRadioBtnDirectionInterior = (RadioButton)(findViewById(R.id.radio_wifi_file_direction_interior));
		mRadioBtnDirectionOption = (RadioButton)(findViewById(R.id.radio_wifi_file_direction_option));
		
		// Toggles between front and rear files, then re-arms the auto-hide timer.
		mRearCameraBtn = (ToggleButton)findViewById(R.id.btn_wififileplay_rearcamera);
		mRearCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeCameraFrontOrRear();
				
				final int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
				startActionBarAndPlayControlHideTimer(orientation, false);
			}
		});
		
		mVideoFullDisplay = (Button)findViewById(R.id.btn_wifi_video_full_display);
		// Flips the requested orientation; with auto-rotate on, the sensor takes over again after
		// 3 seconds, and the surface is resized after 100 ms so it matches the new layout.
		mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int orientation  = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
				if(orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
					changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					changeOrientation(Configuration.ORIENTATION_PORTRAIT);
				}
				if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}, 3000);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize();
					}
				}, 100);
			}
		});
		
		// A value of 1 shows the toggle unchecked, 2 checked, and any other value hides it.
		if(mMultiFilesSupport == 1) {
			mRearCameraBtn.setChecked(false);
		} else if(mMultiFilesSupport == 2) {
			mRearCameraBtn.setChecked(true);
		} else {
			mRearCameraBtn.setVisibility(View.GONE);
		}
		
		// The full-screen icon is matched to the current orientation.
		int orientation  = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
		}else {
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
		}
	}
	
	private void initFileDirectionInfo() {
		// Example: 0x00010003 gives a playing direction of 1 (bit 0, front) and a mask of 3 (front
		// and rear); interior and option are hidden, the count is 2 and front is checked.
		mPlayFileDirection = mMultiFilesSupport >> 16; 
		mHaveOtherDirectionFile = mMultiFilesSupport & 0xFFFF;
		
		// check direction
		mHaveOtherDirectionFileCount = 0;
		// Each set bit from 0 to 15 adds to the count; only bits 0 to 3 have a button, and each
		// clear one hides it.
		for(int i = 0;i<16;i++) {
			if(PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i)) {
				mHaveOtherDirectionFileCount += 1;
			} else {
				if(i == 0) {
					mRadioBtnDirectionFront.setVisibility(View.GONE);
				}else if(i == 1) {
					mRadioBtnDirectionRear.setVisibility(View.GONE);
				}else if(i == 2) {
					mRadioBtnDirectionInterior.setVisibility(View.GONE);
				}else if(i == 3) {
					mRadioBtnDirectionOption.setVisibility(View.GONE);
				}
			}
		}
		
		// check count
		if(mHaveOtherDirectionFileCount == 1 || mHaveOtherDirectionFileCount ==0) {
			// With no choice to offer, the group is hidden; showPlayControls then leaves it
			// hidden.
			mRadioGroupDirection.setVisibility(View.GONE);
		} else if(mHaveOtherDirectionFileCount == 2) {
			// reset size
			ViewGroup.LayoutParams params = mRadioGroupDirection.getLayoutParams();
			// A two-direction group is narrowed by 56 dp and given the two-channel background.
			params.width =  params.width - PTA_Application.dpTopx(56);
			mRadioGroupDirection.setLayoutParams(params);
			// change background
			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
		}
		
		// init check status
		if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) {// bit 0 = Front Direction
			// The first set bit in the playing direction decides the checked button.
			mRadioBtnDirectionFront.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) {// bit 1 = Rear Direction 
			mRadioBtnDirectionRear.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) {// bit 2 = Interior Direction
			mRadioBtnDirectionInterior.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) {// bit 3 = Option Direction
			mRadioBtnDirectionOption.setChecked(true);
		}
	}
	
	
	/**
	 * Unlike startPlay, this restarts polling unconditionally after 500 ms and swaps the buttons;
	 * requestTransparentRegion asks the parent to recompute the region the SurfaceView shows
	 * through after the overlapping buttons change.
	 */
	private void playStart() {
		if(mMediaPlayer == null) return;
		
		if(!mMediaPlayer.isPlaying())
			mMediaPlayer.start();
		isPlaying = true;
		
		mMediaPlaySurface.removeCallbacks(seekbar_runnable);
		mMediaPlaySurface.postDelayed(seekbar_runnable, 500);
		
		mPlayButton.setVisibility(View.GONE);
		mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		mPauseButton.setVisibility(View.VISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		
		final int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
		startActionBarAndPlayControlHideTimer(orientation, false);
	}
	
	/**
	 * Clearing isPlaying ends seekbar_runnable at its next run.
	 */
	private void playPause() {
		if(mMediaPlayer == null) return;
		
		mMediaPlayer.pause();
		isPlaying = false;
		
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		mPauseButton.setVisibility(View.GONE);
		mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
	}
	
	private void releaseMediaPlayer() {
		// The field is nulled so later callbacks and runnables see null and skip their player
		// work.
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void initMediaPlay() {
		
		mZoomLayout = (ZoomLayout)findViewById(R.id.wifi_videoplay_zoomlayout);
		// A zoom-layout event cancels the auto-hide timer and toggles the controls as a tap would.
		mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {
			@Override
			public void zoomLayoutEvent(int code) {
				startActionBarAndPlayControlHideTimer(0, true);
	    		surfaceViewTouch();
			}

			@Override
			public void setScale(float scale) {
			}
		});
		
		mMediaPlaySurface = (SurfaceView)findViewById(R.id.videoplay_surface);
		mZoomLayout.setChildView(mMediaPlaySurface);
		// Returning false leaves touches unconsumed here.
		mMediaPlaySurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		mSurfaceHolder = mMediaPlaySurface.getHolder();
		// The holder callback drives surfaceCreated, which starts playback.
		mSurfaceHolder.addCallback(this);
	}
	
	final Runnable init_runnable = new Runnable() {
		@Override
		public void run() {
			// On failure, the dialog returns RESULT_FILE_PLAY_OK; on success, the pause button
			// shows while preparation is still running.
			int ret = playVideo(mVideoPathStr);
			if(ret < 0) {
				
				String msg = getString(R.string.player_playerror_message);
				View.OnClickListener onClickOk = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(RESULT_FILE_PLAY_OK, intent);
						finish();
					}
				};
				
				CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, 0, "", msg, onClickOk);
				dialog.setCancelable(false);
				dialog.show();
			} else {
				
				mPlayButton.setVisibility(View.INVISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
				mPauseButton.setVisibility(View.VISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
		}
	};
	
	/**
	 * In landscape a tap toggles the controls and hides the action bar background, then resizes
	 * the surface after 100 ms; in portrait it only toggles the controls.
	 */
	public void surfaceViewTouch() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
    			mActionBarBg.setVisibility(View.GONE);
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
			}, 100);
			
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
				showPlayControls(View.GONE);
	    	} else {
		    	showPlayControls(View.VISIBLE);
		    	startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
	    	}
		}
	}
	
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// File names containing "S.mp4" skip the format check and go straight to playback; others
		// are checked by PlayableCheckAsyncTask first.
		if(!mFileName.contains("S.mp4")) {
			PlayableCheckAsyncTask checkTask = new PlayableCheckAsyncTask();
			checkTask.execute();	
		} else {
			mMediaPlaySurface.postDelayed(init_runnable, 10);
			// In landscape, the landscape layout is applied now and the surface resized after 1
			// second.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize();
					}
				}, 1000);	
					
			}
		}
	}
	
	/**
	 * Runs isSupportMediaFormat off the UI thread on API 21 and above, then either shows a dialog
	 * that finishes the activity or starts playback the same way surfaceCreated does; below API 21
	 * it goes straight to playback.
	 */
	public class PlayableCheckAsyncTask extends AsyncTask<Void, String, Void>{
		private int checkResult = MEDIA_IO_EXCEPTION;

		PlayableCheckAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(Build.VERSION.SDK_INT >= 21) {
				checkResult = isSupportMediaFormat(mVideoPathStr);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(Build.VERSION.SDK_INT >= 21) {
				// An I/O failure returns RESULT_FILE_PLAY_OK, while the unsupported-resolution and
				// unsupported-codec cases below return 3000.
				if(checkResult == MEDIA_IO_EXCEPTION ){
					String msg = getString(R.string.player_playerror_message);
					View.OnClickListener onClickOk = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							setResult(RESULT_FILE_PLAY_OK, intent);
							finish();
						}
					};
					
					CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, 0, "", msg, onClickOk);
					dialog.setCancelable(false);
					dialog.show();
					return;
				}
				
				// media play
				if(checkResult != 0)  {
					mBufferingLayout.setVisibility(View.INVISIBLE);
					if(checkResult == MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION) {
						String msg = getString(R.string.player_playerror_message);
						View.OnClickListener onClickOk = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								setResult(3000, intent);
								finish();
							}
						};
						
						CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, R.drawable.dinfo, "", msg, onClickOk);
						dialog.setCancelable(false);
						dialog.show();
					} else if(checkResult == MEDIA_FORMAT_NOT_SUPPORT_CODEC) {
						String  message = getString(R.string.unsupported_video_codec);
						View.OnClickListener onClickOk = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								setResult(3000, intent);
								finish();
							}
						};
						
						CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, R.drawable.dinfo, "", message, onClickOk);
						dialog.setCancelable(false);
						dialog.show();
					}
					return;
				}
			}
			
			mMediaPlaySurface.postDelayed(init_runnable, 10);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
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
	 * Builds a new player on mVideoPathStr with every listener pointing at this activity;
	 * prepareAsync returns at once and onPrepared or onError follows. Returns 0 if setup worked
	 * and -1 on any exception.
	 */
	private int playVideo(String path) {
		try {
			Log.i(TAG, "==================== playVideo     " + mVideoPathStr);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mVideoPathStr);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.prepareAsync();
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			return -1;
		} finally {
			
		}
	}


	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.i(TAG, "====================  onPrepared" );

		// Duration in milliseconds times 1000 gives the seek-bar range in microseconds, e.g.
		// 60,000 ms gives 60,000,000.
		mRangeMax = (long) mMediaPlayer.getDuration()*1000;
		
		// The range and time labels are set from a handler message rather than inline, so they
		// update on a later pass of the message loop.
		Message msg = MultiPurposeActivityHander.obtainMessage();
		Bundle msgValue = new Bundle();
		msgValue.putString("type", "player_max_range");
		msgValue.putLong("val", mRangeMax);
		msg.setData(msgValue);
		MultiPurposeActivityHander.sendMessage(msg);
		
		mPlayButton.setVisibility(View.INVISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		mPauseButton.setVisibility(View.VISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		
		changeSurfaceSize();
		startPlay();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showPlayControls(View.VISIBLE);
			}
		}, 500);
		
		// mIsPrepared lets onBufferingUpdate start acting, and clearing the watchdog stops the
		// 60-second error dialog.
		mIsPrepared = true;
		mPreparedCheckHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 
	 * @param mediaPath
	 * @return MEDIA_IO_EXCEPTION, MEDIA_FORMAT_NOT_SUPPORT_CODEC, MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION, MEDIA_FORMAT_SUPPORT_OK
	 */
	private int isSupportMediaFormat(String mediaPath) {
		// Looks only at the first two tracks and uses the first video track: AVC up to 1920×1080
		// passes at once, other formats go to isSupport with a frame rate of 30 when none is
		// given. E.g. an AVC track at 3840×2160 goes to isSupport.
		MediaExtractor extractor = new MediaExtractor();
		int result = MEDIA_IO_EXCEPTION;
		try {
			Log.e("LocalFilePlay", "video path: " + mediaPath);
			extractor.setDataSource(mediaPath);
			int numTracks = extractor.getTrackCount();
			int checkSize = 2;
			if(numTracks <= 2) 
				checkSize = numTracks;
				
			int width = 0;
			int height = 0;
			int frameRate = 30;
			int bitRate = 0;
			
			for( int i = 0; i < checkSize; ++i ) {
				Log.e("LocalFilePlay", "for: " + i);
				MediaFormat format = extractor.getTrackFormat(i);
				Log.e("LocalFilePlay", "getTrackFormat: " + i);
				String mime  = format.getString(MediaFormat.KEY_MIME);
				
				Log.e("LocalFilePlay", "MediaFormat: " + mime);

				if( mime.startsWith("video/")) {
					
					if( format.containsKey(MediaFormat.KEY_FRAME_RATE) ) { 
						frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
					}
					
					if( format.containsKey(MediaFormat.KEY_HEIGHT) ) { 
						height = format.getInteger(MediaFormat.KEY_HEIGHT);
					}
					
					if( format.containsKey(MediaFormat.KEY_WIDTH) ) { 
						width = format.getInteger(MediaFormat.KEY_WIDTH);
					}
					
					if( format.containsKey(MediaFormat.KEY_BIT_RATE) ) { 
						bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
					}
					
					if(mime.contains("avc")) {
						if(width <= 1920 && height <= 1080) {
							result = MEDIA_FORMAT_SUPPORT_OK;
							break;
						}
					}
					
					result = isSupport(mime, width, height, frameRate);
					
					if( result == 0 )
						break;
				}
			}
		} catch(IOException e1) {
			e1.printStackTrace();
			// The return in catch still runs finally, which releases the extractor;
			// MEDIA_IO_EXCEPTION skips the bitrate check there.
			return result;
		} finally {
			
			extractor.release();
			// Sets mIsMoreBuffering from the background thread that runs doInBackground;
			// getBitRate returns 0 on failure, which stays below the threshold.
			if(result != MEDIA_IO_EXCEPTION && getBitRate(mediaPath) >= 20000000) {
				mIsMoreBuffering = true;
				Log.i(TAG, "mIsMoreBuffering ====================     " + mIsMoreBuffering);
			}
		}
		return result;
	}

	
	private int isSupport(String mime, int width, int height, int frameRate) {
		// On API 21 and above, size and frame rate are checked; below that, only the presence of a
		// decoder.
		return (Build.VERSION.SDK_INT >= 21) ? getCodecInfo_21(mime, width, height, frameRate) : getCodecInfo_16(mime);
	}
	
	
	/**
	 * Takes the part of the MIME type after the slash, e.g. "video/avc" gives "avc", and returns 0
	 * if any decoder name contains it as a case-sensitive substring, or -1 otherwise.
	 */
	private int getCodecInfo_16(String mime) { // Or you could just name this to "isSupport()", overload is allowed.
		int numCodecs = MediaCodecList.getCodecCount();
		mediaCodecInfo = new MediaCodecInfo[numCodecs];

		String codecName = mime.substring(mime.indexOf("/") + 1);
		MediaCodecInfo codecInfo;

		for (int i = 0; i < numCodecs; i++) {
			codecInfo = MediaCodecList.getCodecInfoAt(i);
			mediaCodecInfo[i] = codecInfo;
			
		}
		int checkIdx = mediaCodecInfo.length;
		for (int i = 0; i < checkIdx; i++) {			
			if (!mediaCodecInfo[i].isEncoder()) {
				String name = mediaCodecInfo[i].getName();
				Log.e("codec name", "codec name: " + name);
				if (name.contains(codecName)) {
					return 0;
				}
			}
		}
		return -1;
	}
	
	@TargetApi(21)
	private int getCodecInfo_21(String mime, int width, int height, int frameRate) {
		MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
		mediaCodecInfo = mediaCodecList.getCodecInfos();

		String codecName = mime.substring(mime.indexOf("/") + 1);
		boolean isSupport = false;
		int checkIdx = mediaCodecInfo.length;
		for (int i = 0; i < checkIdx; i++) {
			if (!mediaCodecInfo[i].isEncoder()) {
				String name = mediaCodecInfo[i].getName();
				Log.e("codec name", "codec name: " + name);
				if (name.contains(codecName)) {
					MediaCodecInfo mediaInfo = mediaCodecInfo[i];
					MediaCodecInfo.CodecCapabilities mediaCapabilities = mediaInfo.getCapabilitiesForType(mime);

					MediaCodecInfo.VideoCapabilities videoCapabilities = mediaCapabilities.getVideoCapabilities();
					
					// make length divisible by 64 
					isSupport =  videoCapabilities.areSizeAndRateSupported(width / 64 *64, height/64*64, frameRate);
					// Sizes are rounded down to a multiple of 64, e.g. 1920×1080 is checked as
					// 1920×1024; isSupport is then set true to mark that a decoder matched.
					if (isSupport) {
						return 0;
					} else {
						isSupport = true;
					}
				}
			}
		}
		if(isSupport)
			return -2;
		else 
			return -1;
	}

	
	
	
	/**
	 * Resizes the surface before starting so the first frames use the current layout.
	 */
	private void startVideoPlayback() {
		changeSurfaceSize();
		if(!mMediaPlayer.isPlaying())
			mMediaPlayer.start();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Applies the layout for the new orientation, resets the zoom, and resizes the surface
		// after 100 ms once the layout has settled.
		super.onConfigurationChanged(newConfig);
		
		int orientation = newConfig.orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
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
	
	public void changeOrientation(int orientation) {
		// Landscape hides the action bar background and its spacer and removes the status bar;
		// portrait restores them. Both show the controls and arm a 3-second hide.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mActionBarBg.setVisibility(View.GONE);
			mActionbarSpace.setVisibility(View.GONE);
			showPlayControls(View.VISIBLE);
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
			PTA_Application.removeStatusBar(WifiFilePlayActivity.this, true);
			
			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
		}else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionBarBg.setVisibility(View.VISIBLE);
			mActionbarSpace.setVisibility(View.VISIBLE);
			showPlayControls(View.VISIBLE);
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
			PTA_Application.removeStatusBar(WifiFilePlayActivity.this, false);
			
			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
		}
	}
	
	private void showSubmenuInActionBar(boolean showMenu) {
		// Replaces every action, so only one of the two actions is present at a time.
		mActionBar.removeAllActions();
		if(showMenu) {
			mActionBar.addAction(new menuAction());
		} else {
			mActionBar.addAction(new copyToInteranlAction());
		}
	}
	
	/**
	 * Confirmation only: the OK button returns RESULT_FILE_DELETE and the caller deals with the
	 * file.
	 */
	public void showFileDeleteWarningMessage() {
		String title = getString(R.string.delete);
		String message = getString(R.string.file_delete_message);
		View.OnClickListener onClickOk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_FILE_DELETE, intent);
				finish();
			}
		};
		new CustomDialog(this, R.drawable.dinfo, title, message, onClickOk, true).show();
	}
	
	
	private boolean mNoSignalEnd;
	
	/**
	 * Landscape fills the screen, swapping the metrics if they report portrait; portrait takes the
	 * shorter side as width and a 16:9 height, e.g. 1080×2340 gives 1080×607, since 1080×9/16 is
	 * 607.5 rounded down.
	 */
	private void changeSurfaceSize() {
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		int screen_width = dm.widthPixels;
		int screen_height = dm.heightPixels;
		
		int mVideoWidth = 0 ;
		int mVideoHeight = 0;
		if(null != mMediaPlayer){
			mVideoWidth = mMediaPlayer.getVideoWidth();
			mVideoHeight = mMediaPlayer.getVideoHeight();
		}
		
		int inwidth = screen_width ;
		int inheight = screen_height;
		
		PTA_Application.log("i", "SDLActivity size", "screen size " + inwidth + "   " + inheight);
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(inheight > inwidth) {
				int tmp = inwidth;
				inwidth = inheight;
				inheight = tmp;
			}
		} else {
			if(inwidth > inheight) {
				inwidth = inheight;
			}
			
			inheight = inwidth * 9/16; 
		}
		
		
		PTA_Application.log("i", "SDLActivity size", "bg size   2 " + inwidth + "   " + inheight);
		
		android.view.ViewGroup.LayoutParams lp = mMediaPlaySurface.getLayoutParams();
		
		lp.width = inwidth;
		lp.height = inheight;
		mMediaPlaySurface.setLayoutParams(lp);
		mMediaPlaySurface.requestLayout();
		
	}


	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
			int k) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	
	/**
	 * Formats milliseconds as "mm:ss" and drops hours: 3,725,000 ms leaves 125,000 ms after the
	 * hour, giving "02:05".
	 */
	private String getTimeString(long time) {
		StringBuffer timeString = new StringBuffer();
		
		long hour =  time / 3600000;
		time = time % 3600000;
		int minute = (int) (time / 60000);
		int second = (int) (time % 60000 / 1000);
		
		timeString.append(String.format(Locale.US, "%02d", minute));
		timeString.append(":");
		timeString.append(String.format(Locale.US, "%02d", second));
		
		return timeString.toString();
	}

	/**
	 * Reposts itself every 400 ms while a player exists and isPlaying is true; an exception is
	 * logged and polling goes on, so a player in the wrong state does not stop the loop.
	 */
	final Runnable seekbar_runnable = new Runnable() {
		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			if(mMediaPlayer!= null && isPlaying) {
				try {
					Log.i(TAG, "====================  onPrepared seekbar_runnable" );
					int curPos = mMediaPlayer.getCurrentPosition();
					int duration = mMediaPlayer.getDuration();
					mTextPlayCurrentTime.setText(getTimeString(curPos));
					mTextPlayEndTime.setText(getTimeString(duration));
					
					if(mCustomRangeSeekBar != null) {
						// Progress is the position as a fraction of duration, e.g. 15,000 of
						// 60,000 ms gives 0.25.
						double normalizedMid = (double)curPos/ (double)duration;
						mCustomRangeSeekBar.setProgress(normalizedMid);
					}
				} catch(Exception e) {
					e.printStackTrace();
				} 
				
				mMediaPlaySurface.postDelayed(seekbar_runnable, 400);		
			}
		}
	};

	/**
	 * Clearing isPlaying ends position polling; the play button shows so the user can replay.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
		mPauseButton.setVisibility(View.INVISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
	}
	
	

	/**
	 * Pressing play also hides the buffering overlay before starting.
	 */
	@Override
	public void onClick(View arg0) {

		if (arg0.getId() == R.id.button_playcontrol_play) {
			
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			
			playStart();

			final int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
			startActionBarAndPlayControlHideTimer(orientation, false);

		} else if (arg0.getId() == R.id.button_playcontrol_pause) {
			
			playPause();
			
			final int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
			startActionBarAndPlayControlHideTimer(orientation, false);

		}
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.videoplay_surface:
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					break;

					case MotionEvent.ACTION_UP:

					break;
				}
			break;
		}
		return false;
    }
	
	/**
	 * Runs only when the 60-second watchdog was not cleared by onPrepared; shows a dialog that
	 * returns 3000.
	 */
	class preparedCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBufferingLayout.setVisibility(View.INVISIBLE);
			View.OnClickListener onClickOk = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(3000, intent);
					finish();
					mIsShowCustomDialog = false;
				}
			};
			
			String message = getString(R.string.player_playerror_message);
			CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, 0, "", message, onClickOk);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * Shows one stall dialog, with the text chosen by msg.what: 1000 for a file-play failure and
	 * any other value for cannot-play; mIsShowCustomDialog suppresses repeats.
	 */
	class bufferingCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!mIsShowCustomDialog) {
				Log.i(TAG, "bufferingCheckHandler    ==================== bufferingCheckHandler");
				View.OnClickListener onClickOk = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(3000, intent);
						finish();
						mIsShowCustomDialog = false;
					}
				};
				
				String message = "";
				if(msg.what == 1000) {
					message = getString(R.string.file_play_fail_desc);
				} else {
					message = getString(R.string.can_not_fileplay);
				}
				CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, 0, "", message, onClickOk);
				dialog.setCancelable(false);
				dialog.show();
				mIsShowCustomDialog = true;
			}
		}
	}
	
	/**
	 * Buffered percent from the previous onBufferingUpdate call, compared against the next one for
	 * stall detection.
	 */
	private int bufferingPercent = 0;
	/**
	 * Ignored until prepared. In high-bitrate mode, it resumes once the buffer passes the baseline
	 * by bufferingCheckInterval, e.g. from 30 it resumes at 40 or above. Otherwise it raises the
	 * seek bar's buffered limit and watches for stalls.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i(TAG, "onBufferingUpdate ====================      " + mp + "     " + percent +"   " + mBufferingPercentCheck+  "   " + bufferingCheckInterval+"    " + mIsPrepared);
		
		if(!mIsPrepared) return;
		
		// The resume fires once for each time mIsPreparedPlayStart is armed by onInfo; reaching
		// 100 percent also resumes.
		if(mIsMoreBuffering) {
			// 재생
			if(mBufferingPercentCheck + bufferingCheckInterval <= percent && percent != 100 && mIsPreparedPlayStart) {
				playStart();
				mIsPreparedPlayStart = false;
				
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
				Log.i(TAG, "onBufferingUpdate ==================== playStart");
			} else if(percent == 100 && mIsPreparedPlayStart) {
				playStart();
				mIsPreparedPlayStart = false;
				
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
				Log.i(TAG, "onBufferingUpdate ==================== playStart 2");
			}
		}
		
		// A full buffer cancels any stall message and opens the whole seek range; returning here
		// leaves bufferingPercent unchanged.
		if(percent >= 100) {
			mBufferingCheckHandler.removeCallbacksAndMessages(null);
			mCustomRangeSeekBar.setNormalizedMaxValue(1);
			mBufferingCheckMsgSend = false;
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			return;
		}
		
		if(bufferingPercent <= percent) {
			mCustomRangeSeekBar.setNormalizedMaxValue(percent / 100.0);	
		}
   
		// buffering 계속 중이면서 영상 play가 멈출 경우.
		double progressPercent = mCustomRangeSeekBar.getProgress() * 100;
		// A stall is an update where both buffered percent and playback progress match the
		// previous call. The count is checked before it rises, so action comes on the seventh such
		// update in a row: count 6 passes "> 5".
		if(mBufferingCheckHandler != null) {
			if(bufferingPercent == percent && this.progressPercent == progressPercent) {
				if(!mBufferingCheckMsgSend) {
					if(mBufferingCheckCount > 5) {
						// If playback trails the buffer by at least 5 points, a stopped player
						// that should be playing is restarted, or else a what 1000 dialog is
						// queued; when trailing by less, a what 0 dialog is queued. Both fire
						// after 20 seconds.
						if((progressPercent +  ((double)5)) <= bufferingPercent) {
							if(!mMediaPlayer.isPlaying() && isPlaying) {
								playStart();
								mBufferingLayout.setVisibility(View.INVISIBLE);
								mIsBufferingSymbolVisible = false;
							} else {
								Message msg = mBufferingCheckHandler.obtainMessage();
								msg.what = 1000;
								mBufferingCheckHandler.sendMessageDelayed(msg, 20 * 1000);
								Log.i(TAG, "bufferingCheckHandler    ==================== sendMessageDelayed");
								mBufferingCheckMsgSend = true;
							}
						} else {
							Message msg = mBufferingCheckHandler.obtainMessage();
							msg.what = 0;
							mBufferingCheckHandler.sendMessageDelayed(msg, 20 * 1000);
							Log.i(TAG, "bufferingCheckHandler    ==================== sendMessageDelayed");
							mBufferingCheckMsgSend = true;
						}
					}
					mBufferingCheckCount += 1;
				}
			} else {
				// Any change cancels a queued stall dialog and restarts the count.
				if(mBufferingCheckMsgSend) {
					mBufferingCheckHandler.removeCallbacksAndMessages(null);
					Log.i(TAG, "bufferingCheckHandler    ==================== removeCallbacksAndMessages");
					mBufferingCheckMsgSend = false;
				}
				mBufferingCheckCount = 0;
			}
		}
		bufferingPercent = percent;
		this.progressPercent = progressPercent;
	}
	
	/**
	 * Points the buffer must grow past mBufferingPercentCheck before high-bitrate playback
	 * resumes; onInfo resets it to 10.
	 */
	private int bufferingCheckInterval = 10;
	/**
	 * Armed by onInfo in high-bitrate mode and consumed by onBufferingUpdate when it resumes
	 * playback.
	 */
	private boolean mIsPreparedPlayStart = false;
	/**
	 * At buffering end the overlay hides unless in high-bitrate mode, where onBufferingUpdate
	 * hides it on resume. At buffering start the overlay shows, and in high-bitrate mode the
	 * current buffered percent becomes the baseline and playback pauses.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_END");
			if(!mIsMoreBuffering) {
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
			mBufferingLayout.setVisibility(View.VISIBLE);
			mIsBufferingSymbolVisible = true;
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		
			
			if(mIsMoreBuffering) {
				mIsPreparedPlayStart = true;
				int duration = mMediaPlayer.getDuration();
				mBufferingPercentCheck = (int) (mCustomRangeSeekBar.getProgress() * 100);
				mBufferingPercentCheck = bufferingPercent;
				bufferingCheckInterval = 10;
				playPause();
			}
		} else if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			Log.e(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			mVideoRenderingStarted = true;
			
			mCustomRangeSeekBar.setEnabled(true);
			
			bufferingPercent = 0;
			mBufferingPercentCheck = 0;
			
			if(mIsMoreBuffering) {
				mIsPreparedPlayStart = true;
				playPause();
			}
		}
		return false;
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "OnError occured.what = " + what + " ,extra = " + extra);
		
		if(what  == MediaPlayer.MEDIA_ERROR_UNKNOWN){
			Log.e(TAG, "Unspecified media player error.");
			if(!mIsShowCustomDialog) {
				String message = getString(R.string.player_playerror_message);
				View.OnClickListener onClickOk = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(3000, intent);
						finish();
					}
				};

				CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, R.drawable.dinfo, "", message, onClickOk);
				dialog.setCancelable(false);
				dialog.show();
				mIsShowCustomDialog = true;
			}
		} else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
			Log.e(TAG, "Media server died");
		} else {
			if(!mIsShowCustomDialog) {
				String message = getString(R.string.can_not_fileplay);
				View.OnClickListener onClickOk = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(3000, intent);
						finish();
					}
				};

				CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, R.drawable.dinfo, "", message, onClickOk);
				dialog.setCancelable(false);
				dialog.show();
				mIsShowCustomDialog = true;
			}
		}
		return false;
	} 
	
	/**
	 * mediaDuration holds the parsed bitrate in bits per second; any failure, such as a missing
	 * key or a bad source, leaves it at 0.
	 */
	private int getBitRate(String mediaPath) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int mediaDuration = 0;
        try{
            mmr.setDataSource(mediaPath, new HashMap<String, String>());
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            mediaDuration = Integer.parseInt(dur);
        } catch (Exception e) {
        } finally {
        	try {
        		mmr.release();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
		return mediaDuration;
	}
	
	@Override
	public void onExternalDataChanged(int type, int number, int value) {}
	
	/**
	 * Returns "1", so MultiPurposeActivityHander returns early for the no-signal and no-Wi-Fi
	 * messages and shows no dialog, although the sender has already stopped the player.
	 */
	public String ReadWIFISignalCheckerConfig() {
		return "1";
	}
	
	/**
	 * Restarts the player on the new mVideoPathStr close to the old position. Its own prepared and
	 * seek-complete listeners replace the activity's, so the seek-bar range set by the first
	 * onPrepared stays in place.
	 */
	final Runnable shift_runnable = new Runnable() {
		int curPosInt;
		@Override
		public void run() {
			if(mMediaPlayer != null) {
				synchronized (this){
					try {
						curPosInt  = mMediaPlayer.getCurrentPosition();
						
						// Steps back 3 seconds, e.g. 10,000 ms becomes 7,000 and is stored in
						// mPreviousPos; at 2,000 ms the previous restart position is used if set,
						// otherwise 0.
						if(curPosInt - 3000 > 0) {
							curPosInt = curPosInt - 3000;
							mPreviousPos = curPosInt;
						} else if( mPreviousPos > 0) {
							curPosInt = mPreviousPos;
						} else {
							curPosInt = 0;
						}
						
						// Stops the old polling loop before reset, since the player is not
						// playable until the seek completes.
						isPlaying = false;
						
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(mVideoPathStr);
						
						// Starts the player after the seek, restores the buttons, clears the shift
						// flag and restarts polling after 100 ms.
						mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
							
							@Override
							public void onSeekComplete(MediaPlayer mp) {
								if(!mMediaPlayer.isPlaying()){
									mMediaPlayer.start();
									
									mPlayButton.setVisibility(View.GONE);
									mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
									mPauseButton.setVisibility(View.VISIBLE);
									mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
								}
								mShinftingInProgress = false;
								mBufferingLayout.setVisibility(View.INVISIBLE);
								mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
								
								isPlaying = true;
								mMediaPlaySurface.removeCallbacks(seekbar_runnable);
								mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
							}
						});

						
						// Seeks to the saved position once prepared, which in turn triggers the
						// seek-complete listener above.
						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								mMediaPlayer.seekTo(curPosInt);
							}
						});
						mMediaPlayer.prepareAsync();
					} catch (Exception e) {
						// On failure the shift flag is cleared and the overlay hidden, so another
						// switch can be tried.
						Log.e(TAG, "error: " + e.getMessage(), e);
						if(!mIsLocalFilePath) {
							mBufferingLayout.setVisibility(View.INVISIBLE);
							mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
							mIsBufferingSymbolVisible = true;
						}
						mShinftingInProgress = false;
						
						mBufferingLayout.setVisibility(View.INVISIBLE);
						mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
					} finally {
						// The title follows the new path whether or not the restart succeeded.
						if(mVideoPathStr != null) {
							int pos = mVideoPathStr.lastIndexOf("/");
							if(pos != -1) {
								mFileName = mVideoPathStr.substring(pos + 1);
								String fileNameTitle =  mFileName.replace("S.mp4", ".mp4");
								mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(fileNameTitle));
							}
						}
					}
				}
			} else {
				mShinftingInProgress = false;
			}
		}
	};
	
	private void changeCameraDirectionFront() {
		if(!mShinftingInProgress) {
			// Maps every direction letter before "." to F, e.g. "clip_R.mp4" gives "clip_F.mp4";
			// "clip_RS.mp4" has no "R." so only the last replacements apply, giving "clip_FS.mp4".
			String path = mVideoPathStr.replace("R.", "F.").replace("I.", "F.").replace("O.", "F.")
													.replace("RS.", "FS.").replace("IS.", "FS.").replace("OS.", "FS.");
			// A path that is already front returns before the shift flag is set.
			if (mVideoPathStr.compareTo(path) == 0)
				return;
			mShinftingInProgress = true;
			filePlayChangeDirection(path);
		}
	}
	
	private void changeCameraDirectionRear() {
		if(!mShinftingInProgress) {
			// The same mapping as the front case, with R as the target.
			String path = mVideoPathStr.replace("F.", "R.").replace("I.", "R.").replace("O.", "R.")
													.replace("FS.", "RS.").replace("IS.", "RS.").replace("OS.", "RS.");
			if (mVideoPathStr.compareTo(path) == 0)
				return;
			mShinftingInProgress = true;
			filePlayChangeDirection(path);
		}
	}
	
	private void changeCameraDirectionInterior() {
		if(!mShinftingInProgress) {
			String path = mVideoPathStr.replace("F.", "I.").replace("R.", "I.").replace("O.", "I.")
													.replace("FS.", "IS.").replace("RS.", "IS.").replace("OS.", "IS.");
			if (mVideoPathStr.compareTo(path) == 0)
				return;
			mShinftingInProgress = true;
			filePlayChangeDirection(path);
		}
	}
	
	private void changeCameraDirectionOption() {
		if(!mShinftingInProgress) {
			// The same mapping as the front case, with O as the target.
			String path = mVideoPathStr.replace("F.", "O.").replace("R.", "O.").replace("I.", "O.")
										.replace("FS.", "OS.").replace("RS.", "OS.").replace("IS.", "OS.");
			if (mVideoPathStr.compareTo(path) == 0)
				return;
			mShinftingInProgress = true;
			filePlayChangeDirection(path);
		}
	}
	
	/**
	 * Tests "F.", then "R.", then "FS.", then "RS." and swaps the first match, e.g. "clip_FS.mp4"
	 * matches neither of the first two and becomes "clip_RS.mp4".
	 */
	private void changeCameraFrontOrRear() {
		if(!mShinftingInProgress) {
			String path = "";
			int idx = -1;
			mShinftingInProgress = true;
			
			if( (idx = mVideoPathStr.indexOf("F.")) != -1) {
				path =  mVideoPathStr.replace("F.", "R.");
			}
			else if( (idx = mVideoPathStr.indexOf("R.")) != -1) {
				path =  mVideoPathStr.replace("R.", "F.");
			} else if( (idx = mVideoPathStr.indexOf("FS.")) != -1 ) {
				path =  mVideoPathStr.replace("FS.", "RS.");
			} else if( (idx = mVideoPathStr.indexOf("RS.")) != -1 ) {
				path =  mVideoPathStr.replace("RS.", "FS.");
			}
			else {
				return;
			}
			filePlayChangeDirection(path);
		}
	}
	
	
	
	
	private void filePlayChangeDirection(String changeFilePathStr) {
		// A local target must exist; the path is stored before the restart, which shift_runnable
		// runs after 1 second, with the buffering overlay showing for network sources.
		if(mIsLocalFilePath) {
			File file = new File(changeFilePathStr);
			if(!file.exists()) return;
		}
		
		mVideoPathStr = changeFilePathStr;
		
		if(!mIsLocalFilePath) {
			mBufferingLayout.setVisibility(View.VISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		}
		mMediaPlaySurface.postDelayed(shift_runnable, 1000);
	}
	
	/**
	 * Registered only when a device IP is given. A disconnect stops the player and posts
	 * "no_wifi_end" to MultiPurposeActivityHander.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        
	        if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
	            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
	        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
	        	NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	            if (info.getDetailedState() == DetailedState.DISCONNECTED) {
					if(mMediaPlayer!= null) {
						mMediaPlayer.stop();
						Message msg = MultiPurposeActivityHander.obtainMessage();
						Bundle msgValue = new Bundle();
						msgValue.putString("type", "no_wifi_end");
						msg.setData(msgValue);
						MultiPurposeActivityHander.sendMessage(msg);
					}
	            } else if(info.getDetailedState() == DetailedState.CONNECTED) {
	            }
	        }
		}
	};
	
	/**
	 * Each call cancels any pending hide; restartTimer true stops there and keeps the controls up.
	 * After 3 seconds portrait hides the controls, while any other orientation value also hides
	 * the action bar background and its spacer.
	 */
	private void startActionBarAndPlayControlHideTimer(int orientation, boolean restartTimer) {
		mActionBarHidehandler.removeCallbacksAndMessages(null);
		
		if(restartTimer) return;
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionBarHidehandler.postDelayed(new Runnable() {
    			@Override
				public void run() {
    				if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
    					showPlayControls(View.GONE);
				    }
				}
			}, 3000);
		} else { // landscape
			mActionBarHidehandler.postDelayed(new Runnable() {
    			@Override
				public void run() {
					if(mActionBarBg.getVisibility() == View.VISIBLE) {
						mActionBarBg.setVisibility(View.GONE);
						mActionbarSpace.setVisibility(View.GONE);
				    }
					
					if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
    					showPlayControls(View.GONE);
				    }
				}
			}, 3000);
		}
	}
	
	/**
	 * Applies the same visibility to the control panel, its button background and the translucent
	 * overlay behind them.
	 */
	private void showPlayControls(int visibility) {
		mFilePlayControlView.setVisibility(visibility);
		mFilePlayControlBtnBg.setVisibility(visibility);
		// the direction selector is only shown when more than one direction exists
		if(mHaveOtherDirectionFileCount != 1 && mHaveOtherDirectionFileCount != 0) {
			mRadioGroupDirection.setVisibility(visibility);
		}
		mWifiFileTranslucentView.setVisibility(visibility);
	}
	
	/**
	 * Gates onBufferingUpdate, which ignores every update until onPrepared sets this.
	 */
	private boolean mIsPrepared = false; 
	final Handler MultiPurposeActivityHander = new MultiPurposeActivityHander();
	// 이벤트 핸들러. 기타 Wifi 관련 에러 전달.
	private class MultiPurposeActivityHander extends Handler {
		/**
		 * Messages carry a "type" string in their data bundle. "player_max_range" sets the
		 * seek-bar range and both time labels; "no_signal_end" and "no_wifi_end" show one dialog,
		 * guarded by mNoSignalEnd, that returns RESULT_WIFI_ERROR.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle msgData = msg.getData();
			String msgType = msgData.getString("type");
			if(msgType.compareTo("player_max_range") == 0) {
				long maxRange = msgData.getLong("val");
				mCustomRangeSeekBar.setMinMaxMid(0L, maxRange, 0L);
				
				int curPos;
				int duration;
				if(mMediaPlayer != null) {
					// Times in seconds, with a fallback end of 60 seconds when no player exists.
					curPos = mMediaPlayer.getCurrentPosition() / 1000;
					duration = mMediaPlayer.getDuration() / 1000;
					Log.i(TAG, "====================  onPrepared player_max_range" );
				} else {
					curPos = 0;
					duration = 60;
				}
				
				// max holds hours and then minutes, and hours are dropped from the label: 754 s
				// gives 0 hours, 12 minutes and 34 seconds, shown as "12:34".
				int max = curPos / 60 / 60;
				int hour = max * 60 * 60;
				
				curPos -= hour;
				max = curPos / 60;
				int min = max * 60;
				int sec = curPos - min;
				
				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", max, sec));
				
				
				max = duration / 60 / 60;
				hour = max * 60 * 60;
				
				duration -= hour;
				max = duration / 60;
				min = max * 60;
				sec = duration - min;
				
				mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", max, sec));
				Log.i(TAG, "====================  onPrepared player_max_range  2" );
				
			} else if(msgType.compareTo("no_signal_end") == 0 || msgType.compareTo("no_wifi_end") == 0) {
				String forceDisconnectVal = ReadWIFISignalCheckerConfig();
				
				if(forceDisconnectVal != null && forceDisconnectVal.compareTo("1") == 0) {
					return;
				}
				
				if(!mNoSignalEnd) {
					mNoSignalEnd = true;
					
					String message = "";
					if(msgType.compareTo("no_signal_end") == 0) {
						message = getString(R.string.no_wifi_signal_error);
					} else {
						message = getString(R.string.no_wifi_signal_disconnect);
					}
					
					View.OnClickListener onClicklistener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							setResult(RESULT_WIFI_ERROR, intent);
							finish();
						}
					};
					CustomDialog dialog = new CustomDialog(WifiFilePlayActivity.this, 0, "", message, onClicklistener);
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
	}
	/**
	 * Playback progress in percent from the previous buffering update, the second half of the
	 * stall comparison.
	 */
	private double progressPercent = 0;
	
	/**
	 * Returns RESULT_FILE_PLAY_OK and finishes when it runs while a player exists.
	 */
	final Runnable mStartSyncCheckHandler = new Runnable() {
		@Override
		public void run() {
			if(mMediaPlayer != null) {
				Intent intent = new Intent();
				setResult(RESULT_FILE_PLAY_OK, intent);
				finish();
			}
		}};
		
	
	/**
	 * Ring of the last ten RSSI readings; mRssiIndex is the next slot to write and wraps to 0
	 * after 9.
	 */
	private int mRssiState[] = new int[10];
	private int mRssiIndex = 0;
	private boolean mRssiWorkingFlag = false;
	/**
	 * Takes one reading per second while mRssiWorkingFlag is set; when the average falls below -80
	 * it stops the player, posts "no_signal_end" and schedules no further reading.
	 */
	final Handler rssiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(!mRssiWorkingFlag) return;
			
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			int rssi = info.getRssi();
			
			mRssiState[mRssiIndex] = rssi;
			mRssiIndex += 1;
			if(mRssiIndex >= mRssiState.length)
				mRssiIndex = 0;
			
			int sum = 0;
			int rssiAvg = 0;
			for(int i = 0; i<mRssiState.length; i++) {
				sum += mRssiState[i];
			}
			
			// The ring starts zeroed, so a weak signal needs several readings to pull the average
			// down: at -90 each, the sum must reach -810 for the truncated average to be -81,
			// which takes nine readings.
			rssiAvg = sum / mRssiState.length;

			if(rssiAvg < -80) {
				if(mMediaPlayer!= null) {
					mMediaPlayer.stop();
					Message msgOut = MultiPurposeActivityHander.obtainMessage();
					Bundle msgValue = new Bundle();
					msgValue.putString("type", "no_signal_end");
					msgOut.setData(msgValue);
					MultiPurposeActivityHander.sendMessage(msgOut);
				}
			} else {
				rssiHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
}
