package org.libsdl.app;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.MultiLiveCameraSelectDialog;
import java.util.Timer;
import java.util.TimerTask;

public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback

        ,CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, OnMapReadyCallback

        ,MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener
{
    private FrameLayout[] mProgressBars;

    private ToggleButton mFullScreenButton;

    private int mCurChannelCount;

    private int mCurSelectChannel;

    private boolean mIsFullScreen;

    Timer cameraSelectMarkerHideTimer;
    /**
     * Four shared slots, one per display position. A slot counts as empty when it is null, its URL
     * is null, or its URL is empty. The field is static, so every instance sees the same slots.
     */
    static MultiLiveCameraInfo[] multiLiveCameraInfo= new MultiLiveCameraInfo[4];
    Handler mHandler;


    private View mCameraSelectMarkerView;
    private View mCameraSelectMarkerBorderView;
    private View mCameraSelectMarkerButtonView;


    private ActionBar mActionBar;
    private int mActionBarType;
    private micOnOffAction mMicOnOffAction;
    private bookmarkAction mBookmarkAction;


    private String mGPSChannelSerial;
    private boolean mMyCamera;

    private SDLSurface mPreview;
    private View mMapContainerView;
    private CloudUnderMenu mUnderMenu;

    private int mCurAudioChannel;


    private static MarkerData    markerData;



    /**
     * Returns the first empty slot, or -1 when all four are filled.
     */
    private int fineEmptyDisplayPosition(){
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            if( multiLiveCameraInfo[i] == null ||          multiLiveCameraInfo[i].getLiveURL() == null ||        multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                return i;
            }
        }
        return -1;
    }



    private int getEmptyChannelCount(){
        int emptyChannelCount =0;
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            if( multiLiveCameraInfo[i] == null ||          multiLiveCameraInfo[i].getLiveURL() == null ||        multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                emptyChannelCount ++;
            }
        }
        return emptyChannelCount;
    }

    /**
     * Stores the result in mCurChannelCount rather than returning it.
     */
    private void getMultiLiveChannelCount(){
        mCurChannelCount =0;
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            if( multiLiveCameraInfo[i] != null &&         multiLiveCameraInfo[i].getLiveURL() != null &&        !multiLiveCameraInfo[i].getLiveURL().isEmpty() ) {
                mCurChannelCount++;
            }
        }
    }

    private void clearMultiLiveCameraInfo(){
        for(int i=0; i<multiLiveCameraInfo.length; i=i+1){
            multiLiveCameraInfo[i] = null;
        }
    }

    /**
     * Restarts the hide timer on every call, but moves nothing unless more than one channel is
     * playing. Two channels are stacked vertically in portrait when the map is hidden and side by
     * side otherwise. Three or four channels use a 2x2 grid. Example: on a 1080x1920 preview with
     * four channels, channel 3 gets a 540x960 marker at (540, 960).
     */
    private void moveSelectMarker(boolean isChannelRemove, int channel){

        startCameraSelectMarkerHideTimer();
        if(mCurChannelCount > 1 ) {

            final int fullWidth = mPreview.getWidth();
            final int fullHeight = mPreview.getHeight();

            int width = fullWidth;
            int height = fullHeight;
            int markerX=0;
            int markerY=0;
            if (channel == -1 || isChannelRemove) {
                // Marker covers the whole preview, without the border
                ViewGroup.LayoutParams markerParams;
                markerParams = mCameraSelectMarkerView.getLayoutParams();
                markerParams.width = width;
                markerParams.height = height;
                mCameraSelectMarkerView.setLayoutParams(markerParams);
                mCameraSelectMarkerView.setX(markerX);
                mCameraSelectMarkerView.setY(markerY);
                mCameraSelectMarkerView.requestLayout();
                mCameraSelectMarkerView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerBorderView.setVisibility(View.GONE);
                mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
            } else if (multiLiveCameraInfo[channel] != null && multiLiveCameraInfo[channel].getLiveURL() != null && !multiLiveCameraInfo[channel].getLiveURL().isEmpty()) {

                // Only reached for a slot with a live URL; an empty slot leaves the marker where
                // it was.
                mCameraSelectMarkerView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerBorderView.setVisibility(View.VISIBLE);
                mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);

                mCurSelectChannel = channel;
                if(mCurChannelCount == 2){
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !(mMapContainerView.isShown())) {
                        if (channel == 0) {

                        } else if (channel == 1) {
                            markerY = height / 2;
                        }
                        height = height / 2;

                    }else{


                        if (channel == 0) {

                        } else if (channel == 1) {
                            markerX = width / 2;
                        }
                        width = width / 2;
                    }


                }else {

                    if (channel == 0) {

                    } else if (channel == 1) {
                        markerX = width / 2;
                    } else if (channel == 2) {
                        markerY = height / 2;
                    } else if (channel == 3) {
                        markerX = width / 2;
                        markerY = height / 2;
                    }

                    width = width / 2;
                    height = height / 2;

                    PTA_Application.log("i", "PTASDLRenderMultiChannel", "PTASDLRenderMultiChannel  app " + fullWidth + "   " + fullHeight);

                }

                ViewGroup.LayoutParams markerParams;
                markerParams = mCameraSelectMarkerView.getLayoutParams();
                markerParams.width = width;
                markerParams.height = height;
                mCameraSelectMarkerView.setLayoutParams(markerParams);
                mCameraSelectMarkerView.setX(markerX);
                mCameraSelectMarkerView.setY(markerY);
                mCameraSelectMarkerView.requestLayout();
            }

            changeProgressBarsPosition();
        }

    }

    private void startCameraSelectMarkerHideTimer(){
        if(cameraSelectMarkerHideTimer!=null){
            cameraSelectMarkerHideTimer.cancel();
            cameraSelectMarkerHideTimer = null;
        }

        // Hides the marker button after 5 seconds
        TimerTask cameraHide = new TimerTask(){
            @Override
            public void run(){
                // The first run cancels its own timer, so the 20000 ms period never produces a
                // second run.
                if(cameraSelectMarkerHideTimer !=null){
                    cameraSelectMarkerHideTimer.cancel();
                    cameraSelectMarkerHideTimer = null;
                }

                // Timer tasks run on a background thread, so view changes are posted to mHandler
                // instead of made here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraSelectMarkerButtonView.setVisibility(View.GONE);
                        // The under menu is hidden only in landscape with more than one channel.
                        if(mCurChannelCount >1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                            mUnderMenu.setVisibility(View.GONE);
                    }
                });

            }
        };
        cameraSelectMarkerHideTimer = new Timer();
        cameraSelectMarkerHideTimer.schedule(cameraHide,5000,20000);
    }

    private void stopCameraSelectMarkerHideTimer(){
        if(cameraSelectMarkerHideTimer!=null){
            cameraSelectMarkerHideTimer.cancel();
            cameraSelectMarkerHideTimer = null;
        }
    }

    private void removeSelectChannel(final int channel){
        final int removeChannel = channel;


        if (multiLiveCameraInfo[removeChannel] == null || multiLiveCameraInfo[removeChannel].getLiveURL() == null || multiLiveCameraInfo[removeChannel].getLiveURL().isEmpty())
            return;
        mCameraSelectMarkerView.setVisibility(View.GONE);


        if (mIsFullScreen) {
            fullScreen(0);
            mFullScreenButton.setChecked(false);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
            mIsFullScreen = false;
        }

        // Must run before the slot is cleared below, because the progress overlay is found by
        // looking up this decoder index in multiLiveCameraInfo.
        removeMultiLiveLoadingProgress(multiLiveCameraInfo[removeChannel].getDecoderIndex());

        removePlay(multiLiveCameraInfo[removeChannel].getDecoderIndex());
        multiLiveCameraInfo[removeChannel] = null;
        // Recounted before changeSurfaceSize so the resize uses the reduced count.
        getMultiLiveChannelCount();

        changeSurfaceSize();

        // Posted, so it runs after the shift loop below; channel 0 then refers to the slot that
        // moved down into the gap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                moveSelectMarker(false, 0);

            }
        }, 100);

        // Shift the remaining channels down to fill the gap
        for(int s = removeChannel+1; s<4; s++){
            // Example: removing slot 1 of four moves slots 2 and 3 into 1 and 2 and clears slot 3.
            // Progress bars shift in step so each bar index keeps matching its slot.
            multiLiveCameraInfo[s-1] = multiLiveCameraInfo[s];
            if(multiLiveCameraInfo[s] !=null)
                changeDisplayPosition(multiLiveCameraInfo[s].getDecoderIndex(), s-1);
            mProgressBars[s-1] = mProgressBars[s];
        }
        multiLiveCameraInfo[3] = null;
        mProgressBars[3] = null;

        // mIsFullScreen is always false at this point, so GPS and the action bar both switch to
        // slot 0.
        changeGPSChannel(mIsFullScreen,0);
        changeActionBarMode(mIsFullScreen,0);


        if(mCurChannelCount ==1) mCameraSelectMarkerView.setVisibility(View.GONE);

        mCurSelectChannel =0;

        // Audio reopens on slot 0's decoder only after 300 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openAudio(multiLiveCameraInfo[0].getDecoderIndex());
                mCurAudioChannel =0;


            }
        },300);

    }


    /**
     * Does nothing in full screen or for an empty slot. The old GPS marker is stopped and deleted
     * before tracking starts for the new serial.
     */
    private void changeGPSChannel(boolean isFullScreen, int channel){
        if(!isFullScreen){
            if(multiLiveCameraInfo[channel] == null || multiLiveCameraInfo[channel].getLiveURL() == null || multiLiveCameraInfo[channel].getLiveURL().isEmpty())
                return;

            if(markerData !=null) {
                markerData.stopEventTimer();
                markerData.DeleteMarker();
            }
            markerData = null;

            mMyCamera = multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY;
            mGPSChannelSerial = multiLiveCameraInfo[channel].getSerialNum();
            startLiveGpsDataTimer(multiLiveCameraInfo[channel].getSerialNum());
            gpsChannel(multiLiveCameraInfo[channel].getDecoderIndex());



        }

    }


    /**
     * The action set is rebuilt only when the camera type changes. With the same bookmark type,
     * only the button is rebound to the new serial. The title is updated in either case.
     */
    private void changeActionBarMode(boolean isFullScreen, int channel){

        if(!isFullScreen) {
            if(multiLiveCameraInfo[channel] == null) return;

            if(mActionBarType != multiLiveCameraInfo[channel].getCameraType()){
                mActionBarType = multiLiveCameraInfo[channel].getCameraType();

                // Removed before any new bookmark action is added, so the bar never holds two.
                if(mBookmarkAction != null){
                    mActionBar.removeAction(mBookmarkAction);
                }

                if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY){
                    mActionBar.showAction(mMicOnOffAction,View.VISIBLE);
                    mActionBar.toggleAction(mMicOnOffAction,false, true);

                }else if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK) {
                    mActionBar.showAction(mMicOnOffAction, View.GONE);

                    mBookmarkAction = new bookmarkAction();
                    mActionBar.addAction(mBookmarkAction);

                    initBookmarkActionButton(mBookmarkAction, channel);
                }
            } else {
                if(multiLiveCameraInfo[channel].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK){
                    initBookmarkActionButton(mBookmarkAction, channel);
                }
            }

            mActionBar.setTitle(multiLiveCameraInfo[channel].getDeviceName());
        }

    }


    private void initBookmarkActionButton(bookmarkAction action, int channel){
        boolean bookmakred = BookmarkCameraListManager.getBookmarkCameraListManager(this).isBookmarkedCamera(multiLiveCameraInfo[channel].getSerialNum());
        mActionBar.toggleAction(mBookmarkAction,bookmakred, true);
        mBookmarkAction.setBookmarkCameraSerial(multiLiveCameraInfo[channel].getSerialNum());
    }


    /**
     * The overlay's listener returns false, so the listener itself does not consume touches. The
     * bar is stored by slot index.
     */
    private  void addMultiLiveLoadingProgress(final int channel){
        FrameLayout progress = (FrameLayout)getLayoutInflater().inflate(R.layout.progress_loading, null);
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout bg = (FrameLayout)findViewById(R.id.layout_cloud_liveplay_bg);
        bg.addView(progress);
        mProgressBars[channel] = progress;
        setProgressBarsPosition(channel);
    }

    /**
     * Finds the slot by decoder index and does nothing if no slot matches.
     */
    private void removeMultiLiveLoadingProgress(int decoderIndex){
        int channel =-1;
        for(int i=0; i<multiLiveCameraInfo.length;i++){
            if(multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == decoderIndex){
                channel = i;
                break;
            }
        }

        if(channel !=-1){
            FrameLayout bg = (FrameLayout)findViewById(R.id.layout_cloud_liveplay_bg);
            bg.removeView(mProgressBars[channel]);
            mProgressBars[channel] =null;
            Log.i("SDLActivity", "removeMultiLiveLoadingProgress    " + channel);
        }
    }

    private void changeProgressBarsPosition(){
        int maxChannel = mProgressBars.length;
        for(int i=0; i<maxChannel; i++){
            if(mProgressBars[i] !=null) {
                setProgressBarsPosition(i);
            }
        }
    }
    /**
     * Uses the same geometry as moveSelectMarker. In full screen, only the selected channel's bar
     * is shown, covering the whole preview. With one channel or none, nothing changes.
     * mProgressBars[channel] must be non-null.
     */
    private void setProgressBarsPosition(int channel){
        if(mCurChannelCount > 1) {
            int width = mPreview.getWidth();
            int height = mPreview.getHeight();
            int x = 0;
            int y = 0;

            if (!mIsFullScreen) {
                if(mCurChannelCount == 2){
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !(mMapContainerView.isShown())) {
                        if (channel == 0) {

                        } else if (channel == 1) {
                            y = height / 2;
                        }
                        height = height / 2;

                    }else{
                        if (channel == 0) {

                        } else if (channel == 1) {
                            x = width / 2;
                        }
                        width = width / 2;
                    }
                }else {
                    if (channel == 0) {

                    } else if (channel == 1) {
                        x = width / 2;
                    } else if (channel == 2) {
                        y = height / 2;
                    } else if (channel == 3) {
                        x = width / 2;
                        y = height / 2;
                    }

                    width = width / 2;
                    height = height / 2;
                }
                ViewGroup.LayoutParams params;
                params = mProgressBars[channel].getLayoutParams();
                params.width = width;
                params.height = height;
                mProgressBars[channel].setLayoutParams(params);
                mProgressBars[channel].setX(x);
                mProgressBars[channel].setY(y);
                mProgressBars[channel].requestLayout();
                mProgressBars[channel].setVisibility(View.VISIBLE);
            }else{

                if(channel == mCurSelectChannel){
                    ViewGroup.LayoutParams params;
                    params = mProgressBars[channel].getLayoutParams();
                    params.width = width;
                    params.height = height;
                    mProgressBars[channel].setLayoutParams(params);
                    mProgressBars[channel].setX(x);
                    mProgressBars[channel].setY(y);
                    mProgressBars[channel].requestLayout();
                    mProgressBars[channel].setVisibility(View.VISIBLE);
                }else{
                    mProgressBars[channel].setVisibility(View.GONE);
                }
            }

        }
    }

    private void actionBarInvalidate(){
        // The action bar is invalidated explicitly only on KitKat and older.
        if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.KITKAT){
            mActionBar.invalidate();
        }
    }

    // Moves the audio to the given decoder when it belongs to the selected channel
    private void checkAudioOpen(int decoderIndex){
        int channel =-1;
        for(int i=0; i<multiLiveCameraInfo.length;i++){
            if(multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == decoderIndex){
                channel = i;
                break;
            }
        }

        if(channel !=-1){
            // Acts only when the decoder belongs to the selected channel and audio is not already
            // there.
            if(mCurSelectChannel == channel && mCurAudioChannel != channel){
                int audioChannel = channel;
                int nowAudioDecoderIndex =      decoderIndex;
                int oldAudioDecoderIndex=       multiLiveCameraInfo[mCurAudioChannel].getDecoderIndex();

                // The old decoder closes at once and the new one opens 300 ms later.
                // mCurAudioChannel changes only when the delayed open runs.
                closeAudio(oldAudioDecoderIndex);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAudio(nowAudioDecoderIndex);
                        mCurAudioChannel = audioChannel;
                    }
                }, 300);
            }
        }
    }

    /**
     * Counts non-null slots without checking their URLs and renumbers each decoder index to its
     * slot index. The re-add loop below assumes the filled slots are contiguous from slot 0.
     */
    public void autoRestartMultiLive(){
        mCurChannelCount = 0;

        for(int i=0; i<multiLiveCameraInfo.length; i++){
            if(multiLiveCameraInfo[i] !=null){
                mCurChannelCount ++;
                multiLiveCameraInfo[i].setDecoderIndex(i);
            }
        }
        if(mCurChannelCount <= 1) return;


        int channel =0;
        boolean[] addChannel = {true, false, false, false};
        // Slot 0 is not re-added; it only gets a progress bar. With three filled slots, slots 1
        // and 2 are re-added with decoders 1 and 2.
        for(int i=1; i<mCurChannelCount; i++){
            addAndPlay(multiLiveCameraInfo[i].getLiveURL(), multiLiveCameraInfo[i].getDecoderIndex(), i);
            addChannel[i] = true;
        }


        try {
            // Blocks the calling thread for 500 ms, and any interrupt is ignored.
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }

        // channel stays 0, so this holds whenever the early return was not taken. The inner check
        // is true only for exactly two channels, and then the surface is resized both now and
        // again on the handler.
        if(mCurChannelCount > channel){
            if(channel + mCurChannelCount ==2){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                });
            }

            changeSurfaceSize();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Restarting always leaves full screen.
                    if(mIsFullScreen){
                        mFullScreenButton.setChecked(false);
                        fullScreen(mCurSelectChannel);
                        moveSelectMarker(false,mCurSelectChannel);

                        mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                        mIsFullScreen = false;

                    }
                    // Adds progress bars for slot 0 and for every re-added slot.
                    for(int i=0; i<addChannel.length; i++){
                        if(addChannel[i] == true) addMultiLiveLoadingProgress(i);
                    }
                }
            },100);

        }

        // This recount also checks URLs, so it can come out lower than the count above.
        getMultiLiveChannelCount();
    }


}
