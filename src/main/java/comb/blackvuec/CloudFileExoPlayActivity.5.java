package comb.blackvuec;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ListFileRow;
import comb.gui.ZoomLayout;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays a cloud, camera or auto-uploaded recording with ExoPlayer, sizes the surface to the
 * screen, and can switch between camera directions of the same recording.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity
		implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

	private ExoPlayer mVideoView;
	private VideoSize mVideoSize;

	private SurfaceView mMediaPlaySurface;
	private SurfaceHolder mSurfaceHolder;

	CustomRangeSeekBar mCustomRangeSeekBar;
	long mRangeMin;
	long mRangeMax;
	long mRangeMid;

	private LinearLayout mBufferingLayout;
	private View mFilePlayControlView;
	private ActionBar mActionBar;
	private View mFullScreenTitlebar;

	private Button mNextVideoButton;
	private Button mPrevVideButton;

	private CloudController mCloudCtr;
	private String mVideoPathStr;

	private boolean preparedCheck;
	private boolean mIsLocalFilePath;
	private boolean mIsBufferingSymbolVisible;
	private boolean mShinftingInProgress;

	private int mMultiFilesSupport;
	private int mSelectedFileDirection;
	private int mSelectedFileDirection_befor;

	private boolean mMapsAvailable;

	private String fileChange_before;
	private String fileChange_after;

	private String mFileLocation;
	private String mFileName;
	private boolean mIsLiveGpsDataType;

	private ZoomLayout mZoomLayout;
	private View mMapViewContainer;

	private preparedCheckHandler mPreparedCheckHandler;

	private String mFrontFileUrl;
	private String mRearFileUrl;
	private String mInteriorFileUrl;
	private String mOptionFileUrl;

	private String mEAUFileRid_Front;
	private String mEAUFileRid_Rear;
	private String mEAUFileRid_Interior;
	private String mEAUFileRid_Option;
	private String mSerialNum;

	private ArrayList<ListFileRow> mFileListArray;
	private int mSelectPos;
	private ArrayList<Integer> playedPositionArray;

	/* add variable to support over 2channel */
	RadioButton mRadioBtnDirectionFront;
	RadioButton mRadioBtnDirectionRear;
	RadioButton mRadioBtnDirectionInterior;
	RadioButton mRadioBtnDirectionOption;

	private String mFWModelName;
	private String mFWVersionName;

	final Runnable seekbar_runnable;

	final Runnable shift_runnable;

	private boolean mIsShowCustomDialog;
	final Handler MultiPurposeActivityHander;

	boolean isNextFilePlaying;
	String mTempVideoPathStr;

	private String getTimeString(long time) {
		StringBuffer sb = new StringBuffer();
		// Hours are dropped, so only minutes and seconds show. For example, 3,725,000 ms leaves
		// 125,000 ms and prints "02:05".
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

		// Returns 0 once playback has been prepared, and -1 for a local file with no thumbnail or
		// for an exception during setup.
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
				mVideoView.addListener(this);

				// Reset before prepare() so that the first STATE_READY runs preparedPlayer().
				// Later READY states, after a seek or rebuffer, only refresh the map data.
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

		if (playbackState == Player.STATE_BUFFERING) {
			Log.e("CloudExoPlayer", "MEDIA_INFO_BUFFERING_START");
			if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
				mBufferingLayout.setVisibility(View.VISIBLE);
				mIsBufferingSymbolVisible = true;
			}
		} else if (playbackState == Player.STATE_READY) {
			// The quality label is touched only when the model and file name give a non-empty
			// quality. mVideoSize is also stored only on this path, which changeSurfaceSize()
			// later reads.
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
			// The first READY after prepare() sets up the range and starts playback. Every later
			// READY only refreshes the map and hides the loading dialog.
			if (!preparedCheck) {
				preparedCheck = true;

				preparedPlayer();
			} else {
				initMapData();
				if (!isNextFilePlaying)
					PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
			}
			mBufferingLayout.setVisibility(View.INVISIBLE);
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
			mIsBufferingSymbolVisible = false;
			mCustomRangeSeekBar.setEnabled(true);

			// Next is disabled on the last list entry and previous on the first, so the list index
			// never leaves the range 0 to size-1.
			if (mFileListArray != null) {
				if (mNextVideoButton != null) {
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
			// Clearing this lets changeCameraFrontOrRear() accept the next direction switch.
			mShinftingInProgress = false;

			mMediaPlaySurface.postDelayed(seekbar_runnable, 100);
		} else if (playbackState == Player.STATE_ENDED) {
			// At the end of the media, playback is paused and not restarted automatically.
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
			// Every error code gets the same message.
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
			// Shows the dialog only once, even if errors repeat. Closing it returns the played
			// positions to the caller.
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

	private void preparedPlayer() {
		Log.e("CloudExoPlayer", "onPrepared");

		mRangeMin = 0;
		mRangeMax = mVideoView.getDuration();
		mRangeMid = mRangeMin;

		// An unknown duration is negative in ExoPlayer and fails the second test. That case, or a
		// duration over 250,000,000 ms, closes the screen with result 3100 instead of playing.
		if ((mRangeMax <= 250000000) && (mRangeMin <= mRangeMax)) {
			Message m = MultiPurposeActivityHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "player_max_range");
			b.putLong("val", mRangeMax);
			m.setData(b);
			MultiPurposeActivityHander.sendMessage(m);
			changeSurfaceSize();
			// The GPS check runs off the UI thread. Playback starts on the UI thread only after
			// the check, so the map state is known when playback begins.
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
		// Preparation finished or the screen is closing, so pending prepared-check messages are
		// dropped.
		mPreparedCheckHandler.removeCallbacksAndMessages(null);
	}

	//onVideoSizeChanged
	@Override
	public void onVideoSizeChanged(VideoSize videoSize) {
		Player.Listener.super.onVideoSizeChanged(videoSize);

		int videoWidth = videoSize.width;
		int videoHeight = videoSize.height;

		PTA_Application.log("i", "CloudExoPlayer", "====================   onVideoSizeChanged called");
		// A size of zero is reported before the first frame and is ignored, so the layout is never
		// divided by zero.
		if (videoWidth == 0 || videoHeight == 0) {
			Log.e("CloudExoPlayer","invalid video width(" + videoWidth + ") or height(" + videoHeight + ")");
			return;
		}

		// Sizing uses mVideoSize, not the size passed in here.
		changeSurfaceSize();
	}

	private void changeSurfaceSize() {
		// get screen size
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		PTA_Application.log("i", "CloudExoPlayer", "================  changeSurfaceSize screen size  " + screenWidth + "   " + screenHeight);

		// Falls back to 16:9 when no size is known or the size is not positive.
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
			// Width keeps the video ratio at the new height. For example, 1920x1080 at height 675
			// gives 1920 * 675 / 1080 = 1200.
			videoWidth = videoWidth * videoHeight / tmp;
			mFullScreenTitlebar.setVisibility(View.VISIBLE);
			// Zoom is toggled only on API level 33.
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
			// For example, a 1920x1080 video on a 1080-wide screen gives a height of 1080 * 1080 /
			// 1920 = 607.
			videoHeight = videoHeight * videoWidth / tmp;

			mFullScreenTitlebar.setVisibility(View.GONE);

			if (33 == Build.VERSION.SDK_INT) {
				mZoomLayout.setZoomEnable(false);
			}
		}

		PTA_Application.log("i", "SDLActivity size", "bg size   2 " + videoWidth + "   " + videoHeight);
		ViewGroup.LayoutParams lp = mMediaPlaySurface.getLayoutParams();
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

	private void getRearCameraFileUrl(String before, String after) {
		if (null != mVideoView) {

			fileChange_before = before;
			fileChange_after = after;

			if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
				mBufferingLayout.setVisibility(View.VISIBLE);
				mIsBufferingSymbolVisible = true;
			}

			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

			// Cloud files pause playback and fetch a presigned URL. When moving to the next file,
			// only the GPS metadata is fetched here.
			if (mFileLocation.equalsIgnoreCase("FILE_CLOUD")) {
				mVideoView.setPlayWhenReady(false);
				if (!isNextFilePlaying) {
					mCloudCtr.getPresignedUrl(fileChange_after);
				} else {
					getGpsMetaData(fileChange_after);
				}
			} else if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
				// Without native support, the camera file name gets "S" before ".mp4", for example
				// "a.mp4" becomes "aS.mp4". Names already containing "S.mp4" are kept.
				if (!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName))
					if (!after.contains("S.mp4"))
						after = after.replace(".mp4", "S.mp4");

				fileChange_after = after;
				mTempVideoPathStr = after;

				if (isNextFilePlaying) {
					mFileName = after;
					getGpsMetaData(after);
					return;
				}
				mCloudCtr.getVODToken(mSerialNum, after);

			} else if (mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) { // Multi-file support
				if (isNextFilePlaying) {
					// A new file invalidates the cached direction URLs, so each direction is
					// fetched again.
					mFrontFileUrl = "";
					mRearFileUrl = "";
					mInteriorFileUrl = "";
					mOptionFileUrl = "";

					mMultiFilesSupport = checkMultifileSupport(after, mSelectPos, 3);
				}

				// A cached URL is reused directly. Otherwise it is requested, and direction values
				// outside 0 to 3 do nothing.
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


	private void changeCameraFrontOrRear(String videoPathStr) {
		// Ignores switches until STATE_READY clears the flag, so a second switch cannot start
		// while the surface is still shifting.
		if (mShinftingInProgress) {
			return;
		}

		// Caches the URL for the current direction so that switching back to it skips the request.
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
		mSelectedFileDirection_befor = mSelectedFileDirection;

		mShinftingInProgress = true;

		mFileName = fileChange_after;
		mActionBar.setTitle(PTA_Application.changeToTitleFormatStr(mFileName));

		if ((PTA_Application.mCustomLoadingDialog == null) || (!PTA_Application.mCustomLoadingDialog.isShowing())) {
			mBufferingLayout.setVisibility(View.VISIBLE);
			mIsBufferingSymbolVisible = true;
		}

		if (null != mBufferingLayout && null != mBufferingLayout.getParent()) {
			mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
		}

		// The actual switch runs 100 ms later through shift_runnable, after the buffering overlay
		// has been shown.
		mMediaPlaySurface.postDelayed(shift_runnable, 100);
	}

}
