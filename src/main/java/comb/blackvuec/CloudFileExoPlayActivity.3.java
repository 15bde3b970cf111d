package comb.blackvuec;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.mapbox.maps.MapboxMap;
import comb.android.etc.NMEAParser;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.RecycleUtils;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ListFileRow;
import java.util.ArrayList;

public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {
	private Bundle mBundle;

	private ActionBar mActionBar;

	private CloudController mCloudCtr;
	private CloudPasswordController mCloudPasswordCtr;

	private ExoPlayer mVideoView;
	private SurfaceView mMediaPlaySurface;
	private Handler mHandler;
	private LinearLayout mBufferingLayout;

	CustomRangeSeekBar mCustomRangeSeekBar;
	/** MapView Control */
	private NMEAParser mNMEAParser;
	private LiveGpsParser mLiveGPSParser;
	private View mMpaContainerViewBg;
	private View mMapContainerView;
	private boolean mIsCprtGpsRecord;

	private boolean mIsGetGPSData;

	/* map display message control */
	private TextView mMapDisplayMsg;

	private String mVideoPathStr;
	private bufferingCheckHandler mBufferingCheckHandler;
	private preparedCheckHandler mPreparedCheckHandler;

	/** ------------------------------ MapBox ------------------------------ */
	private MapboxMap mMap;
	private View mMapViewContainer;
	private boolean mMapsAvailable;
	private Bitmap gpsMarkerBitmap;
	private int mMapType;
	private int mSpeedUnit;
	private boolean mGpsAllow;
	private boolean mIsLiveGpsDataType;

	private View mFirmwareUpdateView;
	private View mFirmwareUpdateButton;

	private boolean mFilePlayByPushAlarm;
	private boolean mFilePlayByGPSTracking;

	private Button mPlayButton;
	private Button mPauseButton;
	private TextView mFullScreenTitle;
	private View mFullScreenTitlebar;
	private Button mFullScreenBackButton;

	private String mSerialNum;
	private String mFWModelName;
	private String mFWVersionName;
	private int mMultiFilesSupport;

	private ArrayList<ListFileRow> mFileListArray;
	private ArrayList<ListFileRow> mFileListAllArray;
	private ArrayList<String> mGpsFilesOfList;
	private String mFileLocation;
	private String mEAUFileRid_Front;
	private String mEAUFileRid_Rear;
	private String mEAUFileRid_Interior;
	private String mEAUFileRid_Option;

	private String mFileName;
	private String mGPSDataRecOption;
	private ListFileRow mListFileRow;
	private ListFileRow mListFileRow_Front;
	private ListFileRow mListFileRow_Rear;
	private ListFileRow mListFileRow_Interior;
	private ListFileRow mListFileRow_Option;
	private ArrayList<Integer> playedPositionArray;
	private int mSelectPos;
	private int mSelectFileListType;
	boolean mIsGpsTrackingFilePlay;
	// front
	int mPlayFrontType;
	String mPlayOrgFrontFileName;
	String mPlaySubFrontFileName;
	String mPlayFrontRid;
	// rear
	int mPlayRearType;
	String mPlayOrgRearFileName;
	String mPlaySubRearFileName;
	String mPlayRearRid;
	// interior
	int mPlayInteriorType;
	String mPlayOrgInteriorFileName;
	String mPlaySubInteriorFileName;
	String mPlayInteriorRid;
	// option
	int mPlayOptionType;
	String mPlayOrgOptionFileName;
	String mPlaySubOptionFileName;
	String mPlayOptionRid;

	String mUserType;
	private boolean mSupportCloudNative3;
	private boolean mIsCameraOnline;
	private boolean mSupportShareToEvetnMap;
	private boolean isFrontCamera;
	boolean isRequestPermission;
	boolean isNextFilePlaying;

	final Runnable seekbar_runnable;

	// player extra options..
	long mRangeMax, mRangeMid;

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
		if (i.getExtras() != null) {
			mSerialNum = b.getString("CAMERA_SERIAL");
			// A missing or empty serial falls back to the controller's current serial number.
			if (null == mSerialNum || mSerialNum.isEmpty()) {
				mSerialNum = mCloudCtr.getSerialNumber();
			}
			mFWModelName = b.getString("fw_model_name", "");
			mFWVersionName = b.getString("fw_ver_name", "");
			mMultiFilesSupport = i.getExtras().getInt("SECOND_EXIST");
			mVideoPathStr = b.getString("MEDIA_PATH");

			mFilePlayByPushAlarm = b.getBoolean("FILE_PLAY_BY_PUSH_ALARM");
			mFilePlayByGPSTracking = b.getBoolean("FILE_PLAY_BY_GPS_TRACKING");
			if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
				// These rows are read only for ordinary list playback. mListFileRow must be
				// present here, since its file type is read at once.
				mListFileRow = (ListFileRow) b.getSerializable("LIST_FILE_ROW");
				mListFileRow_Front = (ListFileRow) b.getSerializable("LIST_FILE_ROW_FRONT");
				mListFileRow_Rear = (ListFileRow) b.getSerializable("LIST_FILE_ROW_REAR");
				mListFileRow_Interior = (ListFileRow) b.getSerializable("LIST_FILE_ROW_INTERIOR");
				mListFileRow_Option = (ListFileRow) b.getSerializable("LIST_FILE_ROW_OPTION");

				mSelectFileListType = mListFileRow.getFileType();
			}
			mSelectPos = b.getInt("LIST_LAST_POS");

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

			// The shared lists are taken only once. Each was cloned above, so clearing these
			// static fields leaves the local copies intact. The clones are shallow, so the
			// ListFileRow objects are still shared.
			CloudListCameraActivity.mFileListForTransfer = null;
			CloudListCameraActivity.mFileListAllForTransfer = null;
			CloudListCameraActivity.mGpsFileList = null;
			// From here on mFileListAllArray is never null, even when no list was handed over.
			if( mFileListAllArray == null ){
				mFileListAllArray = new ArrayList<ListFileRow>();
			}

			mGPSDataRecOption = b.getString("GPS_DATA_REC_OPTION");
			// Only the exact value "on" enables GPS recording. Anything else, including null, is
			// normalised to "".
			if (mGPSDataRecOption != null && mGPSDataRecOption.equals("on")) {
				mIsCprtGpsRecord = true;
			} else {
				mGPSDataRecOption = "";
				mIsCprtGpsRecord = false;
			}

			mFileName = b.getString("FILE_NAME");
			mFileLocation = b.getString("FILE_LOCATION");
			// Event auto-upload files carry one rid per channel. The rids stay null for other
			// locations.
			if (mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) {
				mEAUFileRid_Front = b.getString("EAUFILE_RID_FRONT");
				mEAUFileRid_Rear = b.getString("EAUFILE_RID_REAR");
				mEAUFileRid_Interior = b.getString("EAUFILE_RID_INTERIOR");
				mEAUFileRid_Option = b.getString("EAUFILE_RID_OPTION");
			}
			b.getString("USE_MAP_TYPE");
			// The map type is always Mapbox.
			mMapType = PTA_Application.MAP_TYPE_MAPBOX;

			String strUnit = b.getString("SPEED_UNIT");
			// "1" selects miles. A missing value or any other value selects kilometres.
			if(strUnit != null && strUnit.compareTo("1") == 0) {
				mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
			} else {
				mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
			}

			mGpsAllow = true;
			mIsLiveGpsDataType = b.getBoolean("GPS_DATA_TYPE_LIVE_GPS", false);

			mIsGpsTrackingFilePlay = b.getBoolean("IS_GPS_TRACKING_FILE_PLAY", false);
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

				// For single-file cameras, front wins if both types are set. If both are -1,
				// isFrontCamera keeps its default of false.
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
			// The firmware-specific support check is used only when both model and version were
			// passed.
			if (null != fWModelName && null != fWVerName) {
				mSupportCloudNative3 = PTA_Application.checkCloudNative3Support(fWModelName, fWVerName);
			} else {
				mSupportCloudNative3 = PTA_Application.checkCloudNative3Support();
			}
		} else {
			// With no extras the screen reports result code 3000 and finishes. finish() does not
			// return from onCreate, so the setup below still runs.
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

		// Posting defers buffering setup until after onCreate returns, when the layout is
		// attached.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initBufferingLayout(mVideoPathStr);
			}
		});

		/* MapView Control */
		mMpaContainerViewBg = (View) findViewById(R.id.cloudfile_mapview_container);
		mMapContainerView = findViewById(R.id.cloud_fileplay_mapview_container_bg);
		mMapDisplayMsg = (TextView) findViewById(R.id.text_cloudfile_map_display_msg);

		/* Buffering time check for Display message */
		mBufferingCheckHandler = new bufferingCheckHandler();
		mPreparedCheckHandler = new preparedCheckHandler();
		Message msg = mPreparedCheckHandler.obtainMessage();
		msg.what = 0;
		// The delay is 1,000,000 ms, about 16.7 minutes. If the message is still queued then, the
		// play-error dialog appears and the screen closes.
		mPreparedCheckHandler.sendMessageDelayed(msg, 1000000);

			showMapView();
	}

	private void initFirmwareUpdateView() {
		mFirmwareUpdateView = findViewById(R.id.firmware_update_bg);
		mFirmwareUpdateButton = findViewById(R.id.btn_firmware_update);
		mFirmwareUpdateButton.setOnClickListener(this);
	}

	private void showMapView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler so the overlay is updated after onCreate finishes.
				if (!PTA_Application.isConnectedInternet()) {
					showNotConnectedInternet();
					return;
				}

				// The checks run in priority order: internet, then GPS recording, then map and GPS
				// data. The overlay is hidden only when all of them pass.
				if (!mIsCprtGpsRecord) {
					showUnableGPSMessage();
					return;
				}
				// mIsCprtGpsRecord is always true at this point, because of the return above.
				if (mIsCprtGpsRecord && (!mMapsAvailable || !mIsGetGPSData)) {
					showMapErrorMessage();
					return;
				}
				mFirmwareUpdateView.setVisibility(View.GONE);
			}
		});
	}

	private void showMapErrorMessage() {
		mFirmwareUpdateView.setVisibility(View.VISIBLE);
		mFirmwareUpdateButton.setVisibility(View.GONE);

		String message = getString(R.string.s_unable_to_display_the_map_);
		TextView msgView = (TextView) findViewById(R.id.map_error_text);
		msgView.setText(message);
	}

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

	private void initMapControls() {
		// Returns early when the map is already built, so repeated resumes don't rebuild it.
		// onPause clears both fields, so the next resume builds it again.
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

		PTA_Application.mNetworkChangedListener = new PTA_Application.NetworkChangedListener() {
			@Override
			public void NetworkChanged() {
			}
		};
		initMapControls();
	}

	private void startPlay() {
		showPlayControls(View.VISIBLE);
		// The first seekbar update runs 700 ms after playback is requested.
		mMediaPlaySurface.postDelayed(seekbar_runnable, 700);

		if (mVideoView != null) {
			mVideoView.setPlayWhenReady(true);
		}
	}

	@Override
	public void onDestroy() {
		// Views are recycled before super.onDestroy while the decor view is still reachable.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());

		System.gc();

		super.onDestroy();
	}

	@Override
	public void onLowMemory() { super.onLowMemory(); }

	/**
	 * The player is set to null after release, so later calls do nothing.
	 */
	private void releaseMediaPlayer() {
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
	}

	/**
	 * The player is released before the activity is finished, on every exit path.
	 */
	@Override
	public void finish() {
		releaseMediaPlayer();
		super.finish();
	}

	/**
	 * mFileLocation must be non-null here. Camera-side transfers are cancelled before the player
	 * and map state are dropped.
	 */
	@Override
	protected void onPause() {
		/* cancel filePlay connection */
		if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
			mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
		}
		// Recycling frees the marker's pixel memory. The field is cleared so the recycled bitmap
		// is never drawn.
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
		// Leaving this screen ends it, except while a permission request has paused it.
		if (!isRequestPermission) {
			finish();
		}
	}

	private void change_map_on_off() {
		if (mMapViewContainer.isShown()) {
			mMapViewContainer.setVisibility(View.INVISIBLE);
		}else{
			mMapViewContainer.setVisibility(View.VISIBLE);
		}
		// In landscape the surface is resized 100 ms later, after the map's visibility change has
		// been laid out.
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
		// Touches are never consumed, and are ignored while buffering is shown.
		if  (mBufferingLayout.isShown()) {
			return false;
		}

		v.getId();
		event.getAction();

		return false;
	}

	private void playStart() {
		if (mVideoView != null) {
			mRangeMid = mVideoView.getCurrentPosition();
			// Playback restarts from 0 if the position has reached the range end or a new file was
			// loaded. The new-file flag is consumed once.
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

			// Any pending seekbar update is removed first, so only one update is ever queued.
			mMediaPlaySurface.removeCallbacks(seekbar_runnable);
			mMediaPlaySurface.postDelayed(seekbar_runnable, 100);

			startActionBarAndPlayControlHideTimer(
					PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
		}
	}

	/**
	 * Any message hides the buffering layout and opens a dialog that can't be cancelled. Its
	 * button sets result code 3000 with the played positions, then finishes.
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
}
