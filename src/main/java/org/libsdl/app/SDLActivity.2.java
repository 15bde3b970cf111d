package org.libsdl.app;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.MultiLiveCameraSelectDialog;

/**
    SDL Activity
*/
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback,
											CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
											CloudController.LiveRangeGPSDataListener,
											OnMapReadyCallback, MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener{

	public static SurfaceHolder mHolder;
	protected static SDLSurface mSDLSurface;
	private static String mSerialNumber = "";
	protected static SDLActivity mSingleton;
	static MultiLiveCameraInfo[] multiLiveCameraInfo;
	private LinearLayout mBufferingLayout;
	private View mCloudLiveTranslucentView;
	private View mLivePlayBg;
	private View mMapContainerView;
	private TextView mMapDisplayMsg;
	private SDLSurface mPreview;
	private Bundle mBundle;
	private int mChannelCount;
	private String mVideoPathStr;
	private String mCameraModel;
	private String mCameraLabel;
	private boolean mMyCamera;
	private int mOrientation;
	private PowerManager.WakeLock mPhoneWakeLock;
	private boolean mGeoInfoUsageAgreement;
	private CloudController mCloudCtr;
	private boolean mMicOn;
	Handler mHandler;
	private int mMapType;
	private int mSpeedUnit;
	private double first_latitude;
	private double first_longitude;
	private float mMapZoomValue;
	private View mMapZoomBtnBg;
	private CloudPasswordController mCloudPasswordCtr;
	private boolean mGpsUseAllow;
	private boolean mIsSharedCamera;
	private View mCameraSelectMarkerButtonView;
	private int mCurSelectChannel;
	private int mCurAudioChannel;
	private boolean mIsFullScreen;
	private int mActionBarType;
	private int mCurChannelCount;
	private boolean[] mLiveStartedDecoderIndex;
	private String mGPSChannelSerial;
	private getGPSDataHandler mGetGPSDataHandler;
	private String mCameraServerName;
	private String mCameraHttpPort;
	private boolean mLiveByPushAlarm;
	private ToggleButton mCameraFrontOrRearBtn;
	private ToggleButton mVideoFullScreenBtn;
	private ToggleButton mMapFullScreenBtn;
	private Button mMapImageTypeBtn;
	private String mLiveDirection;
	private boolean mMapsInitialized;
	RadioGroup mRadioGroupDirection;
	RadioButton mRadioBtnDirectionFront;
	RadioButton mRadioBtnDirectionRear;
	RadioButton mRadioBtnDirectionInterior;
	RadioButton mRadioBtnDirectionOption;
	Button mBtnBeep;
	View mImgBeep;
	private int mCameraDirection;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	View.OnClickListener mClickListener;
	PopupWindow mMapTypePopup;


	// Requests the live GPS range data for the camera serial passed in the message
	class getGPSDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1000 carries the camera serial in obj. The listener is registered before the
			// request so the range reply reaches this activity.
			if (msg.what == 1000) {
				String serial = (String) msg.obj;
				mCloudCtr.setLiveRangeGPSListener(SDLActivity.this);
				mCloudCtr.liveRangeGPS(serial);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialize();


		mSingleton = this;
		mBundle = savedInstanceState;

		setContentView(R.layout.activity_cloud_liveplay);

		mCloudCtr = CloudController.getCloudController(this);


		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		String callingClassName = intent.getComponent().getClassName();

		// With no extras the activity finishes with result 3000 and returns. Everything below
		// reads extras, so nothing may run before this check.
		if( intent.getExtras() == null ) {
			setResult( 3000, new Intent());
			finish();
			return;
		}

		// On AUTO_RESTART the intent fields are skipped. Values are rebuilt from slot 0 of the
		// static multiLiveCameraInfo array, which outlives the previous instance and must already
		// be filled.
		if( intent.getExtras().getBoolean("AUTO_RESTART") != true) {

            mChannelCount = intent.getExtras().getInt("channel_count");
            mCameraModel = intent.getExtras().getString("CAMERA_MODEL");

            mVideoPathStr = extras.getString("MEDIA_PATH");
            mCameraLabel = extras.getString("CAMERA_LABEL");
            mSerialNumber = extras.getString("CAMERA_SERIAL");
            mMyCamera = extras.getBoolean("MY_CAMERA");
            mOrientation = extras.getInt("ORIENTATION");

            mGpsUseAllow = true;

            mIsSharedCamera = extras.getBoolean("IS_SHARED_CAMERA");

            /*******************************************************
             // My Camera : CAMERA_TYPE_MY
             // Shared Camera : CAMERA_TYPE_SHARED
             // Bookmark Camera : CAMERA_TYPE_BOOKMARK
             *******************************************************/

            mCameraServerName = extras.getString("CAMERA_HOST");
            mCameraHttpPort = extras.getString("CAMERA_HTTP_POST");

			mLiveByPushAlarm = extras.getBoolean("LIVE_BY_PUSH_ALARM");
			mLiveDirection = extras.getString("LIVE_DIRECTION");



            // A missing ORIENTATION extra reads as 0 and becomes 1, which equals
            // Configuration.ORIENTATION_PORTRAIT in the check further down.
            if (mOrientation == 0)
                mOrientation = 1;
            int cameraType = MultiLiveCameraInfo.CAMERA_TYPE_MY;

            // Order matters here. Any camera that is not mine becomes BOOKMARK, and the next test
            // upgrades it to SHARED. MY wins whenever mMyCamera is true.
            if (mMyCamera == false)
                cameraType = MultiLiveCameraInfo.CAMERA_TYPE_BOOKMARK;
            if (mMyCamera == false && mIsSharedCamera)
                cameraType = MultiLiveCameraInfo.CAMERA_TYPE_SHARED;

            mActionBarType = cameraType;
            // The camera's own host and port are used only when both are non-empty. If either is
            // missing, both come from the cloud controller.
            if (mCameraServerName != null && !mCameraServerName.isEmpty() &&
                    mCameraHttpPort != null && !mCameraHttpPort.isEmpty()) {
                multiLiveCameraInfo[0] = new MultiLiveCameraInfo(cameraType, mCameraModel, mSerialNumber, mVideoPathStr, mCameraLabel, 0, 0, mCameraServerName, mCameraHttpPort);

            } else {
                multiLiveCameraInfo[0] = new MultiLiveCameraInfo(cameraType, mCameraModel, mSerialNumber, mVideoPathStr, mCameraLabel, 0, 0, mCloudCtr.getHost(), mCloudCtr.getHttpPort());

            }

            mGPSChannelSerial = mSerialNumber;
            gpsChannel(0);

            mCurChannelCount = 1;

        }
        else
		{
			// The stored camera count is reduced by one, so a count of 3 gives mChannelCount 2.
			mChannelCount = multiLiveCameraInfo[0].getCameraCount() - 1;
			mCameraModel = multiLiveCameraInfo[0].getModel();

			mVideoPathStr = multiLiveCameraInfo[0].getLiveURL();
			mCameraLabel = multiLiveCameraInfo[0].getDeviceName();
			mSerialNumber = multiLiveCameraInfo[0].getSerialNum();
			mMyCamera = (multiLiveCameraInfo[0].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_MY)? true : false;
			mOrientation = 1;
			mGPSChannelSerial = mSerialNumber;
			mGpsUseAllow = true;

			mIsSharedCamera = (multiLiveCameraInfo[0].getCameraType() == MultiLiveCameraInfo.CAMERA_TYPE_SHARED)? true : false;

		}

		 mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(PTA_Application.getAppContext());



		// Actionbar-part
		initActionBar();


		// Buttons
		initButtons();
		initUnderButtons();
		initMapTypePopup();


		mLivePlayBg = findViewById(R.id.layout_cloud_liveplay_bg);

		mSDLSurface = (SDLSurface) findViewById(R.id.sdlsurface_cloud_liveplay);
		mSDLSurface.setSDLSurface(true);
		mPreview = mSDLSurface;

		// Only ACTION_UP is handled. Returning false leaves the event unconsumed, so the view's
		// own long-click handling still runs.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mCurChannelCount > 1) {
						// In full screen a tap only toggles the select marker and its hide timer.
						// No channel is hit-tested.
						if (mIsFullScreen) {
							if (mCameraSelectMarkerButtonView.isShown()) {
								mCameraSelectMarkerButtonView.setVisibility(View.GONE);
								int orientation = getResources().getConfiguration().orientation;
								stopCameraSelectMarkerHideTimer();
							}
							else {
								mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
								startCameraSelectMarkerHideTimer();
							}
							return false;
						}

						// Find the channel under the touch point
						int x = (int) event.getX();
						int y = (int) event.getY();
						int width = v.getWidth();
						int height = v.getHeight();
						int touchedChannel;
						// With two channels, the split depends on the layout. They are stacked
						// only in portrait with the map hidden; otherwise they sit side by side.
						if (mCurChannelCount == 2) {
							boolean inSecondChannel;
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
									&& !mMapContainerView.isShown()) {
								// Channels stacked top and bottom
								inSecondChannel = x > 0 && x < width && y > height / 2 && y < height;
							}
							else {
								// Channels side by side
								inSecondChannel = x > width / 2 && x < width && y > 0 && y < height;
							}
							touchedChannel = inSecondChannel ? 1 : 0;
						}
						else if (x > 0 && x < width / 2 && y > 0 && y < height / 2) {
							touchedChannel = 0;
						}
						else if (x > width / 2 && x < width && y > 0 && y < height / 2) {
							touchedChannel = 1;
						}
						else if (x > 0 && x < width / 2 && y > height / 2 && y < height) {
							touchedChannel = 2;
						}
						else {
							touchedChannel = 3;
						}

						// Audio moves only to a channel with a non-empty live URL whose decoder
						// has started. mLiveStartedDecoderIndex is indexed by decoder index, not
						// by channel.
						if (multiLiveCameraInfo[touchedChannel] != null && multiLiveCameraInfo[touchedChannel].getLiveURL() != null
								&& !multiLiveCameraInfo[touchedChannel].getLiveURL().isEmpty()
								&& !mIsFullScreen && mCurSelectChannel != touchedChannel
								&& mCurChannelCount > 1
								&& mLiveStartedDecoderIndex[multiLiveCameraInfo[touchedChannel].getDecoderIndex()]) {
							// Move the audio to the touched channel
							closeAudio(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
							final int channel = touchedChannel;
							// The new channel's audio opens 300 ms after the old one closes.
							// mCurAudioChannel changes only once the reopen runs.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									openAudio(multiLiveCameraInfo[channel].getDecoderIndex());
									mCurAudioChannel = channel;
								}
							}, 300);
						}

						if (mCurSelectChannel != touchedChannel) {
							// The mic is turned off before the GPS, marker and action bar follow
							// the newly selected channel.
							if (mMicOn) {
								micOff();
							}
							changeGPSChannel(mIsFullScreen, touchedChannel);
							moveSelectMarker(mIsFullScreen, touchedChannel);
							changeActionBarMode(mIsFullScreen, touchedChannel);
						}
						else if (mCameraSelectMarkerButtonView.isShown()) {
							mCameraSelectMarkerButtonView.setVisibility(View.GONE);
							if (mCurChannelCount > 1) {
								int orientation = getResources().getConfiguration().orientation;
							}
							stopCameraSelectMarkerHideTimer();
						}
						else {
							startCameraSelectMarkerHideTimer();
							mCameraSelectMarkerButtonView.setVisibility(View.VISIBLE);
						}
					}
					else {
						surfaceViewTouch();
					}
				}
				return false;
			}
		});

		// Returning true consumes every long press on the video surface.
		mPreview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});


		initCameraSelectMarker();

		mHolder = mSDLSurface.getHolder();
		mHolder.addCallback(this);
		// The push-buffers surface type is set only below Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}


		// Keep the device awake during live playback
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running. The screen is kept on separately by
		// FLAG_KEEP_SCREEN_ON below.
		mPhoneWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BlackVue WakeLock");
		mPhoneWakeLock.acquire();


		View root = findViewById(R.id.cloud_liveplay_fragment_container);
		root.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);


		// Map part
		mMapContainerView = (View) findViewById(R.id.cloud_liveplay_mapview_container_bg);


		mMapDisplayMsg = (TextView) findViewById(R.id.text_cloudlive_map_display_msg);

		// Baidu Map
		// Get Map Type from intent data
		String mapTypeValue = extras.getString("USE_MAP_TYPE");

		// Only the string "1" selects Baidu; null or any other value gives Google. The zoom
		// buttons are wired only for Baidu.
		if( mapTypeValue != null && mapTypeValue.compareTo("1") == 0 )
		{
			mMapType = PTA_Application.MAP_TYPE_BAIDU;
			mMapZoomBtnBg =  (View) findViewById(R.id.live_map_btn_zoom_bg);


			((Button)findViewById(R.id.btn_live_map_zoom_in)).setOnClickListener(mClickListener);
			((Button)findViewById(R.id.btn_live_map_zoom_out)).setOnClickListener(mClickListener);

		}
		else
		{
			mMapType = PTA_Application.MAP_TYPE_GOOGLE;
		}

		String speedUnitValue = extras.getString("SPEED_UNIT");

		// Only "1" selects miles; null or any other value gives kilometres.
		if( speedUnitValue != null && speedUnitValue.compareTo("1") == 0 )
		{
			mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
		}
		else
		{
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		}

		// Missing extras leave these at 0.0.
		first_latitude = extras.getDouble("LATITUDE");
		first_longitude = extras.getDouble("LONGITUDE");
		mMapZoomValue = extras.getFloat("ZOOM_VALUE");

		// Geo-tagging
		mGeoInfoUsageAgreement = true;


		// Buffering
		mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
		mBufferingLayout.setVisibility(View.GONE);

		initMarkerSize();
		initGCMMessageHandler();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );


		// This relies on initButtons having already assigned mVideoFullScreenBtn.
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT ) {
			mVideoFullScreenBtn.setChecked(false);
		}
		else {
			mVideoFullScreenBtn.setChecked(true);
		}

		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
			// MapsInitializer.initialize returns 0 on success; any other result leaves
			// mMapsInitialized false.
			if( MapsInitializer.initialize(this) == 0)
				mMapsInitialized = true;
		}

		// Start polling live GPS data
		mGetGPSDataHandler = new getGPSDataHandler();

		// Both paths above fill slot 0, so its serial is always available here.
		startLiveGpsDataTimer(multiLiveCameraInfo[0].getSerialNum());


	}



	private void initButtons() {

		mCloudLiveTranslucentView = (View)findViewById(R.id.view_cloud_live_translucent_bg);

		// Front/Rear button initialize
		mCameraFrontOrRearBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_video_front_rear);
		mCameraFrontOrRearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_front_rear_camera(1);
				startLivePlayControlHideTimer(false);
			}
		});


		mRadioGroupDirection = (RadioGroup)findViewById(R.id.radiogroup_cloud_live_direction);
		mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-selecting the current direction returns early, skipping the camera change and
				// the timer restart.
				switch(checkedId){
					case R.id.radio_cloud_live_direction_front:
						if(mCameraDirection == 0)
							return;
						mCameraDirection = 0;
						break;
					case R.id.radio_cloud_live_direction_rear:
						if(mCameraDirection == 1)
							return;
						mCameraDirection = 1;
						break;

					case R.id.radio_cloud_live_direction_interior:
						if(mCameraDirection == 2)
							return;
						mCameraDirection = 2;
						break;

					case R.id.radio_cloud_live_direction_option:
						if(mCameraDirection == 2)
							return;
						mCameraDirection = 2;
						break;
				}
				change_front_rear_camera(mCameraDirection);
				startLivePlayControlHideTimer(false);
			}
		});

		mRadioBtnDirectionFront = (RadioButton)findViewById(R.id.radio_cloud_live_direction_front);
		mRadioBtnDirectionRear = (RadioButton)findViewById(R.id.radio_cloud_live_direction_rear);
		mRadioBtnDirectionInterior = (RadioButton)findViewById(R.id.radio_cloud_live_direction_interior);
		mRadioBtnDirectionOption = (RadioButton)findViewById(R.id.radio_cloud_live_direction_option);
		// The listener is already attached, so checking a button here fires it. Every initial
		// direction except front, which matches the default mCameraDirection of 0, triggers
		// change_front_rear_camera.
		if(mLiveDirection != null)
		{
			if(mLiveDirection.compareTo("1") == 0)
				mRadioBtnDirectionFront.setChecked(true);
			else if(mLiveDirection.compareTo("2") == 0)
				mRadioBtnDirectionRear.setChecked(true);
			else if(mLiveDirection.compareTo("3") == 0)
				mRadioBtnDirectionInterior.setChecked(true);
			else if(mLiveDirection.compareTo("4") == 0)
				mRadioBtnDirectionOption.setChecked(true);
		}
		else
		{
			mRadioBtnDirectionFront.setChecked(true);
		}

		// This visibility is provisional. The check after the map buttons sets the group's final
		// visibility from mChannelCount and mMyCamera.
		if( mChannelCount == 1 ) {
			mRadioGroupDirection.setVisibility(View.GONE);
		}
		else if( mChannelCount == 2 ) {
			mRadioBtnDirectionInterior.setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParams = mRadioGroupDirection.getLayoutParams();
			// For two channels the group is narrowed by 56 dp to match the hidden interior button.
			layoutParams.width -= PTA_Application.dpTopx(56);
			mRadioGroupDirection.setLayoutParams(layoutParams);

			mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);

		}
		else if( mChannelCount == 3 ) {
			// The model must match this string exactly to swap the interior button for the option
			// button.
			if (mCameraModel.compareTo("BlackVue 7 Box") == 0) {
				mRadioBtnDirectionInterior.setVisibility(View.GONE);
				mRadioBtnDirectionOption.setVisibility(View.VISIBLE);
			}
		}





		// Change Video Full-Screen button
		mVideoFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_video_fullscreen);
		mVideoFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_landscape_portrait();
			}
		});

		mMapFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_live_map_fullscreen);
		mMapFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapFullScreenBtn.isChecked()) {

					// Hide the video background so the map fills the screen

					mLivePlayBg.setVisibility(View.GONE);

				} else {

					// Leaving map full screen in landscape goes through the orientation change
					// instead of only showing the video background.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						change_landscape_portrait();
					}
					else {
						mLivePlayBg.setVisibility(View.VISIBLE);
					}
				}
			}
		});


		// Floating map type popup
		mMapImageTypeBtn = (Button) findViewById(R.id.btn_cloud_live_mapimagetype);
		mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getForeground exists only from API 23. Its alpha is set to 255 before the popup
				// is shown.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					LinearLayout activityrootview = (LinearLayout)findViewById(R.id.activity_cloud_liveplay);

					Drawable drawable = activityrootview.getForeground();
					drawable.setAlpha(255);
				}

				mMapTypePopup.showAtLocation(findViewById(R.id.activity_cloud_liveplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});



		if( mChannelCount != 1 && mMyCamera )
			mRadioGroupDirection.setVisibility(View.VISIBLE);
		else
			mRadioGroupDirection.setVisibility(View.GONE);


		mImgBeep = (View)findViewById(R.id.img_beep);
		mImgBeep.setVisibility(View.GONE);
		mBtnBeep = (Button)findViewById(R.id.btn_beep);
		mBtnBeep.setVisibility(View.GONE);
		mBtnBeep.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The beep image shows only while the button is held. Returning false keeps the
				// button's normal click handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mImgBeep.setVisibility(View.VISIBLE);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					mImgBeep.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

}
