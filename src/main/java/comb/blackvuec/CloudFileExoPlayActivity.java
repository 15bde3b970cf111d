package comb.blackvuec;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import comb.android.etc.NMEAParser;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.LiveGpsParser;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ListFileRow;
import comb.gui.ZoomLayout;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays a recorded video with ExoPlayer on a SurfaceView. When GPS is present it follows the
 * playback position on a map, and each menu action returns its result to the caller.
 */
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
     * -1 means not yet known.
     */
    private long mStartTimeStamp = -1;
    private long mVideoDuration = -1;
    private String userAgent = "exoplayer-BlackVue";
    private boolean preparedCheck = false;
    private boolean mIsLocalFilePath = false;
    private boolean mIsBufferingSymbolVisible = false;
    private boolean mShinftingInProgress = false;
    private long mPreviousPos = 0;
    private boolean mVideoRenderingStarted = false;
    private String mWifiIpStr = null;
    private int mMultiFilesSupport = 0;
    private int mPlayFileDirection = 0;
    private int mSelectedFileDirection = 0;
    private int mSelectedFileDirection_befor = 0;
    private int mHaveOtherDirectionFile = 0x00;
    private int mHaveOtherDirectionFileCount = 0;
    private boolean mMapsAvailable = true;
    private boolean mIsGpsMode = false;
    private boolean mIsCprtGpsRecord = true;
    private boolean mIsGetGPSData = true;
    private String mGpsPath = null;
    private boolean mGeoInfoUsageAgreement = false;
    private boolean mIsSeekBarMoved = false;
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

    private MapboxMap mMap;

    private NMEAParser mNMEAParser;

    private int mMapType = PTA_Application.MAP_TYPE_MAPBOX;
    private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

    private float mLastSpeed_knots = -1;
    private float mLastAngle = -1;

    private String fileChange_before = "";
    private String fileChange_after = "";

    private boolean mFirstGPSPositionSet = false;

    private View mMapZoomBtnBg = null;

    private boolean mGpsAllow = true;

    private boolean mIsLiveGpsDataType = false;

    private Button mPlayButton;
    private Button mPauseButton;

    private bufferingCheckHandler mBufferingCheckHandler = null;
    private boolean mBufferingCheckMsgSend = false;
    private int mBufferingCheckCount = 0;

    private ZoomLayout mZoomLayout = null;

    private preparedCheckHandler mPreparedCheckHandler = null;

    private String mFrontFileUrl = "";
    private String mRearFileUrl = "";
    private String mInteriorFileUrl = "";
    private String mOptionFileUrl = "";

    private String mEAUFileRid_Front = "";
    private String mEAUFileRid_Rear = "";
    private String mEAUFileRid_Interior = "";
    private String mEAUFileRid_Option = "";

    private String mSerialNum = "";

    private String mVodToken = "";

    private int mSubSize = 0;

    private boolean mFilePlayByPushAlarm = false;

    private boolean mFilePlayByGPSTracking = false;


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
    private ArrayList<ListFileRow> mFileListArray = new ArrayList<ListFileRow>();
    private ArrayList<ListFileRow> mFileListAllArray = new ArrayList<ListFileRow>();

    private ArrayList<String> mGpsFilesOfList = new ArrayList<String>();
    boolean mIsGpsTrackingFilePlay = false;
    int mPlayFrontType = -1;
    int mPlayRearType = -1;
    int mPlayInteriorType = -1;
    int mPlayOptionType = -1;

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

    private int mSelectPos = 0;
    private int mSelectAllListPos = -1;
    private int mSelectFileListType = 1;

    private boolean mIsParkingFile = false;

    private boolean mSupportCloudNative3 = false;

    View markerView;

    /**
     * Field setup happens here, before onCreate. The runnables and handlers only touch views when
     * they later run.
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

        // The application context must already exist when this activity is constructed.
        this.tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        this.internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";

        // Starts playback of mVideoPathStr. A negative result shows a non-cancelable dialog whose
        // only way out returns result 3011 and finishes.
        this.init_runnable = new Runnable() {

            @Override
            public void run() {
                PTA_Application.log("i", TAG, "playVideo start");
                int res = playVideo(mVideoPathStr);

                if(res < 0)
                {
                    String msg = getString(R.string.player_playerror_message);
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

                mIsAdvertPlaying = false;

                mPlayButton.setVisibility(View.GONE);
                // The buttons overlay the SurfaceView, so the transparent region is requested
                // again after each visibility change.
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

        // Polls every 250 ms while playing and updates the time labels, map marker and seek bar.
        // Once playback is not playing, it stops rescheduling itself if the seek bar and player
        // exist. It retries every 2 s when either is null.
        seekbar_runnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    try {
                        int currentDuration = Long.valueOf(mVideoView.getCurrentPosition()).intValue();
                        int maxDuration = Long.valueOf(mVideoView.getDuration()).intValue();

                        // Reaching the duration pauses playback, and the return skips both the 250
                        // ms repost and the buffered-range update, so the loop ends here.
                        if(currentDuration >= maxDuration){
                            playPause();

                            return;
                        }

                        mTextPlayCurrentTime.setText(getTimeString(currentDuration));

                        mTextPlayEndTime.setText(getTimeString(maxDuration));

                        if (mMapsAvailable && mGpsAllow) {
                            double lat = 0, lng = 0;
                            float speed = 0, angle = 0;
                            // Recorded files use the NMEA parser and live GPS data uses the live
                            // parser. Both are looked up at the current playback position in
                            // milliseconds.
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

                            // A zero latitude or longitude is treated as no fix, so the camera and
                            // marker keep their last state.
                            if( lat != 0 && lng !=0) {

                                if (mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
                                    CameraOptions options;
                                    // Cancels the previous ease so animations don't stack. Each
                                    // ease lasts 250 ms, the same as the poll interval.
                                    if (cancelable != null) {
                                        cancelable.cancel();
                                    }

                                    // zoom in only until the first GPS position has been shown
                                    if (!isCheckGps)
                                        options = new CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).zoom(15.0).build();
                                    else
                                        options = new CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).build();

                                    // After stopAndPlay is set, the camera jumps once without
                                    // animation, then normal easing resumes.
                                    if (stopAndPlay) {
                                        mMap.setCamera(options);
                                        stopAndPlay = false;
                                    } else {
                                        cancelable = mCameraAnimationPlugin.easeTo(options, new MapAnimationOptions.Builder().duration(250).build(), null);
                                    }
                                    mPointAnnotation.setPoint(Point.fromLngLat(lng, lat));
                                    setSpeedAndAngle(speed, angle);
                                    mPointAnnotationManager.update(mPointAnnotation);
                                }
                            }
                        }

                        if (mCustomRangeSeekBar != null) {
                            // Fraction of playback, e.g. 30000 / 60000 = 0.5. Negative values are
                            // clamped to 0.
                            double progress = (double) currentDuration / maxDuration;
                            if (progress <= 0.0d)
                                progress = 0.0d;
                            mCustomRangeSeekBar.setProgress(progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mMediaPlaySurface.postDelayed(seekbar_runnable, 250);
                }

                if( mCustomRangeSeekBar != null && mVideoView != null )
                    mCustomRangeSeekBar.setNormalizedMaxValue(mVideoView.getBufferedPercentage() / 100d);
                else{
                    mMediaPlaySurface.postDelayed(seekbar_runnable, 2000);
                }
            }
        };

        // Reloads the same URI and resumes 3 s before the current point. For example, 10000 ms
        // restarts at 7000 ms and stores 7000 in mPreviousPos. At 3000 ms or less it falls back to
        // the last stored position, else 0.
        shift_runnable = new Runnable() {
            long curPosInt;

            @Override
            public void run() {
                PTA_Application.log("e", TAG, "=======================================   mShinftingComplate start");
                if (mVideoView != null) {
                    // Locks the runnable instance, so overlapping runs of this runnable reload the
                    // item one at a time.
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
                            // The new item is set before seekTo so the seek applies to the
                            // reloaded stream.
                            MediaItem item = new MediaItem.Builder().setUri(mVideoPathStr).build();
                            mVideoView.setMediaItem(item);
                            mVideoView.seekTo(curPosInt);
                            // Cleared before prepare() so the prepared check runs again for the
                            // reloaded item.
                            preparedCheck = false;
                            mVideoView.prepare();
                            return;
                        } catch (Exception e) {
                            Log.e(TAG, "error: " + e.getMessage(), e);
                            if (!mIsLocalFilePath) {
                                mBufferingLayout.setVisibility(View.INVISIBLE);
                                mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                                mIsBufferingSymbolVisible = true;
                            }
                            Log.e("BlackVue", "mShinftingComplate end");
                            // mShinftingInProgress is cleared only on failure or when there is no
                            // player; after a successful reload this runnable leaves it set.
                            mShinftingInProgress = false;
                            mBufferingLayout.setVisibility(View.INVISIBLE);
                            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
                            return;
                        }
                    }
                }
                Log.e("BlackVue", "mShinftingComplate end");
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

                // Only "player_max_range" messages are handled. Their "val" becomes the seek bar
                // range.
                if(msg.getData().getString("type").compareTo("player_max_range") ==0) {
                    long range= msg.getData().getLong("val");
                    mCustomRangeSeekBar.setMinMaxMid(0, range, 0);
                    long current = 0;
                    long duration;
                    if(mVideoView !=null) {
                        current = mVideoView.getCurrentPosition() / 1000;
                        duration = mVideoView.getDuration()/ 1000;

                    } else {
                        // Without a player, the end label shows a 60 s duration.
                        duration = 60;
                    }

                    mTextPlayStartTime.setText("00:00");

                    // Hours are subtracted and not displayed, so the labels show only mm:ss. For
                    // example, 3725 s shows "02:05".
                    long hour = (current)/60/60;
                    current = current - (hour*3600);
                    long min = current/60;
                    long sec = current -(min*60);
                    // Locale.US keeps the digits ASCII on every device locale.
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

        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();

                if( id == R.id.text_cloud_filelistmenu_copy_to_internal_bg ) {
                    // When the free-space check fails, playback is paused and the failure dialog
                    // is posted through mHandler instead of downloading.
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
                        // Because && binds tighter than ||, API 33 and above skips the storage
                        // check entirely. Below 33, read and write must both be granted before
                        // downloading.
                        if (Build.VERSION.SDK_INT >= 34 || Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(CloudFileExoPlayActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(CloudFileExoPlayActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            fileDownload();
                        } else {
                            // Marks that a permission prompt is pending. Request code 2000
                            // identifies this download request in the result callback.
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
                    // Every "S.mp4" in the name becomes ".mp4" before the name is handed back for
                    // the cloud copy.
                    mFileName = mFileName.replace("S.mp4" , ".mp4");
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    intent.putExtra("filelocation", mFileLocation);
                    intent.putExtra("played_position_array", playedPositionArray);
                    // Result codes 1001, 1002, 1003 and 3011 tell the caller which action ended
                    // the player. Every exit also returns playedPositionArray.
                    setResult(1001, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_delete_bg) {
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    // The selected direction is sent only for GPS-tracking playback.
                    if(mIsGpsTrackingFilePlay)
                        intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(1002, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_movetocloud_bg) {
                    Intent intent = new Intent();
                    intent.putExtra("videopath",mFileName);
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(1003, intent);
                    finish();
                }
                else if( id == R.id.text_cloud_filelistmenu_share_to_event_map_bg) {
                    showLoading(true);
                    String file_event_type = "";
                    String file_event_rid = "";
                    // List type 1 maps to "sd", 2 to "cloud" and 3 to "liveevent". Only
                    // "liveevent" sends a rid; the others send an empty one.
                    if(mSelectFileListType == 1) {
                        file_event_type = "sd";
                    } else if(mSelectFileListType == 2){
                        file_event_type = "cloud";
                    } else if(mSelectFileListType == 3){
                        file_event_type = "liveevent";
                        // Directions 0–3 pick front, rear, interior and option. Any other
                        // direction leaves the rid empty.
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
                                // Outside auto-upload and GPS-tracking play, the front auto-upload
                                // rid is always used.
                                file_event_rid = mEAUFileRid_Front;
                            }
                        }
                    }
                    mCloudCtr.checkSharableToEventMap(mSerialNum, mFileName, file_event_type, file_event_rid);
                }
                // Runs after every click, including ids that match no branch.
                mFileListMenuPopup.dismiss();
            }
        };

        isRequestPermission = false;
        isNextFilePlaying = false;
        mTempVideoPathStr = "";
        mPopup_freeAccountPlaybackLimited = null;
    }

}
