/*
 * Shows a live still image fetched from a cloud service for one camera, identified by serial
 * number, with the camera's GPS position on a Google map below it. Pressing the front or rear
 * button calls getLiveImage, which starts a background thread to download a JPEG to a fixed file
 * path. On success, displayLiveImage runs on the main handler: it loads the image, reads the EXIF
 * position, date and a JSON speed/angle/mode block, moves the map marker and refreshes the usage
 * counter from a response header. In parallel, startGetLiveImageInterval polls the shared
 * mLiveImageReceiving flag to keep the loading overlay up. Server errors either show a toast or
 * finish the activity with RESULT_LITE_SERVICE and an ERROR_CODE extra, and rotation switches
 * between a portrait layout with the map and a fullscreen landscape image.
 */
package comb.blackvuec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.ZoomLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its CloudController listener callback ignores every result, so all network work here goes
 * through httpLiveImageThread; the map callback is onMapReady.
 */
public class CloudLiteServiceLiveActivity extends AppCompatActivity implements CloudController.CloudControllerListener, OnMapReadyCallback {
	/**
	 * Saved state is kept because the MapView is built later, in onResume, and needs it for
	 * MapView.onCreate.
	 */
	private Bundle mBundle = null;
	private Handler mHandler = null;

	private ActionBar mActionBar;
	private View mActionBarBg;

	private String mCameraModel = "";
	private String mCameraLabel = "";

	private CloudController mCloudCtr = null;
	/**
	 * Host and port come from the intent and are handed to CloudController to build the live-image
	 * URL.
	 */
	private String mCameraServer = "";
	private String mCameraPort = "";

	/**
	 * Read from the SECOND_EXIST extra; 0, which is also what getInt returns when the key is
	 * absent, disables the rear button in initButtons.
	 */
	private int mMultiFilesSupport = 0;
	private boolean mGpsUseAllow = true;
	/**
	 * "1" selects miles in initMapView; any other value, or null, selects kilometres.
	 */
	private String mSpeedUnitStr = "";
	private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

	/**
	 * Forced to the Google type in onResume; setMapImageType and startInitMapView act only for
	 * that type.
	 */
	private int mMapType = PTA_Application.MAP_TYPE_GOOGLE;

	/**
	 * Static, so it is shared by every instance of this activity and is overwritten from the
	 * extras on each onCreate.
	 */
	private static String mSerialNumber = "";

	/**
	 * The direction buttons and the warning text are shown alternately by setLiveImageUsage: the
	 * warning appears when the limit is reached or the counter is invalid.
	 */
	private View mViewLiveImageDirectionBtnBg = null;
	private TextView mViewLiveImageWarning = null;

	private GoogleMap mMap;
	private MapView mMapView;
	private boolean mMapsInitialized = false;

	/**
	 * Initial camera target, shown at zoom 3 until the first image with a GPS fix moves the
	 * camera; onMapReady restores these values if both are zero.
	 */
	private double first_latitude = 39.716130;
	private double first_longitude = -97.046701;
	private ZoomLayout mZoomLayout = null;

	/**
	 * Every successful download overwrites this one file, and displayLiveImage and getJpegExif
	 * read it back, so only the latest image exists on disk.
	 */
	private String mLiveImageFileName = "/data/data/comb.blackvuec/lite_cloud_live/lite_cloud_live.jpg";
	private boolean mFirstMapShow = false;
	/**
	 * Usage and limit are kept as strings split from a "usage/limit" text; setLiveImageUsage falls
	 * back to 1 and 100 when no slash is present.
	 */
	private String mLiveImageLimit = "100";
	private String mLiveImageUsage = "1";
	private String mLiveImageUsage_Limit = "";
	/**
	 * Remembers which camera was last requested, so setLiveImageDate can label the timestamp front
	 * or rear.
	 */
	private boolean mLiveImageReqDirectionRear = false;
	/**
	 * Set true by getLiveImage; the download thread clears it on 200, 429, timeout and I/O error.
	 * The polling loop keeps the overlay up while it stays true.
	 */
	private boolean mLiveImageReceiving = false;
	/**
	 * Raw "Live-Image-Info" header, expected in "usage/limit" form for setLiveImageUsage.
	 */
	private String mLiveImageInfo = "";
	private String mLiveImageDate = "";
	/**
	 * Raw "Live-Image-Reset-Date" header from a 429 reply, parsed as epoch seconds.
	 */
	private String mLiveImageResetDate = "";
	/**
	 * Lets onResume do its one-time setup only on the first resume after onCreate.
	 */
	private boolean mJustCreated = true;
	/**
	 * Initial counter values from the extras, combined into "usage/limit" at the end of onCreate.
	 */
	private int mLiveUsage = 0;
	private int mLiveLimit = 100;

	/**
	 * Full-screen loading overlay; it swallows touches, and the back key is ignored while it is
	 * shown.
	 */
	private View mLoadingProgressView = null;
	private View mLiveFirstMsgView = null;

	private View mViewLiveBg = null;
	private View mViewLiveUnderSpace = null;
	private ImageView mImageViewLive = null;
	private ToggleButton mVideoFullScreenBtn = null;
	private ToggleButton mMapFullScreenBtn = null;
	private Button mMapImageTypeBtn = null;

	private View mViewCameraDirectionBg = null;
	private View mViewCameraDirectionSpace = null;
	private View mBtnLiveFront = null;
	private View mBtnLiveRear = null;
	private View mViewCameraFrontBg = null;
	private View mViewCameraRearBg = null;
	private TextView mTextCameraFront = null;
	private TextView mTextCameraRear = null;
	private ProgressBar mProgressCameraFront = null;
	private ProgressBar mProgressCameraRear = null;

	private TextView mTextLiveImageDate = null;
	private TextView mTextLiveImageUsage = null;
	PopupWindow mMapTypePopup = null;

	/**
	 * Posts the 3 s auto-hide of the playback controls; callbacks are cleared before each post, so
	 * at most one hide is pending.
	 */
	private Handler mLivePlayControlHideHandler = new Handler();
	/**
	 * Runs the 2 s polling ticks of startGetLiveImageInterval.
	 */
	private Handler mGetLiveImageIntervalHandler = new Handler();

	/**
	 * Counts polling ticks; the loop stops once it passes 15 and is reset to 0 whenever an error
	 * toast hides the overlay.
	 */
	private int mRetryCount = 0;

	/**
	 * Filled by getJpegExif from the latest image; a lat/lon of exactly 0,0 is treated as "no fix"
	 * by moveCameraMarker.
	 */
	private double mLat = 0f;
	private double mLon = 0f;
	private float mSpeed = 0f;
	private float mAngle = 0f;
	private int mMode = 0;

	/**
	 * The marker is created on the first fix using gpsMarkerBitmap; later updates only change its
	 * position and icon.
	 */
	private Marker gpsMarker = null;
	private Bitmap gpsMarkerBitmap = null;
	/**
	 * Inflated marker layout, reused to render each new icon bitmap in makeMarkerBitmap.
	 */
	View markerView = null;
	/**
	 * Last drawn values; the -1 starting values make the first setSpeedAndAngle call draw an icon
	 * unless the speed really is -1.
	 */
	private float mLastSpeed_knots = -1;
	private float mLastAngle = -1;
	private int mLastMode = 0;

	/**
	 * Result code and extra keys returned to the caller when the activity ends because of a server
	 * or network error.
	 */
	public static int RESULT_LITE_SERVICE = 5000000;
	public static String ERROR_CODE = "ERROR_CODE";
	public static String RESET_DATE = "RESET_DATE";
	public static String LITE_LIVE_USAGE = "LITE_LIVE_USAGE";
	public static String LITE_LIVE_LIMIT = "LITE_LIVE_LIMIT";

	/**
	 * Values placed in the ERROR_CODE extra: limit reached (429), camera disconnected (409), and
	 * read timeout.
	 */
	public static int LIVE_LIMITE_REACHED = 5000001;
	public static int CAMERA_DISCONNECT = 5000002;
	public static int CAMERA_UNSTABLE_NETWORK = 5000003;

	TextView mSpeedTxt;

	/**
	 * Needs the views from setContentView; a null label leaves the title unset, and an empty one
	 * is replaced by the default camera name.
	 */
	private void initActionBar() {
		mActionBarBg = findViewById(R.id.actionbar_bg_cloud_lite_service_live);
		mActionBar = (ActionBar) findViewById(R.id.actionbar_cloud_lite_service_live);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setDisplayHomeAsUpEnabled(false);
		if(mCameraLabel != null){
			if(mCameraLabel.isEmpty())
				mCameraLabel = getResources().getString(R.string.blackvue);
			mActionBar.setTitle(mCameraLabel);
		}

		// The status icon action has no click behaviour; it only shows the connected image.
		cameraCloudConnectDisplayAction cloudConnectDisplayAction = new cameraCloudConnectDisplayAction();
		mActionBar.addAction(cloudConnectDisplayAction);
	}

	/**
	 * The order of steps matters: extras are read before initButtons, which checks
	 * mMultiFilesSupport; initView needs mImageViewLive from initButtons; setLiveImageUsage needs
	 * the usage and warning views. With no extras the counter shows "0/100". With extras but no
	 * usage keys, getInt gives 0 and 0, so the counter shows "0/0", which counts as limit reached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PTA_Application.setStatusBarColor(this);

		mBundle = savedInstanceState;

		setContentView(R.layout.activity_cloud_lite_service_liveplay);

		mHandler = new Handler();

		mCloudCtr = CloudController.getCloudController(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (intent.getExtras() != null) {
			mMultiFilesSupport = intent.getExtras().getInt("SECOND_EXIST");
			mCameraModel = intent.getExtras().getString("CAMERA_MODEL");

			mCameraLabel = extras.getString("CAMERA_LABEL");
			mSerialNumber = extras.getString("CAMERA_SERIAL");
			mGpsUseAllow = true;
			mSpeedUnitStr = extras.getString("SPEED_UNIT");
			mCameraServer = extras.getString("CAMERA_HOST");
			mCameraPort = extras.getString("CAMERA_HTTP_POST");

			mLiveUsage = extras.getInt(LITE_LIVE_USAGE);
			mLiveLimit = extras.getInt(LITE_LIVE_LIMIT);

		}
		initActionBar();

		initButtons();

		initMapTypePopup();

		initView();

		mMapContainerView = findViewById(R.id.cloud_lite_service_live_mapview_container_bg);

		mJustCreated = true;
		setLiveImageUsage( mLiveUsage  + "/" + mLiveLimit);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Later resumes skip everything below, so the MapView is created and resumed only once per
		// activity instance.
		if (!mJustCreated) {
			return;
		}
		mJustCreated = false;

		mMapType = PTA_Application.MAP_TYPE_GOOGLE;

		initMapView();
		if (mMapView != null)
			mMapView.onResume();

		// An activity that starts in landscape needs the fullscreen layout applied by hand,
		// because no configuration change fires at startup.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}

		// The 100 ms delay lets the new layout settle before changeSurfaceSize reads the display
		// metrics.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				changeSurfaceSize();
			}
		}, 100);



	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while the loading overlay or either direction's progress bar is
		// visible; otherwise the marker bitmap is released and result 999 with GOTO=15 is
		// returned, the same as the home action.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mLoadingProgressView.isShown()) {
				return true;
			}

			if (mProgressCameraFront.isShown() || mProgressCameraRear.isShown()) {
				return true;
			}
			
			if (gpsMarkerBitmap != null) {
				gpsMarkerBitmap.recycle();
				gpsMarkerBitmap = null;
			}
			Intent _intent = new Intent();
			_intent.putExtra("GOTO", 15);
			setResult(999, _intent);

			finish();
		}

		// Other keys, and the back key after finishing, return false and are not consumed here.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is handled in place: the layout for the new orientation is applied, the zoom is
		// reset so a zoomed image does not carry over, and the image is resized after 50 ms.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			changeOrientation(Configuration.ORIENTATION_PORTRAIT);
		}

		mZoomLayout.initScale();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				changeSurfaceSize();
			}
		}, 50);
	}

	/**
	 * Every method code falls through to default, so controller results are ignored.
	 */
	public void cloudControllerResult(int method, int returnCode, String xmlString) {
		switch (method) {
		default:
			break;
		}
	}

	private void initButtons() {
		mLoadingProgressView = findViewById(R.id.view_lite_service_live_image_loading);
		// Consuming every touch keeps the buttons under the overlay from reacting during a
		// download.
		mLoadingProgressView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mLiveFirstMsgView = findViewById(R.id.view_lite_service_live_image_first_msg);
		mLiveFirstMsgView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mLiveFirstMsgView.setVisibility(View.GONE);
				// In landscape, the controls can only be hidden after this message is gone, so the
				// hide timer is started when it is dismissed.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					startLivePlayControlHideTimer(false);
				}
				return true;
			}
		});

		mTextLiveImageDate = (TextView) findViewById(R.id.text_cloud_lite_service_live_date);
		// Before any image arrives, the label shows the current device time with the "front"
		// suffix.
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String str = formatter.format(date) + " " + getString(R.string.front);
		mTextLiveImageDate.setText(str);

		mTextLiveImageUsage = (TextView) findViewById(R.id.text_cloud_lite_service_live_usage);

		mViewLiveImageDirectionBtnBg = findViewById(R.id.view_cloud_lite_service_live_direction_btn_bg);
		mViewLiveImageWarning = (TextView) findViewById(R.id.text_cloud_lite_service_live_warning);

		mViewLiveBg = findViewById(R.id.image_cloud_lite_service_live_bg);
		mViewLiveUnderSpace = findViewById(R.id.view_cloud_lite_service_live_under_space);
		mImageViewLive = (ImageView) findViewById(R.id.image_cloud_lite_service_live);
		// A tap toggles the controls, and showing them restarts the 3 s hide timer. Returning
		// false leaves the touch unconsumed, so the view's other handling still receives it.
		mImageViewLive.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mVideoFullScreenBtn.isShown()) {
					showDisplayControls(false);
				} else {
					showDisplayControls(true);
					startLivePlayControlHideTimer(false);
				}
				return false;
			}
		});

		mVideoFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_lite_service_live_fullscreen);
		mVideoFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				change_landscape_portrait();
			}
		});

		mMapFullScreenBtn = (ToggleButton) findViewById(R.id.btn_cloud_lite_service_live_map_fullscreen);
		// Checked hides the image area so the map fills the screen; unchecking in landscape
		// rotates back to portrait, and in portrait simply shows the image again.
		mMapFullScreenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMapFullScreenBtn.isChecked()) {
					mViewLiveBg.setVisibility(View.GONE);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						change_landscape_portrait();
					} else
						mViewLiveBg.setVisibility(View.VISIBLE);
				}
			}
		});

		mMapImageTypeBtn = (Button) findViewById(R.id.btn_cloud_lite_service_live_maptype);
		mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// On API 23+ the root layout's foreground is made opaque to dim the screen behind
				// the popup; the dismiss listener sets it back to transparent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					LinearLayout linearlayout = (LinearLayout) findViewById(R.id.activity_cloud_lite_service_liveplay);
					Drawable foreground = linearlayout.getForeground();
					foreground.setAlpha(255);
				}
				mMapTypePopup.showAtLocation((View) findViewById(R.id.activity_cloud_lite_service_liveplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		mViewCameraFrontBg = findViewById(R.id.view_cloud_lite_service_live_front_bg);
		mViewCameraRearBg = findViewById(R.id.view_cloud_lite_service_live_rear_bg);
		mTextCameraFront = (TextView) findViewById(R.id.text_cloud_lite_service_live_front);
		mTextCameraRear = (TextView) findViewById(R.id.text_cloud_lite_service_live_rear);
		mProgressCameraFront = (ProgressBar) findViewById(R.id.progress_cloud_lite_service_live_front);
		mProgressCameraRear = (ProgressBar) findViewById(R.id.progress_cloud_lite_service_live_rear);

		mViewCameraDirectionBg = findViewById(R.id.view_cloud_lite_service_live_direction_bg);
		mViewCameraDirectionSpace = findViewById(R.id.view_cloud_lite_service_live_direction_space);
		// Uses the same view id as mViewCameraFrontBg, so both fields refer to one view.
		mBtnLiveFront = findViewById(R.id.view_cloud_lite_service_live_front_bg);
		// Fetches at once and starts polling: the first check is after 3 s, then every 2 s while
		// the download is still running.
		mBtnLiveFront.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLiveFirstMsgView.setVisibility(View.GONE);
				getLiveImage(false);
				startGetLiveImageInterval(3000, false);
			}
		});

		mBtnLiveRear = findViewById(R.id.view_cloud_lite_service_live_rear_bg);
		mBtnLiveRear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLiveFirstMsgView.setVisibility(View.GONE);
				getLiveImage(true);
				startGetLiveImageInterval(3000, false);
			}
		});

		if (PTA_Application.isRTLDirectionality()) {
			mBtnLiveFront.setBackgroundResource(R.drawable.border_button_right);
			mBtnLiveRear.setBackgroundResource(R.drawable.border_button_left);
		}

		// A camera without a second channel gets its rear button disabled.
		if (mMultiFilesSupport == 0) {
			mViewCameraRearBg.setEnabled(false);
			mBtnLiveRear.setEnabled(false);
		}
	}

	/**
	 * The ZoomLayout wraps the live image for pinch zoom; its callbacks are empty, so zoom changes
	 * trigger nothing here.
	 */
	private void initView(){
		mZoomLayout = (ZoomLayout) findViewById(R.id.cloud_lite_service_live_zoomlayout);
		mZoomLayout.setZoomLayoutEventListener(new ZoomLayout.ZoomLayoutEventListener(){
			public void setScale(float scale) {
			}

			public void zoomLayoutEvent(int gravity) {
			}
		});

		mZoomLayout.setChildView(mImageViewLive);
	}

	/**
	 * Forces the opposite orientation and applies its layout at once. After 3 s the orientation
	 * goes back to sensor control, so rotating the device works again once the forced rotation has
	 * happened.
	 */
	private void change_landscape_portrait() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			changeOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				changeSurfaceSize();
			}
		}, 100);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 3000);
	}

	/**
	 * Sizes the image view to a 720:480 (3:2) box. The names are swapped: screen_height holds
	 * widthPixels and screen_width holds heightPixels. Landscape 1920x1080: bg_height=1080,
	 * bg_width=1080*720/480=1620, which fits within 1920, giving 1620x1080. Portrait 1080x1920:
	 * bg_width=1080, bg_height=1080*480/720=720, giving 1080x720.
	 */
	private void changeSurfaceSize()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screen_height = metrics.widthPixels;
		int screen_width = metrics.heightPixels;

		int bg_height = 0, bg_width = 0;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (screen_width > screen_height) {
				bg_height = screen_height;
				bg_width = (screen_height * 720) / 480;
				if (bg_width > screen_width) {
					bg_width = screen_width;
					bg_height = (bg_width * 480) / 720;
				}
			} else {
				bg_height = screen_width;
				bg_width = (screen_width * 720) / 480;
				if (bg_width > screen_height) {
					bg_width = screen_height;
					bg_height = (bg_width * 480) / 720;
				}
			}
		} else {
			if (screen_width > screen_height) {
				bg_height = screen_height;
				bg_width = screen_height;
			} else {
				bg_height = screen_width;
				bg_width = screen_width;
			}
			// In portrait the box always spans the full short side, and the height follows the 3:2
			// ratio.
			bg_height = (bg_width * 480) / 720;
		}

		PTA_Application.log("i", "SDLActivity size", "bg size   2 " + bg_width + "   " + bg_height);

		ViewGroup.LayoutParams surfaceViewLp = mImageViewLive.getLayoutParams();
		surfaceViewLp.width = bg_width;
		surfaceViewLp.height = bg_height;
		mImageViewLive.setLayoutParams(surfaceViewLp);
		mImageViewLive.requestLayout();
	}

	/**
	 * Assigned in onCreate after the init methods; the map show and hide helpers need it to be
	 * non-null.
	 */
	private View mMapContainerView = null;
	/**
	 * INVISIBLE keeps the container's space in the layout, unlike the GONE used by showMap; the
	 * image is resized after 100 ms either way.
	 */
	private void change_map_on_off() {
		if (mMapContainerView.isShown()) {
			mMapContainerView.setVisibility(View.INVISIBLE);
		} else {
			mMapContainerView.setVisibility(View.VISIBLE);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				changeSurfaceSize();
			}
		}, 100);

	}

	private void showMap(int visible) {
		mMapContainerView.setVisibility(visible);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				changeSurfaceSize();
			}
		}, 100);
	}

	/**
	 * Landscape hides the action bar and sets fullscreen. It also hides the map, unless map
	 * fullscreen is checked, in which case the image area and direction bar are hidden instead.
	 * Portrait restores the action bar, the direction bar and the map. Both cases end by showing
	 * the controls and starting the hide timer, which only takes effect in landscape.
	 */
	public void changeOrientation(int or) {
		if (or == Configuration.ORIENTATION_LANDSCAPE) {
			if (mMapFullScreenBtn.isChecked()) {
				mViewLiveBg.setVisibility(View.GONE);
				mViewCameraDirectionBg.setVisibility(View.GONE);
			}
			else {
				mViewLiveBg.setVisibility(View.VISIBLE);

				mVideoFullScreenBtn.setChecked(true);
				showMap(View.GONE);
			}

			mViewCameraDirectionSpace.setVisibility(View.GONE);
			mViewLiveUnderSpace.setVisibility(View.VISIBLE);
			mActionBarBg.setVisibility(View.GONE);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (or == Configuration.ORIENTATION_PORTRAIT) {
			if (!mMapFullScreenBtn.isChecked())
				mViewLiveBg.setVisibility(View.VISIBLE);

			mVideoFullScreenBtn.setChecked(false);
			mViewLiveUnderSpace.setVisibility(View.GONE);

			showMap(View.VISIBLE);

			mActionBarBg.setVisibility(View.VISIBLE);
			mViewCameraDirectionBg.setVisibility(View.VISIBLE);
			mViewCameraDirectionSpace.setVisibility(View.VISIBLE);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		showDisplayControls(true);
		startLivePlayControlHideTimer(false);
	}

	private void initMapTypePopup() {
		// Starts with the dim foreground transparent; the map-type button raises it to opaque
		// while the popup is shown.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.activity_cloud_lite_service_liveplay);
			linearlayout.getForeground().setAlpha(0);
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_map_type_menu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutView = inflater.inflate(R.layout.popup_map_type_menu, layout);

		// Focusable with outside touches disabled, so the popup takes input until a map type is
		// picked, which dismisses it.
		mMapTypePopup = new PopupWindow(CloudLiteServiceLiveActivity.this);

		mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.YELLOW));

		mMapTypePopup.setContentView(layoutView);

		mMapTypePopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		mMapTypePopup.setFocusable(true);

		mMapTypePopup.setOutsideTouchable(false);

		mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_cloud_lite_service_liveplay);
					Drawable foreground = linearLayout.getForeground();
					foreground.setAlpha(0);
				}
			}
		});

		RadioGroup mapTypeRadioGroup = (RadioGroup) layoutView.findViewById(R.id.radiogroup_map_type_select);

		RadioButton mapTypeRadioBtn = (RadioButton) layoutView.findViewById(R.id.radio_map_type_map);
		mapTypeRadioBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		// The listener is attached before the initial check below; if that check changes the
		// selection, changeMpaType runs at once, storing the same type and dismissing the popup,
		// which is not yet shown, while mMap is still null.
		mapTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeMpaType(checkedId);
			}
		});

		if (PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL)
			mapTypeRadioGroup.check(R.id.radio_map_type_map);
		else
			mapTypeRadioGroup.check(R.id.radio_map_type_satellite);

		mapTypeRadioBtn = (RadioButton) layoutView.findViewById(R.id.radio_map_type_map);
		RadioButton mapSatelliteTypeRadioBtn = (RadioButton) layoutView.findViewById(R.id.radio_map_type_satellite);
		// The radio buttons get the layout direction opposite to the app's, which overrides the
		// LTR value set above.
		if (!PTA_Application.isRTLDirectionality()) {
			mapTypeRadioBtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			mapSatelliteTypeRadioBtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			mapTypeRadioBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			mapSatelliteTypeRadioBtn.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}

	/**
	 * Unknown ids fall back to the normal map. The choice is saved app-wide, applied to the map,
	 * and the popup is closed.
	 */
	private void changeMpaType(int id) {
		int type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;

		switch (id) {
		case R.id.radio_map_type_map:
			break;
		case R.id.radio_map_type_satellite:
			type = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
			break;
		default:
			break;
		}

		PTA_Application.setMapImageType(type);
		setMapImageType(type);
		mMapTypePopup.dismiss();
	}

	/**
	 * Ends the activity like the back key, but without checking whether a download is in progress.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}

		@Override
		public void performAction(View view) {
			if (gpsMarkerBitmap != null) {
				gpsMarkerBitmap.recycle();
				gpsMarkerBitmap = null;
			}
			Intent _intent = new Intent();
			_intent.putExtra("GOTO", 15);
			setResult(999, _intent);
			finish();
		}
	}

	private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction
	{
		public cameraCloudConnectDisplayAction() {
			super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
		}

		@Override
		public void performAction(View view) {
		}
	}

	/**
	 * Satellite is shown as GoogleMap hybrid, which is imagery with labels; nothing happens before
	 * onMapReady has set mMap.
	 */
	private void setMapImageType(int type)
	{
		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
			if (mMap != null)
				if (type == PTA_Application.MAP_IMAGE_TYPE_NORMAL)
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				else
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		}
	}

	/**
	 * Builds the map view only when either the view or the map is missing; when called from
	 * onMapReady both are already set, so it returns at once.
	 */
	private void startInitMapView () {
		if (mMapView != null && mMap != null) return;

		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
			initMapView();
		}
	}

	/**
	 * Each call adds a new MapView to the container, so it relies on the one-time guard in
	 * onResume. The map arrives asynchronously in onMapReady, and the view is hidden if
	 * MapsInitializer does not report success.
	 */
	private void initMapView()
	{
		if (mSpeedUnitStr != null)
		{
			if (mSpeedUnitStr.compareTo("1") == 0)
				mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
			else
				mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		} else
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

		FrameLayout layout = (FrameLayout) findViewById(R.id.cloud_lite_service_live_mapview_container);
		GoogleMapOptions option = new GoogleMapOptions();
		mMapView = new MapView(this, option);
		layout.addView(mMapView);

		mMapView.onCreate(mBundle);
		mMapView.getMapAsync(this);

		if (mMapType == PTA_Application.MAP_TYPE_GOOGLE)
			if (MapsInitializer.initialize(this) == ConnectionResult.SUCCESS)
				mMapsInitialized = true;

		if (!mMapsInitialized) {
			if (MapsInitializer.initialize(this) != ConnectionResult.SUCCESS) {
				mMapView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs on the main thread once the map is ready. It turns off my-location, places the camera
	 * on the default point at zoom 3, applies the saved map type and renders the base marker
	 * bitmap. moveCameraMarker needs both mMap and that bitmap, so images displayed before this
	 * point cannot add a marker.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setMyLocationEnabled(false);

		if (first_latitude == 0 && first_longitude == 0) {
			first_latitude = 39.716130;
			first_longitude = -97.046701;
		}

		final LatLng startPosition = new LatLng(first_latitude, first_longitude);

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(CloudLiteServiceLiveActivity.this);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 3));
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}

		});

		startInitMapView();

		setMapImageType(PTA_Application.getMapImageType());

		initMapMarker();
	}

	/**
	 * The flag must be set before the thread starts, because the polling loop reads it to decide
	 * whether to keep the overlay up.
	 */
	private void getLiveImage(boolean isRear)
	{
		mLiveImageReqDirectionRear = isRear;
		mLiveImageReceiving = true;
		startHttpLiveImageThread(mCloudCtr.getCloudLiteServiceLiveImageUrl(mSerialNumber, mCameraServer, mCameraPort, mLiveImageReqDirectionRear));
	}

	private void startHttpLiveImageThread(String liveImageUrl)
	{
		httpLiveImageThread thread = new httpLiveImageThread(liveImageUrl);
		thread.start();
	}

	/**
	 * Downloads one image per instance. threadStop can only be set through downloadThreadStop and
	 * is checked before each chunk is read.
	 */
	class httpLiveImageThread extends Thread
	{
		private int result = 0;
		private String liveImageUrl = "";
		private boolean threadStop = false;
		private int curMode;

		public httpLiveImageThread(String url)
		{
			liveImageUrl = url;
		}

		public void downloadThreadStop(boolean stop)
		{
			threadStop = stop;
		}

		public void run()
		{
			try
			{
				URL url = new URL(liveImageUrl);
				HttpURLConnection conn;

				// Any failure inside this helper is printed and swallowed, so the request
				// continues either way.
				trustAllHosts();

				if(liveImageUrl.contains("https://")){
					conn = (HttpsURLConnection) url.openConnection();

					((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
						public boolean verify(String arg0, SSLSession arg1) {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
						}
					});
				}else {
					conn = (HttpURLConnection) url.openConnection();
				}

				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// A connect or read timeout throws SocketTimeoutException, which is handled below
				// by finishing with CAMERA_UNSTABLE_NETWORK.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(60000);
				conn.connect();

				result = -1;
				result = conn.getResponseCode();

				// 404 and 204 are treated as "camera not connected": a toast is shown, the overlay
				// is hidden, and the thread returns without clearing mLiveImageReceiving.
				if (result == 404 || result == 204) {
					conn.disconnect();

					mHandler.post(new Runnable() {
						public void run() {
							PTA_Application.showCustomToast(CloudLiteServiceLiveActivity.this, getString(R.string.select_camera_not_connect));
							showGetLiveImageProgress(false);
							mRetryCount = 0;
						}
					});
					return;
				}

				String file_name = mLiveImageFileName;

				// If the activity window is no longer shown, the thread returns without reading
				// the body.
				if (!getWindow().getDecorView().getRootView().isShown()) {
					return;
				}
				if (result == 200) {

					// Reads in chunks of up to 1 MiB, and each chunk is written and flushed before
					// the next read.
					byte[] buf = new byte[1 * 1024 * 1024];
					int readCount = 0;

					InputStream is = conn.getInputStream();
					File downloadFile = new File(file_name);
					FileOutputStream fos = null;
					try {

					// The parent directory is created on the first download; after that the old
					// file is deleted and written again from scratch.
					if (!downloadFile.exists()) {
						downloadFile.getParentFile().mkdirs();
						fos = new FileOutputStream(downloadFile);
					} else {
						downloadFile.delete();
						fos = new FileOutputStream(downloadFile);
					}

					while (true) {
						// Stopping mid-download returns with the file partly written; the finally
						// block still closes both streams.
						if (threadStop)
							return;

						readCount = is.read(buf);

						// read returns -1 at end of stream; 0 is also treated as the end here.
						if (readCount <= 0) {
							is.close();
							fos.close();
							break;
						}

						fos.write(buf, 0, readCount);
						fos.flush();
					}
					} catch (IOException e) {
						conn.disconnect();
						throw e;
					} finally {
						is.close();
						if (fos != null)
							fos.close();
					}
					// Header read once the body is done; it is later passed to setLiveImageUsage
					// and must be in "usage/limit" form.
					mLiveImageInfo = conn.getHeaderField("Live-Image-Info");

					if (getWindow().getDecorView().getRootView().isShown())
						displayLiveImage();
					// Cleared even when nothing was displayed, so the polling loop hides the
					// overlay at its next tick.
					mLiveImageReceiving = false;

				} 
				else if (result == 429) {
					// Limit reached: the reset time is read as epoch seconds and multiplied by
					// 1000 for Date, then formatted in the device time zone. A missing or
					// non-numeric value leaves 0, which becomes an empty RESET_DATE.
					mLiveImageInfo = conn.getHeaderField("Live-Image-Info");
					mLiveImageReceiving = false;

					mLiveImageResetDate = conn.getHeaderField("Live-Image-Reset-Date");
					long resetDate = 0;

					try {
						resetDate = Long.parseLong(mLiveImageResetDate);
					} catch (Exception e) {
					}

					final String tempStr = resetDate == 0 ? "" :
							new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US).format(
									new Date(resetDate*1000));
					mHandler.post(new Runnable() {
						public void run() {
							Intent _intent = new Intent();
							_intent.putExtra(ERROR_CODE, LIVE_LIMITE_REACHED);
							_intent.putExtra(RESET_DATE, tempStr);
							setResult(RESULT_LITE_SERVICE, _intent);
							finish();
						}
					});
				}
				else if (result == 409) {
					// Server reports the camera as disconnected: the activity finishes with
					// CAMERA_DISCONNECT, and no toast is shown.
					mHandler.post(new Runnable() {
						public void run() {
							Intent _intent = new Intent();
							_intent.putExtra(ERROR_CODE, CAMERA_DISCONNECT);
							setResult(RESULT_LITE_SERVICE, _intent);
							finish();
						}
					});
				}
				else if (result == 421)
				{
					// Same handling as the 404/204 case, except the connection is closed at the
					// end of the method.
					mHandler.post(new Runnable() {
						public void run()
						{
							PTA_Application.showCustomToast(CloudLiteServiceLiveActivity.this, getString(R.string.select_camera_not_connect));
							showGetLiveImageProgress(false);
							mRetryCount = 0;
						}
					});
				}
				else if (result == 423 || result == 500)
				{
					// These two codes share the generic server-error toast.
					mHandler.post(new Runnable() {
						public void run() {
							PTA_Application.showCustomToast(CloudLiteServiceLiveActivity.this, getString(R.string.error_server_error));
							showGetLiveImageProgress(false);
							mRetryCount = 0;
						}
					});
				}
				else if (result == 422)
				{
					// This code gets the live-play error message.
					mHandler.post(new Runnable() {
						public void run() {
							PTA_Application.showCustomToast(CloudLiteServiceLiveActivity.this, getString(R.string.live_play_error_msg));
							showGetLiveImageProgress(false);
							mRetryCount = 0;
						}
					});
				}

				// Any status not listed above only closes the connection, and mLiveImageReceiving
				// stays true, so the overlay lasts until the polling loop runs out of retries.
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// This handler must come before the IOException one, because
				// SocketTimeoutException is a subclass and would otherwise be caught there. A
				// timeout ends the activity instead of showing a toast.
				mLiveImageReceiving = false;
				mHandler.post(new Runnable() {
					public void run()
					{
						Intent _intent = new Intent();
						_intent.putExtra(ERROR_CODE, CAMERA_UNSTABLE_NETWORK);
						setResult(RESULT_LITE_SERVICE, _intent);
						finish();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				// Covers connect, read and rethrown write failures: the flag is cleared and the UI
				// is reset on the main thread.
				mLiveImageReceiving = false;
				mHandler.post(new Runnable() {
					public void run() {
						PTA_Application.showCustomToast(CloudLiteServiceLiveActivity.this, getString(R.string.select_camera_not_connect));
						showGetLiveImageProgress(false);
						mRetryCount = 0;
					}
				});
			}
		}
	}

	/**
	 * Builds a TLS SSLContext from the default trust-manager algorithm over a KeyStore of the
	 * default type; any exception is printed and ignored.
	 */
	private void trustAllHosts() {
		try {

			SSLContext sc = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(KeyStore.getInstance(KeyStore.getDefaultType()));
			sc.init(null, trustManagerFactory.getTrustManagers(), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any pending hide first; passing true only cancels, and passing false schedules a
	 * hide 3 s later.
	 */
	private void startLivePlayControlHideTimer(boolean delay)
	{
		mLivePlayControlHideHandler.removeCallbacksAndMessages(null);

		if (!delay)
		{
			mLivePlayControlHideHandler.postDelayed(new Runnable() {
				public void run() {
					showDisplayControls(false);
				}
			}, 3000);
		}
	}

	/**
	 * Tick trace after a button press: the first check is at 3 s with count 0; while receiving and
	 * count is 15 or less, it schedules another check 2 s later and increments. The check at 33 s
	 * (count 15) schedules one at 35 s, which hides the overlay, so the overlay can last about 35
	 * s. A first tick that finds the download done hides it at 3 s.
	 */
	private void startGetLiveImageInterval(int delay, boolean isResent)
	{
		if (!isResent)
		{
			// Only the first call shows the overlay; repeat ticks leave it as it is.
			showGetLiveImageProgress(true);
		}

		mGetLiveImageIntervalHandler.postDelayed(new Runnable() {
			public void run() {
				if (mLiveImageReceiving && mRetryCount <= 15) {
					startGetLiveImageInterval(2000, true);
					mRetryCount++;
				} else {
					showGetLiveImageProgress(false);
					mRetryCount = 0;
				}
			}
		}, delay);
	}

	private void showGetLiveImageProgress(boolean show)
	{
		if (show)
		{
			mLoadingProgressView.setVisibility(View.VISIBLE);

		}
		else
		{
			mLoadingProgressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hiding applies only in landscape, and only while the first-use message is gone; in portrait
	 * the controls always stay visible.
	 */
	private void showDisplayControls(boolean show)
	{
		if (show)
		{
			mVideoFullScreenBtn.setVisibility(View.VISIBLE);
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mViewLiveUnderSpace.setVisibility(View.VISIBLE);
				
				if (mMapFullScreenBtn.isChecked()) {
					mViewCameraDirectionBg.setVisibility(View.GONE);
				}
				else {
					mViewCameraDirectionBg.setVisibility(View.VISIBLE);
				}
			} else {
				mViewCameraDirectionBg.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				if (!mLiveFirstMsgView.isShown()) {
					mViewLiveUnderSpace.setVisibility(View.GONE);
					mVideoFullScreenBtn.setVisibility(View.GONE);

					mViewCameraDirectionBg.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Always reads the fixed download file. Latitude is negated unless the reference is "N", and
	 * longitude unless it is "E". Missing GPS tags give 0,0, which moveCameraMarker skips. Any
	 * exception, such as a malformed coordinate, is logged and leaves the earlier field values in
	 * place.
	 */
	private void getJpegExif(String path) {
		try {
			ExifInterface exif = new ExifInterface(mLiveImageFileName);

			String GPS_model = exif.getAttribute(ExifInterface.TAG_MODEL);
			mLiveImageDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String GPS_latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String GPS_latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			String GPS_longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String GPS_longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

			// GPS : latitude, longitude
			if ((GPS_latitude != null) && (GPS_latitudeRef != null) && (GPS_longitude != null) && (GPS_longitudeRef != null)) {
				mLat = convertToDegree(GPS_latitude);
				if (GPS_latitudeRef.equals("N") == false) {
					mLat = 0 - mLat;
				}

				mLon = convertToDegree(GPS_longitude);
				if (GPS_longitudeRef.equals("E") == false) {
					mLon = 0 - mLon;
				}
			} else {
				mLat = 0;
				mLon = 0;
			}

			// GPS : speed, angle, mode
			String json_str = "";
			// Speed, angle and mode come from JSON after the first ';' in the Model tag, for
			// example "abc;{"angle":90,"speed":10,"mode":0}". If there is no ';', the empty string
			// fails to parse and all three become 0. A null Model tag throws here and is caught by
			// the outer handler.
			int pos = GPS_model.indexOf(";");
			if (pos != -1)
			{
				json_str = GPS_model.substring(pos + 1);
			} else
				json_str = "";
			try {
				JSONObject jsonObject = new JSONObject(json_str);
				mAngle = (float) jsonObject.getDouble("angle");
				mSpeed = (float) jsonObject.getDouble("speed");
				mMode = jsonObject.getInt("mode");
			} catch (JSONException e) {
				mAngle = 0;
				mSpeed = 0;
				mMode = 0;
			}
		} catch (Exception ex) {
			Log.e("error", ex.toString());
		}
	}


	private void displayLiveImage()
	{
		// Posted to the main thread because it is called from the download thread. Clearing the
		// URI first makes the view load the file again, even though the path has not changed while
		// the bytes have.
		mHandler.post(new Runnable() {
			public void run()
			{
				mImageViewLive.setImageURI(null);
				mImageViewLive.setImageURI(Uri.parse(mLiveImageFileName));
				getJpegExif(mLiveImageFileName);

				moveCameraMarker(mLat, mLon);

				setLiveImageDate(mLiveImageDate);
				setLiveImageUsage(mLiveImageInfo);
			}
		});
	}

	/**
	 * 0,0 means no fix and leaves the marker where it was. The first fix adds the marker with the
	 * base bitmap and zooms to 15, then centres the map and updates the icon in a posted step.
	 * Later fixes centre the map and move the marker at once. This requires onMapReady to have
	 * run.
	 */
	private void moveCameraMarker(final double lat, final double lon)
	{
		if (lat == 0 && lon == 0)
			return;

		final LatLng gpsPosition = new LatLng(lat, lon);

		if(gpsMarker == null) {
			gpsMarker = mMap.addMarker(new MarkerOptions().position(gpsPosition).icon(BitmapDescriptorFactory.fromBitmap(gpsMarkerBitmap)).anchor(0.5f, 0.5f));
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));

			mHandler.post(new Runnable() {
				public void run() {
					mMap.moveCamera(CameraUpdateFactory.newLatLng(gpsPosition));

					setSpeedAndAngle(mSpeed, mAngle, mMode);
					gpsMarker.setPosition(gpsPosition);
				}
			});
		} else {
			mMap.moveCamera(CameraUpdateFactory.newLatLng(gpsPosition));

			setSpeedAndAngle(mSpeed, mAngle, mMode);
			gpsMarker.setPosition(gpsPosition);
		}
	}

	/**
	 * Measures and lays out the marker layout once, using the screen size, so makeMarkerBitmap can
	 * reuse the measured size for every later render.
	 */
	private void initMapMarker () {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		markerView = inflater.inflate(R.layout.custom_marker_direction, null);

		mSpeedTxt = (TextView)markerView.findViewById(R.id.custom_marker_speed);
		TextView markerBadge = (TextView) markerView.findViewById(R.id.custom_marker_name);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		markerView.measure(width, height);
		markerView.layout(0, 0, width, height);

		Bitmap symbolBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(symbolBitmap);
		markerView.draw(canvas);

		gpsMarkerBitmap = symbolBitmap;
	}

	/**
	 * Builds a new icon only when speed, angle or mode has changed since the last draw; the
	 * temporary bitmap is recycled after it is handed to the marker.
	 */
	public void setSpeedAndAngle(float speed, float angle, int mode)
	{
		boolean isDrawing = false;

		if (mLastSpeed_knots != speed || mLastAngle != angle || mLastMode != mode) {
			Bitmap markerBitmap = makeMarkerBitmap(speed, angle, mode);

			if (markerBitmap != null) {
				setIcon(markerBitmap, isDrawing);
				markerBitmap.recycle();
			}

			mLastSpeed_knots = speed;
			mLastAngle = angle;
			mLastMode = mode;
		}
	}

	/**
	 * Speed is treated as knots: km/h = knots × 1.852 and mph = knots × 1.150779, both truncated.
	 * For 10 knots that gives "18km/h" or "11MPH". Speed -1 or mode 1 shows dashes, and mode 1
	 * also switches to the parked icon. The background is rotated by the heading angle.
	 */
	private Bitmap makeMarkerBitmap(float speed, float angle, int mode)
	{
		if (speed == -1 || mode == 1) {
			if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
				mSpeedTxt.setText("--km/h");
			} else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
				mSpeedTxt.setText("--MPH");
			}
		} else {
			if (mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER) {
				double speedKM = speed * 1.852;
				mSpeedTxt.setText(((int) speedKM) + "km/h");
			} else if (mSpeedUnit == PTA_Application.SPEED_UNIT_MILES) {
				double speedMPH = speed * 1.150779;
				mSpeedTxt.setText(((int) speedMPH) + "MPH");
			}
		}

		ImageView markerIcon = (ImageView) markerView.findViewById(R.id.custom_marker_icon);
		if (mode == 1) {
			markerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
		} else {
			markerIcon.setBackgroundResource(R.drawable.img_map_marker_my_camera); 
		}
		ImageView markerBg = (ImageView) markerView.findViewById(R.id.custom_marker_bg);
		markerBg.setRotation(angle);

		Bitmap symbolBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(symbolBitmap);
		markerView.draw(canvas);

		return symbolBitmap;
	}

	private void setIcon(Bitmap markerBitmap, boolean isDrawing)
	{
		gpsMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
	}

	/**
	 * Parses a "usage/limit" text; usageMsg must be non-null, and non-numeric parts throw
	 * NumberFormatException. "98/100" is shown plainly. "99/100", one below the limit, shows the
	 * usage number in the highlight color. "100/100" colors the whole label, hides the direction
	 * buttons and shows the limit warning. A -1 on either side clears the label and shows the
	 * retry warning.
	 */
	private void setLiveImageUsage(String usageMsg)
	{
		int slashIndex = usageMsg.indexOf("/");
		if (slashIndex != -1) {
			mLiveImageUsage = usageMsg.substring(0, slashIndex);
			mLiveImageLimit = usageMsg.substring(slashIndex + 1);
		} else {
			mLiveImageLimit = "100";
			mLiveImageUsage = "1";
		}

		int mLiveImageLimit_int = Integer.parseInt(mLiveImageLimit);
		int mLiveImageUsage_int = Integer.parseInt(mLiveImageUsage);

		if (mLiveImageLimit_int != -1 && mLiveImageUsage_int != -1) {
			if (mLiveImageUsage_int + 1 == mLiveImageLimit_int) {
				mLiveImageUsage_Limit = "(<font color=\"#D81A26\">" + mLiveImageUsage
						                                              + "</font>/" + mLiveImageLimit + ")";
			} else if (mLiveImageUsage_int == mLiveImageLimit_int) {
				mLiveImageUsage_Limit = "<font color=\"#D81A26\">" + "("  + mLiveImageUsage + "/" +
						mLiveImageLimit + ")" + "</font>";
			}
			else {
				mLiveImageUsage_Limit = "(" + mLiveImageUsage + "/" + mLiveImageLimit + ")";
			}
		} else {
			mLiveImageUsage_Limit = "";
		}

		mTextLiveImageUsage.setText(Html.fromHtml(mLiveImageUsage_Limit));

		if (mLiveImageUsage_int != -1 && mLiveImageLimit_int != -1) {
			if (mLiveImageUsage_int == mLiveImageLimit_int) {
				mViewLiveImageDirectionBtnBg.setVisibility(View.GONE);
				mViewLiveImageWarning.setVisibility(View.VISIBLE);
				mViewLiveImageWarning.setText(R.string.live_limit_error_msg);
			} else {
				mViewLiveImageDirectionBtnBg.setVisibility(View.VISIBLE);
				mViewLiveImageWarning.setVisibility(View.GONE);
			}
		} else {
			mViewLiveImageDirectionBtnBg.setVisibility(View.GONE);
			mViewLiveImageWarning.setVisibility(View.VISIBLE);
			mViewLiveImageWarning.setText(R.string.failed_please_try_again);
		}
	}
	
	/**
	 * Converts the EXIF "yyyy:MM:dd HH:mm:ss" form to dashes and adds "front" or "rear" from the
	 * last request. A null or unparsable value leaves the label empty.
	 */
	private void setLiveImageDate(String time)
	{
		String dateTime = "";
		try {
			SimpleDateFormat sdf_form = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
			Date date = sdf_form.parse(time);

			SimpleDateFormat sdf_to   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			dateTime   = sdf_to.format(date);
			if (!mLiveImageReqDirectionRear)
				dateTime += " " + getString(R.string.front);
			else
				dateTime += " " + getString(R.string.rear);
		} catch (Exception e) {
		}
		mTextLiveImageDate.setText(dateTime);
	}

	/**
	 * Converts an EXIF rational triple "D/d,M/m,S/s" to decimal degrees. For example,
	 * "37/1,30/1,3600/100" gives 37 + 30/60 + 36/3600 = 37.51. Fewer than three parts, or a part
	 * without '/', throws, and getJpegExif catches it.
	 */
	private Float convertToDegree(String stringDMS){

		Float result = null;
		String[] DMS = stringDMS.split(",", 3);

		String[] stringD = DMS[0].split("/", 2);
		Double D0 = new Double(stringD[0]);
		Double D1 = new Double(stringD[1]);
		Double FloatD = D0/D1;

		String[] stringM = DMS[1].split("/", 2);
		Double M0 = new Double(stringM[0]);
		Double M1 = new Double(stringM[1]);
		Double FloatM = M0/M1;

		String[] stringS = DMS[2].split("/", 2);
		Double S0 = new Double(stringS[0]);
		Double S1 = new Double(stringS[1]);
		Double FloatS = S0/S1;

		result = new Float(FloatD + (FloatM/60) + (FloatS/3600));
		return result;
	}
}
