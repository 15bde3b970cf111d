/*
 * Reloads the activity's current video path into its ExoPlayer and resumes about three seconds
 * before where playback was, keeping the current speed. Reads and writes position fields and the
 * player held by LocalFileExoPlayActivity. Failures are logged and hide the buffering overlay
 * instead of propagating.
 */
package comb.blackvuec;

import android.util.Log;
import android.view.View;

import androidx.media3.common.MediaItem;

class ShiftingCompleteTask implements Runnable {
	final LocalFileExoPlayActivity playerActivity;
	ShiftingCompleteTask(LocalFileExoPlayActivity playerActivity)
	{  	        	        		        		
		this.playerActivity = playerActivity;  
	}

	@Override
	public void run()
	{
		Log.e("BlackVue","mShinftingComplate start");
		String mVideoPathStr = playerActivity.mVideoPathStr;
		// Synchronizing on this task object serializes concurrent runs of this same instance only.
		synchronized (this) {
			try {
				playerActivity.curPosInt = playerActivity.mVideoView.getCurrentPosition();
				// Example: at 10000 ms it resumes at 7000 and saves 7000 as mPreviousPos; at 2000
				// ms it reuses a positive mPreviousPos, else starts at 0.
				if (playerActivity.curPosInt - 3000 > 0)
				{
					playerActivity.curPosInt -=3000;
					playerActivity.mPreviousPos = playerActivity.curPosInt;
				} else {
					if (playerActivity.mPreviousPos > 0)
						playerActivity.curPosInt = playerActivity.mPreviousPos;
					else
						playerActivity.curPosInt = 0;
				}

				// Speed is read before the media item is replaced so it can be applied again to
				// the reloaded item.
				float curSpeed = playerActivity.mVideoView.getPlaybackParameters().speed;
							
				if (playerActivity.mVideoView != null) {
					MediaItem mediaItem = new MediaItem.Builder().setUri(playerActivity.mVideoPathStr).build();
					playerActivity.mVideoView.setMediaItem(mediaItem);
					playerActivity.mVideoView.seekTo(playerActivity.curPosInt);
					playerActivity.mVideoView.setPlaybackSpeed(curSpeed);
					// preparedCheck is cleared before prepare so the activity can tell the new
					// preparation apart.
					playerActivity.preparedCheck=false;
					playerActivity.mVideoView.prepare();							
				}					
			} catch (Exception e) {
				Log.e("LocalFileExoPlay", "error: " + e.getMessage(), e);
				// The overlay is hidden here only for non-local paths, then hidden again
				// unconditionally below.
				if(!playerActivity.mIsLocalFilePath)
				{
					playerActivity.mBufferingLayout.setVisibility(View.INVISIBLE);
					playerActivity.mBufferingLayout.getParent().requestTransparentRegion(
							playerActivity.mMediaPlaySurface);
				}  										
				// Clearing the in-progress flag lets a later shift start after this failure.
				playerActivity.mShinftingInProgress = false;
				playerActivity.mBufferingLayout.setVisibility(View.INVISIBLE);
				playerActivity.mBufferingLayout.getParent().requestTransparentRegion(playerActivity.mMediaPlaySurface);
			} finally {
				// Runs on success and failure; saved playback parameters, when present, replace
				// the speed set above.
				if(playerActivity.mPlaybackParams != null)
					playerActivity.mVideoView.setPlaybackParameters(playerActivity.mPlaybackParams);				

			}
		}
	}
}
