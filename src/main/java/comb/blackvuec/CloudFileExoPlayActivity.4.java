package comb.blackvuec;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.gms.common.GooglePlayServicesUtil;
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
import comb.ctrl.CloudController;
import comb.gui.ListFileRow;
import comb.gui.ZoomLayout;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Plays one cloud or local video on a SurfaceView inside a ZoomLayout. In portrait it can also
 * show a Mapbox map whose marker carries speed and heading.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

    private boolean mIsBufferingSymbolVisible;
    private int mHaveOtherDirectionFileCount;

    private float mLastAngle;

    private boolean mIsGpsMode;
    private int mSpeedUnit;

    private boolean mIsLocalFilePath;

    private bufferingCheckHandler mBufferingCheckHandler;
    private Button mPlayButton;
    private Button mPauseButton;
    private TextView mTextPlayStartTime, mTextPlayCurrentTime, mTextPlayEndTime;

    RadioGroup mRadioGroupDirection;

    private int mMapType;
    private String mVideoPathStr;
    private String mFileName;
    private ArrayList<ListFileRow> mFileListAllArray;
    private boolean mFilePlayByPushAlarm;

    private View mCloudFileTranslucentView;

    private View mAactionbarSpace;

    private Button mPrevVideButton, mNextVideoButton;

    private View mMapContainerView, mActionBarBg;

    private View mFilePlayBtnBgView, mFilePlayControlView;

    boolean isCheckGps = false;

    private SurfaceView mMediaPlaySurface;
    private ZoomLayout mZoomLayout;
    private SurfaceHolder mSurfaceHolder;
    private Button mVideoFullDisplay;
    private LinearLayout mBufferingLayout;
    private ExoPlayer mVideoView;

    private boolean mIsParkingFile;

    private MapView mMapboxMapview;
    private MapboxMap mMap;
    private View mMpaContainerViewBg;

    final Runnable init_runnable;

    private void playPause() {
        if (mVideoView != null) {
            mVideoView.setPlayWhenReady(false);

            mPlayButton.setVisibility(View.VISIBLE);
            // The buttons sit over the SurfaceView, so after each visibility change the parent
            // recomputes the transparent region the surface shows through.
            mPlayButton.getParent().requestTransparentRegion(mMediaPlaySurface);
            mPauseButton.setVisibility(View.GONE);
            mPauseButton.getParent().requestTransparentRegion(mMediaPlaySurface);

            if (mBufferingCheckHandler != null) {
                // All queued buffering checks are dropped, so none posted before the pause runs
                // after it.
                mBufferingCheckHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_cloudplaycontrol_play) {
            // Play and pause taps are ignored while the buffering layout is showing.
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
            // -1 steps to the previous file and 1 to the next, relative to the current file name.
            // The zoom is reset so the new video starts unscaled.
            startNextFile(-1, mFileName);
            mZoomLayout.initScale();
        } else if (v.getId() == R.id.next_video_btn) {
            startNextFile(1, mFileName);
            mZoomLayout.initScale();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        // The zoom is reset before resizing. The resize is posted 100 ms later so it runs after
        // the layout for the new orientation.
        mZoomLayout.initScale();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        }, 100);
    }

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

            // In portrait the map is shown only in GPS mode. Landscape always hides it along with
            // the action bar and status bar.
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

    public void initMediaPlay() {
        mZoomLayout = (ZoomLayout) findViewById(R.id.cloud_videoplay_zoomlayout);
        mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener() {

            @Override
            public void zoomLayoutEvent(int action) {
                // A zoom gesture restarts the hide timer and toggles the controls, just like a
                // tap.
                startActionBarAndPlayControlHideTimer(0, true);
                surfaceViewTouch();
            }

            @Override
            public void setScale(float scale) {

            }
        });

        mMediaPlaySurface = (SurfaceView) findViewById(R.id.cloud_videoplay_surface);

        // Only API level 33 puts the surface in the media-overlay Z layer. Every other level keeps
        // the default ordering.
        if (33 == Build.VERSION.SDK_INT) {
            mMediaPlaySurface.setZOrderMediaOverlay(true);
        }
        mZoomLayout.setChildView(mMediaPlaySurface);

        mMediaPlaySurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so they still reach the ZoomLayout.
                return false;
            }
        });
        mSurfaceHolder = mMediaPlaySurface.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public void surfaceViewTouch() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                showPlayControls(View.GONE);
            } else {
                showPlayControls(View.VISIBLE);
                startActionBarAndPlayControlHideTimer(Configuration.ORIENTATION_LANDSCAPE, false);
            }
            // In landscape the controls overlay the video, so the surface is resized 50 ms after
            // they are toggled. Portrait needs no resize.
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

    private void showPlayControls(int viewStatus) {
        // If any view or the file list is still null, the remaining visibility changes are skipped
        // without notice.
        try {
            mFilePlayBtnBgView.setVisibility(viewStatus);
            mFilePlayControlView.setVisibility(viewStatus);

            // Prev and next follow the controls only when the file list is non-empty. When the
            // video was opened from a push alarm, they are forced to INVISIBLE, which keeps their
            // space in the layout.
            if (mFileListAllArray.size() > 0) {
                mPrevVideButton.setVisibility(viewStatus);
                mNextVideoButton.setVisibility(viewStatus);
            }
            if (mFilePlayByPushAlarm) {
                mPrevVideButton.setVisibility(View.INVISIBLE);
                mNextVideoButton.setVisibility(View.INVISIBLE);
            }
            // The direction selector appears only when the count is neither 0 nor 1.
            if (mHaveOtherDirectionFileCount != 1) {
                if ( mHaveOtherDirectionFileCount != 0 ) {
                    mRadioGroupDirection.setVisibility(viewStatus);
                }
            }

            mCloudFileTranslucentView.setVisibility(viewStatus);
            // The quality label is toggled only when it has text. An empty label stays as it is.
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

    private void initBufferingLayout(String path) {
        if (path == null) {
            Uri uri = getIntent().getData();
            String address = uri.toString();
            // A substring anywhere in the address marks it as remote, so a local path containing
            // "www" counts as remote too.
            if (address.indexOf("http") != -1 || address.indexOf("www") != -1 || address.indexOf("rtsp") != -1) {
                mIsLocalFilePath = false;
                mVideoPathStr = address;
                // The buffering spinner is not shown while the global loading dialog is visible,
                // so the two indicators never appear together.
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
            // Here the argument only chooses this branch. The check reads mVideoPathStr, so that
            // field must already hold the path.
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

    private PointAnnotationManager mPointAnnotationManager;
    private PointAnnotation mPointAnnotation;
    private CameraAnimationsPlugin mCameraAnimationPlugin;
    private void setMapboxMap() {
        mMap = mMapboxMapview.getMapboxMap();
        mMap.addOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(@NonNull CameraChangedEventData cameraChangedEventData) {
                if (!isCheckGps) {
                    // This latches true the first time the camera zoom is exactly 15.0. Nothing
                    // here resets it.
                    if (mMap != null && mMap.getCameraState().getZoom() == 15.0) {
                        isCheckGps = true;
                    }
                }
            }
        });

        mCameraAnimationPlugin = CameraAnimationsUtils.getCamera(mMapboxMapview);
        // The style follows the app's dark-mode flag.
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
        AnnotationPlugin annotationPlugin = (AnnotationPlugin) mMapboxMapview.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
        mPointAnnotationManager = PointAnnotationManagerKt.createPointAnnotationManager(annotationPlugin, new AnnotationConfig());
        String[] latlng = {"39.71613", "-97.046701"};
        double latitude = Double.parseDouble(latlng[0]);
        double longitude = Double.parseDouble(latlng[1]);
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The map starts at a fixed point with a wide zoom of 2.0.
        CameraOptions position = new CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).zoom(2.0).build();
        mMap.setCamera(position);

        ScaleBarPlugin scaleBarPlugin = (ScaleBarPlugin) mMapboxMapview.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
        // The scale bar plugin may be absent, so it is disabled only when found.
        if (scaleBarPlugin != null) {
            scaleBarPlugin.setEnabled(false);
        }

        int map_image_type = PTA_Application.getMapImageType();

        setMapImageType(map_image_type);

        // This must stay after the annotation manager is created above, because initMapMarker uses
        // it.
        initMapMarker();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the holder registered in initMediaPlay triggers setup. Playback init is posted 10
        // ms later on the surface's queue.
        if (holder == mSurfaceHolder) {
            mMediaPlaySurface.postDelayed(init_runnable, 10);

            // An activity started in landscape gets the landscape layout here, because
            // onConfigurationChanged covers only later rotations.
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

    private Bitmap gpsMarkerBitmap;
    View markerView;
    ImageView mMarkerIcon;
    TextView mSpeedTxt;
    TextView mCameraName;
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
        // Raw pixel counts passed as measure specs carry mode UNSPECIFIED, so the WRAP_CONTENT
        // marker takes its natural size. The view is never attached, so it is measured and laid
        // out by hand before being drawn to a bitmap.
        markerView.measure(dm.widthPixels, dm.heightPixels);
        markerView.layout(0, 0, dm.widthPixels, dm.heightPixels);

        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);
        gpsMarkerBitmap = bitmap;

        // The point annotation exists only for the Mapbox map type, and setIcon checks the same
        // condition before touching it.
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX ) {
            PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(0.0, 0.0))
                    .withIconImage(gpsMarkerBitmap)
                    .withIconAnchor(IconAnchor.CENTER)
                    ;
            mPointAnnotation = mPointAnnotationManager.create(pointAnnotationOptions);
        }
    }

    private float mLastSpeed_knots;
    private Bitmap makeMarkerBitmap(int gpsFileCount, float speed, float angle, String cameraName) {

        // A speed of -1 means no value, and it is shown as dashes in the current unit.
        if (speed == -1) {
            if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                mSpeedTxt.setText("--km/h");
            } else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
                mSpeedTxt.setText("--MPH");
            }
        } else {
            if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
                // The speed arrives in knots, as the field name says. 1 knot is 1.852 km/h or
                // 1.1507 mph, and the cast truncates, so 10 knots shows "18km/h" or "11MPH". Any
                // other unit value leaves the previous text unchanged.
                mSpeedTxt.setText((int) (speed * 1.852) + "km/h");
            } else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
                mSpeedTxt.setText((int) (speed * 1.1507) + "MPH");
            }
        }

        if (cameraName != null) {
            mCameraName.setText(cameraName);
        }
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
        bg_icon.setRotation(angle);

        // The measured size from initMapMarker is reused, so initMapMarker must run before this.
        // The new text and rotation are drawn into that fixed size without measuring again.
        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);

        return bitmap;
    }

    private void setIcon(Bitmap bitmap, boolean needVibration) {
        // The icon is replaced only for the Mapbox map type, which is the only case where the
        // annotation is created.
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX ) {
            mPointAnnotation.setIconImageBitmap(bitmap);
        }
    }

    public void setSpeedAndAngle(float speed, float angle) {
        // Exact float comparison. The marker is redrawn only when speed or angle changes, and the
        // values are stored only after the redraw, so identical repeated updates cost nothing.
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
}
