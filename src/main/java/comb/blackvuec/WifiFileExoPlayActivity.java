/*
 * Plays an MP4 recording fetched over HTTP from a device on a specific Wi-Fi network, using
 * ExoPlayer with an OkHttp source bound to that network, and in portrait shows the recording's GPS
 * track as a moving marker on a Mapbox map. onCreate reads the connection data and the file lists
 * handed over through static fields; surfaceCreated then leads through init_runnable and playVideo
 * to prepare, and the first STATE_READY calls preparedPlayer, which starts playback, the 250 ms
 * seekbar_runnable loop and a GPS validity check. downloadGPSData copies the GPS file for the
 * current video into tmp.gps in app storage, and initMapData then decides GPS mode and loads the
 * parser that seekbar_runnable queries. Switching camera direction or stepping through the list
 * rewrites the URL and re-prepares the same player through shift_runnable. Exits set a result code
 * for the caller and go through finish, which stops the RSSI watch, clears handlers and releases
 * the player.
 */
package comb.blackvuec;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData;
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
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import comb.android.etc.NMEAParser;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.MP4ExtractManager;
import comb.ctrl.RecycleUtils;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ListFileRow;
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public class WifiFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener,
		CommuDataExternalChangeListener {
	private final String TAG = "WifiFileExoPlayActivity";
	public final int GINGERBREAD_VER_CODE = 9;		// Gingerbread(v2.3)

//surface
	private String mVideoPathStr;

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mMediaPlaySurface;
	/**
	 * Hosts the video surface so pinch zoom works; its scale is reset with initScale when the file
	 * changes and when the orientation changes.
	 */
	private ZoomLayout mZoomLayout;
	private TextView mFullScreenTitle;
	private Button mFullScreenBackButton;
	/**
	 * Shown only in landscape, by changeSurfaceSize, where it stands in for the hidden action bar
	 * and carries the title and a back button.
	 */
	private View mFullScreenTitlebar;

	/**
	 * Intent extra key for the full video URL; the title and mFileName come from the text after
	 * its last slash.
	 */
	public static final String	MEDIA_PATH	= "MEDIA_PATH";

// Buffering
	private LinearLayout mBufferingLayout;

// Preparing handler
	private preparedCheckHandler mPreparedCheckHandler;

//firmware update
	private View mFirmwareUpdateView;
	private View mFirmwareUpdateButton;
	/**
	 * Model and firmware strings from the intent; they decide map support, whether the delete menu
	 * item appears and whether a video quality label is shown.
	 */
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	/**
	 * Return codes of getSupportWiFiMap; only SUPPORT_MODEL lets showMapView go on to check
	 * internet and GPS state and possibly hide the message overlay.
	 */
	public static final int NOT_SUPPORT_MODEL = 0;
	public static final int NOT_SUPPORT_FIRMWARE_VERSION = 1;
	public static final int SUPPORT_MODEL = 2;
	public final int MODE_WIFI_FIRMWARE_UPDATE = 100;
	/**
	 * Set once in initFirmwareUpdateView, which onCreate runs before showMapView reads it.
	 */
	int supportedCheck = 0;//0 : 모델 미지원, 1 : 펌웨어 버전 미지원, 2 : 지원

// Playcontol
	private View mFilePlayControlView;
	private View mFilePlayControlBtnBg;
	private Button mPlayButton;
	private Button mPauseButton;
	private Button mNextFileButton;
	private Button mPrevFileButton;
	private TextView mTextPlayCurrentTime;
	private TextView mTextPlayEndTime;
	private View mWifiFileTranslucentView;

// Seekbar
	CustomRangeSeekBar<Long> mCustomRangeSeekBar;
	/**
	 * Seek range in milliseconds: preparedPlayer sets mRangeMax to the duration, and playStart
	 * stores the current position in mRangeMid to decide whether to restart from 0.
	 */
	long					mRangeMin				= 0;
	long					mRangeMax				= 0;
	long					mRangeMid				= 0;
// Direction 지원
	RadioButton		mRadioBtnDirectionFront;
	RadioButton		mRadioBtnDirectionRear;
	RadioButton		mRadioBtnDirectionInterior;
	RadioButton		mRadioBtnDirectionOption;
	RadioGroup		mRadioGroupDirection;
	private ToggleButton	mRearCameraBtn;
	private Button			mVideoFullDisplay;
	private Button			mMapImageTypeBtn;
	private PTA_Application mGlobApplication;

// NMEA data
	private NMEAParser mNMEAParser;			// 기존 MP4 (NMEA)
	/**
	 * Used instead of mNMEAParser when mIsLiveGpsDataType is true; onPause nulls both parsers
	 * along with the map references.
	 */
	private LiveGpsParser 	mLiveGPSParser;
	private String 			mIdStr, mPasswordStr;
	private int 			mPort;

// WIFI
	private Network mCurrentWifi = null;

	// 네트워크 연결을 위한 변수
	private int 				mNetworkMode = ONLY_WIFI_NETWORK;
	/**
	 * mNetworkMode starts as ONLY_WIFI_NETWORK and checkCellularNetwork switches it to
	 * WIFI_AND_MOBILE_NETWORK when a cellular network with internet exists; that mode makes
	 * initMapControls bind the process to cellular for map tiles and onDestroy bind it back to
	 * Wi-Fi.
	 */
	public static final int 	ONLY_WIFI_NETWORK = 1000;
	public static final int 	WIFI_AND_MOBILE_NETWORK = 1001;
	/**
	 * Result codes sent back to the caller: 3010 after a delete confirmation, 3011 after
	 * play-error dialogs, 3012 when the Wi-Fi signal or connection is lost, 3013 with the
	 * full-size path for copying. Literal codes are set elsewhere too: 3000 from back and error
	 * dialogs, 999 for firmware update, 1000 to 1002 from the bottom-sheet menu.
	 */
	public static final int 	RESULT_FILE_DELETE = 3010;
	public static final int RESULT_FILE_PLAY_OK = 3011;
	public static final int RESULT_WIFI_ERROR = 3012;
	public static final int RESULT_FILE_COPY_TO_INTERNAL = 3013;

	/**
	 * Keeps the signal-loss dialog to one showing; onCreate resets it to false.
	 */
	private boolean			mNoSignalEnd;

// media play
	private ExoPlayer mMediaPlayer = null;

	/**
	 * Filled at STATE_READY only when a quality label exists for the model and file; until then
	 * changeSurfaceSize sizes the surface as 16:9.
	 */
	private VideoSize mVideoSize = null;
	private String userAgent = "exoplayer-example";
	/**
	 * Reset to false before each prepare so the next STATE_READY runs preparedPlayer exactly once;
	 * later READY events, such as after a seek or rebuffer, take the initMapData branch instead.
	 */
	private boolean preparedCheck = false;
	/**
	 * Tracks the intended play state apart from ExoPlayer.isPlaying(), which reports false while
	 * buffering; shift_runnable clears it before swapping the source.
	 */
	private boolean isPlaying = false;
	private String          mWifiIpStr = null;
	/**
	 * Packed direction bits: bits 16 to 19 mark the playing direction F, R, I, O and bits 0 to 3
	 * mark which of those directions exist for the same recording. onCreate takes it from the
	 * intent; checkMultifileSupport rebuilds it after a direction switch.
	 */
	private int        mMultiFilesSupport = 0;
	private int             mPlayFileDirection = 0;
	private int             mHaveOtherDirectionFile = 0;
	private int             mHaveOtherDirectionFileCount = 0;
	/**
	 * Cleared when the GPS file download fails or has no content length, when tmp.gps can't be
	 * read, or when no point in the clip has a fix; startNextFile sets it back to true for the
	 * next file.
	 */
	private boolean         mMapsAvailable = true;
	/**
	 * True only when the intent URI has none of http, www or rtsp; local targets are checked for
	 * existence before a direction switch and never show the buffering overlay on a switch.
	 */
	private boolean         mIsLocalFilePath = false;
	private boolean         mIsBufferingSymbolVisible = false;

	/**
	 * Guards direction and file switches: set before filePlayChangeDirection and cleared at
	 * STATE_READY, after a failed shift or when no player exists, so taps during a switch are
	 * ignored.
	 */
	private boolean mShinftingInProgress = false;
	/**
	 * Last rewound position kept by shift_runnable, reused when a switch happens within the first
	 * 3 seconds of a file.
	 */
	private long mPreviousPos = 0;

	/**
	 * mIsSeekBarMoved marks a drag in progress for onRangeSeekBarUp; mTimeMovedInMilliSecond is
	 * the last seek target, used to throttle seeks while dragging.
	 */
	private boolean mIsSeekBarMoved;
	private int mTimeMovedInMilliSecond = 0;

	private boolean mVideoRenderingStarted;

	private final int MEDIA_FORMAT_SUPPORT_OK = 0;
	private final int MEDIA_FORMAT_NOT_SUPPORT_CODEC = -1;
	private final int MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION = -2;
	private final int MEDIA_IO_EXCEPTION = -100;

	MediaCodecInfo[] mediaCodecInfo;

	private bufferingCheckHandler mBufferingCheckHandler = null;
	private boolean mBufferingCheckMsgSend = false;
	private int mBufferingCheckCount = 0;

	private boolean mIsShowCustomDialog = false;
	private boolean mIsMoreBuffering;
	private int mBufferingPercentCheck = 0;

	/**
	 * Holds only the auto-hide runnables, so startActionBarAndPlayControlHideTimer can cancel
	 * every pending hide with one call.
	 */
	private Handler mActionBarHidehandler = new Handler();

	/**
	 * mWifiFiles is the navigable list indexed by mLastTouchFilePos; mWifiFilesAll holds every
	 * file, other directions included, and is searched by base name to find sibling recordings.
	 * Both are cloned from static handoff fields in onCreate.
	 */
	private ArrayList<ListFileRow>mWifiFiles = new ArrayList<ListFileRow>();
	private ArrayList<ListFileRow>mWifiFilesAll = new ArrayList<ListFileRow>();
	private ArrayList<String>mGPSFileofList = null;
	private int mLastTouchFilePos = 0;
	private String mTitle = "";

	/**
	 * Decided by initMapData from tmp.gps and also overwritten by getMp4GPSModeData from the video
	 * header; the portrait map container follows it.
	 */
	private boolean mIsGpsMode = true;

	private boolean mIsCprtGpsRecord = true;
	private String  mGpsPath = null;
	/**
	 * One marker annotation is created in initMapMarker and then moved by seekbar_runnable; its
	 * icon bitmap is rebuilt only when speed or heading changes.
	 */
	private PointAnnotationManager mPointAnnotationManager = null;
	private PointAnnotation mPointAnnotation = null;
	private CameraAnimationsPlugin mCameraAnimationPlugin = null;
	private Bitmap gpsMarkerBitmap = null;

	View markerView = null;
	private int mMapType = PTA_Application.MAP_TYPE_MAPBOX;
	private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
	/**
	 * Start at -1 so the first real sample differs and builds a marker icon.
	 */
	private float mLastSpeed_knots = -1.0f;
	private float mLastAngle = -1.0f;
	private boolean mIsParkingFile = false;//주차 파일

	/**
	 * Selects which branch of initMapData decides GPS mode; taken from the intent's model and
	 * version when both are present, otherwise from global state.
	 */
	private boolean mSupportCloudNative3 = false;

	/**
	 * Set from the video header by getMp4GPSModeData; any non-empty value other than on makes
	 * showMapView show the GPS-recording-off message.
	 */
	private String mGPSDataRecOption = "on";//on/off
	private boolean mGpsAllow = true;
	private boolean mIsLiveGpsDataType = false; // 실시간 주차 녹화 파일 gps

	/**
	 * Child index of the map container before hideMapAreaForLandscape removed it; -1 until the
	 * first removal.
	 */
	private int mWififileMapIndex = -1;

	private int mFirmwareWifiUpdateMode = 0;

	private CloudListCameraActivity.ListCameraRow mLastTouchCameraRow = null;

	/**
	 * When true, the next map update jumps the camera instead of animating; seekbar_runnable
	 * clears it after one use.
	 */
	private boolean stopAndPlay = false;
	private ArrayList<Integer> playedPositionArray = new ArrayList<>();

	/**
	 * Handles the three bottom-sheet items: copy and upload finish at once with result 1000 or
	 * 1001, the file name and played positions, while delete opens a confirmation first. The sheet
	 * is dismissed after each of them.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( v.getId() == R.id.text_player_copy_to_memory_bg) {
				Intent intent = new Intent();
				intent.putExtra("videopath", mFileName);
				intent.putExtra("played_position_array", playedPositionArray);
				setResult(1000, intent);
				finish();
			} else if ( v.getId() == R.id.text_player_cloud_upload) {
				Intent intent = new Intent();
				intent.putExtra("videopath", mFileName);
				intent.putExtra("played_position_array", playedPositionArray);
				setResult(1001, intent);
				finish();
			} else if ( v.getId() == R.id.text_player_delete_video) {
				showPopupDeleteVideo();
			}

			mSubmenuPopup.dismiss();
		}
	};

	ConnectivityManager mConnectivityManager = null;
	PopupWindow mMapTypePopup = null;
	private String mFileName;
	/**
	 * Set by startNextFile so the next STATE_READY seeks the new file to 0 and clears mPreviousPos
	 * instead of keeping the shifted position.
	 */
	boolean isNextFilePlaying = false;
	private final Handler mHandler = new Handler();

	private boolean mIsPrepared = false;
	private boolean mIsPreparedPlayStart = false;

	/**
	 * Becomes true once the map camera reports zoom exactly 15, after which position updates only
	 * recenter and keep whatever zoom the user chooses.
	 */
	boolean isCheckGps = false;
	/**
	 * Handle of the running ease animation; cancelled before the next starts so camera animations
	 * don't queue behind each other.
	 */
	Cancelable cancelable = null;

	// RSSI 감시
	private int[] mRssiState = new int[10];
	/**
	 * Ring buffer of the last 10 RSSI samples; mRssiIndex is the next slot and wraps back to 0
	 * after slot 9.
	 */
	private int mRssiIndex = 0;
	/**
	 * Cleared in finish, so the next rssiHandler message does nothing and the one-second polling
	 * chain stops.
	 */
	private boolean mRssiWorkingFlag = false;

	/**
	 * Receives bundle-typed messages on the main thread: player_max_range sets the seek bar range
	 * and time labels, while no_signal_end and no_wifi_end lead to a blocking exit dialog.
	 */
	final Handler MultiPurposeActivityHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String type = msg.getData().getString("type");

			if (type.compareTo("player_max_range") == 0) {
				long maxValue = msg.getData().getLong("val");
				long curSec = 0;
				long endSec;

				// The seek bar works in milliseconds, from 0 to the duration that preparedPlayer
				// posts.
				mCustomRangeSeekBar.setMinMaxMid(0L, maxValue, 0L);

				if (mMediaPlayer != null) {
					curSec = mMediaPlayer.getCurrentPosition() / 1000;
					endSec = mMediaPlayer.getDuration() / 1000;
					Log.i("WifiFileExoPlayActivity", "====================  onPrepared player_max_range");
				} else {
					// Placeholder end time of 60 s, shown as 01:00, used when no player exists.
					endSec = 60;
				}

				// Keeps only the seconds within the hour, then splits minutes and seconds; e.g.
				// curSec 3725 gives 3725 - 3600 = 125, minute 2, shown as 02:05.
				long val = curSec - curSec / 60 / 60 * 3600;
				long minute = val / 60;
				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", minute, val - minute * 60));

				val = endSec - endSec / 60 / 60 * 3600;
				minute = val / 60;
				mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", minute, val - minute * 60));
				Log.i("WifiFileExoPlayActivity", "====================  onPrepared player_max_range  2");
				return;
			}

			if (type.compareTo("no_signal_end") == 0 || type.compareTo("no_wifi_end") == 0) {
				String config = ReadWIFISignalCheckerConfig();
				// Shows the dialog at most once per activity, and only when the signal-checker
				// config is not "1".
				if ((config == null || config.compareTo("1") != 0) && !mNoSignalEnd) {
					mNoSignalEnd = true;

					String message;
					if (type.compareTo("no_signal_end") == 0) {
						message = getString(R.string.no_wifi_signal_error);
					} else {
						message = getString(R.string.no_wifi_signal_disconnect);
					}

					View.OnClickListener positiveLitener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Confirming returns RESULT_WIFI_ERROR to the caller; the dialog can't
							// be cancelled, so this is the only way out of it.
							Intent intent = new Intent();
							setResult(RESULT_WIFI_ERROR, intent);
							finish();
						}
					};

					CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, "", message, positiveLitener);
					popup_dialog.setCancelable(false);
					popup_dialog.show();
				}
			}
		}
	};

	final Runnable seekbar_runnable = new Runnable() {
		@Override
		public void run() {
			// Time labels, map movement and progress only update while the player is really
			// playing; the buffer bar below updates and the loop re-arms even while paused.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				try {
					Log.i("WifiFileExoPlayActivity", "====================  onPrepared seekbar_runnable");
					// Positions are long milliseconds narrowed to int, which holds values up to
					// about 24.8 days.
					int curPos = Long.valueOf(mMediaPlayer.getCurrentPosition()).intValue();
					int duration = Long.valueOf(mMediaPlayer.getDuration()).intValue();

					mTextPlayCurrentTime.setText(getTimeString(curPos));
					mTextPlayEndTime.setText(getTimeString(duration));

					// The map is only updated in portrait, where it is visible, and only when GPS
					// data was found and is allowed.
					if (mMapsAvailable && mGpsAllow && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
						double latitude;
						double longitude;
						float speed;
						float angle;

						// Both parsers are driven alike: set the playback time in milliseconds,
						// search the matching fix, then read its values.
						if (!mIsLiveGpsDataType) {
							mNMEAParser.set_now(curPos);
							mNMEAParser.FindGPS();
							latitude = mNMEAParser.get_latitude();
							longitude = mNMEAParser.get_longitude();
							speed = mNMEAParser.get_speed();
							angle = mNMEAParser.get_angle();
						} else {
							mLiveGPSParser.set_now(curPos);
							mLiveGPSParser.FindGPS();
							latitude = mLiveGPSParser.get_latitude();
							longitude = mLiveGPSParser.get_longitude();
							speed = mLiveGPSParser.get_speed();
							angle = mLiveGPSParser.get_angle();
						}

						// A fix is applied only when both coordinates are non-zero, the map and
						// marker exist and the map type is Mapbox.
						if (latitude != 0.0 && longitude != 0.0 && mMap != null && mPointAnnotation != null
								&& mPointAnnotationManager != null && mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
							// Stops the previous 250 ms ease so a new one starts from the current
							// camera instead of stacking.
							if (cancelable != null) {
								cancelable.cancel();
							}

							CameraOptions cameraOptions;
							// Until isCheckGps is set, each update also zooms to 15; once the
							// camera has reached 15 only the center changes, so a later user zoom
							// is kept.
							if (!isCheckGps) {
								cameraOptions = new CameraOptions.Builder()
										.center(Point.fromLngLat(longitude, latitude))
										.zoom(15.0)
										.build();
							} else {
								cameraOptions = new CameraOptions.Builder()
										.center(Point.fromLngLat(longitude, latitude))
										.build();
							}

							// stopAndPlay moves the camera instantly once; otherwise a 250 ms ease
							// matches the 250 ms refresh so the camera glides from point to point.
							if (stopAndPlay) {
								mMap.setCamera(cameraOptions);
								stopAndPlay = false;
							} else {
								cancelable = mCameraAnimationPlugin.easeTo(cameraOptions,
										new MapAnimationOptions.Builder().duration(250L).build(), null);
							}

							// The point is set on the annotation object and pushed with update
							// below, after the icon may have been rebuilt.
							mPointAnnotation.setPoint(Point.fromLngLat(longitude, latitude));
							setSpeedAndAngle(speed, angle);
							mPointAnnotationManager.update(mPointAnnotation);
						}
					}

					if (mCustomRangeSeekBar != null) {
						// Progress is the 0..1 fraction of the duration; e.g. 30,000 of 120,000 ms
						// gives 0.25.
						mCustomRangeSeekBar.setProgress((double) curPos / duration);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mCustomRangeSeekBar != null && mMediaPlayer != null) {
				// The buffered percentage becomes the seek bar's upper limit, e.g. 40 gives 0.4.
				mCustomRangeSeekBar.setNormalizedMaxValue(mMediaPlayer.getBufferedPercentage() / 100.0);
				// Re-posts itself every 250 ms as long as the seek bar and player exist; playStart
				// and onPause remove earlier posts, and releasing the player ends the loop at the
				// next tick.
				mMediaPlaySurface.postDelayed(this, 250);
			}
		}
	};

	final Runnable seekbar_final_runnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				Intent intent = new Intent();
				setResult(RESULT_FILE_PLAY_OK, intent);
				finish();
			}
		}
	};

	/**
	 * Polls the Wi-Fi RSSI once a second while mRssiWorkingFlag is set, storing each sample in the
	 * ring buffer and ending playback when the average gets too low.
	 */
	final Handler rssiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mRssiWorkingFlag) {
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				int rssi = wifiManager.getConnectionInfo().getRssi();
				// Overwrites the oldest slot, so after 10 polls the buffer holds the last 10
				// seconds of samples.
				mRssiState[mRssiIndex] = rssi;
				mRssiIndex++;
				if (mRssiIndex >= mRssiState.length) {
					mRssiIndex = 0;
				}

				// The average spans all 10 slots, including the zeros set in onCreate, and uses
				// integer division; one sample of -90 averages to -9, while ten samples of -85
				// average to -85 and stop playback.
				int sum = 0;
				for (int i = 0; i < mRssiState.length; i++) {
					sum += mRssiState[i];
				}

				// 평균 RSSI 가 -80 보다 낮으면 재생을 멈추고 알린다.
				if (sum / 10 < -80) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						Message endMsg = MultiPurposeActivityHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "no_signal_end");
						endMsg.setData(bundle);
						MultiPurposeActivityHander.sendMessage(endMsg);
					}
				} else {
					// The next poll is scheduled only while the average is acceptable; after a
					// stop the chain ends.
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	/**
	 * Registered in onCreate only when a device IP was given; a Wi-Fi DISCONNECTED state stops the
	 * player and posts no_wifi_end to the UI handler.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				return;
			}

			// The network info extra is read without a null check, so this branch relies on it
			// being present for this action.
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						Message endMsg = MultiPurposeActivityHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("type", "no_wifi_end");
						endMsg.setData(bundle);
						MultiPurposeActivityHander.sendMessage(endMsg);
					}
				}
			}
		}
	};

	/**
	 * Sets up the action bar with a back action and the three-dot menu action; the title is filled
	 * in later in onCreate from the file name.
	 */
	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setTitle("");
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);

		mActionBarBg = findViewById(R.id.actionbar_bg_wififileplay);
		mActionbarSpace = findViewById(R.id.wifi_fileplay_actionbar_space);

		showSubmenuInActionBar(true);
	}

	private ActionBar mActionBar;
	private View mActionBarBg;
	private View mActionbarSpace;
	private BottomSheetDialog mSubmenuPopup;

	/**
	 * Returns 3000 with the played positions; used by the back key, the home action and the
	 * full-screen back button.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("played_position_array", playedPositionArray);
		setResult(3000, intent);
		finish();
	}

	// 3 dot menu popup
	public void showSubmenu() {
		// Builds a new bottom sheet from popup_wifi_player_menu each time it opens; click handling
		// goes through mClickListener.
		LinearLayout submenu_popupView = (LinearLayout) this.findViewById(R.id.menu_wifi);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_wifi_player_menu, submenu_popupView);

		mSubmenuPopup = new BottomSheetDialog(this, R.style.BottomSheetDialog);
		mSubmenuPopup.setContentView(layout);

		layout.findViewById(R.id.text_player_copy_to_memory_bg).setOnClickListener(mClickListener);
		layout.findViewById(R.id.text_player_cloud_upload).setOnClickListener(mClickListener);

		// The delete item is hidden unless the model and firmware support deleting from the card.
		if ( PTA_Application.checkSupportDeleteVideoFromSD(mFWModelName, mFWVersionName)) {
			layout.findViewById(R.id.text_player_delete_video).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.text_player_delete_video).setOnClickListener(mClickListener);
		}

		TextView titleTextView = layout.findViewById(R.id.popup_menu_title);
		titleTextView.setText(mTitle);

		// Skips showing the sheet when the activity is finishing or destroyed.
		if ( !isFinishing() && !isDestroyed()) {
			mSubmenuPopup.show();
		}
	}

	/**
	 * Reads the connection and file data from the intent, builds the view groups in a fixed order,
	 * starts the GPS download and the RSSI watch and arms a 60-second prepared timeout. Playback
	 * itself starts later, from surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wifi_fileplay);
		// Hides the local buffering overlay and shows the app-wide loading dialog, so only one
		// indicator is visible at start.
		showLoading(true);

		PTA_Application.setStatusBarColor(this);
		PTA_Application.checkNetworkConnection();

		initActionBar();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		//네트워크 핸들러
		mConnectivityManager = getSystemService(ConnectivityManager.class);
		// Must run before onResume, where initMapControls reads mNetworkMode to decide whether to
		// bind to cellular.
		checkCellularNetwork();

		// Buffering Layout
		mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
		// Consumes every touch so nothing behind the buffering overlay can be tapped while it
		// shows.
		mBufferingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Without extras there is nothing to play, so the activity returns 3000 at once.
		if(intent.getExtras() != null)
		{
			mWifiIpStr = intent.getExtras().getString("device_ip");
			mPort = intent.getExtras().getInt("device_port");
			mIdStr = intent.getExtras().getString("auth_id");
			mPasswordStr = intent.getExtras().getString("auth_password");
			mMultiFilesSupport = intent.getExtras().getInt("SECOND_EXIST");
			mFWModelName = intent.getExtras().getString("fw_model_name");
			mFWVersionName = intent.getExtras().getString("fw_ver_name");
			mFWConfVersionName = intent.getExtras().getString("fw_conf_name");

			mVideoPathStr = extras.getString(MEDIA_PATH);

			mCurrentWifi = (Network)extras.get("BLACKVUE_CONNECTED_NETWORK");

			// The file lists arrive through static fields rather than the intent; they are cloned
			// and the statics cleared, so a later launch can't pick up stale lists.
			if (CloudListCameraActivity.mFileListForTransfer != null) {
				mWifiFiles = (ArrayList<ListFileRow>) CloudListCameraActivity.mFileListForTransfer.clone();
			}

			if (CloudListCameraActivity.mFileListAllForTransfer != null) {
				mWifiFilesAll = (ArrayList<ListFileRow>) CloudListCameraActivity.mFileListAllForTransfer.clone();
			}

			if (CloudListCameraActivity.mGpsFileList != null) {
				mGPSFileofList = (ArrayList<String>) CloudListCameraActivity.mGpsFileList.clone();
			}
			CloudListCameraActivity.mFileListForTransfer = null;
			CloudListCameraActivity.mFileListAllForTransfer = null;
			CloudListCameraActivity.mGpsFileList = null;

			// Index into mWifiFiles of the entry being played; previous and next move from here.
			mLastTouchFilePos = extras.getInt("lastTouchFilePos",0);

			mLastTouchCameraRow = (CloudListCameraActivity.ListCameraRow)  getIntent().getExtras().getSerializable("LIST_CAMERA_ROW");

			// mFileName is the last path segment, e.g. a URL ending in /Record/X_NF.mp4 gives
			// X_NF.mp4.
			if(mVideoPathStr != null) {
				int lastIndex = mVideoPathStr.lastIndexOf("/");
				if (lastIndex != -1) {
					mFileName = mVideoPathStr.substring(lastIndex + 1);
				}
			}
		} else {
			setResult(3000, new Intent());
			finish();
			return;
		}

		// Falls back to a Wi-Fi network found by getWifiNetwork when the caller passed none; video
		// and GPS requests go through this network explicitly.
		if(mCurrentWifi == null){
			mCurrentWifi = getWifiNetwork();
		}

		mFullScreenTitlebar = findViewById(R.id.full_screen_title_bar);
		mFullScreenTitle = findViewById(R.id.full_screen_title);
		mFullScreenBackButton = findViewById(R.id.btn_full_screen_back);
		mFullScreenBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// The title uses the full-size name: an S.mp4 ending is reduced to .mp4 before formatting.
		String title = PTA_Application.changeToTitleFormatStr(mFileName.replace("S.mp4", ".mp4"));
		mActionBar.setTitle(title);
		mFullScreenTitle.setText(title);
		mTitle = title;

		// Order matters: initPlaycontrols and initControlButtons create the views that
		// initFileDirectionInfo, initFirmwareUpdateView and showPlayControls then use.
		initMediaPlay();
		initPlaycontrols();
		initRangeSeekBar();
		initControlButtons();
		initFileDirectionInfo();
		initFirmwareUpdateView();
		initMapTypePopup();

		// Starts the background GPS download; when it finishes it posts initMapData to the UI
		// thread.
		downloadGPSData();

		showPlayControls(View.GONE);
		initBufferingLayout(mVideoPathStr);

		// 화면이 계속해서 켜진 상태가 될 수 있도록 함.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMapContainerView = findViewById(R.id.wifi_fileplay_mapview_container_bg);

		mNoSignalEnd = false;

		// RSSI watching applies only when a device IP was given; the ring buffer is zeroed and
		// polling starts immediately.
		if(this.mWifiIpStr != null){
			for (int i = 0; i < mRssiState.length; i++) {
				mRssiState[i] = 0;        // clear
			}
			mRssiIndex = 0;
			mRssiWorkingFlag = true;
			rssiHandler.sendEmptyMessage(1000);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			registerReceiver(wifiRssiChangeReceiver, intentFilter);
		}

		// 버퍼링 체크 핸들러
		mBufferingCheckHandler = new bufferingCheckHandler();
		// If no first STATE_READY reaches preparedPlayer within 60 s, preparedCheckHandler shows
		// the play error dialog; preparedPlayer and finish remove this message.
		mPreparedCheckHandler = new preparedCheckHandler();
		Message msg = mPreparedCheckHandler.obtainMessage();
		msg.what = 0;
		mPreparedCheckHandler.sendMessageDelayed(msg, 60 * 1000);

		mGlobApplication = (PTA_Application)getApplicationContext();
		mCommuManager = PTA_Application.getAmbaManager();

		// Registers this activity for external data changes from the shared communication manager
		// when one exists.
		if ( mCommuManager != null) {
			mCommuManager.setOnExternalDataChangeListener(this);
		}

		// Sizes the surface shortly after layout, as 16:9 until the real video size is known.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeSurfaceSize();
			}
		}, 50);

		String fwModel = extras.getString("fw_model_name");
		String fwVersion = extras.getString("fw_ver_name");

		//사용되는 모델 정보가 있다면...
		if ( fwModel != null && fwVersion != null) {
			// Decides which GPS-mode branch initMapData takes for this recording.
			mSupportCloudNative3 = PTA_Application.checkCloudNative3Support(fwModel, fwVersion);
		} else { //없다면 전역 정보로 확인
			mSupportCloudNative3  = PTA_Application.checkCloudNative3Support();
		}

		showMapView();
	}

	/**
	 * Drops the cellular network request and, in dual-network mode, binds the process back to
	 * Wi-Fi before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		if (mCellularCallback != null) {
			mConnectivityManager.unregisterNetworkCallback(mCellularCallback);
			mCellularCallback = null;
		}

		// Undoes the cellular binding made in initMapControls so later process-wide traffic uses
		// Wi-Fi again.
		if(mNetworkMode == WIFI_AND_MOBILE_NETWORK){
			bindWifiNetwork();
		}

		super.onDestroy();
	}

	/**
	 * Map controls are built here rather than in onCreate, and initMapControls skips the work when
	 * the map already exists.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 지도
		initMapControls();
	}

	private void startPlay() {
		if(isPlaying == false){
			isPlaying = true;
			Log.i("WifiFileExoPlayActivity", "====================  onPrepared startPlay");
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
			mMediaPlaySurface.postDelayed(seekbar_runnable, 400);
			Log.i("WifiFileExoPlayActivity", "====================  onPrepared startPlay 2");
		}

		if ( mMediaPlayer != null) {
			Log.i("WifiFileExoPlayActivity", "====================  mMediaPlayer.isPlaying()");
			if(!mMediaPlayer.isPlaying()) {
				mMediaPlayer.setPlayWhenReady(true);
				Log.i("WifiFileExoPlayActivity", "====================  mMediaPlayer.start()");
			}
		}
	}

	/**
	 * Releases the marker bitmap, map and parser references and then finishes, so leaving the
	 * foreground ends this screen; finish does the player and receiver cleanup.
	 */
	@Override
	protected void onPause() {
		if ( gpsMarkerBitmap !=  null) {
			gpsMarkerBitmap.recycle();
			gpsMarkerBitmap = null;
		}

		if(mMap != null) {
			mMap = null;
		}

		if ( mMapViewContainer != null) {
			mMapViewContainer = null;
		}

		if ( mNMEAParser != null ) {
			mNMEAParser = null;
		}

		if ( mLiveGPSParser != null ) {
			mLiveGPSParser = null;
		}

		if(mMediaPlaySurface != null) {
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
		}

		super.onPause();

		// Any pause, including a screen lock, ends playback and returns to the caller.
		finish();
	}

	/**
	 * Central teardown for every exit path: stops the RSSI chain, clears pending handler messages,
	 * releases the player and unregisters the receiver. It can run twice, for example from a
	 * dialog and then from onPause, so the receiver field is nulled after unregistering.
	 */
	@Override
	public void finish() {
		mRssiWorkingFlag = false;

		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		if(mPreparedCheckHandler != null) {
			mPreparedCheckHandler.removeCallbacksAndMessages(null);
		}

		releaseMediaPlayer();

		// The receiver was registered only when mWifiIpStr was set, so unregistering follows the
		// same condition.
		if(mWifiIpStr != null) {
			if(wifiRssiChangeReceiver != null) {
				unregisterReceiver(wifiRssiChangeReceiver);
				// Nulling the field makes a second finish call skip unregisterReceiver.
				wifiRssiChangeReceiver = null;
			}
		}
		if(mMediaPlaySurface != null) {
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
		}
		super.finish();
	}

	/**
	 * Back finishes with result 3000 through back(); the super call still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Classifies the source as network or local and sets the buffering overlay to match. With no
	 * path it falls back to the intent's data URI.
	 */
	private void initBufferingLayout(String videoPath)
	{
		if(videoPath == null) {
			Intent intent = getIntent();
			Uri uri = intent.getData();

			String uriStr = uri.toString();
			// A plain substring test, so any address containing http, www or rtsp counts as
			// network; network sources show the overlay unless the app-wide loading dialog is
			// already up.
			if (uriStr.indexOf("http") != -1 || uriStr.indexOf("www") != -1 || uriStr.indexOf("rtsp") != -1) {
				mIsLocalFilePath = false;
				mVideoPathStr = uriStr;
				if (PTA_Application.mCustomLoadingDialog == null || PTA_Application.mCustomLoadingDialog.isShowing() == false) {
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
				if (PTA_Application.mCustomLoadingDialog == null || PTA_Application.mCustomLoadingDialog.isShowing() == false) {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}

			} else {
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
		}
	}


	/**
	 * Wires the play, pause, previous and next buttons to onClick and looks up the time labels
	 * used by the seek bar code.
	 */
	private void initPlaycontrols() {
		mWifiFileTranslucentView = findViewById(R.id.view_wifi_fileplay_translucent_bg);
		mFilePlayControlView = findViewById(R.id.fileplay_control);
		mPlayButton = (Button)findViewById(R.id.button_playcontrol_play);
		mPauseButton = (Button)findViewById(R.id.button_playcontrol_pause);
		mNextFileButton =(Button)findViewById(R.id.button_playcontrol_next_file);
		mPrevFileButton =(Button)findViewById(R.id.button_playcontrol_prev_file);

		mPlayButton.setOnClickListener(this);
		mPlayButton.setClickable(true);
		mPauseButton.setOnClickListener(this);
		mPauseButton.setClickable(true);

		mNextFileButton.setOnClickListener(this);
		mPrevFileButton.setOnClickListener(this);

		// Previous and next only appear when a navigable list was handed over.
		if(mWifiFiles.size() > 0){
			mPrevFileButton.setVisibility(View.VISIBLE);
			mNextFileButton.setVisibility(View.VISIBLE);
		}else{
			mPrevFileButton.setVisibility(View.GONE);
			mNextFileButton.setVisibility(View.GONE);
		}

		mTextPlayCurrentTime = (TextView)findViewById(R.id.text_fileplay_curtime);
		mTextPlayEndTime = (TextView)findViewById(R.id.text_fileplay_endtime);
		mFilePlayControlBtnBg = findViewById(R.id.view_playcontrol_btn_bg);
	}

	/**
	 * RangeSeekBar 관련
	 */
	private void initRangeSeekBar()
	{
		// The bar starts at 0..100 and disabled; player_max_range resets it to the duration in
		// milliseconds and STATE_READY enables it.
		mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, this);
		mCustomRangeSeekBar.setRangeVisible(false);
		mCustomRangeSeekBar.setEnabled(false);
		mCustomRangeSeekBar.setMaxLimite(false);

		mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
			// While dragging: pauses playback, shows the dragged time, and seeks only after more
			// than 500 ms of movement since the last seek; e.g. from 10,000 ms, dragging to 10,400
			// issues no seek and to 10,600 does.
			@Override
			public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue)
			{
				if(mMediaPlayer == null) {
					return;
				}
				if (mMediaPlayer.isPlaying()) {
					playPause();
				}
				mIsSeekBarMoved = true;

				// midValue is milliseconds; hours are dropped before splitting, so 3,725,000 ms
				// shows 02:05.
				int val = (int) (midValue / 1000);
				val = val - val / 60 / 60 * 60 * 60;
				int minute = val / 60;
				val -= minute * 60;

				mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", minute, val));

				// At the end of the bar the end label shows the same time as the thumb.
				if(midValue.equals(maxValue)) {
					mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", minute, val));
				}

				// Remembering the target here makes the next seek wait for another 500 ms of
				// movement.
				if (Math.abs(mTimeMovedInMilliSecond - midValue.intValue()) > 500) {
					mTimeMovedInMilliSecond = midValue.intValue();
					if (mMediaPlayer != null) {
						Log.i("WifiFileExoPlayActivity", "====================  onPrepared onRangeSeekBarMoved");
						long totalVal =  mMediaPlayer.getDuration();
						long seekVal = mCustomRangeSeekBar.getSelectedMidValue();
						mMediaPlayer.seekTo(mTimeMovedInMilliSecond);
					}
				}
				// force true only cancels a pending auto-hide, so the controls stay on screen
				// during the drag.
				startActionBarAndPlayControlHideTimer(0, true);
			}

			// On release after a drag, the final position is sought, playback stays paused with
			// the play button shown, and the auto-hide timer restarts.
			@Override
			public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue)
			{
				if( mIsSeekBarMoved ){
					mPlayButton.setVisibility(View.VISIBLE);
					mPauseButton.setVisibility(View.GONE);
					mTimeMovedInMilliSecond = midValue.intValue();

					if ( mMediaPlayer != null ) {
						long totalVal =  mMediaPlayer.getDuration();
						int seekVal = mCustomRangeSeekBar.getSelectedMidValue().intValue();

						mMediaPlayer.seekTo(mTimeMovedInMilliSecond);
						if (mIsMoreBuffering) {
							int progress = (int) (((float) (seekVal / 1000) / (float) totalVal) * 100);
							mBufferingPercentCheck = progress;
						}
					}
				}
				mIsSeekBarMoved = false;
				bufferingPercent = 0;
				startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
			}
		});

		LinearLayout seekbar_layout = (LinearLayout) findViewById(R.id.layout_customseekbar);

		seekbar_layout.setGravity(Gravity.CENTER_VERTICAL);
		seekbar_layout.addView(mCustomRangeSeekBar);
	}

	/**
	 * 녹화 카메라 관련 버튼 초기 세팅
	 */
	private void initControlButtons(){
		// Each direction radio rewrites the direction letter in the current URL and switches
		// files; the loading dialog shown first is hidden when preparedPlayer's GPS thread
		// finishes.
		mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_wifi_file_direction);
		mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int resId) {
				showLoading(true);
				if(resId == R.id.radio_wifi_file_direction_front) {
					changeCameraDirectionFront(mVideoPathStr);
				} else if(resId == R.id.radio_wifi_file_direction_rear) {
					changeCameraDirectionRear(mVideoPathStr);
				} else if(resId == R.id.radio_wifi_file_direction_interior) {
					changeCameraDirectionInterior(mVideoPathStr);
				} else if(resId == R.id.radio_wifi_file_direction_option) {
					changeCameraDirectionOption(mVideoPathStr);
				}
			}
		});

		mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_wifi_file_direction_front);
		mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_wifi_file_direction_rear);
		mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_wifi_file_direction_interior);
		mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_wifi_file_direction_option);
		mRearCameraBtn = (ToggleButton)findViewById(R.id.btn_wififileplay_rearcamera);
		// Toggles between front and rear files and restarts the auto-hide timer.
		mRearCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeCameraFrontOrRear();
				startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
			}
		});

		mVideoFullDisplay = (Button)findViewById(R.id.btn_wifi_video_full_display);
		mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces the opposite orientation and relayouts for it right away, without waiting
				// for the configuration change.
				if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					changeOrientation(Configuration.ORIENTATION_PORTRAIT);
				}

				// With system auto-rotate on, sensor rotation is restored after 3 s, so turning
				// the phone can rotate the screen back.
				int autoOri = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				if (autoOri == 1) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}, 3000);// 3초 정도 딜레이를 준 후 시작
				}

				// Resizes the surface after the orientation request has had 100 ms to apply.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeSurfaceSize();
					}
				}, 100);
			}
		});

		mMapImageTypeBtn = (Button)findViewById(R.id.btn_wifi_fileplay_maptype);
		mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The map type popup is blocked while the buffering overlay shows.
				if ( mBufferingLayout.isShown()) {
					return;
				}

				LinearLayout mainView = (LinearLayout) findViewById(R.id.activity_wifi_fileplay);
				// The root foreground dims the screen behind the popup; its dismiss listener
				// resets the alpha to 0.
				mainView.getForeground().setAlpha(255);

				mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_wifi_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// Only values 1 and 2 show the front/rear toggle, as unchecked or checked; any other value
		// hides it.
		if(mMultiFilesSupport == 1)
		{
			mRearCameraBtn.setChecked(false);
		}
		else if(mMultiFilesSupport == 2)
		{
			mRearCameraBtn.setChecked(true);
		}
		else
		{
			mRearCameraBtn.setVisibility(View.GONE);
		}

		// The icon matches the action the button will take: enter full screen in portrait, leave
		// it in landscape.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
		}else{//Landscape
			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
		}
	}

	/**
	 * 녹화 카메라 방향 정보 세팅
	 */
	private void initFileDirectionInfo(){
		// Unpacks mMultiFilesSupport: the upper 16 bits give the playing direction, the lower 16
		// bits the available ones. Example: 0x20003 means rear is playing with front and rear
		// present, so the count is 2, interior and option are hidden, the group is 122 dp wide and
		// rear is checked.
		mPlayFileDirection = mMultiFilesSupport >> 16;
		mHaveOtherDirectionFile = mMultiFilesSupport & 0xFFFF;
		mHaveOtherDirectionFileCount = 0;

		mRadioBtnDirectionFront.setVisibility(View.VISIBLE);
		mRadioBtnDirectionRear.setVisibility(View.VISIBLE);
		mRadioBtnDirectionInterior.setVisibility(View.VISIBLE);
		mRadioBtnDirectionOption.setVisibility(View.VISIBLE);

		// Every set low bit adds to the count, while only bits 0 to 3 have a button to hide.
		for(int i=0;i<16;i++) {
			if (PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i)) {
				mHaveOtherDirectionFileCount += 1;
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
		// One direction or none needs no selector; a count of 4 keeps the width and background
		// already on the group.
		if(mHaveOtherDirectionFileCount == 1 || mHaveOtherDirectionFileCount == 0 ){
			mRadioGroupDirection.setVisibility(View.GONE);
		} else if(mHaveOtherDirectionFileCount == 2){
			params.width = PTA_Application.dpTopx(122);
			mRadioGroupDirection.setLayoutParams(params);
			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
		}else if(mHaveOtherDirectionFileCount == 3){
			params.width = PTA_Application.dpTopx(178);
			mRadioGroupDirection.setLayoutParams(params);
			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_3ch_bg);
		}

		// The first set bit wins. Checking a button fires the group listener, but its direction
		// change does nothing when the rewritten name equals the current path.
		if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) {
			mRadioBtnDirectionFront.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) {
			mRadioBtnDirectionRear.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) {
			mRadioBtnDirectionInterior.setChecked(true);
		} else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) {
			mRadioBtnDirectionOption.setChecked(true);
		}
	}

	/**
	 * Runs getSupportWiFiMap once: an unsupported model hides the map area, an old firmware shows
	 * the update message and button, and a supported model is left to showMapView.
	 */
	private void initFirmwareUpdateView() {
		/*
		 * 지도 표시가 불가능한 경우 알림 줌
		 */
		mFirmwareUpdateView = findViewById(R.id.firmware_update_bg);
		mFirmwareUpdateButton = findViewById(R.id.btn_firmware_update);

		mFirmwareUpdateButton.setOnClickListener(this);

		supportedCheck = getSupportWiFiMap(mFWModelName, mFWVersionName);
		if(supportedCheck == 0) {
			mFirmwareUpdateView.setVisibility(View.GONE);
			findViewById(R.id.wififile_mapview_container).setVisibility(View.GONE);
		} else if(supportedCheck == 1) {
			showUpdateFWMessage();
		}
	}

	/**
	 * Picks which message, if any, covers the map, only in portrait and only for supported models:
	 * no internet first, then GPS recording off, then no usable GPS data; otherwise the overlay is
	 * hidden.
	 */
	private void showMapView() {
		/*
		 * 지도 표시가 불가능한 경우 알림 줌
		 */
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if(supportedCheck == 2) {
				if ( !PTA_Application.isConnectedInternet() ) {
					showNotConnectedInternet();
				}else {
					if ( !mGPSDataRecOption.isEmpty() && !mGPSDataRecOption.equals("on")) {
						showUnableGPSMessage();
					} else if ( mGPSDataRecOption.equals("on") && !mMapsAvailable) {
						showMapErrorMessage();
					} else {
						mFirmwareUpdateView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Resumes playback, restarting from 0 when the current position has reached the duration, then
	 * swaps to the pause button and restarts the refresh loop and the auto-hide timer.
	 */
	private void playStart() {
		if(mMediaPlayer != null){
			if(!mMediaPlayer.isPlaying())
			{
				mRangeMid = mMediaPlayer.getCurrentPosition();

				// E.g. a 60,000 ms clip stopped at 60,000 restarts at 0 rather than ending again
				// at once.
				if(mRangeMid >= mRangeMax) {
					mMediaPlayer.seekTo(0);
				}

				mMediaPlayer.setPlayWhenReady(true);
			}
			isPlaying = true;

			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
			mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
			mPlayButton.setVisibility(View.GONE);
			// Asks the parent to recompute the transparent region over the SurfaceView after the
			// button's visibility changed.
			if(mPlayButton.getParent() != null) {
				mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
			mPauseButton.setVisibility(View.VISIBLE);
			if(mPauseButton.getParent() != null) {
				mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
			int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
			startActionBarAndPlayControlHideTimer(orientation, false);
		}
	}

	/**
	 * Pauses through playWhenReady, which keeps the player prepared at its position, and swaps the
	 * buttons; also used when playback ends.
	 */
	private void playPause()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setPlayWhenReady(false);
			isPlaying = false;

			mPlayButton.setVisibility(View.VISIBLE);
			if(mPlayButton.getParent() != null) {
				mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
			mPauseButton.setVisibility(View.GONE);
			if(mPauseButton.getParent() != null) {
				mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
		}
	}

	/**
	 * Nulls the field after release so later callbacks and runnables find no player and skip their
	 * work.
	 */
	private void releaseMediaPlayer()
	{
		if(mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Surface 세팅 관련
	 */
	public void initMediaPlay() {
		// Zoom gestures cancel the auto-hide and toggle the controls like a tap.
		mZoomLayout = (ZoomLayout) findViewById(R.id.wifi_videoplay_zoomlayout);
		mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {
			@Override
			public void zoomLayoutEvent(int action) {
				startActionBarAndPlayControlHideTimer(0, true);
				surfaceViewTouch();
			}

			@Override
			public void setScale(float arg0) {
			}
		});
		mMediaPlaySurface = (SurfaceView) findViewById(R.id.videoplay_surface);
		mZoomLayout.setChildView(mMediaPlaySurface);
		// Returning false leaves the touch to the zoom layout, which turns it into zoom events.
		mMediaPlaySurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mSurfaceHolder = mMediaPlaySurface.getHolder();
		// surfaceCreated starts playback once the surface exists, so playback waits for this
		// callback.
		mSurfaceHolder.addCallback(this);
	}

	/**
	 * Toggles the controls; in landscape hiding also hides the action bar, and the surface is
	 * resized 100 ms later because the layout changes.
	 */
	public void surfaceViewTouch() {
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			Handler handler = new Handler();
			if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
				mActionBarBg.setVisibility(View.GONE);
				showPlayControls(View.GONE);
			} else {
				showPlayControls(View.VISIBLE);
				startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize();
				}
			}, 100);
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
				showPlayControls(View.GONE);
			} else {
				showPlayControls(View.VISIBLE);
				startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
			}
		}
	}

	/**
	 * Full-size files, whose names lack S.mp4, go through PlayableCheckAsyncTask before playback;
	 * S files post init_runnable directly. Both paths handle a start in landscape the same way.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(!mFileName.contains("S.mp4")) {
			new PlayableCheckAsyncTask().execute();
			return;
		}

		mMediaPlaySurface.postDelayed(init_runnable, 10);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			// The 1 s delay gives the landscape layout time to settle before the surface is sized.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeSurfaceSize();
				}
			}, 1000);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Creates and prepares the player; on failure a non-cancelable dialog ends the activity with
	 * RESULT_FILE_PLAY_OK, otherwise the pause button shows while preparation runs.
	 */
	final Runnable init_runnable = new Runnable() {
		public void run() {
			int result = playVideo(mVideoPathStr);
			if(result < 0)
			{
				String message = getString(R.string.player_playerror_message);

				View.OnClickListener positiveLitener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						setResult(RESULT_FILE_PLAY_OK, intent);
						WifiFileExoPlayActivity.this.finish();
					}
				};

				CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, "", message, positiveLitener);
				popup_dialog.setCancelable(false);

				popup_dialog.show();
			}
			else
			{
				mPlayButton.setVisibility(View.INVISIBLE);
				if(mPlayButton.getParent() != null) {
					mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
				}
				mPauseButton.setVisibility(View.VISIBLE);
				if(mPauseButton.getParent() != null) {
					mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
				}
			}
		}
	};

	/**
	 * Builds a new ExoPlayer with the Wi-Fi-bound media source, attaches the surface and this
	 * listener, then prepares. Returns 0 when that succeeds and -1 when an exception is caught.
	 */
	private int playVideo(String path) {
		try {
			try {
				Log.i("WifiFileExoPlayActivity", "==================== playVideo     " + mVideoPathStr);
				mMediaPlayer = new ExoPlayer.Builder(this).build();

				// setMediaFile needs mMediaPlayer to be set, so it has to follow the builder.
				setMediaFile();
				mMediaPlayer.setVideoSurfaceView(mMediaPlaySurface);
				mMediaPlayer.setVideoSurfaceHolder(mSurfaceHolder);
				mMediaPlayer.addListener(this);

				// Reset right before prepare so the coming STATE_READY runs preparedPlayer.
				preparedCheck = false;
				mMediaPlayer.prepare();
				return 0;
			} catch (Exception e) {
				Log.e("WifiFileExoPlayActivity", "error: " + e.getMessage(), e);
				return -1;
			}
		} catch (Throwable t) {
			return 0;
		}
	}

	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason)
	{
		Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
		if(playWhenReady) {
			Log.d(TAG, "play when ready true");
		}
		else {
			Log.d(TAG, "play when ready false");
		}
	}

	/**
	 * Drives the UI from player states: READY hides buffering and enables seeking, ENDED pauses,
	 * BUFFERING shows the overlay unless the loading dialog is up.
	 */
	@Override
	public void onPlaybackStateChanged(int state) {
		Player.Listener.super.onPlaybackStateChanged(state);

		switch (state) {
			case Player.STATE_READY:
				// The quality label is computed only for models and files that have one; the video
				// size read here also feeds changeSurfaceSize.
				if ( !PTA_Application.getVideoQuality(mFWModelName, mFileName).isEmpty()) {
					mVideoSize = mMediaPlayer.getVideoSize();

					String videoQuality = PTA_Application.getVideoQuality(mVideoSize.width, mVideoSize.height);
					if ((TextView) findViewById(R.id.file_video_quality) != null) {
						if ( !videoQuality.isEmpty()) {
							((TextView) findViewById(R.id.file_video_quality)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.file_video_quality)).setText(videoQuality);
						} else {
							((TextView) findViewById(R.id.file_video_quality)).setVisibility(View.GONE);
						}
					}
				}

				// Frames can render now, so the buffering overlay goes away.
				mBufferingLayout.setVisibility(View.INVISIBLE);
				if(mBufferingLayout.getParent() != null) {
					mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
				}
				mCustomRangeSeekBar.setEnabled(true);

				// After a list step, the new file starts at the beginning instead of at a shifted
				// position.
				if(isNextFilePlaying) {
					isNextFilePlaying = false;
					mPreviousPos = 0;
					mMediaPlayer.seekTo(0);
				}

				// The first READY after a prepare runs preparedPlayer; later ones reload map data
				// and hide the loading dialog.
				if(!preparedCheck) {
					preparedCheck = true;
					preparedPlayer();
				} else {
					initMapData();

					if(!isNextFilePlaying) {
						PTA_Application.showLoading(this, false);
					}
				}

				// Previous is disabled on the first entry and next on the last, e.g. with 5 files
				// position 4 disables next.
				if(mLastTouchFilePos == 0){
					mPrevFileButton.setEnabled(false);
				}else{
					mPrevFileButton.setEnabled(true);
				}

				if(mWifiFiles.size()-1 == mLastTouchFilePos){
					mNextFileButton.setEnabled(false);
				}else{
					mNextFileButton.setEnabled(true);
				}

				// Clears the switch guard so new direction or file changes are accepted again.
				mShinftingInProgress = false;
				isPlaying = true;
				mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
				break;

			// At the end the player is paused with the play button shown; playStart then restarts
			// from 0.
			case Player.STATE_ENDED:
				playPause();
				break;

			// Shows the overlay during rebuffering unless the app-wide loading dialog already
			// covers the screen.
			case Player.STATE_BUFFERING:
				Log.e(TAG, "MEDIA_INFO_BUFFERING_START");
				if (PTA_Application.mCustomLoadingDialog == null || PTA_Application.mCustomLoadingDialog.isShowing() == false) {
					mBufferingLayout.setVisibility(View.VISIBLE);
					mIsBufferingSymbolVisible = true;
				}
				break;
		}
	}

	@Override
	public void onVideoSizeChanged(VideoSize videoSize) {
		Player.Listener.super.onVideoSizeChanged(videoSize);
		int width = videoSize.width;
	}

	/**
	 * Runs once per prepare: fixes the seek range to the duration, posts it to the UI handler,
	 * starts playback and checks GPS on a background thread. The thread then posts back to show
	 * the controls, refresh the map message and hide the loading dialog.
	 */
	private void preparedPlayer()
	{
		mRangeMin = 0;
		mRangeMax = mMediaPlayer.getDuration();
		mRangeMid = 0;

		// The range goes through the UI handler, which sets the bar and both time labels.
		Message msg = MultiPurposeActivityHander.obtainMessage();
		Bundle bundle =  new Bundle();
		bundle.putString("type", "player_max_range");
		bundle.putLong("val", mRangeMax);
		msg.setData(bundle);
		MultiPurposeActivityHander.sendMessage(msg);

		startVideoPlayback();

		// GPS 체크 쓰레드 시작
		new Thread(new Runnable() {
			public void run()
			{
				// Marks maps unavailable when no point of the clip in tmp.gps has a fix.
				if (!mIsLiveGpsDataType) {//LiveGPSData가 아닌 경우
					if (!startGPSDataCheck()) {
						mMapsAvailable = false;
					}
				}

				runOnUiThread(new Runnable() {
					public void run() {//main thread.
						Handler handler = new Handler();
						handler.post(new Runnable() {

							@Override
							public void run() {
								showPlayControls(View.VISIBLE);
								showMapView();
								PTA_Application.showLoading(WifiFileExoPlayActivity.this, false);
							}

						});

						startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
					}
				});
			}
		}).start();

		// Preparation has succeeded, so the 60-second prepared timeout is cancelled.
		mPreparedCheckHandler.removeCallbacksAndMessages(null);
	}

	private int isSupport(String codec, int width, int height, int fps) {
		return getCodecInfo_21(codec, width, height, fps);
	}

	private int getCodecInfo_16(String codec) {
		int numCodecs = MediaCodecList.getCodecCount();

		mediaCodecInfo = new MediaCodecInfo[numCodecs];

		int check = codec.indexOf("/");
		String Codec_Str = codec.substring(check + 1);

		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			mediaCodecInfo[i] = codecInfo;
		}

		for (MediaCodecInfo info : mediaCodecInfo) {
			if (info.isEncoder())
				continue;

			String name = info.getName();
			Log.e("codec name", "codec name: " + name);

			if (name.contains(Codec_Str)) {
				return MEDIA_FORMAT_SUPPORT_OK;
			}
		}

		return MEDIA_FORMAT_NOT_SUPPORT_CODEC;
	}

	@TargetApi(21)
	private int getCodecInfo_21(String codecStr, int width, int height, int fps)
	{
		int res = MEDIA_FORMAT_NOT_SUPPORT_CODEC;

		MediaCodecList mclist = new MediaCodecList(MediaCodecList.ALL_CODECS);
		mediaCodecInfo = mclist.getCodecInfos();
		int checkFileStringPos = codecStr.indexOf("/");
		String codec = codecStr.substring(checkFileStringPos+1);

		for(MediaCodecInfo info : mediaCodecInfo)
		{
			if(!info.isEncoder())
			{
				String name = info.getName();
				Log.e("codec name","codec name: " + name);

				if ( name.contains(codec) ) {
					MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(codecStr);

					MediaCodecInfo.VideoCapabilities videoCapabilities = cap.getVideoCapabilities();
					int width64 = (width / 64) *64;
					int height64 = (height / 64) * 64;

					boolean result = videoCapabilities.areSizeAndRateSupported(width64, height64, fps);

					if ( result ) {
						return MEDIA_FORMAT_SUPPORT_OK;
					}

					res = MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION;
				}
			}
		}

		return res;
	}

	/**
	 * Runs the format check off the UI thread, then either shows the matching error dialog or
	 * posts init_runnable to start playback.
	 */
	public class PlayableCheckAsyncTask extends AsyncTask<Void, String, Void> {
		private int checkResult = MEDIA_IO_EXCEPTION;

		PlayableCheckAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Stores the check result for onPostExecute, which runs on the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... arg) {
			checkResult = isSupportMediaFormat(mVideoPathStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An I/O failure returns RESULT_FILE_PLAY_OK; unsupported resolution or codec return
			// 3000, each behind a non-cancelable dialog.
			if(checkResult == MEDIA_IO_EXCEPTION) {
				String message = getString(R.string.player_playerror_message);

				View.OnClickListener positiveLitener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						setResult(RESULT_FILE_PLAY_OK, intent);
						WifiFileExoPlayActivity.this.finish();
					}
				};

				CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, "", message, positiveLitener);
				popup_dialog.setCancelable(false);

				popup_dialog.show();
				return;
			}else if (checkResult != MEDIA_FORMAT_SUPPORT_OK) {
				mBufferingLayout.setVisibility(View.INVISIBLE);

				if(checkResult == MEDIA_FORMAT_NOT_SUPPORT_RESOLUTION) {
					String message = getString(R.string.player_playerror_message);

					/*show dialog*/
					View.OnClickListener positiveLitener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							setResult(3000, intent);
							finish();
						}
					};

					CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, R.drawable.dinfo, "", message, positiveLitener);
					popup_dialog.setCancelable(false);
					popup_dialog.show();
				}else if (checkResult == MEDIA_FORMAT_NOT_SUPPORT_CODEC) {
					String message = getString(R.string.unsupported_video_codec);
					View.OnClickListener positiveLitener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							setResult(3000, intent);
							finish();
						}
					};
					CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, R.drawable.dinfo, "", message, positiveLitener);
					popup_dialog.setCancelable(false);
					popup_dialog.show();
				}

				return;
			}

			// Same start-up path that surfaceCreated uses for S files.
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

	private int isSupportMediaFormat(String filePath) {
		return MEDIA_FORMAT_SUPPORT_OK;
	}

	/**
	 * Sizes the surface before starting, then plays and swaps to the pause button if not already
	 * playing.
	 */
	private void startVideoPlayback() {
		changeSurfaceSize();
		if(mMediaPlayer.isPlaying() == false) {
			mMediaPlayer.setPlayWhenReady(true);
			mPlayButton.setVisibility(View.GONE);
			if(mPlayButton.getParent() != null) {
				mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
			mPauseButton.setVisibility(View.VISIBLE);
			if(mPauseButton.getParent() != null) {
				mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
		}
	}


	/**
	 * Surface Size 조정 관련
	 */
	private void changeSurfaceSize() {
		// Fits the surface to the screen's short side while keeping the video aspect: landscape
		// fixes the height, portrait fixes the width. Example: a 1080 x 2340 screen with 1920 x
		// 1080 video gives 1920 x 1080 in landscape and 1080 x 607 in portrait.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int videoWidth = 16;
		int videoHeight = 9;

		if(mVideoSize != null)
		{
			videoWidth = mVideoSize.width;
			videoHeight = mVideoSize.height;
		}

		// Guards the divisions below against zero or negative sizes.
		if (videoWidth <= 0 || videoHeight <= 0) {
			videoWidth = 16;
			videoHeight = 9;
		}

		int mSurfaceViewAreaWidth = 0;
		int mSurfaceViewAreaHeight = 0;

		String msg = "screen size " + width + "   " + height;
		PTA_Application.log("i", "WifiFileExoPlayActivity size", msg);

		// 화면의 짧은 쪽을 기준으로 영상 비율에 맞춘다.
		int shortSide = width;
		if (shortSide > height) {
			shortSide = height;
		}

		// Landscape also shows the full-screen title bar, portrait hides it and relies on the
		// action bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mSurfaceViewAreaWidth = videoWidth * shortSide / videoHeight;
			mSurfaceViewAreaHeight = shortSide;

			mFullScreenTitlebar.setVisibility(View.VISIBLE);
		} else {
			mSurfaceViewAreaWidth = shortSide;
			mSurfaceViewAreaHeight = videoHeight * shortSide / videoWidth;

			mFullScreenTitlebar.setVisibility(View.GONE);
		}

		msg = "bg size   2 " + mSurfaceViewAreaWidth + "   " + mSurfaceViewAreaHeight;
		PTA_Application.log("i", "WifiFileExoPlayActivity size", msg);

		// Only the surface's own layout size changes; the zoom layout around it keeps its size.
		ViewGroup.LayoutParams Params = mMediaPlaySurface.getLayoutParams();

		Params.width = mSurfaceViewAreaWidth;
		Params.height = mSurfaceViewAreaHeight;
		mMediaPlaySurface.setLayoutParams(Params);
		mMediaPlaySurface.requestLayout();
	}


	// Format a time interval as mm:ss
	private String getTimeString(long msec) {
		// Hours are computed but only minutes and seconds are printed, e.g. 3,725,000 ms gives 1 h
		// 2 min 5 s and returns 02:05.
		StringBuffer sbTime = new StringBuffer();

		long hour = 0;
		long min = 0;
		long sec = 0;

		// Each unit subtracts the larger ones first, so the remainders never overflow into the
		// next unit.
		hour = msec / (60 * 60 * 1000);
		min = (msec - hour * 60 * 60 * 1000) / (60 * 1000);
		sec = (msec - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;

		sbTime.append(String.format(Locale.US, "%02d", min)).append(":").append(String.format(Locale.US, "%02d", sec));

		return sbTime.toString();
	}

	/**
	 * View.OnClickListener
	 */
	@Override
	public void onClick(View v)	{
		// Play hides the buffering overlay before resuming.
		if (v.getId() == R.id.button_playcontrol_play) {
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;

			playStart();
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);

		} else if (v.getId() == R.id.button_playcontrol_pause) {
			playPause();
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);

		} else if(v.getId() == R.id.button_playcontrol_next_file) {
			// Next moves +1 in the list, previous -1; the zoom is reset for the new file.
			startNextFile(1, mFileName);
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
			mZoomLayout.initScale();

		} else if (v.getId() == R.id.button_playcontrol_prev_file) {
			startNextFile(-1, mFileName);
			startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
			mZoomLayout.initScale();

		} else if (v.getId() == R.id.btn_firmware_update) {
			// Returns result 999 with GOTO 15 and mode 104 for the caller to act on.
			Intent intent = new Intent();
			intent.putExtra("GOTO", 15);
			intent.putExtra("mode", 104);
			setResult(999, intent);

			finish();
		}
	}

	/**
	 * View.OnTouchListener
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		int action = event.getAction();

		return false;
	}

	private View mMapViewContainer;

	/**
	 * Detaches the map container in landscape, remembering its parent and index so
	 * attachMapAreaForPortrait can put it back in place. A second call finds no parent and does
	 * nothing.
	 */
	private void hideMapAreaForLandscape() {
		if (mWififileMapviewRoot == null) {
			mWififileMapviewRoot = findViewById(R.id.wififile_mapview_container);
		}

		if (mWififileMapviewRoot != null && mWififileMapviewRoot.getParent() instanceof ViewGroup) {
			// Stop map view updates during layout transitions
			if (mMapboxMapview != null) {
				try {
					mMapboxMapview.onStop();
				} catch (Throwable t) {
				}
			}
			// The map view is stopped above before removal.
			mWififileMapParent = (ViewGroup) mWififileMapviewRoot.getParent();
			mWififileMapIndex = mWififileMapParent.indexOfChild(mWififileMapviewRoot);
			mWififileMapParent.removeView(mWififileMapviewRoot);
		}
	}


	/**
	 * Reinserts the container only when it is detached and a parent is known, then restarts the
	 * map view.
	 */
	private void attachMapAreaForPortrait() {
		if (mWififileMapviewRoot == null) {
			mWififileMapviewRoot = findViewById(R.id.wififile_mapview_container);
		}

		if (mWififileMapviewRoot != null && mWififileMapParent != null && mWififileMapviewRoot.getParent() == null) {
			int insertIndex = mWififileMapIndex;
			// An index outside the parent's range is clamped to the end, e.g. a saved index 3 with
			// 2 children appends at 2.
			if (insertIndex < 0 || insertIndex > mWififileMapParent.getChildCount()) {
				insertIndex = mWififileMapParent.getChildCount();
			}
			mWififileMapParent.addView(mWififileMapviewRoot, insertIndex);
			// Restart map view updates
			if (mMapboxMapview != null) {
				try {
					mMapboxMapview.onStart();
				} catch (Throwable t) {
				}
			}
		}
	}

	/**
	 * Handles rotation in place: relayout for the new orientation, reset the zoom, and resize the
	 * surface after 100 ms.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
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
	 * Landscape hides the action bar and map and goes full screen; portrait restores the action
	 * bar, reattaches the map and shows it only in GPS mode. Both show the controls and restart
	 * the auto-hide timer.
	 */
	public void changeOrientation(int orientation)
	{
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mActionBarBg.setVisibility(View.GONE);
			mActionbarSpace.setVisibility(View.GONE);
			showPlayControls(View.VISIBLE);

			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
			// Hide the map overlay immediately so we don't render it into the new layout.
			hideMapAreaForLandscape();
			// Post the hide action to run after current UI messages are processed (extra safety)
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!WifiFileExoPlayActivity.this.isFinishing() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						hideMapAreaForLandscape();
					}
				}
			}, 200);

			// Removes the status bar in landscape; the portrait branch restores it.
			PTA_Application.removeStatusBar(this, true);

			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionBarBg.setVisibility(View.VISIBLE);
			mActionbarSpace.setVisibility(View.VISIBLE);
			showPlayControls(View.VISIBLE);

			// Restore the map overlay for portrait mode
			attachMapAreaForPortrait();
			// In portrait the map container and view follow mIsGpsMode.
			if(mIsGpsMode) {
				if ( mMapContainerView != null ) {
					mMapContainerView.setVisibility(View.VISIBLE);
				}
				if ( mMapboxMapview != null ) {
					mMapboxMapview.setVisibility(View.VISIBLE);
				}

			} else {
				if ( mMapContainerView != null ) {
					mMapContainerView.setVisibility(View.GONE);
				}
				if ( mMapboxMapview != null ) {
					mMapboxMapview.setVisibility(View.GONE);
				}
			}

			mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);

			PTA_Application.removeStatusBar(this, false);

			startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_PORTRAIT, false);
		}
	}

	/**
	 * Replaces the action bar actions with either the three-dot menu or the copy action;
	 * initActionBar passes true, which shows the menu.
	 */
	private void showSubmenuInActionBar(boolean isDelete) {
		mActionBar.removeAllActions();

		if (isDelete) {
			mActionBar.addAction(new menuAction());
		} else {
			mActionBar.addAction(new copyToInteranlAction());
		}

	}

	public void showFileDeleteWarningMessage() {
		String title = getString(R.string.delete);
		String message = getString(R.string.file_delete_message);

		View.OnClickListener positiveLitener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				setResult(RESULT_FILE_DELETE, intent);
				finish();
			}
		};

		new CustomDialog(this, R.drawable.dinfo, title, message, positiveLitener, true).show();
	}

	/**
	 * Copy needs checkMemoryFreeSize(500) to pass; otherwise it pauses and shows a failure dialog.
	 * On success it returns the full-size URL with RESULT_FILE_COPY_TO_INTERNAL.
	 */
	private class copyToInteranlAction extends ActionBar.AbstractAction {
		public copyToInteranlAction() {
			super(R.drawable.img_copy_to_internal, R.drawable.img_copy_to_internal_on);
		}

		@Override
		public void performAction(View view) {
			// callOnClick goes through onClick, so buttons and the hide timer update as on a real
			// tap.
			if (!PTA_Application.checkMemoryFreeSize(500)) {
				mPauseButton.callOnClick();

				final String title = getString(R.string.s_download_failed);
				final String message = getString(R.string.s_failed_to_save_video_to_your_device_pl);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomDialog dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, title, message, true, false);
						dialog.show();
					}
				});
				return;
			}

			// S 파일을 선택한 경우에도 원본을 copy 하도록 함
			mVideoPathStr = mVideoPathStr.replace("S.mp4", ".mp4");
			// The caller receives the URL with any S.mp4 ending reduced to .mp4.
			Intent intent = new Intent();
			intent.putExtra("videopath", mVideoPathStr);
			setResult(RESULT_FILE_COPY_TO_INTERNAL, intent);
			finish();
		}
	}

	/**
	 * Opens the bottom-sheet menu unless the buffering overlay shows.
	 */
	private class menuAction extends ActionBar.AbstractAction {
		public menuAction() {
			super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
		}

		@Override
		public void performAction(View view) {
			if ( mBufferingLayout.isShown()) {
				return;
			}

			showSubmenu();
		}
	}

	/**
	 * The action bar's back action, returning 3000 through back().
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(View view) {
			back();
		}
	}

	/**
	 * 녹화 카메라 전환 관련 - Front/Rear
	 */
	private void changeCameraFrontOrRear() {
		// Toggles between front and rear by swapping the letter before the dot, e.g. _NF.mp4 to
		// _NR.mp4 or _NFS.mp4 to _NRS.mp4.
		String fileName = mVideoPathStr;
		if(mShinftingInProgress == false)
		{
			mShinftingInProgress = true;
			if(mVideoPathStr.indexOf("F.") != -1){
				fileName = mVideoPathStr.replace("F.", "R.");
			}else if(mVideoPathStr.indexOf("R.") != -1){
				fileName = mVideoPathStr.replace("R.", "F.");
			}else if(mVideoPathStr.indexOf("FS.") != -1){
				fileName = mVideoPathStr.replace("FS.", "RS.");
			}else if(mVideoPathStr.indexOf("RS.") != -1){
				fileName = mVideoPathStr.replace("RS.", "FS.");
			}else{
				return;
			}
			filePlayChangeDirection(fileName);
		}
	}

	/**
	 * 녹화 카메라 전환 관련 - Cam Direction
	 */

	private void changeCameraDirectionFront(String str)
	{
		// Rewrites any other direction letter to F, plain and S variants alike, e.g. _NR.mp4
		// becomes _NF.mp4 and _NIS.mp4 becomes _NFS.mp4. The switch starts only if the name
		// changed.
		if(mShinftingInProgress == false){
			String fileName = str;
			fileName = fileName.replace("R.", "F.").replace("I.", "F.").replace("O.", "F.").replace("RS.", "FS.").replace("IS.", "FS.").replace("OS.", "FS.");

			if(mVideoPathStr.compareTo(fileName) != 0)
			{
				mShinftingInProgress = true;
				filePlayChangeDirection(fileName);
			}
		}
	}

	/**
	 * Same rewrite as the front variant, targeting R.
	 */
	private void changeCameraDirectionRear(String str)
	{
		if(mShinftingInProgress == false){
			String fileName = str;
			fileName = fileName.replace("F.", "R.").replace("I.", "R.").replace("O.", "R.").replace("FS.", "RS.").replace("IS.", "RS.").replace("OS.", "RS.");

			if(mVideoPathStr.compareTo(fileName) != 0)
			{
				mShinftingInProgress = true;
				filePlayChangeDirection(fileName);
			}
		}
	}

	/**
	 * Same rewrite as the front variant, targeting I.
	 */
	private void changeCameraDirectionInterior(String str)
	{
		if(mShinftingInProgress == false) {
			String fileName = str;
			fileName = fileName.replace("F.", "I.").replace("R.", "I.").replace("O.", "I.").replace("FS.", "IS.").replace("RS.", "IS.").replace("OS.", "IS.");

			if (mVideoPathStr.compareTo(fileName) != 0) {
				mShinftingInProgress = true;
				filePlayChangeDirection(fileName);
			}
		}
	}

	/**
	 * Same rewrite as the front variant, targeting O.
	 */
	private void changeCameraDirectionOption(String str) {
		if(mShinftingInProgress == false) {
			String fileName = str;
			fileName = fileName.replace("F.", "O.").replace("R.", "O.").replace("I.", "O.").replace("FS.", "OS.").replace("RS.", "OS.").replace("IS.", "OS.");

			if (mVideoPathStr.compareTo(fileName) != 0) {
				mShinftingInProgress = true;
				filePlayChangeDirection(fileName);
			}
		}
	}

	/**
	 * Switches the playing file without recreating the player: the path, GPS data, direction bits
	 * and selector are refreshed, then shift_runnable swaps the source after 1 s.
	 */
	private void filePlayChangeDirection(String fileName)
	{
		// Local targets must exist before anything changes.
		if(mIsLocalFilePath == true)
		{
			File file = new File(fileName);
			if(file.exists() == false) {
				return;
			}
		}

		mVideoPathStr = fileName;

		// The GPS file differs per direction, so it is downloaded again for the new path.
		downloadGPSData();

		if(mIsLocalFilePath == false) {
			if (PTA_Application.mCustomLoadingDialog == null || PTA_Application.mCustomLoadingDialog.isShowing() == false) {
				mBufferingLayout.setVisibility(View.VISIBLE);
				mIsBufferingSymbolVisible = true;
			}
			if(mBufferingLayout.getParent() != null) {
				mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
			}
		}

		// Direction bits are rebuilt from mWifiFilesAll for the new path.
		mMultiFilesSupport = checkMultifileSupport(mVideoPathStr);

		// initFileDirectionInfo may check a radio button and fire the group listener; that call is
		// ignored since mShinftingInProgress is already true.
		initFileDirectionInfo();

		// The 1 s delay lets the overlay and selector update before the source changes.
		mMediaPlaySurface.postDelayed(shift_runnable, 1000);
	}

	/**
	 * Swaps the source to mVideoPathStr and resumes near the old position, rewound 3 s. E.g. at
	 * 10,000 ms it seeks to 7,000 and remembers it; at 2,000 ms it reuses the last remembered
	 * position if any, else 0.
	 */
	final Runnable shift_runnable = new Runnable()
	{
		long curPosInt;
		public void run()
		{
			if(mMediaPlayer != null)
			{
				// Locks on the runnable itself around reading the position and rebuilding the
				// source.
				synchronized(this)
				{
					try{
						curPosInt = mMediaPlayer.getCurrentPosition();
						// The 3 s rewind repeats a little of the previous view so the switch
						// doesn't skip footage.
						if((curPosInt - 3000) > 0){
							curPosInt = curPosInt - 3000;
							mPreviousPos = curPosInt;
						} else if (mPreviousPos > 0) {
							curPosInt = mPreviousPos;
						} else {
							curPosInt = 0;
						}

						// isPlaying and preparedCheck set false make the next READY run
						// preparedPlayer, which restarts playback and the refresh loop.
						isPlaying = false;
						setMediaFile();
						mMediaPlayer.seekTo(curPosInt);
						preparedCheck = false;
						mMediaPlayer.prepare();
					}catch (Exception e){
						Log.e(TAG, "error: " + e.getMessage(), e);

						if(mIsLocalFilePath == false) {
							mBufferingLayout.setVisibility(View.INVISIBLE);
							if(mBufferingLayout.getParent() != null) {
								mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
							}
							mIsBufferingSymbolVisible = true;
						}

						// A failed swap clears the guard so the user can try another switch.
						mShinftingInProgress = false;
						mBufferingLayout.setVisibility(View.INVISIBLE);
						if(mBufferingLayout.getParent() != null) {
							mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
						}
					}finally{
						// 파일을 바꾸는 작업을 한 후 타이틀의 이름을 해당 파일 이름으로 바꾸도록 함.
						if( mVideoPathStr != null )
						{
							int checkpos = mVideoPathStr.lastIndexOf("/");
							if (checkpos != -1) {
								mFileName = mVideoPathStr.substring(checkpos + 1);
								String title = PTA_Application.changeToTitleFormatStr(mFileName.replace("S.mp4", ".mp4"));
								mActionBar.setTitle(title);
								mFullScreenTitle.setText(title);
								mTitle = title;
							}
						}
					}
				}
			}
			else
			{
				mShinftingInProgress = false;
			}
		}
	};


	private int bufferingPercent = 0;
	private double progressPercent = 0;
	private int bufferingCheckInterval = 10;

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!mIsPrepared) {
			return;
		}

		if (mIsMoreBuffering) {
			if (mBufferingPercentCheck + bufferingCheckInterval <= percent && percent != 100 && mIsPreparedPlayStart) {
				playStart();
				mIsPreparedPlayStart = false;
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
				Log.i("WifiFileExoPlayActivity", "onBufferingUpdate ==================== playStart");
			} else if (percent == 100 && mIsPreparedPlayStart) {
				playStart();
				mIsPreparedPlayStart = false;
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
				Log.i("WifiFileExoPlayActivity", "onBufferingUpdate ==================== playStart 2");
			}
		}

		if (percent >= 100) {
			mBufferingCheckHandler.removeCallbacksAndMessages(null);
			mCustomRangeSeekBar.setNormalizedMaxValue(1.0);
			mBufferingCheckMsgSend = false;
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mIsBufferingSymbolVisible = false;
			return;
		}

		if (bufferingPercent <= percent) {
			mCustomRangeSeekBar.setNormalizedMaxValue(percent / 100.0);
		}

		double progress = mCustomRangeSeekBar.getProgress() * 100.0;

		if (mBufferingCheckHandler != null) {
			// 버퍼링과 재생 위치가 모두 멈춰 있으면 일정 횟수 이후 오류 메시지를 예약한다.
			if (bufferingPercent == percent && progressPercent == progress) {
				if (!mBufferingCheckMsgSend) {
					if (mBufferingCheckCount > 5) {
						if (progress + 5.0 <= bufferingPercent) {
							if (!mMediaPlayer.isPlaying() && isPlaying) {
								playStart();
								mBufferingLayout.setVisibility(View.INVISIBLE);
								mIsBufferingSymbolVisible = false;
							} else {
								Message msg = mBufferingCheckHandler.obtainMessage();
								msg.what = 1000;
								mBufferingCheckHandler.sendMessageDelayed(msg, 20000);
								Log.i("WifiFileExoPlayActivity", "bufferingCheckHandler    ==================== sendMessageDelayed");
								mBufferingCheckMsgSend = true;
							}
						} else {
							Message msg = mBufferingCheckHandler.obtainMessage();
							msg.what = 0;
							mBufferingCheckHandler.sendMessageDelayed(msg, 20000);
							Log.i("WifiFileExoPlayActivity", "bufferingCheckHandler    ==================== sendMessageDelayed");
							mBufferingCheckMsgSend = true;
						}
					}
					mBufferingCheckCount++;
				}
			} else {
				if (mBufferingCheckMsgSend) {
					mBufferingCheckHandler.removeCallbacksAndMessages(null);
					Log.i("WifiFileExoPlayActivity", "bufferingCheckHandler    ==================== removeCallbacksAndMessages");
					mBufferingCheckMsgSend = false;
				}
				mBufferingCheckCount = 0;
			}
		}

		bufferingPercent = percent;
		progressPercent = progress;
	}

	/**
	 * Ignores errors once the activity is finishing. Decoding and unspecified errors show the play
	 * error message, others the cannot-play message; either dialog appears once and returns 3000.
	 */
	@Override
	public void onPlayerError(PlaybackException error) {
		if(isFinishing() || isDestroyed()) {
			return;
		}

		Player.Listener.super.onPlayerError(error);

		PTA_Application.showLoading(this, false);

		Log.e(TAG, "OnError = " + error);
		// Codes are grouped by PlaybackException error codes; only the message text differs
		// between the groups.
		switch(error.errorCode) {
			case PlaybackException.ERROR_CODE_DECODING_FAILED:
			case PlaybackException.ERROR_CODE_UNSPECIFIED:
			case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
			case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES: {
				Log.e(TAG, "Unspecified media player error.");
				if (mIsShowCustomDialog == false) {
					/*show dialog*/
					String message = getString(R.string.player_playerror_message);
					View.OnClickListener positiveLitener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							WifiFileExoPlayActivity.this.setResult(3000, intent);
							WifiFileExoPlayActivity.this.finish();
						}
					};

					CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, R.drawable.dinfo, "", message, positiveLitener);
					popup_dialog.setCancelable(false);
					popup_dialog.show();
					mIsShowCustomDialog = true;
				}
				break;
			}
			default: {
				if (mIsShowCustomDialog == false) {
					/*show dialog*/
					String message = getString(R.string.can_not_fileplay);
					View.OnClickListener positiveLitener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							WifiFileExoPlayActivity.this.setResult(3000, intent);
							WifiFileExoPlayActivity.this.finish();
						}
					};

					CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, R.drawable.dinfo, "", message, positiveLitener);
					popup_dialog.setCancelable(false);
					popup_dialog.show();
					mIsShowCustomDialog = true;
				}
				break;
			}
		}
	}

	public String ReadWIFISignalCheckerConfig(){
		String retVal = "1";
		return retVal;
	}

	private int getBitRate(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path, new HashMap<String, String>());
			return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
		} catch (Exception e) {
			return 0;
		} finally {
			retriever.release();
		}
	}

	private boolean checkModelSupportWifiMap()
	{
		if( mFWModelName.equals("DR590X") || mFWModelName.equals("DR770X") || mFWModelName.equals("DR770X LTE") || mFWModelName.equals("DR770X Box")
				|| mFWModelName.equals("DR970X Plus") || mFWModelName.equals("DR970X LTE Plus") || mFWModelName.equals("DR970X Box Plus") || mFWModelName.equals("DR800 GOLD")
				|| mFWModelName.contains("DR790X") || mFWModelName.contains("DR890X") )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Maps a model name and firmware version to a support code: listed models with a threshold
	 * need at least that version, a few are supported at any version, listed models below their
	 * threshold give NOT_SUPPORT_FIRMWARE_VERSION and other names NOT_SUPPORT_MODEL. Example:
	 * threshold 1.011 with version 1.010 gives 1. Names checked with contains match any name
	 * holding that text.
	 */
	public static int getSupportWiFiMap(String modelName, String version)
	{
		int result = NOT_SUPPORT_MODEL;
		// Double.parseDouble throws on a null or non-numeric version, so callers must pass a numeric
		// firmware version. Versions compare as decimals, so "1.1" counts as newer than "1.011"
		// and "1.10" equals "1.1".
		double versionNumber = Double.parseDouble(version);

		if(modelName.equals("DR590X") || modelName.equals("DR770X") || modelName.equals("DR770X LTE") || modelName.equals("DR770X Box") || modelName.equals("DR770X Box Pro") || modelName.equals("DR770X-2CH DMS II")
				|| modelName.equals("DR970X Plus") || modelName.equals("DR970X LTE Plus") || modelName.equals("DR970X Box Plus") || modelName.equals("DR800 GOLD")
				|| modelName.equals("K770X") || modelName.equals("K970X Plus") || modelName.contains("DR790X") || modelName.contains("DR890X") || modelName.contains("DR890 Gold") || modelName.contains("ELITE"))
		{
			if(modelName.equals("DR590X") && (versionNumber >= 1.008))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR770X") && (versionNumber >= 1.011))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR770X LTE") && (versionNumber >= 1.011))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR770X Box") && (versionNumber >= 1.012))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR770X Box Pro") && (versionNumber >= 1.004))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR770X-2CH DMS II"))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR970X Plus") && (versionNumber >= 1.006))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR970X LTE Plus") && (versionNumber >= 1.005))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR970X Box Plus") && (versionNumber >= 1.005))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("DR800 GOLD") && (versionNumber >= 1.006))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("K770X") && (versionNumber >= 1.001))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.equals("K970X Plus") && (versionNumber >= 1.001))
			{
				result = SUPPORT_MODEL;
			}
			else if(modelName.contains("DR790X") || modelName.contains("DR890X") || modelName.contains("DR890 Gold") || modelName.contains("ELITE"))
			{
				result = SUPPORT_MODEL;
			}
			else
			{
				result = NOT_SUPPORT_FIRMWARE_VERSION;
			}
		}

		return result;
	}

	/**
	 * 지도 관련
	 */
	private MapboxMap mMap;
	private View mMapContainerView;
	/**
	 * Parent and root of the map container, kept so it can be put back after being detached in
	 * landscape.
	 */
	private ViewGroup mWififileMapParent;
	private View mWififileMapviewRoot;
	private MapView mMapboxMapview;
	private TextView mMapDisplayMsg;

	private View mPopupMenu;				//이 변수는 사용되지 않는 멤버변수로 보임

	/**
	 * Builds the map only when it doesn't exist yet. In dual-network mode the process is bound to
	 * cellular first, so map tiles use mobile data while video and GPS use explicit Wi-Fi
	 * connections.
	 */
	private void initMapControls() {
		if(mMapViewContainer == null || mMap == null)
		{
			mMapViewContainer = findViewById(R.id.wifi_mapview_container);

			// Mapbox mapview setting
			if(mMapType == PTA_Application.MAP_TYPE_MAPBOX)
			{
				// Cellular binding is requested before the map view starts loading its style.
				if(mNetworkMode  == WIFI_AND_MOBILE_NETWORK){
					bindCellularNetwork();
				}

				initMapView();
			}
		}
	}

	/**
	 * Runs on the UI thread after each GPS download and after later READY events; it rebuilds the
	 * parser, re-reads tmp.gps and ends by refreshing the map message.
	 */
	private void initMapData() {
		if(mMapsAvailable){
			if ( !mIsLiveGpsDataType ) {//LiveGPSData가 아닌 경우
				mNMEAParser = new NMEAParser();
			} else {
				mLiveGPSParser = new LiveGpsParser();
			}

			String pkName = PTA_Application.getAppContext().getPackageName();
			String mNavigationFilePathStr = PTA_Application.changeToGPSFileName(mVideoPathStr);
			// Fixed path shared with downloadGPSData and startGPSDataCheck; with no file it
			// returns without refreshing the map message.
			String filename = "/data/data/" + pkName + "/files/tmp.gps";
			File file = new File(filename);
			if (file.exists() == false) {
				return;
			}

			byte[] readBytes = null;
			int buffsize = 0;
			try (FileInputStream fin = new FileInputStream(filename)) {
				// available() on a file stream gives the remaining byte count, used here as the
				// whole file's size.
				buffsize = fin.available();
				if(!mIsGpsMode)
				{
					mMapContainerView.setVisibility(View.GONE);
					return;
				} else {
					// An empty file means no track: the map stays visible only if the header said
					// GPS recording was on.
					if(buffsize > 0) {
						readBytes = new byte[buffsize];
						fin.read(readBytes);
						fin.close();
					}
					else
					{
						// mGPSDataRecOption comes from getMp4GPSModeData, which runs on its own
						// thread.
						if ( !mGPSDataRecOption.isEmpty() && mGPSDataRecOption.equals("on")) {
							mIsGpsMode = true;
							mMapContainerView.setVisibility(View.VISIBLE);
						} else {
							mIsGpsMode = false;
							mMapContainerView.setVisibility(View.GONE);
						}
						return;
					}
				}
			} catch (Exception e) {
				mMapsAvailable = false;
				return;
			}

			// gps 정보가 cprt 에 있는 경우 (3세대)지도를 출력하고, 아닌 경우 (2세대) gps 와 cprt 둘중 하나라도 있다면 지도를 출력한다.
			if ( !mSupportCloudNative3) {
				// Both branches parse tmp.gps with MP4ExtractAll; recording counts as on unless
				// the data says GPS recording was off. Without native-3 support, GPS mode also
				// needs stored GPS bytes or an E or M in the GPS file name.
				MP4ExtractManager.ExtractInfo info;
				MP4ExtractManager mp4Extract = new MP4ExtractManager();
				info = mp4Extract.MP4ExtractAll(readBytes, buffsize);

				mIsCprtGpsRecord = true;//양쪽 다 찾지 못하면 true
				if ( info != null ) {
					if ( info.isHaveCprtData() && info.isRecordedGpsData() == 0 ) {
						mIsCprtGpsRecord = false;//cprt 에 GPS 기록 off
					}
				}

				if ( mIsCprtGpsRecord ) {
					//1. 저장된 데이터가 있는지 확인
					if ( info != null && info.getSize_gps() > 0 ) {
						mIsGpsMode = true;
					} else {
						mIsGpsMode = false;
					}

					// 2. E / M 파일
					if(mNavigationFilePathStr.contains("E.") || mNavigationFilePathStr.contains("M.")){
						mIsGpsMode = true;
					}

				} else {//1. cprt record off
					mIsGpsMode = false;
					mMapContainerView.setVisibility(View.GONE);
				}

			} else {
				// With native-3 support, GPS mode follows the recording flag alone.
				MP4ExtractManager.ExtractInfo info;
				MP4ExtractManager mp4Extract = new MP4ExtractManager();
				info = mp4Extract.MP4ExtractAll(readBytes, buffsize);

				mIsCprtGpsRecord = true;//둘다 찾지 못하면 true
				if ( info != null ) {
					if ( info.isHaveCprtData() && info.isRecordedGpsData() == 0 ) {
						mIsCprtGpsRecord = false;
					}

				}

				if ( mIsCprtGpsRecord ) {
					mIsGpsMode = true;
				} else {
					mIsGpsMode = false;
					mMapContainerView.setVisibility(View.GONE);
				}
			}

			//주차 녹화 파일 여부를 판단한다.
			mIsParkingFile = PTA_Application.isParkingFile(mFileName);

			// mGpsPath keeps the file for the parsers and the live GPS offsets.
			mGpsPath = filename;
			if (mIsGpsMode) {
				File gpsFile = new File(filename);
				if (gpsFile.exists()) {
					if (!mIsLiveGpsDataType) {//LiveGPSData가 아닌 경우
						mNMEAParser.read_gps(mGpsPath);
					} else {
						// The extractor gives the offset and size of the live GPS block, which is
						// then read from the file and handed to the live parser.
						MP4ExtractManager.ExtractInfo info = mp4ExtractLiveGpsCheck(mGpsPath);

						File nmeaFile = new File(mGpsPath);
						byte[] gps_data = null;
						gps_data = new byte[info.getSize_gps()];

						FileInputStream fis;
						try {
							fis = new FileInputStream(nmeaFile);
							fis.skip(info.getOffset_gps());
							fis.read(gps_data, 0, info.getSize_gps());
							fis.close();
							mLiveGPSParser.read_gps(gps_data, info.getSize_gps());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (!mIsLiveGpsDataType) {//LiveGPSData가 아닌 경우
					//1-2. gps data sync
					try {
						// Aligns the parser clock with the time in the file name, read as GMT;
						// e.g. a first fix 2 minutes after that time passes the window below,
						// while one 10 minutes after resets to 0. The compare only works when
						// getGPSFirstTime yields epoch milliseconds. Any parse failure also resets
						// to 0.
						String firstGpsTimeStr = mNMEAParser.getGPSFirstTime();
						long firstGpsTime = Long.valueOf((firstGpsTimeStr.isEmpty()) ? "0" : firstGpsTimeStr);

						int checkpos = mVideoPathStr.lastIndexOf("/");
						// Takes the text between the last slash and the last underscore, e.g.
						// .../YYYYMMDD_HHMMSS_NF.mp4 gives YYYYMMDD_HHMMSS.
						String fileNameStr = mVideoPathStr.substring(checkpos + 1, mVideoPathStr.lastIndexOf("_"));

						if ( fileNameStr != null && !fileNameStr.isEmpty()) {
							DateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
							dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT")); // set GMT time zone.
							long timeMs = dateFormatter.parse(fileNameStr).getTime();
							BigInteger videoFileTime = BigInteger.valueOf(timeMs);

							//파일 시간 1분 전부터 5분 후 사이의 GPS 시간만 동영상 파일 시간과 동기화한다.
							if ((timeMs - 60 * 1000) < firstGpsTime && (timeMs + 5 * 60 * 1000) > firstGpsTime) {
								mNMEAParser.set_now(videoFileTime);
							} else {
								mNMEAParser.set_now(0);
							}
						} else {
							mNMEAParser.set_now(0);
						}
					} catch (Exception ex) {
						mNMEAParser.set_now(0);
					}
				} else {
					mLiveGPSParser.set_now(0);
				}

				// Even in GPS mode the map only shows in portrait.
				if (PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mMapContainerView.setVisibility(View.VISIBLE);
				} else {
					mMapContainerView.setVisibility(View.GONE);
				}

			} else {
				mMapsAvailable = false;
			}

		}

		//맵 모델 지원 여부를 확인해서 
		showMapView();

	}


	/**
	 * Reads up to the first 100 KB (102,400 bytes) of the GPS file and locates the live GPS block
	 * in it; returns null on any exception.
	 */
	private MP4ExtractManager.ExtractInfo mp4ExtractLiveGpsCheck(String gpsPath) {
		MP4ExtractManager.ExtractInfo info = null;
		MP4ExtractManager mp4Extract = new MP4ExtractManager();
		File file = new File(gpsPath);
		// The extractor is given the whole buffer length even when the file is shorter.
		byte[] readBytes = new byte[1024 * 100];//100KB

		try (FileInputStream fin = new FileInputStream(file)) {
			fin.read(readBytes);
			info = mp4Extract.MP4ExtractLiveGPS(readBytes, readBytes.length);

			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Binds the map view, sets it up through setMapboxMap, and in landscape detaches the container
	 * at once.
	 */
	private void initMapView() {
		mMapboxMapview = (MapView)findViewById(R.id.mapview_wififileplay);

		setMapboxMap();

		// In landscape the container leaves the layout until the screen returns to portrait.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			hideMapAreaForLandscape();
		}
	}

	/**
	 * Loads the style by theme, installs camera and load listeners, creates the annotation
	 * manager, starts at a wide fixed view at zoom 2 and builds the marker.
	 */
	private void setMapboxMap() {
		mMap = mMapboxMapview.getMapboxMap();
		mCameraAnimationPlugin = CameraAnimationsUtils.getCamera(mMapboxMapview);

		if(PTA_Application.isDarkMode == true) {
			mMap.loadStyleUri("mapbox://styles/example-account/dark-style-id");
		}else {
			mMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
		}

		// Sets isCheckGps once the camera lands exactly on zoom 15, the level seekbar_runnable
		// uses for its first updates.
		mMap.addOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChanged(@NonNull CameraChangedEventData cameraChangedEventData) {
				if(!isCheckGps) {
					if(mMap != null) {
						if (mMap.getCameraState().getZoom() == 15.0) {
							isCheckGps = true;
						}
					}
				}
			}
		});

		mMap.addOnMapLoadedListener(new OnMapLoadedListener() {
			@Override
			public void onMapLoaded(@NotNull MapLoadedEventData mapLoadedEventData) {
				if (mMap != null && !isFinishing()) {
					mMap.getBounds();
				}
			}
		});

		mMap.addOnStyleLoadedListener(new OnStyleLoadedListener() {
			@Override
			public void onStyleLoaded(@NotNull StyleLoadedEventData styleLoadedEventData) {
			}
		});

		mMap.addOnMapLoadErrorListener(new OnMapLoadErrorListener() {
			@Override
			public void onMapLoadError(@NonNull MapLoadingErrorEventData mapLoadingErrorEventData) {
				String message = mapLoadingErrorEventData.getMessage();
			}
		});

		// The point annotation manager is what later holds and updates the single GPS marker.
		AnnotationPlugin annotationPlugin = (AnnotationPlugin) mMapboxMapview.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
		AnnotationConfig annotationConfig = new AnnotationConfig();
		mPointAnnotationManager = PointAnnotationManagerKt.createPointAnnotationManager(annotationPlugin, annotationConfig);

		String mDefMapXY[] = new String[2];
		mDefMapXY[0] = "39.71613";
		mDefMapXY[1] = "-97.046701";

		// Fixed starting center, used until the first GPS fix moves the camera.
		double lat = Double.parseDouble(mDefMapXY[0]);
		double lon= Double.parseDouble(mDefMapXY[1]);
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		CameraOptions mCameraPosition = new CameraOptions.Builder()
				.center(Point.fromLngLat(lon, lat))
				.zoom(2.0)
				.build();

		mMap.setCamera(mCameraPosition);

		ScaleBarPlugin scaleBarPlugin = (ScaleBarPlugin) mMapboxMapview.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
		if(scaleBarPlugin != null) {
			scaleBarPlugin.setEnabled(false);
		}

		// Applies the saved map image type, which may reload the style just set above.
		setMapImageType(PTA_Application.getMapImageType());

		initMapMarker();
	}

	/**
	 * Normal uses the theme's street style and any other value satellite; nothing happens until
	 * mMap exists.
	 */
	private void setMapImageType(int type) {
		if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
			if ( mMap != null ) {
				if(type == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
					if(PTA_Application.isDarkMode == true) {
						mMap.loadStyleUri("mapbox://styles/example-account/dark-style-id");
					}else {
						mMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
					}
				}else {
					mMap.loadStyleUri("mapbox://styles/mapbox/satellite-v9");
				}
			}
		}
	}

	/**
	 * Renders the marker layout once into a bitmap at its measured size; makeMarkerBitmap later
	 * redraws the same view with new speed and heading. The annotation starts at 0,0 until the
	 * first fix moves it.
	 */
	private void initMapMarker() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		markerView = inflater.inflate(R.layout.custom_marker_direction, null);

		mSpeedTxt = (TextView)markerView.findViewById(R.id.custom_marker_speed);
		mCameraName = (TextView)markerView.findViewById(R.id.custom_marker_name);
		mMarkerIcon = (ImageView)markerView.findViewById(R.id.custom_marker_icon);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring against the screen size fixes the marker's measured size, which every later
		// marker bitmap reuses.
		markerView.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		markerView.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

		Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		markerView.draw(canvas);

		gpsMarkerBitmap = bitmap;

		// Only the Mapbox map type creates an annotation; seekbar_runnable checks for it before
		// moving.
		if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
			double lat = 0;
			double lon= 0;
			PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions()
					.withPoint(Point.fromLngLat(lon, lat))
					.withIconImage(gpsMarkerBitmap)
					.withIconAnchor(IconAnchor.CENTER);
			mPointAnnotation = mPointAnnotationManager.create(pointAnnotationOptions);
		}
	}

	TextView mSpeedTxt;
	TextView mCameraName;
	ImageView mMarkerIcon;
	private Bitmap markerBitmap = null;

	/**
	 * Speed arrives in knots and is shown truncated: 30 knots gives 55 km/h (30 x 1.852 = 55.56)
	 * or 34 MPH (30 x 1.1507 = 34.52); -1 shows dashes. The heading rotates the background, and a
	 * new bitmap is drawn on each call.
	 */
	private Bitmap makeMarkerBitmap(int cameraId, float speedKnot, float direction, String name) {
		if(mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
			if(speedKnot == -1) {
				mSpeedTxt.setText("--km/h");
			} else {
				int speed = (int) (speedKnot * 1.852);

				mSpeedTxt.setText(speed + "km/h");
			}
		}else if(mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
			if(speedKnot == -1) {
				mSpeedTxt.setText("--MPH");
			} else {
				int speed = (int) (speedKnot * 1.1507);

				mSpeedTxt.setText(speed + "MPH");
			}

		}

		if(name != null) {
			mCameraName.setText(name);
		}

		// Parking files hide the speed and background and use the parking icon instead.
		if(mIsParkingFile == true) {
			markerView.findViewById(R.id.custom_marker_bg).setVisibility(View.INVISIBLE);
			mSpeedTxt.setVisibility(View.INVISIBLE);
			mMarkerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera_live_parking);
		}

		ImageView markerImage = (ImageView)markerView.findViewById(R.id.custom_marker_bg);
		markerImage.setRotation(direction);

		Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		markerView.draw(canvas);
		return bitmap;
	}
	private void setIcon(Bitmap bitmap, boolean isStart) {
		if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
			mPointAnnotation.setIconImageBitmap(bitmap);
		}
	}

	/**
	 * Skips the rebuild when speed and heading equal the last ones, so no new bitmap is rendered
	 * on each 250 ms tick unless something changed.
	 */
	public void setSpeedAndAngle(float speedKnot, float angle)
	{
		if(mLastSpeed_knots == speedKnot && mLastAngle == angle) {
			return;
		}

		Bitmap marker = makeMarkerBitmap(0, speedKnot, angle,null);
		if(marker != null) {
			setIcon(marker, false);
		}

		mLastSpeed_knots = speedKnot;
		mLastAngle = angle;
	}

	/**
	 * Shows one blocking error dialog that returns 3000; what 1000 selects the play-failure text,
	 * any other value the cannot-play text.
	 */
	class bufferingCheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			if ( !mIsShowCustomDialog ) {
				Log.i(TAG, "bufferingCheckHandler    ==================== bufferingCheckHandler");
				View.OnClickListener negativeLitener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						WifiFileExoPlayActivity.this.setResult(3000, intent);
						WifiFileExoPlayActivity.this.finish();
						mIsShowCustomDialog = false;
					}
				};

				String errorDescription = "";
				if ( msg.what == 1000 ) {
					errorDescription = getString(R.string.file_play_fail_desc);
				} else {
					errorDescription = getString(R.string.can_not_fileplay);
				}

				/*show dialog*/
				CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, "", errorDescription, negativeLitener);
				popup_dialog.setCancelable(false);
				popup_dialog.show();
				mIsShowCustomDialog = true;
			}
		}
	}

	/**
	 * Fires when the 60-second prepared timeout from onCreate runs out; hides buffering and shows
	 * a dialog that returns 3000.
	 */
	class preparedCheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			mBufferingLayout.setVisibility(View.INVISIBLE);

			View.OnClickListener negativeLitener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					WifiFileExoPlayActivity.this.setResult(3000, intent);
					WifiFileExoPlayActivity.this.finish();
					mIsShowCustomDialog = false;
				}
			};

			String errorMessage = getString(R.string.player_playerror_message);

			/*show dialog*/
			CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, "", errorMessage, negativeLitener);
			popup_dialog.setCancelable(false);
			popup_dialog.show();
		}
	}

	/**
	 * 통신 관련
	 */
	private CommuManager mCommuManager;
	/**
	 * Kept so it can be unregistered before a new request and in onDestroy.
	 */
	private ConnectivityManager.NetworkCallback mCellularCallback = null;
	@Override
	public void onExternalDataChanged(int command, int param, int option) {
	}


	/**
	 * The four message helpers share one overlay and text view; only the firmware message shows
	 * the update button.
	 */
	private void showUpdateFWMessage() {
		TextView textView = (TextView)findViewById(R.id.map_error_text);
		if(textView == null)
		{
			return;
		}

		if(mFirmwareUpdateView != null)
		{
			mFirmwareUpdateView.setVisibility(View.VISIBLE);
		}
		if(mFirmwareUpdateButton != null)
		{
			mFirmwareUpdateButton.setVisibility(View.VISIBLE);
		}

		String message = getString(R.string.s_check_the_gps_information_of_recorded_);
		textView.setText(message);
	}

	private void showMapErrorMessage() {
		TextView textView = (TextView)findViewById(R.id.map_error_text);
		if(textView == null)
		{
			return;
		}

		if(mFirmwareUpdateView != null)
		{
			mFirmwareUpdateView.setVisibility(View.VISIBLE);
		}
		if(mFirmwareUpdateButton != null)
		{
			mFirmwareUpdateButton.setVisibility(View.GONE);
		}

		String message = getString(R.string.s_unable_to_display_the_map_);
		textView.setText(message);
	}

	private void showUnableGPSMessage() {
		TextView textView = (TextView)findViewById(R.id.map_error_text);
		if(textView == null)
		{
			return;
		}

		if(mFirmwareUpdateView != null)
		{
			mFirmwareUpdateView.setVisibility(View.VISIBLE);
		}
		if(mFirmwareUpdateButton != null)
		{
			mFirmwareUpdateButton.setVisibility(View.GONE);
		}

		String message = getString(R.string.s_unable_to_display_the_map_);
		String message2 = getString(R.string.s_gps_location_recording_off_);
		textView.setText(message + "\n" + message2);
	}

	private void showNotConnectedInternet() {
		TextView textView = (TextView)findViewById(R.id.map_error_text);
		if(textView == null)
		{
			return;
		}

		if(mFirmwareUpdateView != null)
		{
			mFirmwareUpdateView.setVisibility(View.VISIBLE);
		}
		if(mFirmwareUpdateButton != null)
		{
			mFirmwareUpdateButton.setVisibility(View.GONE);
		}

		String message = getString(R.string.s_unable_to_display_the_map_);
		String message2 = getString(R.string.s_your_phone_must_be_connected_to_lte_to);
		textView.setText(message + "\n" + message2);
	}

	/**
	 * Fetches the GPS file for the current video over the device Wi-Fi on a new thread, replacing
	 * tmp.gps, then starts the header check and posts initMapData to the UI thread. Any exception
	 * marks maps unavailable.
	 */
	private void downloadGPSData()
	{
		new Thread(() -> {
			try
			{
				String pkName = PTA_Application.getAppContext().getPackageName();
				String gpsFileName = PTA_Application.changeToGPSFileName(mVideoPathStr);
				String filename = "/data/data/" + pkName + "/files/tmp.gps";
				File file = new File(filename);

				if(file.exists())
				{
					// Deletes the old file first, so a failed download leaves no track from an
					// earlier video.
					file.delete();
				}

				URL url = new URL(gpsFileName);
				// Opening the connection through the Network routes this request over the device
				// Wi-Fi even while the process is bound to cellular.
				URLConnection connection = (HttpURLConnection) mCurrentWifi.openConnection(url);

				connection.setDoInput(true);
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				int filesize = connection.getContentLength();

				// A missing content length counts as no GPS file.
				if (filesize == -1)
				{
					mMapsAvailable = false;
				}
				else
				{
					mMapsAvailable = true;
					byte imgData[] = new byte[filesize];

					// 파일 전체가 올 때까지 읽는다.
					int totalRead = 0;
					int readBytes = 0;
					while (totalRead < filesize && (readBytes = inputStream.read(imgData, totalRead, filesize - totalRead)) != -1) {
						totalRead += readBytes;
					}

					if(totalRead > 0 || readBytes != -1)
					{
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(imgData);

						fos.close();
					}
				}

				inputStream.close();
				((HttpURLConnection) connection).disconnect();

				// Runs on its own thread, so its GPS-mode result may land before or after the
				// initMapData posted below.
				getMp4GPSModeData(mVideoPathStr);

				runOnUiThread(() -> initMapData());
			}
			catch (Exception e)
			{
				mMapsAvailable = false;
			}
		}).start();
	}

	/**
	 * Builds the packed direction value for a path: the suffix after the last underscore sets bit
	 * 16 to 19 for F, R, I, O, taking the first match in that order. Then each file in
	 * mWifiFilesAll containing the same base name sets bit 0 to 3 for its direction. Example:
	 * _NR.mp4 with _NF and _NR siblings gives 0x20003.
	 */
	private int checkMultifileSupport(String video_file_path)
	{
		int support_result = 0;
		int start_offset = video_file_path.lastIndexOf("_");

		// A path without an underscore has no suffix to read and gives -1.
		if(start_offset < 0)
		{
			return -1;
		}

		String fileSuffix = video_file_path.substring(start_offset+1);
		String baseStr = null;
		int found_ofs = 0;
		String refStr = null;

		// The pattern needs at least one character before the letter and treats the dot as any
		// character, so NF.mp4 matches F while a bare F.mp4 does not.
		if(Pattern.matches("^\\S+F\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<16);
			refStr = "F";
			found_ofs = video_file_path.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+R\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<17);
			refStr = "R";
			found_ofs = video_file_path.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+I\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<18);
			refStr = "I";
			found_ofs = video_file_path.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+O\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<19);
			refStr = "O";
			found_ofs = video_file_path.lastIndexOf(refStr);
		}

		// 방향 문자를 찾지 못하면 현재 방향 정보만 리턴.
		if(found_ofs == -1)
		{
			return support_result;
		}

		int checkpos = video_file_path.lastIndexOf("/");
		// baseStr is the name between the last slash and the last underscore, the part shared by
		// all directions of one recording.
		baseStr = video_file_path.substring(checkpos + 1, video_file_path.lastIndexOf("_"));

		// The whole list is scanned, so every sibling adds its bit, the playing file included.
		for(int i=0;i<mWifiFilesAll.size();i++) {
			String fileName = mWifiFilesAll.get(i).getFileName();
			if (fileName.contains(baseStr)) {
				if(Pattern.matches("^\\S+F\\S*.mp4", fileName)) {
					support_result |= (1<<0);
				} else if(Pattern.matches("^\\S+R\\S*.mp4", fileName)) {
					support_result |= (1<<1);
				} else if(Pattern.matches("^\\S+I\\S*.mp4", fileName)) {
					support_result |= (1<<2);
				} else if(Pattern.matches("^\\S+O\\S*.mp4", fileName)) {
					support_result |= (1<<3);
				}
			}
		}
		return support_result;
	}

	/**
	 * 녹화 파일 앞부분에서 GPS 기록 여부를 확인한다.
	 */
	private void getMp4GPSModeData(final String dataPathStr)
	{
		// Sets mIsGpsMode and mGPSDataRecOption from the header's GPS-recorded flag, then
		// refreshes the map message on the UI thread; only URL and I/O errors are caught.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(dataPathStr);
					String pkName = PTA_Application.getAppContext().getPackageName();
					HttpURLConnection uc = (HttpURLConnection)mCurrentWifi.openConnection(url);
					// Reads into a 512 KB (524,288-byte) buffer until it is full or the stream
					// ends. The extractor is given the full buffer length.
					byte[] buffer = new byte[512 * 1024];
					InputStream buffStream = uc.getInputStream();
					int totalRead = 0;
					int readCount;
					while (totalRead < buffer.length && (readCount = buffStream.read(buffer, totalRead, buffer.length - totalRead)) != -1) {
						totalRead += readCount;
					}
					buffStream.close();
					uc.disconnect();

					MP4ExtractManager mp4Extract = new MP4ExtractManager();
					// The extractor gets the full 512 KB buffer length even if fewer bytes were
					// read.
					MP4ExtractManager.ExtractInfo extractInfo = mp4Extract.MP4ExtractAll(buffer, buffer.length);

					// Only a flag value of 1 counts as recorded.
					mIsGpsMode = (extractInfo.isRecordedGpsData() == 1) ? true : false;
					if ( mIsGpsMode ) {
						mGPSDataRecOption = "on";
					} else {
						mGPSDataRecOption = "off";
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showMapView();
						}
					});
				} catch (MalformedURLException e) {
					PTA_Application.log("e", TAG, e.toString());
				} catch (FileNotFoundException e) {
					PTA_Application.log("e", TAG, e.toString());
				} catch (IOException e) {
					PTA_Application.log("e", TAG, e.toString());
				}
			}
		}).start();
	}

	private void resultGPSModeData() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Binds the whole process back to the device Wi-Fi, preferring mCurrentWifi and otherwise the
	 * last network with Wi-Fi transport.
	 */
	private void bindWifiNetwork()
	{
		Network mWifiNetwork = null;
		if(mCurrentWifi != null){
			mWifiNetwork = mCurrentWifi;
		}else {
			Network[] networks = mConnectivityManager.getAllNetworks();
			for (int i = 0; i < networks.length; i++) {
				Network net = networks[i];
				NetworkCapabilities netCap = mConnectivityManager.getNetworkCapabilities(net);
				if(netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
					mWifiNetwork = net;
				}
			}
		}

		if(mWifiNetwork != null){
			mConnectivityManager.bindProcessToNetwork(mWifiNetwork);
		}
	}

	/**
	 * Requests a cellular network with internet and binds the process to it when one becomes
	 * available.
	 */
	private void bindCellularNetwork()
	{
		Network currentActiveNetwork = mConnectivityManager.getActiveNetwork();
		NetworkRequest request =
				new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
						.build();

		// Any earlier request is dropped first so only one callback stays active.
		if (mCellularCallback != null) {
			mConnectivityManager.unregisterNetworkCallback(mCellularCallback);
		}
		mCellularCallback = new ConnectivityManager.NetworkCallback(){
			@Override
			public void onAvailable(Network network) {
				boolean bindResult = mConnectivityManager.bindProcessToNetwork(network);
				Log.d("Net", "Bind result: " + bindResult);
			}

			@Override
			public void onUnavailable() {
				Log.e("Net", "Cellular network unavailable");
			}
		};
		mConnectivityManager.requestNetwork(request, mCellularCallback);
	}

	/**
	 * Returns the last network with Wi-Fi transport, or the earlier value of mCurrentWifi when
	 * none is found.
	 */
	private Network getWifiNetwork() {
		Network[] networks = mConnectivityManager.getAllNetworks();
		for (int i = 0; i < networks.length; i++) {
			Network net = networks[i];
			NetworkCapabilities netCap = mConnectivityManager.getNetworkCapabilities(net);
			if(netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
				mCurrentWifi = net;
			}
		}
		return mCurrentWifi;
	}

	/**
	 * Stops at the first cellular network that offers internet and switches to dual-network mode.
	 */
	private void checkCellularNetwork() {
		Network[] networks = mConnectivityManager.getAllNetworks();
		for (int i = 0; i < networks.length; i++) {
			Network net = networks[i];
			NetworkCapabilities netCap = mConnectivityManager.getNetworkCapabilities(net);
			if(netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)){
				mNetworkMode = WIFI_AND_MOBILE_NETWORK;
				return;
			}
		}
	}

	/**
	 * Opens tmp.gps with a fresh parser and probes each millisecond position below mRangeMax, the
	 * duration from preparedPlayer, so a 60,000 ms clip allows up to 60,000 probes.
	 */
	private boolean startGPSDataCheck() {
		String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		NMEAParser parser = new NMEAParser();
		parser.read_gps(path + "tmp.gps");

		// 재생 구간 중 유효한 GPS 값이 하나라도 있는지 확인한다.
		for (int i = 0; i < (int) mRangeMax; i++) {
			// Bad numbers skip that position; a string index error ends the check as false.
			try {
				parser.set_now(i);
				parser.FindGPS();
				float latitude = parser.get_latitude();
				float longitude = parser.get_longitude();
				float speed = parser.get_speed();
				// Any non-zero latitude, longitude or speed counts as a usable fix.
				if (latitude != 0.0f || longitude != 0.0f || speed != 0.0f) {
					return true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * On confirm, stops and clears the player, binds back to Wi-Fi and returns 1002 with the file
	 * name and played positions.
	 */
	private void showPopupDeleteVideo () {
		View.OnClickListener positiveLitener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mMediaPlayer != null){
					mMediaPlayer.stop();
					mMediaPlayer.clearMediaItems();
				}

				// Later process-wide traffic goes over the device Wi-Fi instead of cellular.
				bindWifiNetwork();

				Intent intent = new Intent();
				intent.putExtra("videopath", mFileName);
				intent.putExtra("played_position_array", playedPositionArray);
				setResult(1002, intent);
				finish();
			}
		};

		CustomDialog popup_dialog = new CustomDialog(WifiFileExoPlayActivity.this, 0, getString(R.string.s_would_you_like_to_delete_this_file), getString(R.string.s_please_delete_file_when_it_is_necessar), positiveLitener, true);
		popup_dialog.setMessageTextColor(getResources().getColor(R.color.text_red));
		popup_dialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		popup_dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		popup_dialog.show();
	}

	/**
	 * force true hides the local buffering overlay and shows the app-wide loading dialog; false
	 * just hides the dialog.
	 */
	private void showLoading(boolean force) {
		if (force) {
			if (mBufferingLayout != null) {
				mBufferingLayout.setVisibility(View.INVISIBLE);
				mIsBufferingSymbolVisible = false;
			}
		}

		PTA_Application.showLoading(this, force);
	}

	/**
	 * Builds the progressive source on an OkHttp client that uses the Wi-Fi network's socket
	 * factory, so video bytes travel over the device network whatever the process binding. Needs
	 * mMediaPlayer and mCurrentWifi.
	 */
	private void setMediaFile() {
		if (mMediaPlayer != null) {
			// 카메라 Wi-Fi 네트워크를 통해 영상을 받는다.
			OkHttpClient client = new OkHttpClient.Builder()
					.socketFactory(mCurrentWifi.getSocketFactory())
					.build();
			// The URI is read from mVideoPathStr at call time, so callers set the path first.
			MediaItem mediaItem = new MediaItem.Builder().setUri(mVideoPathStr).build();
			OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(client);
			ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
			mMediaPlayer.setMediaSource(mediaSource);
		}
	}

	/**
	 * Cancels any pending hide, then unless force is set schedules one 3 s later: portrait hides
	 * the controls, other orientations also hide the action bar.
	 */
	private void startActionBarAndPlayControlHideTimer(int globalOrientation, boolean force) {
		mActionBarHidehandler.removeCallbacksAndMessages(null);

		// force true is how drags and zoom keep the controls on screen.
		if(force == true) {
			return;
		}

		// Any value other than portrait, including 0, takes the landscape branch.
		if(globalOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionBarHidehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mFilePlayControlView.getVisibility() == View.VISIBLE) {
						showPlayControls(View.GONE);
					}
				}
			}, 3000);
		}else {
			mActionBarHidehandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mActionBarBg.getVisibility() == View.VISIBLE) {
						mActionBarBg.setVisibility(View.GONE);
						mActionbarSpace.setVisibility(View.GONE);
					}

					if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
						showPlayControls(View.GONE);
					}
				}
			}, 3000);
		}
	}

	/**
	 * Builds the map type popup once; the checked radio shows the saved type.
	 */
	private void initMapTypePopup() {
		LinearLayout mainView = (LinearLayout)findViewById(R.id.activity_wifi_fileplay);
		// Foreground alpha 0 keeps the screen undimmed until the popup opens.
		mainView.getForeground().setAlpha(0);

		LinearLayout popupView = (LinearLayout) findViewById(R.id.popup_map_type_menu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_map_type_menu, popupView);

		mMapTypePopup = new PopupWindow(WifiFileExoPlayActivity.this);
		mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mMapTypePopup.setContentView(layout);
		mMapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMapTypePopup.setFocusable(true);
		mMapTypePopup.setOutsideTouchable(false);
		mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				LinearLayout mainView = (LinearLayout) findViewById(R.id.activity_wifi_fileplay);
				mainView.getForeground().setAlpha(0);
			}

		});

		// Popup Menu
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radiogroup_map_type_select);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int resId) {
				changeMpaType(resId);
			}
		});
		// Checking a radio here fires changeMpaType, which saves and applies the type and
		// dismisses the popup; mMap is still null at this point, so no style loads yet.
		int mapType = PTA_Application.getMapImageType();
		if(mapType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
			radioGroup.check(R.id.radio_map_type_map);
		}else {
			radioGroup.check(R.id.radio_map_type_satellite);
		}

		RadioButton mapRadio = (RadioButton) layout.findViewById(R.id.radio_map_type_map);
		RadioButton satelliteRadio = (RadioButton) layout.findViewById(R.id.radio_map_type_satellite);

		if(!PTA_Application.isRTLDirectionality()) {
			mapRadio.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			satelliteRadio.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}else {
			mapRadio.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			satelliteRadio.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}

	/**
	 * Saves the choice app-wide, applies it to the map and closes the popup; an unknown id keeps
	 * the normal type.
	 */
	private void changeMpaType(int radioID) {
		int mapType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;

		if(radioID == R.id.radio_map_type_map) {
			mapType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
		}else if(radioID == R.id.radio_map_type_satellite) {
			mapType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
		}

		PTA_Application.setMapImageType(mapType);
		setMapImageType(mapType);

		mMapTypePopup.dismiss();
	}

	/**
	 * Shows or hides the control set together; the direction selector only when there are two or
	 * more directions, and the quality label only when it has text.
	 */
	private void showPlayControls(int visible) {
		mFilePlayControlView.setVisibility(visible);
		mFilePlayControlBtnBg.setVisibility(visible);

		// Counts of 0 or 1 leave the selector hidden, as initFileDirectionInfo set it.
		if(!(mHaveOtherDirectionFileCount == 1 || mHaveOtherDirectionFileCount == 0)){
			mRadioGroupDirection.setVisibility(visible);
		}
		mWifiFileTranslucentView.setVisibility(visible);
		// A missing quality label view is ignored.
		try {
			if(((TextView)findViewById(R.id.file_video_quality)).getText().toString().isEmpty()){
				((TextView)findViewById(R.id.file_video_quality)).setVisibility(View.GONE);
				return;
			}
			((TextView)findViewById(R.id.file_video_quality)).setVisibility(visible);
		}catch (NullPointerException e) {
		}
	}

	private void playPrevFile() {
		int listSize =  mWifiFiles.size();

		if(listSize > mLastTouchFilePos+1){
			String fileName = mWifiFiles.get(mLastTouchFilePos).getFileName();
			String compareStr = fileName.substring(0, fileName.lastIndexOf("_"));

			int thumbnailSelPosition = mLastTouchFilePos;
			ListFileRow previousFile = null;
			while(++thumbnailSelPosition < listSize){
				previousFile = mWifiFiles.get(thumbnailSelPosition);
				fileName = previousFile.getFileName();
				fileName = fileName.substring(0, fileName.lastIndexOf("_"));
				if(compareStr.compareTo(fileName) != 0){
					break;
				}
			}

			if(mMediaPlayer != null && thumbnailSelPosition < listSize){
				mLastTouchFilePos = thumbnailSelPosition;
				mVideoPathStr = mVideoPathStr.substring(0, mVideoPathStr.lastIndexOf("/")) + "/" + previousFile.getFileName();

				MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mVideoPathStr));
				mMediaPlayer.setMediaItem(mediaItem);

				preparedCheck = false;
				mMediaPlayer.prepare();

				WifiCameraListActivity.mLastTouchFileName = previousFile.getFileName();
				String title = PTA_Application.changeToTitleFormatStr(mVideoPathStr);
				mActionBar.setTitle(title);
				mFullScreenTitle.setText(title);
				mTitle = title;

				checkHaveOtherDirectionFile(previousFile);
				initFileDirectionInfo();
				playStart();
				showPlayControls(View.VISIBLE);
			}

		}else{
			return;
		}
	}

	private void playNextFile() {
		int listSize =  mWifiFiles.size();

		if(mLastTouchFilePos-1 >= 0){
			String fileName = mWifiFiles.get(mLastTouchFilePos).getFileName();
			String compareStr = fileName.substring(0, fileName.lastIndexOf("_"));

			int thumbnailSelPosition = mLastTouchFilePos;
			ListFileRow nextFile = null;
			while(--thumbnailSelPosition >= 0){
				fileName = mWifiFiles.get(thumbnailSelPosition).getFileName();
				fileName = fileName.substring(0, fileName.lastIndexOf("_"));
				if(compareStr.compareTo(fileName) != 0){
					break;
				}
			}

			if(thumbnailSelPosition < 0) {
				return;
			}

			fileName = mWifiFiles.get(thumbnailSelPosition).getFileName();
			fileName = fileName.substring(0, fileName.lastIndexOf("_"));
			while(--thumbnailSelPosition >= 0){
				nextFile = mWifiFiles.get(thumbnailSelPosition);
				compareStr = nextFile.getFileName();
				compareStr = compareStr.substring(0, compareStr.lastIndexOf("_"));
				if(fileName.compareTo(compareStr) != 0){
					nextFile = mWifiFiles.get(++thumbnailSelPosition);
					break;
				}
			}

			if(thumbnailSelPosition < 0) {
				thumbnailSelPosition = 0;
				nextFile = mWifiFiles.get(thumbnailSelPosition);
			}

			if(mMediaPlayer != null){
				mLastTouchFilePos = thumbnailSelPosition;
				mVideoPathStr = mVideoPathStr.substring(0, mVideoPathStr.lastIndexOf("/")) + "/" + nextFile.getFileName();

				MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mVideoPathStr));
				mMediaPlayer.setMediaItem(mediaItem);

				preparedCheck = false;
				mMediaPlayer.prepare();

				WifiCameraListActivity.mLastTouchFileName = nextFile.getFileName();
				String title = PTA_Application.changeToTitleFormatStr(mVideoPathStr);
				mActionBar.setTitle(title);
				mFullScreenTitle.setText(title);
				mTitle = title;

				checkHaveOtherDirectionFile(nextFile);
				initFileDirectionInfo();
				playStart();
				showPlayControls(View.VISIBLE);
			}

		}else{
			return;
		}
	}

	/**
	 * Steps mLastTouchFilePos by moveCount, clamped to the list, marks that entry played and plays
	 * it in the current direction if such a file exists, otherwise in the first direction found.
	 */
	private void startNextFile(int moveCount, String fileName) {
		if(mShinftingInProgress == false) {
			showLoading(true);

			// Clamping means a step past either end replays the first or last entry.
			mLastTouchFilePos += moveCount;
			int listSize = mWifiFiles.size();
			if(mLastTouchFilePos < 0)
			{
				mLastTouchFilePos = 0;
			}
			if(mLastTouchFilePos > (listSize-1))
			{
				mLastTouchFilePos = listSize-1;
			}

			// The played flag is set on the list entry.
			mWifiFiles.get(mLastTouchFilePos).setPlayed(true);

			int curFileDir = 0;

			// baseName drops the _LETTERS.mp4 suffix, and the patterns find the direction by the
			// letter inside it, e.g. X_NR.mp4 gives 1 (rear).
			String baseName = fileName.replaceAll("_[A-Z]*.mp4", "");
			if(Pattern.matches("^"+baseName+"_[A-Z]*F[A-Z]*.mp4$", fileName))
			{
				curFileDir = 0;
			}
			else if(Pattern.matches("^"+baseName+"_[A-Z]*R[A-Z]*.mp4$", fileName))
			{
				curFileDir = 1;
			}
			else if(Pattern.matches("^"+baseName+"_[A-Z]*I[A-Z]*.mp4$", fileName))
			{
				curFileDir = 2;
			}
			else if(Pattern.matches("^"+baseName+"_[A-Z]*O[A-Z]*.mp4$", fileName))
			{
				curFileDir = 3;
			}

			int firstOtherDirectionFound = -1;
			String otherDirectionFileName = "";
			// pureName is the target entry's name without its suffix; each file in mWifiFilesAll
			// containing it is a candidate.
			String pureName = mWifiFiles.get(mLastTouchFilePos).getFileName().replaceAll("_[A-Z]*.mp4", "");
			boolean findSFile = fileName.contains("S.mp4");
			// The first candidate in the current direction wins; the first one in another
			// direction is remembered as a fallback.
			for(int i=0;i<mWifiFilesAll.size();i++)
			{
				String tmpFileName = mWifiFilesAll.get(i).getFileName();
				if(tmpFileName.contains(pureName))
				{
					String dir = tmpFileName.substring(tmpFileName.lastIndexOf("_"), tmpFileName.length());
					if((curFileDir == 0 && Pattern.matches("_[A-Z]*F[A-Z]*.mp4$", dir))
							|| (curFileDir == 1 && Pattern.matches("_[A-Z]*R[A-Z]*.mp4$", dir))
							|| (curFileDir == 2 && Pattern.matches("_[A-Z]*I[A-Z]*.mp4$", dir))
							|| (curFileDir == 3 && Pattern.matches("_[A-Z]*O[A-Z]*.mp4$", dir)))
					{
						otherDirectionFileName = tmpFileName;
						break;
					}
					else if(firstOtherDirectionFound == -1)
					{
						firstOtherDirectionFound = i;
					}
				}
			}

			// With no file in the same direction, the first other direction is used.
			if(otherDirectionFileName.isEmpty() && firstOtherDirectionFound != -1)
			{
				otherDirectionFileName = mWifiFilesAll.get(firstOtherDirectionFound).getFileName();
			}

			if(otherDirectionFileName.isEmpty() == false)
			{
				isNextFilePlaying = true;
				mMapsAvailable = true;

				// Re-derives the direction from the chosen file; these patterns need an 8-digit,
				// underscore, 6-digit start to the name.
				if (Pattern.matches("^" + "\\d{8}_\\d{6}" + "_[A-Z]*F[A-Z]*.mp4$", otherDirectionFileName)) {
					curFileDir = 0;
				}
				else if (Pattern.matches("^" + "\\d{8}_\\d{6}" + "_[A-Z]*R[A-Z]*.mp4$", otherDirectionFileName)) {
					curFileDir = 1;
				}
				else if (Pattern.matches("^" + "\\d{8}_\\d{6}" + "_[A-Z]*I[A-Z]*.mp4$", otherDirectionFileName)) {
					curFileDir = 2;
				}
				else if (Pattern.matches("^" + "\\d{8}_\\d{6}" + "_[A-Z]*O[A-Z]*.mp4$", otherDirectionFileName)) {
					curFileDir = 3;
				}

				// The URL uses the list entry's name and carries the S ending only when the
				// current file has one, so the kind of file is kept; the direction method below
				// then rewrites the letter.
				String uriStr = "http://" + mWifiIpStr + ":" + mPort + "/Record/" + mWifiFiles.get(mLastTouchFilePos).getFileName();
				if(findSFile)
				{
					if(uriStr.contains("S.mp4") == false)
					{
						uriStr = uriStr.replace(".mp4", "S.mp4");
					}
				}
				else
				{
					uriStr = uriStr.replace("S.mp4", ".mp4");
				}

				// The direction method switches only when the rewritten URL differs from the
				// current path.
				switch(curFileDir) {
					case 0:
						changeCameraDirectionFront(uriStr);
						break;
					case 1:
						changeCameraDirectionRear(uriStr);
						break;
					case 2:
						changeCameraDirectionInterior(uriStr);
						break;
					case 3:
						changeCameraDirectionOption(uriStr);
						break;
					default:
						break;
				}
			}
		}

	}

	private void checkHaveOtherDirectionFile(ListFileRow cloudFileRow) {
		String fileName = cloudFileRow.getFileName();
		int start_offset = fileName.lastIndexOf("_");
		String fileSuffix = fileName;

		if(start_offset >= 0)
		{
			fileSuffix = fileName.substring(start_offset+1);
		}
		int support_result = 0;
		int found_ofs = 0;
		String refStr = null;

		if(Pattern.matches("^\\S+F\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<16);
			refStr = "F";
			found_ofs = fileName.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+R\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<17);
			refStr = "R";
			found_ofs = fileName.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+I\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<18);
			refStr = "I";
			found_ofs = fileName.lastIndexOf(refStr);
		}
		else if(Pattern.matches("^\\S+O\\S*.mp4", fileSuffix))
		{
			support_result |= (1<<19);
			refStr = "O";
			found_ofs = fileName.lastIndexOf(refStr);
		}

		if(found_ofs != -1)
		{
			String dirNames[] = new String[4];
			dirNames[0] = "F";
			dirNames[1] = "R";
			dirNames[2] = "I";
			dirNames[3] = "O";

			for(int i=0;i<4;i++) {
				String destFileName = fileName.substring(0, found_ofs) + dirNames[i] + fileName.substring(found_ofs + 1);

				if (findFileInList(destFileName)) {
					support_result |= (1 << i);
				}
			}
		}
		mMultiFilesSupport = support_result;
	}

	private boolean findFileInList(String destFileName) {
		int checkStartPosition = mLastTouchFilePos - 1;
		int checkEndPosition = mLastTouchFilePos + 10;
		int foundPosition = -1;

		if(checkStartPosition < 0) {
			checkStartPosition = 0;
		}
		if(checkEndPosition >= mWifiFiles.size()) {
			checkEndPosition = mWifiFiles.size()-1;
		}

		for(int i=checkStartPosition;i<=checkEndPosition;i++){
			if(mWifiFiles.get(i).getFileName().compareTo(destFileName) == 0){
				foundPosition = i; break;
			}
		}

		if(foundPosition != -1) {
			return true;
		}
		return false;
	}

}
