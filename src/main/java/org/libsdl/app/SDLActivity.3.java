package org.libsdl.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import comb.blackvuec.MainActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.MultiLiveCameraSelectDialog;
import java.util.Timer;

/**
    SDL Activity
*/
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback, CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener , OnMapReadyCallback , MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener{

    private Timer mDataCallBackCheckTimer;
    private ToggleButton mVideoFullScreenBtn;
    private ToggleButton mMapFullScreenBtn;
    private View mLivePlayBg;
    private View mMapContainerView;
    private boolean mAudioReadyProcessing;
    public boolean surface_created;
    private boolean mIsGpsRecordOffMode;
    private MapView mMapView;
    private GoogleMap mMap;
    private int mMapType;
    private static Marker mapMarker;
    private boolean mGeoInfoUsageAgreement;
    private CloudController mCloudCtr;

    private getGPSDataHandler mGetGPSDataHandler;
    private Handler mLivePlayControlHideHandler;
    private int mCurSelectChannel;
    private static MarkerData markerData;
    private boolean mIsFullScreen;
    private View mActionBarBg;

    private View mCloudLiveTranslucentView;
    private Handler mActionBarHidehandler;
    private CloudUnderMenu mUnderMenu;
    private boolean isFrontCamera;


    private int mCurChannelCount;
    private boolean mIsActivityBack;
    RadioGroup mRadioGroupDirection;
    private PowerManager.WakeLock mPhoneWakeLock;

    private boolean mIsResume;
    private boolean mLiveStopByUser;
     static MultiLiveCameraInfo[] multiLiveCameraInfo;
    private boolean isPlaying;
    private boolean mMicOn;
    private boolean mIsDeviceListRefreshed;
    private boolean mMyCamera;
    private int mChannelCount;

    /**
     * Builds the map only when it is missing and the Google map type is selected.
     */
    private void startInitMapView(){
        if(null == mMapView || null == mMap){
            if(mMapType == PTA_Application.MAP_TYPE_GOOGLE)
                initMapView();
        }
    }

    public void surfaceViewTouch(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mRadioGroupDirection.getVisibility() == View.VISIBLE) {
                showPlayControls(false);
            }
            else{
                showPlayControls(true);
                startLivePlayControlHideTimer(false);
            }
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(mRadioGroupDirection.getVisibility() == View.VISIBLE) {
                showPlayControls(false);
            }
            else{
                showPlayControls(true);
                startLivePlayControlHideTimer(false);
            }
        }
    }

    /**
     * The direction selector appears only for the user's own camera with a channel count other
     * than 1. The other controls follow show directly.
     */
    private void showPlayControls(boolean show){
        if(show){
            if(mChannelCount != 1 && mMyCamera)
                mRadioGroupDirection.setVisibility(View.VISIBLE);
            else
                mRadioGroupDirection.setVisibility(View.GONE);

            mVideoFullScreenBtn.setVisibility(View.VISIBLE);
            mCloudLiveTranslucentView.setVisibility(View.VISIBLE);
        }else{
            mRadioGroupDirection.setVisibility(View.GONE);
            mVideoFullScreenBtn.setVisibility(View.GONE);
            mCloudLiveTranslucentView.setVisibility(View.GONE);
        }
    }

    /**
     * Pending hides are always removed first, so at most one is queued. With forDelete true, the
     * method only cancels. Otherwise the controls hide after 3000 ms.
     */
    private void startLivePlayControlHideTimer(boolean forDelete){
        mLivePlayControlHideHandler.removeCallbacksAndMessages(null);

        if(true == forDelete)
            return;

        mLivePlayControlHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadioGroupDirection.setVisibility(View.GONE);
                mVideoFullScreenBtn.setVisibility(View.GONE);
                mCloudLiveTranslucentView.setVisibility(View.GONE);
            }
        },3000);
    }


    /**
     * The resize runs are delayed 50 and 250 ms so they read the display metrics and layout of the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 50);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changedWinSize();
            }
        }, 250);
    }

    public void initialize() {
        // Resets the shared static state. mHasFocus starts true so that handleResume can resume
        // before any focus callback arrives.
        mSingleton = null;
        mSDLSurface = null;
        mSDLThread = null;
        mAudioTrack = null;
        mExitCalledFromJava = false;
        mIsPaused = false;
        mIsSurfaceReady = false;
        mHasFocus = true;
    }

    // Resizes the video surface for the current orientation and channel count
    private void changeSurfaceSize(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        PTA_Application.log("i", "SDLActivity size", "screen size " + width + "   " + height);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Display metrics can still report portrait dimensions right after rotation, so width
            // is forced to be the longer side.
            if(height > width){
                int temp = width;
                width = height;
                height = temp;
            }

            // With more than one channel, the action bar is visible in landscape and its height is
            // taken from the video area.
            if(mCurChannelCount > 1)
                height -= mActionBarBg.getHeight();

            // Two channels side by side, each 16:9 at half width. For example, width 1920 gives
            // 1920*9/16/2 = 540.
            if(mCurChannelCount == 2 && !mIsFullScreen){
                height = width * 9 / 16 / 2;
            }else if(mCurChannelCount == 1){
                // One channel is fitted to 16:9 inside the screen. With height 1080 and width
                // 2000, ratioWidth is 1920, so width becomes 1920. With width 1800, ratioWidth
                // 1920 is too wide, so height becomes 1800*9/16 = 1012 after integer division.
                int ratioWidth = height * 16 / 9;
                if(ratioWidth > width)
                    height = width * 9 / 16;
                else
                    width = ratioWidth;
            }
            int halfWidth = width / 2;
            int ratioHeight = width * 9 / 16;
        }else{
            // In portrait the video width is capped at the shorter side.
            if(width > height)
                width = height;

            // Two channels in portrait: half the 16:9 height when the map is shown, double when it
            // is not. For width 1080, 1080*9/16 = 607, so the result is 303 or 1214.
            if(mCurChannelCount == 2 && !mIsFullScreen){
                if(mMapContainerView.isShown())
                    height = width * 9 / 16 / 2;
                else
                    height = width * 9 / 16 * 2;
            }else{
                height = width * 9 / 16;
            }
        }
        PTA_Application.log("i", "SDLActivity size", "bg size   2 " + width + "   " + height);

        ViewGroup.LayoutParams previewParams = mPreview.getLayoutParams();
        previewParams.width = width;
        previewParams.height = height;
        mPreview.setLayoutParams(previewParams);
        mPreview.requestLayout();

        ViewGroup.LayoutParams translucentParams = mCloudLiveTranslucentView.getLayoutParams();
        translucentParams.width = width;
        translucentParams.height = height;
        mCloudLiveTranslucentView.setLayoutParams(translucentParams);

        // The marker is moved and the window size recomputed after short delays, so they see the
        // layout just requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveSelectMarker(mIsFullScreen, mCurSelectChannel);
            }
        }, 50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changedWinSize();
            }
        }, 250);
    }

    /**
     * Landscape sets the fullscreen flag and hides the action bar after 3000 ms. Portrait clears
     * the flag and cancels that pending hide. Both paths end by showing the controls and
     * restarting their hide timer.
     */
    public void changeOrientation(int orientation){
        View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
        findViewById(R.id.cloud_liveplay_titlebar_space);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mMapFullScreenBtn.isChecked()){
                mLivePlayBg.setVisibility(View.GONE);
                change_map_on_off(true);
            }else{
                mLivePlayBg.setVisibility(View.VISIBLE);
                change_map_on_off(false);
            }
            mVideoFullScreenBtn.setChecked(true);

            // With a single channel in landscape, the action bar, top space and under menu are all
            // hidden to give the video the full screen.
            if(mCurChannelCount == 1){
                mActionBarBg.setVisibility(View.GONE);
                actionbar_top_space.setVisibility(View.GONE);
                mUnderMenu.setVisibility(View.GONE);
            }else{
                mActionBarBg.setVisibility(View.VISIBLE);
                actionbar_top_space.setVisibility(View.GONE);
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mActionBarHidehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mActionBarBg.getVisibility() == View.VISIBLE)
                        mActionBarBg.setVisibility(View.GONE);
                }
            }, 3000);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            if(mMapFullScreenBtn.isChecked()){
                mLivePlayBg.setVisibility(View.GONE);
            }else{
                mLivePlayBg.setVisibility(View.VISIBLE);
                mMapFullScreenBtn.setChecked(false);
            }
            mVideoFullScreenBtn.setChecked(false);

            // In GPS record-off mode the map is not switched on when returning to portrait.
            if(!mIsGpsRecordOffMode)
                change_map_on_off(true);

            mActionBarBg.setVisibility(View.VISIBLE);
            actionbar_top_space.setVisibility(View.VISIBLE);
            mUnderMenu.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActionBarHidehandler.removeCallbacksAndMessages(null);
        }

        showPlayControls(true);
        startLivePlayControlHideTimer(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        handleResume();
        startInitMapView();
        if(null != mMapView)
            mMapView.onResume();

        String gpsFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/test.gps";
        createCustomProgress("", getResources().getString(R.string.please_wait));
        // If nothing removes liveError within 30000 ms it runs; onPause removes it.
        mHandler.postDelayed(liveError, 30000);
        PTA_Application.log("i", "SDLActivity", "SDLActivity onresume");
    }

    // Main components
    protected static SDLActivity mSingleton;
    protected static SDLSurface mSDLSurface;
    public static SurfaceHolder mHolder;

    public static Thread mSDLThread;

    // Audio
    protected static AudioTrack mAudioTrack;
    private SDLSurface mPreview;

    final Runnable init_runnable;

    public static boolean mExitCalledFromJava;


    Handler commandHandler;

    /**
     * Order matters: the exit flag is set before nativeQuit, and the join blocks until the SDL
     * thread has ended. Clearing mSDLThread afterwards means a second call skips the join.
     */
    private void nativeStop(){
        PTA_Application.log("i", "SDLActivity", "quitPlay()");
        quitPlay();
        // Stop the application
        SDLActivity.mExitCalledFromJava = true;
        SDLActivity.nativeQuit();

        // Now wait for the SDL thread to quit
        if (SDLActivity.mSDLThread != null) {
            try {
                SDLActivity.mSDLThread.join();
            } catch(Exception e) {
                PTA_Application.log("e", "SDL", "Problem stopping thread: " + e);
            }
            SDLActivity.mSDLThread = null;
        }
        PTA_Application.log("i", "SDLActivity", " SDLActivity.mSDLThread.join()");
        PTA_Application.log("i", "SDLActivity", "SDLActivity.initialize()");
    }


    Handler mHandler;

    Runnable liveError;


    /**
     * The marker and its data are static, so they are cleared here to keep them from outliving
     * this activity.
     */
    private void mapViewPause(){
        if(null != mMapView)
            mMapView.onPause();
        if(markerData != null){
            markerData.stopEventTimer();
            markerData.DeleteMarker();
        }
        markerData = null;
        mapMarker = null;
    }

    /**
     * Every pause tears the live view down and finishes the activity with result 10001. The player
     * is stopped through nativeStop before handlePause runs, and the map is paused before
     * super.onPause.
     */
    @Override
    protected void onPause() {
        mIsResume = false;
        clearMultiLiveCameraInfo();
        destroyCustomProgress();
        mCloudCtr.setLiveGPSListener(null);

        // cancel stops future runs and purge drops the cancelled tasks. The field is then nulled
        // so back() does not cancel the timer twice.
        if(null != mDataCallBackCheckTimer){
            mDataCallBackCheckTimer.cancel();
            mDataCallBackCheckTimer.purge();
            mDataCallBackCheckTimer = null;
        }

        if(null != mGetGPSDataHandler){
            mGetGPSDataHandler.removeCallbacksAndMessages(null);
        }
        nativeStop();

        if(mPhoneWakeLock != null){
            mPhoneWakeLock.release();
            mPhoneWakeLock = null;
        }

        if(mHandler != null)
            mHandler.removeCallbacks(liveError);

        if(mMicOn){
            mIsActivityBack = true;
            micOff();
        }
        handlePause();

        PTA_Application.log("i", "SDLActivity", "Screen Off");

        isPlaying = false;

        mapViewPause();

        super.onPause();

        Intent goBackIntent = new Intent();
        goBackIntent.putExtra("AUTO_RESTART_LIVE", false);
        goBackIntent.putExtra("DEVICE_LIST_REFRESHED",mIsDeviceListRefreshed);
        setResult(10001, goBackIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public void quit(){
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mMapView)
            mMapView.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PTA_Application.log("i", "SDL", "onWindowFocusChanged(): " + hasFocus);

        // Focus is stored before handleResume because handleResume checks it.
        SDLActivity.mHasFocus = hasFocus;
        if (hasFocus) {
            SDLActivity.handleResume();
        }
    }

    /**
     * Listeners, markers and the timer are cleared before the mAudioReadyProcessing check, so they
     * are released even when the method returns early. With the mic on, quit is not called here;
     * micOff runs with mIsActivityBack set.
     */
    public void back(){
        mLiveStopByUser = true;
        clearMultiLiveCameraInfo();
        mCloudCtr.setLiveGPSListener(null);
        if(markerData != null){
            markerData.stopEventTimer();
            markerData.DeleteMarker();
        }
        markerData = null;

        if(null != mDataCallBackCheckTimer){
            mDataCallBackCheckTimer.cancel();
            mDataCallBackCheckTimer.purge();
            mDataCallBackCheckTimer = null;
        }

        if (this.mAudioReadyProcessing) {
            return;
        }

        if (mMicOn) {
            mIsActivityBack = true;

            micOff();
        } else {
            quit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In full screen, Back only leaves full screen and resizes the surface, without
                // leaving the activity.
                if(mIsFullScreen){
                    changeToFullScreen(false);
                    changeSurfaceSize();
                    actionBarInvalidate();
                    return false;
                }
                Intent goBackIntent = new Intent();
                // The result is set before back() so that it is in place when the activity
                // finishes.
                goBackIntent.putExtra("GOTO", 15);
                setResult(999, goBackIntent);
                back();
                break;
            case KeyEvent.KEYCODE_HOME:
            // Home and Power take the same exit path as Back.
            case KeyEvent.KEYCODE_POWER:
                back();
                break;
            default:
                break;
        }
        return false;
    }

    public static boolean mHasFocus;
    public static boolean mIsPaused;
    public static boolean mIsSurfaceReady;

    /**
     * Pauses at most once, and only while a surface exists. Repeated calls are no-ops until
     * handleResume clears mIsPaused.
     */
    public static void handlePause() {
        if (!SDLActivity.mIsPaused && SDLActivity.mIsSurfaceReady) {
            SDLActivity.mIsPaused = true;
            SDLActivity.nativePause();
        }
    }

    /**
     * Resumes only when all three hold: paused, surface ready, and window focused. A resume from
     * onResume without focus waits for onWindowFocusChanged.
     */
    public static void handleResume() {
        if (SDLActivity.mIsPaused && SDLActivity.mIsSurfaceReady && SDLActivity.mHasFocus) {
            SDLActivity.mIsPaused = false;
            SDLActivity.nativeResume();
        }
    }

    /**
     * Clearing the thread here lets nativeStop skip the join when native code has already exited.
     */
    public static void handleNativeExit() {
        SDLActivity.mSDLThread = null;

        if (mSingleton != null)
            mSingleton.finish();
    }

    public static void flipBuffers() {
        SDLActivity.nativeFlipBuffers();
    }

    /**
     * Requires mSDLSurface to be set; initialize leaves it null.
     */
    public static Surface getNativeSurface() {
        return SDLActivity.mSDLSurface.getNativeSurface();
    }

    public static Context getContext() {
        return mSingleton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        event.getAction();

        return false;
    }

    /**
     * Forces the opposite orientation. If the system auto-rotate setting is on, sensor rotation is
     * restored after 3000 ms; otherwise the forced orientation stays.
     */
    private void change_landscape_portrait() {
        if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                changedWinSize();
            }
        }, 300);

        if(android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 3000);
        }
    }

    /**
     * Requires mCurSelectChannel to be a valid index into multiLiveCameraInfo. The previous
     * direction is kept before the new one is set. The request URL carries the direction plus one.
     */
    private void change_front_rear_camera(int curCamera){
        this.createCustomProgress("", this.getResources().getString(R.string.please_wait));
        int channelNum = mCurSelectChannel;
        multiLiveCameraInfo[channelNum].setPreDisplayCameraDirection(multiLiveCameraInfo[channelNum].getDisplayCameraDirection());
        multiLiveCameraInfo[channelNum].setDisplayCameraDirection(curCamera);

        String url = getCameraDirectionUrl(multiLiveCameraInfo[channelNum].getServerName(),
                multiLiveCameraInfo[channelNum].getHttpPort(),
                multiLiveCameraInfo[channelNum].getSerialNum(),
                String.valueOf(multiLiveCameraInfo[channelNum].getDisplayCameraDirection() + 1));

        mCloudCtr.reqLiveChange(url);
        if(mCurSelectChannel == -1){
            if(isFrontCamera)
                isFrontCamera = false;
            else
                isFrontCamera = true;

        }
    }

    /**
     * Hiding uses INVISIBLE, not GONE. isShown then reports false, which selects the taller
     * two-channel portrait height.
     */
    private void change_map_on_off(boolean check){
        if( check == false){
            mMapContainerView.setVisibility(View.INVISIBLE);

            if(getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE){
                View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
                if( mCurChannelCount == 1){
                    actionbar_top_space.setVisibility(View.GONE);
                }else{
                    actionbar_top_space.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // Without stored consent, a dialog is shown and the map appears only when the user
            // allows it. Consent is saved as LOCATION = 1 and is not asked again in this session.
            if(mGeoInfoUsageAgreement == false ){
                String toastStatus1=this.getString(R.string.str_yes);
                String toastStatus2=this.getString(R.string.str_no);
                String str1 = this.getString(R.string.warning_geo_info_usage_header);
                String str2 = this.getString(R.string.location_permission_pop_up_1) + "\n" + getString(R.string.location_permission_pop_up_2);

                CustomDialog dialog = new CustomDialog(this, 0,str1,  str2 ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivity.AppIniConfig.setStringProperty("APP", "LOCATION", "1");
                                MainActivity.AppIniConfig.save();
                                mGeoInfoUsageAgreement = true;

                                mMapContainerView.setVisibility(View.VISIBLE);
                            }
                        }, true);
                dialog.setButtonText(getString(R.string.allow),getString(R.string.do_not_allow));

                dialog.setCancelable(false);
                dialog.show();
            }else{
                mMapContainerView.setVisibility(View.VISIBLE);
            }
            View actionbar_top_space = findViewById(R.id.cloud_liveplay_actionbar_space);
            actionbar_top_space.setVisibility(View.VISIBLE);
        }

        // The surface is resized after 100 ms because the portrait two-channel height depends on
        // whether the map is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);
    }

    /**
     * Toggles between normal and satellite. Any value other than normal becomes normal.
     */
    private void changeMapImageType(){
        int imageType = PTA_Application.getMapImageType();

        if(imageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL)
            imageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        else
            imageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;

        PTA_Application.setMapImageType(imageType);
        setMapImageType(imageType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int arg2, int arg3) {
        PTA_Application.log("i", "SDLActivity", "surfaceChanged called");

        // Ignores size changes until the surface has been created.
        if(surface_created)
            changedWinSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

        PTA_Application.log("i", "SDLActivity", "surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Reacts only to the SDL holder. Init is posted 10 ms later rather than run inside the
        // callback.
        if (arg0 == mHolder) {
            mPreview.postDelayed(init_runnable, 10);

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                }, 100);
            }

            startLivePlayControlHideTimer(false);
        }
    }

    /**
     * The command travels in arg1 and its argument in arg2. Returns false when the message could
     * not be queued.
     */
    boolean sendCommand(int command, int arg1, Object obj) {
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.arg2 = arg1;
        msg.obj = obj;
        return commandHandler.sendMessage(msg);
    }

}
