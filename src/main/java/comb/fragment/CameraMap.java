/*
 * Shows dashcams on a Google map inside a fragment, drawing each camera as a marker. Each marker
 * bitmap is rendered from a shared layout, and the marker is kept by serial number in the static
 * mMarkersHashMap. The host activity pushes data in through setLiveGPSData, setZoneGPSData,
 * eventMarkerDisplay and fitBounds. It gets requests back through CameraMapFragmentListener,
 * mainly reqRangeGpsStart when a pan or zoom ends with the finger up. For the Google map type the
 * MapView is rebuilt in each onResume and torn down in each onPause, so onMapReady runs again and
 * markers are gone until the host sends data again. Marker taps lead to the near-camera dialog, a
 * toast, a login prompt or the activity task for the chosen serial, and a filter popup limits the
 * group ids sent with range requests.
 */
package comb.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.GPS;
import comb.ctrl.TransformGPSCoordinates;
import comb.gui.CustomDialog;
import comb.gui.TextViewNanumBoldFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in onCreateView and as the OnMapReadyCallback
 * passed to getMapAsync, so onClick dispatches on view id and onMapReady runs once per fresh
 * MapView.
 */
public class CameraMap extends Fragment implements OnClickListener, OnMapReadyCallback {
	private Button refreshBtn, changeMapTypeBtn;
	private Button rotateBtn;
	private Button gpsAgreementBtn;
	private View mMydashcamsListBtn;
	private View mCameraFilterBtn;
	private View mFilterChangeMarker;
	private Button mShowDrawMenuBtn;
	private CheckBox showOnlyMyCameraCheckBox;
	private View btnBg;
	private CheckedTextView mCheckBox_My_Camera_Only;

	/**
	 * Collaborators handed in by newInstance; onCreateView and onMapReady dereference them without
	 * null checks, so the fragment only works when built through newInstance.
	 */
	private CloudController mCloudCtr = null;
	private CloudPasswordController mCloudPasswordCtr = null;
	private BookmarkCameraListManager mBookmarkCameraListManager = null;

	private View zoomBtnBg;
	private Button curGpsInfoUseBtn;
	public AnimationDrawable mRefreshBtnAnim;
	private Bundle mBundle;
	private boolean mapReadyOnece = false;
	private View experienceLimiteView;
	/**
	 * The stop methods null these Timer fields, and the scheduled tasks call their own stop method
	 * first, so each timer fires its task once and a later start creates a new Timer.
	 */
	Timer mExperienceEndTime = null;
	Timer mRefreshBtnAnimationStartTime = null;
	/**
	 * Created in onCreateView, acquired in onResume and released in onPause, so the full wake lock
	 * is held only while the fragment is resumed.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Filled by setInfo; onCreateView reads these to decide which buttons to show, so setInfo has
	 * to run before the view is created.
	 */
	private boolean mExperienceMode = false;
	/**
	 * A non-zero count outside experience mode hides the phone-GPS button and makes onMapReady ask
	 * the cloud for range data directly through liveRangeGPS; zero hands that request to the
	 * listener instead.
	 */
	private int mDeviceRealCount = 0;
	private boolean mUseMyGPSInfo = true;
	private ArrayList<CloudListCameraActivity.ListCameraRow> mOnLineDevice;
	private CloudListCameraActivity.ListCameraRow mLastTouchCameraRow = null;

	/**
	 * Default map centre used by onMapReady; onCreateView overwrites it with a per-map-type
	 * default before the map is ready.
	 */
	private double mLatitude = 39.71613;
	private double mLogitude = -97.046701;

	/**
	 * Only the values 100, 101 and 102 are tested. In 101 the refresh button is hidden,
	 * camera-change events are ignored and each update for a known marker recentres the map; 100
	 * and 102 enable range requests on touch-up and the camera tap handling.
	 */
	private int mCurListMode;

	/**
	 * -1 marks that no camera event has been seen yet, so the first onCameraChange only records
	 * the zoom and is not taken as a zoom gesture.
	 */
	private float mPreviousZoomLevel = -1;
	private LatLng mPreviousPosition = null;
	/**
	 * These three flags drive range requests: TouchableWrapper sets mIsMapTouchUp on finger up,
	 * onCameraChange sets the other two, and initTouchUp and initMapZoomingAndPositionChange clear
	 * them.
	 */
	private boolean mIsMapTouchUp = false;
	private boolean mIsMapZooming = false;
	private boolean mIsMapPositionChanging = false;
	private int mMapType = PTA_Application.MAP_TYPE_GOOGLE;
	private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;

	private boolean mMyCameraOnlyDisplayMode = false;
	/**
	 * Set for two seconds after a single-camera tap, so repeated taps in that window are swallowed
	 * instead of starting the task again.
	 */
	private boolean mMapMarkerTouched = false;
	private String mSerialNumber = "";

	/**
	 * Latest JSON given to setGroupAndDeviceInfo; each must hold an "info" array, or the matching
	 * part of mGroupInfoArray stays empty.
	 */
	private JSONObject mJsonObjectGroupInfo = null;
	private JSONObject mJsonObjectDeviceInfo = null;
	private int mGroupCount = 0;
	
	private CloudListCameraActivity mActivity;
	private CameraMapFragmentListener mListener;
	private Handler mHandler;
	private View fragmentView;

	/**
	 * These statics outlive the fragment instance: onDestroy nulls mGoogleMap and mMapView,
	 * onPause nulls mMarkersHashMap, and getMarkersHashMap hands the same map to other classes, so
	 * callers have to expect null after a pause.
	 */
	public static GoogleMap mGoogleMap;
	private static HashMap<String, MarkerData> mMarkersHashMap;
	public static MapView mMapView = null;
	/**
	 * mMapBounds_google is captured by getRange and applied once in onMapReady before
	 * cleanMapRange clears it; mMapReqBounds_google holds the bounds last sent by getRangeGPSData
	 * and is reused when no marker touch is pending.
	 */
	public static LatLngBounds mMapBounds_google = null;
	public static LatLngBounds mMapReqBounds_google = null;
	public static float mBaiduMapZoom = 0.0f;

	/**
	 * Marker kinds for makeMarkerBitmap(int, float, String); the value picks the background
	 * drawable and how the speed and name rows are shown.
	 */
	public final int MY_CAMERA = 0;
	public final int MY_CAMERA_PARK = 1;
	public final int MY_CAMERA_NON_ACTIVE = 2;
	/**
	 * The event kinds must stay contiguous from EVENT_TYPE_MANUAL to EVENT_TYPE_PARK_IN, because
	 * makeMarkerBitmap tests them with one range check, and MANUAL through SPEED with a second
	 * range that picks the red name colour.
	 */
	public final int EVENT_TYPE_MANUAL = 3;
	public final int EVENT_TYPE_PARKING = 4;
	public final int EVENT_TYPE_PARK_EVENT = 5;
	public final int EVENT_TYPE_EVENT = 6;
	public final int EVENT_TYPE_SPEED = 7;
	public final int EVENT_TYPE_PARK_OUT = 8;
	public final int EVENT_TYPE_PARK_IN = 9;

	/**
	 * Kinds for cameras the user does not own; makeMarkerBitmap(boolean, ...) chooses among them
	 * from the active, shareVideo and parkingMode values.
	 */
	public final int OTHER_CAMERA = 10;
	public final int OTHER_CAMERA_PARK = 11;
	public final int OTHER_CAMERA_NON_ACTIVE = 12;
	public final int OTHER_CAMERA_NO_SHARE = 13;
	public final int OTHER_CAMERA_NO_SHARE_PARK = 14;


	/**
	 * Collaborators go straight into fields rather than fragment arguments; callers follow this
	 * with setInfo and setMapType before the fragment view is created.
	 */
	public static CameraMap newInstance(CloudListCameraActivity activity, CloudController cloudCtr,
			CameraMapFragmentListener listener, CloudPasswordController cloudPasswordCtr, BookmarkCameraListManager bookmarkCameraListManager) {
		CameraMap f = new CameraMap();
		f.mActivity = activity;
		f.mCloudCtr = cloudCtr;
		f.mListener = listener;
		f.mCloudPasswordCtr = cloudPasswordCtr;
		f.mBookmarkCameraListManager = bookmarkCameraListManager;

		return f;
	}

	/**
	 * Stores the list context; mLastTouchCameraRow is dereferenced in onMapReady for list mode
	 * 101, where it must be non-null.
	 */
	public void setInfo(int curListMode, boolean experienceMode, int deviceCount, boolean useMyGPSInfo, String serialNumber, CloudListCameraActivity.ListCameraRow lastTouchCameraRow) {
		mCurListMode = curListMode;
		mExperienceMode = experienceMode;
		mDeviceRealCount = deviceCount;
		mUseMyGPSInfo = useMyGPSInfo;
		mSerialNumber = serialNumber;
		mLastTouchCameraRow = lastTouchCameraRow;
	}

	/**
	 * The map type selects the coordinate conversion and the default centre, and the speed unit
	 * picks km/h or MPH labels; both are read when bitmaps are drawn, so a later change only
	 * affects markers drawn afterwards.
	 */
	public void setMapType(int type, int speedUnit) {
		mMapType = type;
		mSpeedUnit = speedUnit;
	}

	/**
	 * After six seconds shows the experience limit overlay; the task stops its own timer first, so
	 * the sixty-second period never repeats.
	 */
	private void startExperienceEndTimer() {
		TimerTask second = new TimerTask() {

	        @Override
	        public void run() {
	        	try {
	        		stopExperienceEndTimer();
	        		// Timer tasks run on a background thread, so the view change is posted to
	        		// mHandler, which was created during onCreateView on the main thread.
	        		mHandler.post( new Runnable() {
	        			public void run() {
				        	experienceLimiteView.setVisibility(View.VISIBLE);
	        			}
	        		});
	        	} catch ( Exception e ) {
	        		e.printStackTrace();
	        	}
	        }
	    };

	    mExperienceEndTime = new Timer();
		mExperienceEndTime.schedule(second, 6000,
	             60000);
	}
	
	private void stopExperienceEndTimer() {
		if( mExperienceEndTime != null ) {
			mExperienceEndTime.cancel();
			mExperienceEndTime.purge();
			mExperienceEndTime = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Kept so initMap can pass it to MapView.onCreate each time the map view is rebuilt.
		 mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.fragment_map, container, false);
		// Returning false lets touches reach the map and the buttons; TouchableWrapper does the
		// actual touch tracking.
		fragmentView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false; // Let the touch event pass through
			}
		});

		mHandler = new Handler();
		zoomBtnBg = fragmentView.findViewById(R.id.map_btn_zoom_bg);
		
		Button zoomInBtn = (Button) fragmentView
				.findViewById(R.id.btn_map_zoom_in);
		zoomInBtn.setOnClickListener(this);
		
		Button zoomOutBtn = (Button) fragmentView
				.findViewById(R.id.btn_map_zoom_out);
		zoomOutBtn.setOnClickListener(this);


		rotateBtn = (Button) fragmentView.findViewById(R.id.btn_map_rotate);
		rotateBtn.setOnClickListener(this);

		refreshBtn = (Button) fragmentView.findViewById(R.id.btn_map_refresh);
		refreshBtn.setOnClickListener(this);
		
		showOnlyMyCameraCheckBox = (CheckBox) fragmentView.findViewById(R.id.check_show_only_my_camera);
		showOnlyMyCameraCheckBox.setOnClickListener(this);

		changeMapTypeBtn = (Button) fragmentView.findViewById(R.id.btn_map_image_type);
		changeMapTypeBtn.setOnClickListener(this);

		mMydashcamsListBtn = fragmentView.findViewById(R.id.btn_my_dashcams_list);
		mMydashcamsListBtn.setOnClickListener(this);

		mCameraFilterBtn = fragmentView.findViewById(R.id.btn_cameramap_filter);
		mCameraFilterBtn.setOnClickListener(this);

		mFilterChangeMarker = fragmentView.findViewById(R.id.img_cameramap_filter_change_marker);
		
		mShowDrawMenuBtn = (Button) fragmentView.findViewById(R.id.btn_cameramap_drawmenu);
		mShowDrawMenuBtn.setOnClickListener(this);

		curGpsInfoUseBtn = (Button) fragmentView.findViewById(R.id.btn_phone_gps_use);
		curGpsInfoUseBtn.setOnClickListener(this);

		// Experience mode hides the own-camera controls, two arrows with their hints and two
		// spacer views, shows the phone-GPS button and relabels the third hint as the user's
		// location.
		if( mExperienceMode ) {
			showOnlyMyCameraCheckBox.setVisibility(View.GONE);
			mMydashcamsListBtn.setVisibility(View.GONE);
			mCameraFilterBtn.setVisibility(View.GONE);
			curGpsInfoUseBtn.setVisibility(View.VISIBLE);
			View image = fragmentView.findViewById(R.id.img_fragment_map_arrow_2);
			image.setVisibility(View.GONE);
			image = fragmentView.findViewById(R.id.img_fragment_map_arrow_6);
			image.setVisibility(View.GONE);
			View text = fragmentView.findViewById(R.id.text_fragment_map_arrow_2);
			text.setVisibility(View.GONE);
			text = fragmentView.findViewById(R.id.text_fragment_map_arrow_6);
			text.setVisibility(View.GONE);
			fragmentView.findViewById(R.id.view_button_under_space).setVisibility(View.GONE);
			TextView arrowText = (TextView)fragmentView.findViewById(R.id.text_map_arrow3);
			arrowText.setText(R.string.my_location);
			fragmentView.findViewById(R.id.view_map_overlay_under_space).setVisibility(View.GONE);

		} else {
			// Only a user type exactly equal to "Master" sees the group filter button.
			String cloudStatus = mCloudPasswordCtr.getUserType();
			if(cloudStatus.compareTo("Master") == 0) {
				mCameraFilterBtn.setVisibility(View.VISIBLE);
			} else {
				mCameraFilterBtn.setVisibility(View.GONE);
			}
		}
		
		final View overlayInfo = fragmentView.findViewById(R.id.view_fragment_map_overlay_info);
		// The overlay hint has separate "don't show again" keys for experience and normal mode, so
		// dismissing it in one mode leaves it visible in the other.
		SharedPreferences preferences = mActivity.getSharedPreferences("MAP_VIEW_OVERLAY", 0);
		boolean noneshowcontents = false;
		if( mExperienceMode ) {
			noneshowcontents = preferences.getBoolean("map_view_overlay_info_not_show_experiencemode", false);
		} else {
			noneshowcontents = preferences.getBoolean("map_view_overlay_info_not_show", false);
		}
		
		if( noneshowcontents ) {
			overlayInfo.setVisibility(View.GONE);
		}
		
		// Tapping the hint stores the flag for the current mode with commit, which writes
		// synchronously, and then hides the hint.
		overlayInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences preferences = mActivity.getSharedPreferences("MAP_VIEW_OVERLAY", 0);
				SharedPreferences.Editor editor = preferences.edit();
				if( mExperienceMode ) {
					editor.putBoolean("map_view_overlay_info_not_show_experiencemode", true);
				} else {
					editor.putBoolean("map_view_overlay_info_not_show", true);
				}
				editor.commit();
				
				overlayInfo.setVisibility(View.GONE);
			}
		});

		experienceLimiteView = fragmentView.findViewById(R.id.frame_map_login_bg);
		if (mCurListMode == 101) {
			refreshBtn.setVisibility(View.GONE);
		}
		
		// The lock is only created here; onResume and onPause pair acquire with release.
		PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"BlackVue WakeLock");
		
		// Asks the host to move the camera to the first live marker; setLiveGPSData clears this
		// after that first move.
		mListener.setMoveMapPosition(true);

		// A fresh marker map per view; any earlier one was nulled in onPause.
		mMarkersHashMap = new HashMap<String, MarkerData>();
		
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		gpsAgreementBtn = (Button) fragmentView.findViewById(R.id.btn_gps_agreement);
		gpsAgreementBtn.setVisibility(View.GONE);
		// With real devices outside experience mode the phone-GPS shortcut is hidden.
		if( mExperienceMode == false && mDeviceRealCount != 0 ) {
			curGpsInfoUseBtn.setVisibility(View.GONE);
		}

		// The returned root is this wrapper, so every touch on the fragment passes through
		// TouchableWrapper.dispatchTouchEvent before the map sees it.
		FrameLayout frameLayout = new TouchableWrapper(mActivity);
		frameLayout.addView(fragmentView);

        // The default centre depends on the map type; any other type keeps the field defaults.
        if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
			mLatitude = 39.71613;
			mLogitude = -97.046701;
		} else if( mMapType == PTA_Application.MAP_TYPE_BAIDU ) {
			mLatitude = 33.980701;
			mLogitude = 103.826314;
		}

        // Drops request bounds left from an earlier view so onMapReady does not reuse them.
        cleanReqMapRange();

		// initMapMarker has to run before any marker bitmap is drawn, since makeMarkerBitmap
		// writes into the views it caches; initMapTypePopup prepares the popup that onClick shows.
		initMapMarker();
		initMapTypePopup();

		return frameLayout;
	}
	
	/**
	 * Called from onResume: adds a new MapView to the container, forwards the saved state and
	 * requests the map asynchronously, so onMapReady follows later on the main thread.
	 */
	private void initMap(View view) {
		FrameLayout frame = (FrameLayout) view.findViewById(R.id.list_mapview_container);
		GoogleMapOptions options = new GoogleMapOptions();
		mMapView = new MapView(getActivity(), options);
		frame.addView(mMapView);
		mMapView.onCreate(mBundle);
		mMapView.getMapAsync(this);
		zoomBtnBg.setVisibility(View.GONE);

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		// The new MapView holds no markers, so the serial-to-marker entries are cleared to match.
		mMarkersHashMap.clear();

		MapsInitializer.initialize(getActivity());
	}

	/**
	 * Configures the map, sets the starting camera, installs the camera, marker and info-window
	 * handlers, registers the live GPS listeners and then starts data for the current list mode.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		mGoogleMap = map;
		// The built-in zoom, my-location and rotate controls are turned off, while the map toolbar
		// stays on.
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.getUiSettings().setMapToolbarEnabled(true);

		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
		mGoogleMap.setMyLocationEnabled(false);

		mGoogleMap.setInfoWindowAdapter( new MarkerInfoWindowAdapter());

		// The raw style resource is applied for every default language except Korean.
		if( Locale.getDefault().getLanguage().compareTo("ko") != 0 )  {
			mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.google_map_style));
		}


		// Zoom 3 for the normal list; in experience mode zoom 6 when the user's own GPS is used,
		// otherwise 3.
		if( mExperienceMode == false ) {
			mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(3)); // from 1.0 to 20.0. Larger values zoom in closer to the surface
		} else {
			if( mUseMyGPSInfo ) {
				mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(6));
			} else {
				mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(3));
			}
		}

		// Centres on mLatitude and mLogitude; in modes 100 and 102 a saved mMapBounds_google later
		// replaces this view.
		LatLng mLatLangt = new LatLng(mLatitude, mLogitude);
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLangt));
		
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
		    @Override
		    public void onMapClick(LatLng arg0) {
			}
		});
		
		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				
				// List mode 101 ignores camera changes, so panning there never asks for range
				// data.
				if( mCurListMode == 101 ) {
					return;
				}
				
				// Example: the first event records zoom 3, and a later event at zoom 4 sets
				// mIsMapZooming. A moved target sets mIsMapPositionChanging, while an event with
				// no earlier target clears it.
				if( mPreviousZoomLevel != -1 && mPreviousZoomLevel != cameraPosition.zoom ) {
					mIsMapZooming = true;
				}
				mPreviousZoomLevel = cameraPosition.zoom;
				if( mPreviousPosition != null && !mPreviousPosition.equals(cameraPosition.target) ) {
					mIsMapPositionChanging = true;
				} else if( mPreviousPosition == null ) {
					mIsMapPositionChanging = false;
				}
				mPreviousPosition = cameraPosition.target;
				
				// Range data is asked for only while the finger is up: events during a drag just
				// set the flags, and once mIsMapTouchUp is true each further camera change with a
				// flag set sends another request.
				if( (mIsMapZooming == true || mIsMapPositionChanging == true) && mIsMapTouchUp == true ) {
					mListener.reqRangeGpsStart(true, mIsMapTouchUp);
				}

			}
		});

		mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				Log.d("TouchableWrapper", "onMapLoaded");
			}
		}); 
		
		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Any marker tap first tells the listener to pause range requests.
				mListener.reqRangeGpsStart(false, mIsMapTouchUp);
				if( mExperienceMode == true ) {
					// Zone markers from setZoneGPSData carry no title, while camera markers are
					// titled with their serial, so an empty title means a zone was tapped.
					final String serial = marker.getTitle();
					if( serial == null || serial.isEmpty() ) {
						LatLng latLng = marker.getPosition();
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
						// The zoom-in runs 50 ms after centring, then marks the move as a finished
						// zoom gesture so the listener requests the new range.
						new Handler().postDelayed(new Runnable() {
	            		    @Override
	            		    public void run() {
	            		    	mGoogleMap.moveCamera(CameraUpdateFactory.zoomIn());
								mIsMapTouchUp = true;
								mIsMapZooming = true;
								mListener.reqRangeGpsStart(true, mIsMapTouchUp);
				            } 
				        }, 50);
					} else {
						// In experience mode, tapping a camera only offers the login dialog.
						marketTouchInExperienceMode();
					}
				} else {
		        	LatLng markerPosition = null;
		        	
		    		marker.getId();
		    		// Outside experience mode only list modes 100 and 102 handle camera taps; in
		    		// mode 101 a tap runs the activity task from getBackpAsyncTask(13), since
		    		// mExperienceMode is false on this path.
		    		if( mCurListMode != 100 && mCurListMode != 102 ) {
		    			if( mCurListMode == 101 ) {
		    				AsyncTask task = null;
		    				if( mExperienceMode == false ) {
		    					task = mActivity.getBackpAsyncTask(13);
		    				} else {
		    					task = mActivity.getBackpAsyncTask(0);
		    				}
		    				task.execute();
		    			}
		    		} else {
		    			markerPosition = marker.getPosition();
		 	    		String serialNumber1 = marker.getTitle();
		 	    		if( serialNumber1 == null || serialNumber1.isEmpty()) {
		 	    			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(markerPosition));
		 					new Handler().postDelayed(new Runnable() {
		 		    		    @Override
		 		    		    public void run() {
		 		    		    	mGoogleMap.moveCamera(CameraUpdateFactory.zoomIn());
		 							mIsMapTouchUp = true;
		 							mIsMapZooming = true;
		 							mListener.reqRangeGpsStart(true, mIsMapTouchUp);
		 			            } 
		 			        }, 50);
		 					
		 				} else {
		 					// The list always contains the tapped camera itself at distance zero,
		 					// so a size above one means at least one other camera lies within
		 					// about 50 dp on screen.
		 					ArrayList<MarkerData> nearCameraList = getNearCameraList(markerPosition);
		 					if( nearCameraList.size() > 1 ) {
		 						addNearCamera(nearCameraList);
		 					} else {
			 					// A second tap within two seconds of the last single-camera tap is
			 					// consumed without action.
			 					if( mMapMarkerTouched ) {
			 						return true;
			 					}
			 					mMapMarkerTouched = true;
			 					new Handler().postDelayed(new Runnable() {
			 		    		    @Override
			 		    		    public void run() {
			 		    		    	mMapMarkerTouched = false;
			 		            	}
			    		    	}, 2000);
		 	
		 	      				MarkerData markerData = mMarkersHashMap.get(serialNumber1);
		 	          			if( markerData != null ) {
		 		    				boolean isMyCamera = markerData.isMyCamera();
		 	        				String errorMessage = "";
		 	        				// Inactive cameras, and other users' cameras that do not share
		 	        				// video, only get a toast, and the tap is consumed.
		 	        				if( markerData.isActive() == false ) {                 
		 	        					errorMessage = getString(R.string.blackvue_cloud_disconnected);
		 	        					Toast toast = PTA_Application.showCustomToast(mActivity, errorMessage, Toast.LENGTH_LONG);
		 	        					toast.show();
		 	        					return true;
		 	        				} else if( isMyCamera == false && markerData.isShareVideo() == false ) {
		 	        					errorMessage = getString(R.string.no_share_camera);
		 	        					Toast toast = PTA_Application.showCustomToast(mActivity, errorMessage, Toast.LENGTH_LONG);
		 	        					toast.show();
		 	        					return true;
		 	        				}
		 	          				// The task starts only when the tapped marker is the one
		 	          				// stored for that serial; the serial is handed to the listener
		 	          				// first.
		 	          				if( marker.equals(markerData.getGoogleMapMarker()) == true  ) {
		 	        					mSerialNumber = serialNumber1;
		 	        					mListener.setSerialNumber(mSerialNumber);
		 	        					mActivity.getBackpAsyncTask(serialNumber1).execute();
		 	        	   			}
		 	        			}
		 					}
		 		    	}
		    		}
		    	}
				// Returning true consumes the tap, so the map skips its default centring and
				// info-window behaviour.
				return true;
			}
		});
		
		// If the map view holds a child with id 1 laid out by RelativeLayout, it is pinned
		// bottom-left with 10 dp margins and a 60 dp bottom margin from padding * 6.
		View locationButton = mMapView.findViewById(1);
		if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
		    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
		    // position on left bottom
		    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		    rlp.setMargins(padding, padding, padding, padding * 6);
		}

		mMapView.onResume();
		// The host activity must implement both CloudController listener interfaces, or these
		// casts throw ClassCastException.
		mCloudCtr.setLiveGPSListener((CloudController.LiveGPSDataListener) getActivity());
		mCloudCtr.setLiveRangeGPSListener((CloudController.LiveRangeGPSDataListener) getActivity());
		// In list mode 101, live GPS for the current serial starts with a 4000 ms timer, but only
		// when the last touched row allows GPS use.
		if( mCurListMode == 101 ) {
			if( mLastTouchCameraRow.getUseGpsAllowInfo() ) {
				mCloudCtr.liveGPS(mSerialNumber, "1");
				mListener.liveGpsDataTimer(4000, true);
			}
		} else if( mCurListMode == 100
				|| mCurListMode == 102) {
			mOnLineDevice = mListener.getCameraAdapter().getOnLineDevice();
			String northeast = "";
			String southwest = "";
			// Saved bounds from getRange are restored first. If isMapMarkerTouch(-1) returns true
			// they also become the request range, unless only-my-camera is checked, and
			// isMapMarkerTouch(0) is called; otherwise the last requested bounds are reused.
			// Corners are sent as "lat_lon", e.g. "37.5_127.0".
			if( mMapBounds_google != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mMapBounds_google, 0));
				if( mListener.isMapMarkerTouch(-1) == true ) {
					if( isOnlyMyCameraDisplayMode() == false ) {
						northeast = mMapBounds_google.northeast.latitude + "_" + mMapBounds_google.northeast.longitude;
						southwest = mMapBounds_google.southwest.latitude + "_" + mMapBounds_google.southwest.longitude;
					}
					mListener.isMapMarkerTouch(0);
				} else if( mMapReqBounds_google != null ) {
					northeast = mMapReqBounds_google.northeast.latitude+ "_" + mMapReqBounds_google.northeast.longitude;
					southwest = mMapReqBounds_google.southwest.latitude+ "_" + mMapReqBounds_google.southwest.longitude;
				}

				// When bounds were restored the host is told not to move the camera to the first
				// marker; without saved bounds it is told to.
				mListener.setMoveMapPosition(false);
			} else {
				mListener.setMoveMapPosition(true);
			}
			// Outside experience mode, with real devices the cloud is asked directly, and the
			// request is flagged as own-camera-only when no bounds were chosen; with no devices
			// the listener fetches the current range. Experience mode only records that the map
			// was ready.
			if( mExperienceMode == false ) {
				if( mDeviceRealCount != 0 ) {
					if( northeast.isEmpty() && southwest.isEmpty() ) {
						mListener.setIsGetOnlyMyCameraGpsData(true);
					}
					mCloudCtr.liveRangeGPS(northeast, southwest, getSelectedGroupList(), showOnlyMyCameraCheckBox.isChecked());
				} else{
					mListener.getCurRangeGpsDataFromCameraMap(isOnlyMyCameraDisplayMode());
				}
			} else {
				mapReadyOnece = true;
			}
			// Saved bounds are applied once; clearing them here means the next onMapReady starts
			// from the defaults unless getRange runs again.
			cleanMapRange();
			PTA_Application.log("i", "livegps", "CloudListCameraActivity onresume");
		}
		// In experience mode the camera is never moved to a marker, and the range task runs
		// directly when setLocationSourceSettings(-1) does not return true.
		if( mExperienceMode ) {
			mListener.setMoveMapPosition(false);
			if( mListener.setLocationSourceSettings(-1) != true ) {
				CloudListCameraActivity.reqRangeGpsDataAsyncTask task = mListener.getReqRangeGpsDataAsyncTask();
				task.execute();
			}
		}
		mListener.setLocationSourceSettings(0);
		// Applies the stored normal or satellite choice to this new map instance.
		setMapImageType(PTA_Application.getMapImageType());
	}
	
	/**
	 * Does nothing while the animation is running; otherwise after three seconds it swaps the
	 * refresh button background to the animation drawable and starts it, stopping its own timer so
	 * this happens once.
	 */
	private void startRefreshBtnAnimationTimer() {
		if( mRefreshBtnAnim != null && mRefreshBtnAnim.isRunning() == true ) {
			return;
		}
		TimerTask second = new TimerTask() {
	        @Override
	        public void run() {
	        	try {
	        		stopRefreshBtnAnimationTimer();
	        		mHandler.post( new Runnable() {
	        			public void run() {
							if( refreshBtn != null ) {
								refreshBtn.setBackgroundResource(R.drawable.animation_refresh_btn);
								mRefreshBtnAnim = (AnimationDrawable) refreshBtn.getBackground();
								mRefreshBtnAnim.start();
							}
	        			}
	        		});
	        	} catch ( Exception e ) {
	        		e.printStackTrace();
	        	}
	        }
	    };
	    mRefreshBtnAnimationStartTime = new Timer();
	    mRefreshBtnAnimationStartTime.schedule(second, 3000,
				50000);
	}
	
	private void stopRefreshBtnAnimationTimer() {
		if( mRefreshBtnAnimationStartTime != null ) {
			mRefreshBtnAnimationStartTime.cancel();
			mRefreshBtnAnimationStartTime.purge();
			mRefreshBtnAnimationStartTime = null;
		}
	}
	/**
	 * Dispatches on the clicked view's id; the listener is shared by every button set up in
	 * onCreateView.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_map_rotate) {

			// Requests the opposite orientation and swaps the rotate icon; going to landscape also
			// asks the host to hide its surrounding views.
			if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mListener.setActivityUIChange(View.GONE, -1, View.GONE, View.GONE);
				rotateBtn.setBackgroundResource(R.drawable.btn_rotate_portrait);
				
			} else {
				mListener.setActivityUIChange(View.VISIBLE, -1, View.VISIBLE, View.GONE);

				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				rotateBtn.setBackgroundResource(R.drawable.btn_rotate_landscape);
			} 
		} else if (v.getId() == R.id.btn_map_refresh) {
			// Both branches stop the camera from jumping to a marker; only-my-camera mode uses the
			// getReqRangeGpsDataAsyncTask(true) overload.
			CloudListCameraActivity.reqRangeGpsDataAsyncTask task = null;
			if( isOnlyMyCameraDisplayMode() == false ) {
				mListener.setMoveMapPosition(false);
				task = mListener.getReqRangeGpsDataAsyncTask();
			} else {
				if( mExperienceMode == true ) {
					mListener.setMoveMapPosition(false);
				} else {
					mListener.setMoveMapPosition(false);
				}
				task = mListener.getReqRangeGpsDataAsyncTask(true);
			}
			task.execute();
		} else if (v.getId() == R.id.btn_map_image_type) {
			// On API 23 and later the main view's foreground is made opaque while the popup shows;
			// the popup's dismiss listener sets it back to alpha 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				LinearLayout rootLayout = (LinearLayout) mActivity.findViewById(R.id.cloud_listcamera_mainview);
	       		Drawable viewForeground = rootLayout.getForeground();
	       		viewForeground.setAlpha(255);
        	}
			mMapTypePopup.showAtLocation(fragmentView, Gravity.END|Gravity.BOTTOM , 0, 0);
		}

        else if( v.getId() == R.id.btn_gps_agreement) {
        }
		else if( v.getId() == R.id.btn_map_zoom_in) {
 		} else if( v.getId() == R.id.btn_map_zoom_out) {
		} else if( v.getId() == R.id.btn_phone_gps_use ) {
			mListener.locationPermissionCheckFromCameraMap();
		} else if (v.getId() == R.id.btn_my_dashcams_list) {
			mActivity.back();
		} else if (v.getId() == R.id.btn_cameramap_filter) {
			showCameraMapFilterPopup();
		} else if (v.getId() == R.id.btn_cameramap_drawmenu) {
			mActivity.showDrawerMenu();
		} else if (v.getId() == R.id.check_show_only_my_camera) {
			CheckBox onlyMyCameraCheckBox = (CheckBox) v;
			// Fetches live GPS again with the new only-my-camera state.
			mActivity.getLiveGpsDataInMap(onlyMyCameraCheckBox.isChecked());
		}
    }

    /**
     * A satellite choice is shown as the hybrid map type; nothing happens when the map type is not
     * Google or no map is ready.
     */
    private void setMapImageType(int mapImageType) {
        if( mMapType == PTA_Application.MAP_TYPE_GOOGLE && mGoogleMap != null ) {
            if (mapImageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        }
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
	/**
	 * The MapView was destroyed in onPause, so each resume rebuilds it through initMap and
	 * onMapReady runs again; the marker map is recreated if onPause nulled it.
	 */
	@Override
	public void onResume() {
		if( mMarkersHashMap == null ) {
			mMarkersHashMap = new HashMap<String, MarkerData>();
		}
		if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
			initMap(fragmentView);
		}
		mCloudCtr.setLiveGPSListener((CloudController.LiveGPSDataListener)getActivity());
		mCloudCtr.setLiveRangeGPSListener((CloudController.LiveRangeGPSDataListener)getActivity());
		if( mMapView != null ) {
			mMapView.onResume();
		}
		// Paired with the release in onPause.
		if( mWakeLock != null ) {
			mWakeLock.acquire();
		}
		mListener.setActivityUIChange(-1, -1, -1, View.GONE);
		PTA_Application.log("i", "livegps", "CloudListCameraActivity onresume end");
		super.onResume();
	}
	
	/**
	 * Clears the static map references so nothing keeps pointing at the destroyed map.
	 */
	@Override
	public void onDestroy() {
		if( mGoogleMap != null ) {
			mGoogleMap.clear();
			mGoogleMap = null;
		} 
		if( mMapView != null ) {
			mMapView.onDestroy();
			mMapView = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		PTA_Application.log("i", "CameraMapFragment", "onLowMemory");
		if( mMapView != null ) {
			mMapView.onLowMemory();
		} 
	}
	
	/**
	 * Undoes what onResume and onMapReady set up: blink timers stop before markers are removed,
	 * the marker map is nulled, live GPS stops, and the MapView is destroyed and detached so
	 * onResume can add a fresh one.
	 */
	@Override
	public void onPause() {
		
		for( String serialNumber : mMarkersHashMap.keySet() ) {
			MarkerData data = mMarkersHashMap.get(serialNumber);
			if( data != null ) {
				data.stopEventTimer();
				data.DeleteMarker();
			}
		}
		mMarkersHashMap.clear();
		// From here on getMarkersHashMap returns null, and pending MarkerData posts skip their
		// icon changes because they check the map for null.
		mMarkersHashMap = null;
		mCloudCtr.stopLiveGPSThread();
		mActivity.destroyCustomProgress();
		if( mMapView != null ) {
			mMapView.onPause();
			mMapView.onDestroy();
			((ViewGroup) mMapView.getParent()).removeView(mMapView);
			mMapView = null;
		}
		if( mWakeLock != null ) {
			mWakeLock.release();
		}
		PTA_Application.log("i", "livegps", "=============onPause() ");
		
		System.gc();
		// Stops the host's live GPS timer, with period 0 and start false, and then the experience
		// timer.
		mListener.liveGpsDataTimer(0, false);
		stopExperienceEndTimer();
		super.onPause();
	}

	/**
	 * Keeps the rotate icon and the host views in step when the orientation changes for any
	 * reason, not only through the rotate button.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    switch (newConfig.orientation) {
	    case Configuration.ORIENTATION_LANDSCAPE:
	    	mListener.setActivityUIChange(View.GONE, -1, View.GONE, -1);
        	rotateBtn.setBackgroundResource(R.drawable.btn_rotate_portrait);
            break;

	    case Configuration.ORIENTATION_PORTRAIT:
	    	mListener.setActivityUIChange(View.VISIBLE, View.VISIBLE, View.VISIBLE, -1);
            rotateBtn.setBackgroundResource(R.drawable.btn_rotate_landscape);
	        break;
	    }
    }
	
	
	private int getCurrentOrientation() {
    	return mActivity.getResources().getConfiguration().orientation;
    }
	
	/**
	 * Reads the checkbox directly, so it only works after onCreateView.
	 */
	public boolean isOnlyMyCameraDisplayMode() {
		return showOnlyMyCameraCheckBox.isChecked();
	}

    /**
     * The OK action returns result code 999 with GOTO set to 2 and closes the activity; the second
     * button is labelled no.
     */
    private void marketTouchInExperienceMode() {
		String message = getString(R.string.login_to_access_more_features);
		OnClickListener okClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GOTO", 2);
				mActivity.setResult(999, intent);
				mActivity.finish();
			}
		};

        CustomDialog experienceEnderror = new CustomDialog(mActivity, R.drawable.icon_attention, "", message, okClick, true);
        experienceEnderror.setButtonText(getString(R.string.log_in), getString(R.string.str_no));
        experienceEnderror.show();		
	}

	/**
	 * Builds the near-camera dialog, returning early when one is already showing, so a second tap
	 * while it is open does nothing.
	 */
	private void addNearCamera(ArrayList<MarkerData> list) {
		LayoutInflater inflater = null;
		LinearLayout linearlayout = (LinearLayout) mActivity.findViewById(R.id.popup_near_camera_list);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_on_map_near_cameralist,
				linearlayout);
		if( mNearCameraListPopup != null && mNearCameraListPopup.isShowing() ) {
			return;
		}
		mNearCameraListPopup = new Dialog(mActivity);
		mNearCameraListPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mNearCameraListPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mNearCameraListPopup.setContentView(layout);
		mNearCameraListPopup.show();
		ListView listView = (ListView)layout.findViewById(R.id.list_near_camera);
		
		ArrayList<MarkerData> sortedList_in_onMarkerClick = new ArrayList<MarkerData>();
        
		// my cameras first, then shared active cameras, then the rest
        int next = 0, active = 0, deactive = 0, parking = 0;
		// Trace for [mine A, inactive B, shared C, unshared D, shared E]: A goes to 0, B is
		// appended at 1, C goes to 1, D to 2 and E to 2, giving A, C, E, D, B. deactive counts
		// both inactive and unshared rows, so an inactive row's index always equals the current
		// list size.
		for( int i = 0; i < list.size(); i++ ) {
			MarkerData markerData = list.get(i);
			if( markerData.isMyCamera() == true ) {
				sortedList_in_onMarkerClick.add( next++,  markerData);
			} else {
				if(markerData.isActive() == false ) {
					sortedList_in_onMarkerClick.add(next + active + parking + deactive++, markerData);
					continue;
	    		} else if( markerData.isShareVideo() ) {
	    			sortedList_in_onMarkerClick.add(next + active++, markerData);
	    			continue;
	    		} 
				sortedList_in_onMarkerClick.add(next + active + parking, markerData);
				deactive++;
			}
		}
		
        // Each row also carries whether its serial is bookmarked, read from
        // BookmarkCameraListManager when the dialog opens.
        ArrayList<nearCameraInfo> nearCameraArray = new ArrayList<nearCameraInfo>();
		for( int j = 0; j < sortedList_in_onMarkerClick.size(); j++ ) {
			MarkerData markerData = sortedList_in_onMarkerClick.get(j);
			boolean isBookmarked = mBookmarkCameraListManager.isBookmarkedCamera(markerData.getSerial());
			nearCameraArray.add(new nearCameraInfo(markerData.getName(), markerData.getSerial(), 
				markerData.isMyCamera(), markerData.isActive(), markerData.isShareVideo(), isBookmarked));
		}
		mNearCameraListAdapter = new NearCameraListAdapter(mActivity, nearCameraArray);
        listView.setAdapter(mNearCameraListAdapter);
	}
	/**
	 * Linear search of the online device list; returns "" when the serial is not found.
	 */
	private String getTouchLabelInOnLineDevice(String serialNumber) {
		int size = mOnLineDevice.size();
		for( int i = 0; i < size; i++ ) {
			if( serialNumber.equals(mOnLineDevice.get(i).getSerialNumber())) {
				String label = mOnLineDevice.get(i).getLabel();
				return label;
			}
		}
		return "";
	}

	/**
	 * Turns a 50 dp screen radius into metres at the marker: its screen point is moved 50 dp right
	 * and projected back to a LatLng, and the distance between the two is the radius. Example: at
	 * density 2.0 the shift is 100 px, and if that spans 800 m every stored camera closer than 800
	 * m is returned.
	 */
	private ArrayList<MarkerData> getNearCameraList(LatLng curPosition) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float dipPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
		Projection pro = mGoogleMap.getProjection();
		Point point = pro.toScreenLocation(curPosition);
		float pixels = 50;
		point.x += (int) (dipPixels * pixels);
		LatLng screenLatLang = pro.fromScreenLocation(point);
		
        double meter = getDistance(curPosition, screenLatLang);
        ArrayList<MarkerData> nearCameraList = new ArrayList<MarkerData>();
		for (String key : mMarkersHashMap.keySet()) {
			MarkerData data = mMarkersHashMap.get(key);
			if(data != null ) {
				LatLng pos = new LatLng(data.getMarkerPosition_lat(), data.getMarkerPosition_lon());
				double checkDistance =  getDistance(curPosition, pos);
				// The comparison is strict, so a marker exactly at the radius is left out.
				if( checkDistance < meter ) {
					nearCameraList.add(data);
				}
			}
		}
		return nearCameraList;
	}

    /**
     * Location.distanceTo returns metres as a float; the provider names are only labels.
     */
    private double getDistance(LatLng LatLng1, LatLng LatLng2) {
        double distance = 0;
        Location locationA = new Location("point A");
        locationA.setLatitude(LatLng1.latitude);
        locationA.setLongitude(LatLng1.longitude);
        Location locationB = new Location("point B");
        locationB.setLatitude(LatLng2.latitude);
        locationB.setLongitude(LatLng2.longitude);
        distance = locationA.distanceTo(locationB);
        return distance;
    }
	/**
	 * Entry point for each live position: converts coordinates for the MAP_TYPE_BAIDU type, drops
	 * zero coordinates, then creates a marker or updates the existing one for the serial. Nothing
	 * happens while the MapView is torn down.
	 */
	public void setLiveGPSData(String serialNumber, String name, float lat, float lon, float speed, 
			boolean active, String shareVideo, String parkingMode) {
		
		if( mMapView == null ) {
			return;
		}
		double latitude = lat;
		double longitude = lon;
		// The conversion applies gps84_To_Gcj02 and then gcj02_To_Bd09, in that order.
		if( mMapType == PTA_Application.MAP_TYPE_BAIDU ) {
			GPS gps = TransformGPSCoordinates.gps84_To_Gcj02( latitude, longitude );
			GPS tempGPS = TransformGPSCoordinates.gcj02_To_Bd09( gps.getWgLat(), gps.getWgLon() );
			latitude = tempGPS.getWgLat();
			longitude = tempGPS.getWgLon();
		}
		
		// A zero latitude or longitude is dropped as no fix, which also drops points on the
		// equator or the prime meridian.
		if( latitude == 0 || longitude == 0 ) {
			return;
		}
		MarkerData markerData = mMarkersHashMap.get(serialNumber);
		// An inactive camera is stored and drawn with speed -1, which makeMarkerBitmap shows as
		// dashes.
		if( active == false ) {
			speed = -1;
		}
		
		if( markerData == null ) {
			boolean isMyCamera = mListener.checkIsMyCamera(serialNumber);
		    Bitmap UserCurrentPosition = makeMarkerBitmap( isMyCamera, active, shareVideo, parkingMode, speed, name);
		    
    		if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
    	    	LatLng mLatLang = new LatLng( latitude, longitude);
				Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                            	.position(mLatLang)
								.icon(BitmapDescriptorFactory.fromBitmap(UserCurrentPosition))
								.anchor(0.5f, 0.285f)
                        );

				// While the move flag is set, a new marker moves the camera to zoom 10 on itself;
				// the flag is then cleared, so later markers leave the camera alone, and the
				// listener is asked for the current range.
				if( mListener.getMoveMapPosition() == true ) {
					mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(10));
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLang));

					mListener.setMoveMapPosition(false);
					mListener.getCurRangeGpsDataFromCameraMap(false);
				}

				if( marker != null ) {
    				// Stacking order: active own camera 5, inactive own 4, other shared 3, other
    				// unshared 2, so own cameras draw on top.
    				if( isMyCamera ) {
    					if( active ) {
    						marker.setZIndex(5);
    					} else {
    						marker.setZIndex(4);
    					}
    				}
    				else {
    					if( shareVideo.compareTo("on") == 0 ) {
    						marker.setZIndex(3);
    					} else {
    						marker.setZIndex(2);
    					}
    				}
    				// The title is the serial, which the tap handler uses to find this entry and
    				// to tell camera markers from untitled zone markers.
    				marker.setTitle(serialNumber);
    				markerData = new MarkerData( marker, speed, serialNumber, name, null, isMyCamera, active, 
    						shareVideo, parkingMode); 
    				mMarkersHashMap.put(serialNumber, markerData);
    			}
                UserCurrentPosition.recycle();
                PTA_Application.log("i", "livegps", "setLiveGPSData first " + serialNumber + "   " + name + "   speed:" + speed 
                		+ "   share Video:" + shareVideo + "   parking mode:" + parkingMode + "   active:" + active);

			}
		} else {
            // Existing markers are moved, and setSpeed redraws them only when a shown value
            // changed.
            markerData.setMarkerPosition(latitude, longitude);
            if( mCurListMode == 101 ) {
                setMapCenterPosition(latitude, longitude);
            }
            markerData.setSpeed(speed, active, name, parkingMode, shareVideo);
            PTA_Application.log("i", "livegps", "setLiveGPSData  " + serialNumber + "   " + name + "   speed:" + speed 
            		+ "   share Video:" + shareVideo + "   parking mode:" + parkingMode + "   active:" + active);
		}
	}

	private void setMapCenterPosition(double latitude, double longitude) {
		if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
			LatLng mLatLang = new LatLng( latitude, longitude);
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLang));
		}
	}
	/**
	 * One marker layout shared by every camera bitmap; makeMarkerBitmap rewrites its text and
	 * visibility on each call.
	 */
	View mTextBg;
	TextView mSpeedTxt;
	TextView mCameraName;
	View mMarker;
	/**
	 * Inflates the layout once with no parent and caches the speed, name and text background
	 * views.
	 */
	private void initMapMarker(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
		mMarker = mLayoutInflater.inflate(R.layout.custom_marker, null);
		
		mSpeedTxt = (TextView)mMarker.findViewById(R.id.custom_marker_speed);
		mCameraName = (TextView)mMarker.findViewById(R.id.custom_marker_name);
		mTextBg = mMarker.findViewById(R.id.view_marker_text_bg);
	}
	
	/**
	 * Picks the marker kind: parkingMode "1" means parked, inactive wins over parked, and other
	 * cameras split on shareVideo "on". Example: another user's active camera with shareVideo
	 * "off" and parkingMode "1" becomes OTHER_CAMERA_NO_SHARE_PARK.
	 */
	private Bitmap makeMarkerBitmap(boolean isMyCamera, boolean active, String shareVideo, 
			String parkingMode, float speed, String name) {

		int markerKind = MY_CAMERA;
		if( isMyCamera ) {
			if( active == false ) {
				markerKind = MY_CAMERA_NON_ACTIVE;
			} else if(parkingMode.equals("1")){
				markerKind = MY_CAMERA_PARK;
			} else {
				markerKind = MY_CAMERA;
			}
		} else {
				if( active == false) {
					markerKind = OTHER_CAMERA_NON_ACTIVE;
				} else {
					if( shareVideo.equals("on")) {
						if(parkingMode.equals("1")) {
							markerKind = OTHER_CAMERA_PARK;
						} else {
							markerKind = OTHER_CAMERA;
						}
					} else {
						if(parkingMode.equals("1")) {
							markerKind = OTHER_CAMERA_NO_SHARE_PARK;
						} else {
							markerKind = OTHER_CAMERA_NO_SHARE;
						}
					}
				}
		}
		return makeMarkerBitmap(markerKind, speed, name);
	}
	
	/**
	 * Synchronized because the single mMarker view is changed and drawn both on the main thread
	 * and from MarkerData Timer threads. As the view is reused, whatever a branch does not set
	 * keeps its value from the previous call; event kinds, for example, leave the speed text as
	 * last drawn.
	 */
	private synchronized Bitmap makeMarkerBitmap(int markerKind, float speed, String name) {
		if( markerKind >= EVENT_TYPE_MANUAL && markerKind <= EVENT_TYPE_PARK_IN ) {
			
		} else if( markerKind == MY_CAMERA_PARK || markerKind == OTHER_CAMERA_PARK || markerKind == OTHER_CAMERA_NO_SHARE_PARK ) {
			// Parked kinds show the parked label instead of a speed.
			mSpeedTxt.setText( getString(R.string.parked) );
		} else if( speed <= -1 || markerKind == MY_CAMERA_NON_ACTIVE )   {
			// A speed of -1 or an inactive own camera shows dashes in the current unit.
			if( mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER ) {
				mSpeedTxt.setText( "--km/h" );
			} else if( mSpeedUnit == PTA_Application.SPEED_UNIT_MILES ) {
				mSpeedTxt.setText( "--MPH" );
			}
		} else {
			// Speeds are held in knots, so 1.852 gives km/h and 1.150779 gives MPH, truncated: 10
			// knots shows "18km/h" or "11MPH".
			if( mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER ) {
				mSpeedTxt.setText( "" + ((int)(speed * 1.852)) + "km/h" );
			} else if( mSpeedUnit == PTA_Application.SPEED_UNIT_MILES ) {
				mSpeedTxt.setText( "" + ((int)(speed * 1.150779)) + "MPH" );
			}

		}

		// A null name leaves the name and background views as they were. An empty name hides the
		// text background for parked kinds and otherwise shows the speed alone; a non-empty name
		// is shown, red for event kinds up to EVENT_TYPE_SPEED and default otherwise, with the
		// speed hidden for parked kinds.
		if( name != null ) {
			if( name.isEmpty() ) {
				if( markerKind >= EVENT_TYPE_MANUAL && markerKind <= EVENT_TYPE_PARK_IN ) {
				} else if( markerKind == MY_CAMERA_PARK || markerKind == OTHER_CAMERA_PARK || markerKind == OTHER_CAMERA_NO_SHARE_PARK ) {
					mTextBg.setVisibility(View.INVISIBLE);
				} else {
					mTextBg.setVisibility(View.VISIBLE);
					mCameraName.setVisibility(View.GONE);
					mSpeedTxt.setVisibility(View.VISIBLE);
				}
			} else {
				mCameraName.setText(name);
				mCameraName.setVisibility(View.VISIBLE);
				mTextBg.setVisibility(View.VISIBLE);
				if( markerKind >= EVENT_TYPE_MANUAL && markerKind <= EVENT_TYPE_PARK_IN ) {
					if( markerKind >= EVENT_TYPE_MANUAL && markerKind <= EVENT_TYPE_SPEED ) {
						mCameraName.setTextColor(mActivity.getResources().getColor(R.color.red1));
					}
				} else if( markerKind == MY_CAMERA_PARK  || markerKind == OTHER_CAMERA_PARK || markerKind == OTHER_CAMERA_NO_SHARE_PARK ) {
					mCameraName.setTextColor(mActivity.getResources().getColor(R.color.text_default));
					mSpeedTxt.setVisibility(View.GONE);
				} else {
					mCameraName.setTextColor(mActivity.getResources().getColor(R.color.text_default));
					mSpeedTxt.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Renders the view into a new ARGB_8888 bitmap of its measured size; callers in this class
		// recycle it after setting the icon.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mMarker.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mMarker.measure(displaymetrics.widthPixels, displaymetrics.heightPixels);
		mMarker.layout(0, 0, displaymetrics.widthPixels,
				displaymetrics.heightPixels);
		mMarker.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mMarker.getMeasuredWidth(),
				mMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		
		// The background is chosen before drawing, so the bitmap shows the right image; inactive
		// other cameras reuse the no-share image.
		ImageView markerBgView = (ImageView) mMarker.findViewById(R.id.custom_marker_bg);
		if( markerKind == MY_CAMERA ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
		} else if( markerKind == MY_CAMERA_PARK ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
		} else if( markerKind == MY_CAMERA_NON_ACTIVE ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_non_active);
		} else if( markerKind == EVENT_TYPE_MANUAL ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
		} else if( markerKind == EVENT_TYPE_PARKING ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
		} else if( markerKind == EVENT_TYPE_PARK_EVENT ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
		} else if( markerKind == EVENT_TYPE_EVENT ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
		} else if( markerKind == EVENT_TYPE_SPEED ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
		} else if( markerKind == EVENT_TYPE_PARK_OUT ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
		} else if( markerKind == EVENT_TYPE_PARK_IN ) {
			markerBgView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
		} else if( markerKind == OTHER_CAMERA ) {
			markerBgView.setBackgroundResource(R.drawable.map_marker_auto_other);
		} else if( markerKind == OTHER_CAMERA_PARK ) {
			markerBgView.setBackgroundResource(R.drawable.map_marker_auto_other_parking);
		} else if( markerKind == OTHER_CAMERA_NO_SHARE ) {
			markerBgView.setBackgroundResource(R.drawable.map_marker_auto_other_no_share);
		} else if( markerKind == OTHER_CAMERA_NO_SHARE_PARK ) {
			markerBgView.setBackgroundResource(R.drawable.map_marker_auto_other_no_share_parking);
		} else if( markerKind == OTHER_CAMERA_NON_ACTIVE ) {
			markerBgView.setBackgroundResource(R.drawable.map_marker_auto_other_no_share);
		}
		Canvas canvas = new Canvas(bitmap);
		mMarker.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws one zone count marker. lat, lon and countS go through Double.valueOf and
	 * Integer.valueOf, which throw NumberFormatException on bad text. Zone markers get no title
	 * and are not kept in mMarkersHashMap, so only GoogleMap.clear removes them.
	 */
	public void setZoneGPSData(String lat, String lon, String countS, boolean myZone, boolean sharedZone) {
		if( mMapView == null ) {
			return;
		}

		double latitude = Double.valueOf(lat);
		double longitude = Double.valueOf(lon);

		if( mMapType == PTA_Application.MAP_TYPE_BAIDU ) {
			GPS gps = TransformGPSCoordinates.gps84_To_Gcj02( latitude, longitude );
			GPS tempGPS = TransformGPSCoordinates.gcj02_To_Bd09( gps.getWgLat(), gps.getWgLon() );
			latitude = tempGPS.getWgLat();
			longitude = tempGPS.getWgLon();
		}
		LatLng latLang = new LatLng( latitude, longitude);
		final int count = Integer.valueOf(countS);
		
    	Bitmap zoneMarker = makeZoneMarkerBitmap( count, myZone, sharedZone );
    	
    	if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
			Marker marker = mGoogleMap.addMarker(new MarkerOptions()
		                            	.position(latLang)
										.icon(BitmapDescriptorFactory.fromBitmap(zoneMarker))
										.anchor(0.5f, 0.5f)
		                        );
			// Own zones stack above everything at 10000, shared zones at 1000 plus their count so
			// busier zones sit higher, and others at their count.
			if( myZone == true ) {
				marker.setZIndex(10000);
			} else if( sharedZone == true ) {
				marker.setZIndex(1000+count);
			} else {
				marker.setZIndex(count);
			}

			zoneMarker.recycle();
    	}
	}
	
	/**
	 * Inflates a fresh view on each call, unlike the shared camera marker, so it needs no locking.
	 */
	private Bitmap makeZoneMarkerBitmap(int count, boolean myZone, boolean sharedZone) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View zoneMarker = inflater.inflate(R.layout.custom_zone_marker, null);
		ImageView markerBgView = (ImageView) zoneMarker.findViewById(R.id.custom_zone_marker_bg);
		TextView countTxt = (TextViewNanumBoldFont) zoneMarker.findViewById(R.id.custom_zone_marker_count);
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
          
		int intPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
		markerBgView.requestLayout();

		// marker size grows with the count, capped at 100
        int margin = ( count > 100) ? 100 : count;
        // The side in pixels is the count capped at 100, plus 20 dp for shared zones or 25 dp for
        // own zones at rounded density. Example: count 30 at density 3 gives 30 + 60 = 90 px for a
        // shared zone, and count 250 gives 100 + 75 = 175 px for an own zone.
        if( myZone == false ) {
			markerBgView.setBackgroundResource(R.drawable.img_zone_share);
	        margin = margin + (20 * intPixels);
	        countTxt.setTextColor(mActivity.getResources().getColor(R.color.blue1));
		} else {
			markerBgView.setBackgroundResource(R.drawable.img_zone_marker_my);	
			 countTxt.setTextColor(mActivity.getResources().getColor(R.color.map_marker_my_group));
			 countTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			 margin = margin + (25 * intPixels);
		}
        markerBgView.getLayoutParams().height = margin;
        markerBgView.getLayoutParams().width = margin;
        
       countTxt.setText(Integer.toString(count));
		
		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		zoneMarker.setLayoutParams(new ActionBar.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
		zoneMarker.measure(metrics.widthPixels, metrics.heightPixels);
		zoneMarker.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		zoneMarker.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(zoneMarker.getMeasuredWidth()
				, zoneMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		zoneMarker.draw(canvas);
		return bitmap;
	}
	
	/**
	 * The name argument carries the event string, such as ALARM_SPEED, that setEventHappen maps to
	 * a kind; unknown serials are ignored.
	 */
	public void eventMarkerDisplay(int eventType, String serialnumber, String name){
		MarkerData markerData = mMarkersHashMap.get(serialnumber);
        if( markerData != null ) {
		    markerData.setEventHappen(true, name);
        }
	}
	
	/**
	 * Stops every blink timer and removes all camera markers, then clears the map, which also
	 * removes the zone markers that were never stored.
	 */
	public void deleteMapMarker() {
		if( mMarkersHashMap == null ) {
			return;
		}
		
		for( String serialNumber : mMarkersHashMap.keySet() ) {
			MarkerData data = mMarkersHashMap.get(serialNumber);
			if( data != null ) {
				data.stopEventTimer();
				data.DeleteMarker();
			}
		}

		mMarkersHashMap.clear();
		if( mGoogleMap != null ) {
			mGoogleMap.clear();
		}
	}
	
	/**
	 * Fits the camera to the points only when the host's move flag is set and the Google map is
	 * ready. Returns false on a JSON error or when no usable point is left, and true otherwise,
	 * even when nothing moved.
	 */
	public boolean fitBounds(JSONArray geopoints) {
		try {
			int pointCount = geopoints.length();
			if( mListener.getMoveMapPosition() == true ) {
				if( mMapType == PTA_Application.MAP_TYPE_GOOGLE ) {
					if( mGoogleMap != null ) {
						LatLngBounds.Builder builder = LatLngBounds.builder();
						for( int i = 0; i < pointCount; i++ ) {
							JSONObject jsonObj = geopoints.getJSONObject(i);
							String latitude = jsonObj.getString("latitude");
							String longitude = jsonObj.getString("longitude");
							
							// A point at exactly 0,0 is skipped.
							if( Float.compare(Float.parseFloat(latitude), 0f) == 0 && 
									Float.compare(Float.parseFloat(longitude), 0f) == 0 ) {
								continue;
							}
			        		builder.include(new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude)));
						}
						LatLngBounds bounds;
						try {
							// build throws IllegalStateException when no point was included, for
							// example when every point was 0,0.
							bounds = builder.build();
						} catch (IllegalStateException ex) {
							return false;
						}
						int padding = 0; // offset from edges of the map in pixels
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
						mGoogleMap.moveCamera(cu);
						// Zooms three levels out from the fitted zoom without going below the
						// minimum: fitted 12 with minimum 2 gives 9, while fitted 4 gives 2.
						int minZoom = (int) mGoogleMap.getMinZoomLevel();
						int zoomLevel = (int) mGoogleMap.getCameraPosition().zoom;
						if( zoomLevel > minZoom + 3 ) {
							mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel-3));
						} else {
							mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(minZoom));
						}
					}
				}
			}
		} catch (JSONException e) {
			PTA_Application.log("e", "totalonecloud", e.toString() );
			return false;
		}
		return true;
	}
	
	/**
	 * On a live GPS error for a marker that still has a speed, draws it as MY_CAMERA with speed
	 * -1. setSpeed then records it as inactive and redraws, so the final icon is the inactive
	 * variant chosen from myCamera, with mode "0" and sharing "on" stored.
	 */
	public void liveGPSDataError(int kind, int errorCode, String serialNumber, int groupCode) {
		if( errorCode == CloudController.CLOUD_RESULT_LIVE_GPS_DATA_ERROR ) {
			MarkerData markerData = mMarkersHashMap.get(serialNumber);
            if( markerData != null ) {
            	if( markerData.getSpeed() != -1 ) {
            		Bitmap UserCurrentPosition = makeMarkerBitmap(0, -1, markerData.getName());
                    if( UserCurrentPosition == null ) {
                    	return;
                    }
            		if( markerData.getMarkerType() == PTA_Application.MAP_TYPE_GOOGLE ) {
					    BitmapDescriptor bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(UserCurrentPosition);
						markerData.getGoogleMapMarker().setIcon(bitMapDescriptor);
					}
            		
            		markerData.setSpeed(-1, false, markerData.getName(), "0", "on");
            	}
            }
		}
	}
	
	/**
	 * Per-camera state behind one map marker: the last drawn speed, name, activity, sharing and
	 * mode, so setSpeed redraws only on change, plus the timer that blinks the icon after an
	 * event.
	 */
	public class MarkerData {
		Marker googleMapmarker = null;
		/**
		 * -1 means no speed, as stored for inactive cameras and after a GPS error.
		 */
		float speed_knots = -1;
		String serial = "";
		String name = "";
		boolean eventHappen = false;
		int eventType = EVENT_TYPE_MANUAL;
		int eventCount = 0;
		Timer eventTimer = null;
		/**
		 * Bound to the looper of the thread that builds this object; the Timer tasks post icon
		 * changes through it.
		 */
		Handler handler = new Handler();
		
		int markerType =  PTA_Application.MAP_TYPE_GOOGLE;
		Bitmap markerBitmap = null;
		boolean myCamera = false;
		boolean active = true;
		String share_video = "";
		/**
		 * Parsed from the parking mode string; 1 selects the park icons when the blink restores
		 * the normal icon.
		 */
		int currentMode = 0;
		
		boolean mMarkerRepeatTimerStart = true;

		public MarkerData( Marker marker, float speed, String serialNumber, String cameraName, Bitmap bitmap, boolean isMyCamera, boolean camActive
				, String isShareVideo, String currentCameraMode ) {
			googleMapmarker = marker;
			speed_knots = speed;
			serial = serialNumber;
			name = cameraName;
			markerBitmap = bitmap;
			myCamera = isMyCamera;
			active = camActive;
			share_video = isShareVideo;
			// Integer.valueOf throws NumberFormatException when currentCameraMode is not numeric.
			currentMode = Integer.valueOf(currentCameraMode);
			markerType =  PTA_Application.MAP_TYPE_GOOGLE;
		}
		
		public int getMarkerType() {
			return markerType;
		}
		
		public Marker getGoogleMapMarker() {
			return googleMapmarker;
		}
		
		/**
		 * Removes the marker from the map; markerBitmap is set only by the constructor, and
		 * setLiveGPSData passes null for it.
		 */
		public void DeleteMarker() {
			if( googleMapmarker != null ) {
				googleMapmarker.remove();
			} 
			if( markerBitmap != null ) {
				markerBitmap.recycle();
			}

		}
		
		/**
		 * Moves the existing marker; markerType is always MAP_TYPE_GOOGLE as set in the
		 * constructor.
		 */
		public void setMarkerPosition( double latitude, double longitude ) {
			
			if( markerType == PTA_Application.MAP_TYPE_GOOGLE ) {
				LatLng mLatLang = new LatLng( latitude, longitude );
				googleMapmarker.setPosition(mLatLang);
			} 
		}
		
		public double getMarkerPosition_lat() {
			if( markerType == PTA_Application.MAP_TYPE_GOOGLE ) {
				return googleMapmarker.getPosition().latitude;
			} 
			return googleMapmarker.getPosition().latitude;
		}
		
		public double getMarkerPosition_lon() {
			if( markerType == PTA_Application.MAP_TYPE_GOOGLE ) {
				return googleMapmarker.getPosition().longitude;
			} 
			return googleMapmarker.getPosition().longitude;
		}
		
		/**
		 * Redraws only if speed, activity, name, mode or sharing differ from the stored values,
		 * then stores the new ones; both names must be non-null for compareTo. myCamera is fixed
		 * at creation.
		 */
		public void setSpeed( float speed, boolean isActive, String cameraName, String CurrentCameraMode, String isShareVideo ) {
			int currentMode_int = Integer.valueOf(CurrentCameraMode);
			if( speed_knots != speed || active != isActive || name.compareTo(cameraName) != 0 
					|| currentMode != currentMode_int || share_video.compareTo(isShareVideo) != 0 ) {
				Bitmap temp_marker = makeMarkerBitmap(myCamera, isActive, isShareVideo, CurrentCameraMode, speed, cameraName);
				
				if( temp_marker != null ) {
					setIcon(temp_marker, false);
					temp_marker.recycle();
	            }
				active = isActive;
				currentMode = currentMode_int;
				speed_knots = speed;
				name = cameraName;
				share_video = isShareVideo;
			}
		}
		
		public float getSpeed() {
			return speed_knots;
		}
		public String getSerial() {
			return serial;
		}
		
		public String getName() {
			return name;
		}
		
		public boolean isEventHappen() {
			return eventHappen;
		}
		
		public boolean isMyCamera() {
			return myCamera;
		}
		
		public boolean isActive() {
			return active;
		}

		public void setShareVideo(String isShareVideo) {
			if(!share_video.equals(isShareVideo))
				share_video = isShareVideo;
		}

		/**
		 * Only the exact string "on" counts as sharing.
		 */
		public boolean isShareVideo() {
			if(share_video.equals("on") == true) {
				return true;
			} else return false;
		}

		public int getCurrentMode() {
			return currentMode;
		}
		
		public void setCurrentMode(int current_mode) {
			currentMode = current_mode;
		}

		/**
		 * Replaces the map icon only when both the descriptor and the marker exist.
		 */
		private void setIcon(Bitmap bitmap, boolean event_type) {
			
			if( markerType == PTA_Application.MAP_TYPE_GOOGLE ) {
				BitmapDescriptor bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
				if( bitMapDescriptor != null && googleMapmarker != null ) {
					googleMapmarker.setIcon(bitMapDescriptor);
				}
			}
		}
		
		/**
		 * Starts the event display for a camera. Connect and disconnect events are ignored, an
		 * unknown name returns after eventHappen is set, and ALARM_PARKING, ALARM_PARK_MOTION and
		 * ALARM_PARK_EVENT all map to EVENT_TYPE_PARKING.
		 */
		public void setEventHappen(boolean flag, String event) {
			if( event.compareTo("DEVICE_CONNECT") == 0 || event.compareTo("DEVICE_DISCONNECT") == 0) {
				return;
			}
			
			eventHappen = flag;
			if( event.compareTo("ALARM_MANUAL") == 0 ) {
				eventType =  EVENT_TYPE_MANUAL;
			} else if( event.compareTo("ALARM_PARKING") == 0 ) {
				eventType =  EVENT_TYPE_PARKING;
			} else if( event.compareTo("ALARM_PARK_MOTION") == 0 ) {
				eventType =  EVENT_TYPE_PARKING;
			} else if( event.compareTo("ALARM_PARK_EVENT") == 0 ) {
				eventType =  EVENT_TYPE_PARKING;
			} else if( event.compareTo("ALARM_EVENT") == 0 ) {
				eventType =  EVENT_TYPE_EVENT;
			} else if( event.compareTo("ALARM_SPEED") == 0 ) {
				eventType =  EVENT_TYPE_SPEED;
			} else if( event.compareTo("ALARM_PARK_OUT") == 0 ) {
				eventType =  EVENT_TYPE_PARK_OUT;
			} else if( event.compareTo("ALARM_PARK_IN") == 0 ) {
				eventType =  EVENT_TYPE_PARK_IN;
            } else {
            	return;
            }
			
			// Park-in and park-out draw their icon once; every other event blinks the icon.
			if( eventType != EVENT_TYPE_PARK_IN && eventType != EVENT_TYPE_PARK_OUT) {
				mMarkerRepeatTimerStart = true;
				increaseEventCount(true);
				// A Timer is created only when none is running; otherwise the count reset below
				// makes the running blink start its twenty ticks over.
				if( eventTimer == null ) {
					TimerTask subscribeTimerTask = new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer thread once a second: bitmaps are drawn here and
							// only setIcon is posted. Counts 1 to 20 alternate, odd counts showing
							// the event icon and even counts the normal one, so the event icon
							// shows ten times; the 21st tick returns -1 and the normal icon comes
							// back.
							final int count = increaseEventCount(false);
							if( count == -1 ) {
								eventTimer.cancel();
								eventTimer = null;
								final Bitmap normal_marker;
								if( myCamera ) {
									if( isActive() ) {
										if( getCurrentMode() == 1 ) {
											normal_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA_PARK, getSpeed(), getName());
										} else {
											normal_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA, getSpeed(), getName());
										}
									} else {
										normal_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA_NON_ACTIVE, -1, getName());
									}
								} else {
									if( getCurrentMode() == 1 ) {
										normal_marker = getCameraMap().makeMarkerBitmap(OTHER_CAMERA_PARK, getSpeed(), getName());
									} else {
										normal_marker = getCameraMap().makeMarkerBitmap(OTHER_CAMERA, getSpeed(), getName());
									}
								}
								
				            	if( normal_marker != null ) {
				            		handler.post( new Runnable() {
				            			public void run() {
				            				// The restore applies only if no new blink started
				            				// meanwhile and this object is still the stored entry
				            				// for its serial, so a marker removed by onPause or
				            				// deleteMapMarker is left alone.
				            				if( eventTimer == null && mMarkersHashMap != null && mMarkersHashMap.get(serial) == MarkerData.this ) {
					            				setIcon(normal_marker, false);
					    		                normal_marker.recycle();
					            			}
				            			}
				            		});
				            	}
			        		} else {
			        			final Bitmap event_marker;
				        		if( count % 2 == 0 ) {
				        			if( myCamera ) {
										if( isActive() ) {
											if( getCurrentMode() == 1 ) {
												event_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA_PARK, getSpeed(), getName());
											} else {
												event_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA, getSpeed(), getName());
											}
										} else {
											event_marker = getCameraMap().makeMarkerBitmap(MY_CAMERA_NON_ACTIVE, -1, getName());
										}
									} else {
										if( getCurrentMode() == 1 ) {
											event_marker = getCameraMap().makeMarkerBitmap(OTHER_CAMERA_PARK, getSpeed(), getName());
										} else {
											event_marker = getCameraMap().makeMarkerBitmap(OTHER_CAMERA, getSpeed(), getName());
										}
									}
				        		} else {
				        			// PARKING 이면서 Event 인 경우에는 EVENT로 처리한다.
				        			// ALARM_PARK_IN, ALARM_PARK_OUT은 한번만 이벤트 보여줌.
					        		final int temp_event = (eventType == EVENT_TYPE_PARKING && getCurrentMode() != 1) ? EVENT_TYPE_EVENT : eventType;
					        		event_marker = getCameraMap().makeMarkerBitmap(temp_event, getSpeed(), getName());
					        		if( eventType == EVENT_TYPE_PARK_IN || eventType == EVENT_TYPE_PARK_OUT) {
					        			mMarkerRepeatTimerStart = false;
					        		}

				        		}
				        		
				            	if( event_marker != null ) {

				            		handler.post( new Runnable() {
				            			public void run() {
				            				// Frames posted after the timer was stopped are
				            				// dropped.
				            				if( eventTimer != null ) {
					            				setIcon(event_marker, true);
					    		                event_marker.recycle();
					            			}
				            			}
				            		});
				            	}
			        		}
						}
					};

			   if( mMarkerRepeatTimerStart == true ) {
				   eventTimer = new Timer();
				   eventTimer.schedule(subscribeTimerTask, 1000,1000);
			   }
			   
				} else {
					// A blink is already running, so only its count restarts.
					eventCount = 0;
				}
			} else {
				// Park-in and park-out draw once on the calling thread and post the icon; it stays
				// until setSpeed sees a changed value.
				final Bitmap temp_marker = makeMarkerBitmap(eventType, getSpeed(), getName());
	    		if( temp_marker != null ) {
            		handler.post( new Runnable() {
            			public void run() {
            				if( mMarkersHashMap != null && mMarkersHashMap.get(serial) == MarkerData.this ) {
	            				setIcon(temp_marker, true);
	    		                temp_marker.recycle();
	            			}
            			}
            		});
            	}
			}
		}
		
		/**
		 * With resetCount it zeroes the count, clears eventHappen and returns -1; otherwise it
		 * increments and returns the new count, or resets and returns -1 once the count passes 20.
		 */
		public int increaseEventCount(boolean resetCount) {
			if( resetCount ) {
				eventCount = 0;
				eventHappen = false;
				return -1;
			}
			eventCount++;
			if( eventCount > 20  ) {
				eventCount = 0;	
				eventHappen = false;
				return -1;
			}
			return eventCount;
		}

		/**
		 * Cancels the blink without restoring the normal icon; both callers in this class remove
		 * the marker right after.
		 */
		public void stopEventTimer(){
			if(eventTimer != null){
				eventTimer.cancel();
			    eventTimer = null;
			}
		}
		/**
		 * Gives the anonymous TimerTask a handle on the enclosing fragment so it can call
		 * makeMarkerBitmap.
		 */
		final CameraMap getCameraMap() {
			return CameraMap.this;
		}
	}
	
	/**
	 * Clears the flags set by onCameraChange, so a new zoom or move has to happen before a
	 * touch-up triggers another range request.
	 */
	public void initMapZoomingAndPositionChange(){
		mIsMapZooming = false;
		mIsMapPositionChanging = false;
	}
	/**
	 * Clears the touch-up flag, so camera changes stop requesting range data until
	 * TouchableWrapper sees the next finger up.
	 */
	public void initTouchUp() {
		mIsMapTouchUp = false;
	} 
	public boolean getIsMapZooming() {
		return mIsMapZooming;
	}
	public boolean getIsMapPositionChange() {
		return mIsMapPositionChanging;
	}

	/**
	 * Forwards the bookmark change to the near-camera list only while its dialog is showing;
	 * addNearCamera must have created the dialog first.
	 */
	public void setLastTouchCameraBookmark(boolean isBookmarked) {
		if( mNearCameraListPopup.isShowing() ) {
			mNearCameraListAdapter.setLastTouchCameraBookmark(isBookmarked);
		}
	}
    /**
     * Saves the visible bounds so the next onMapReady restores them; needs a live map.
     */
    public void getRange() {
        mMapBounds_google = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
    }

	private void cleanMapRange() {
		mMapBounds_google = null;
	}

	/**
	 * Returns the visible area as "neLat_neLon/swLat_swLon", e.g. "37.6_127.1/37.4_126.8", and
	 * keeps the bounds for reuse in onMapReady; a non-Google map type yields just "/".
	 */
	public String getRangeGPSData(boolean isOnlyMyCamera) {
		LatLngBounds bounds;
		String areaForSearch = "";
		String northeast = "";
		String southwest = "";
    	if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
    		bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
    		mMapReqBounds_google = bounds;
    		northeast = bounds.northeast.latitude + "_" + bounds.northeast.longitude;
			southwest = bounds.southwest.latitude + "_" + bounds.southwest.longitude;
    	}
		areaForSearch = northeast + "/"  + southwest;
		return areaForSearch;
    }
	private void cleanReqMapRange () {
		mMapReqBounds_google = null;
	}

    /**
     * Returns 0 for non-Google map types.
     */
    public float getZoomLevel() {
    	if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
    		return mGoogleMap.getCameraPosition().zoom;
    	} else return 0;
    }

	public void clearMap() {
		if( mGoogleMap != null ) {
			mGoogleMap.clear();
		}
	}
	
	/**
	 * A zoomLevel of -1 keeps the current zoom.
	 */
	public void moveCameraGoogleMap(LatLng position, int zoomLevel) {
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
		if (zoomLevel != -1) {
			mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		}
	}
	
	public GoogleMap getGoogleMap() {
		return mGoogleMap;
	}
	
	/**
	 * Static accessor for the shared marker map; it returns null between onPause and the next
	 * onResume.
	 */
	public static HashMap<String, MarkerData> getMarkersHashMap() {
		return mMarkersHashMap;
	}

	PopupWindow mMapTypePopup = null;
	/**
	 * Builds the map-type popup once per view; its dismiss listener clears the main view's
	 * foreground that onClick made opaque.
	 */
	private void initMapTypePopup() {
		LayoutInflater inflater = null;
		LinearLayout linearlayout = (LinearLayout) mActivity.findViewById(R.id.popup_map_type_menu);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuLayout = inflater.inflate(R.layout.popup_map_type_menu,
				linearlayout);

		DisplayMetrics metrics1 = new DisplayMetrics(); 
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		menuLayout.setMinimumWidth(metrics1.widthPixels);

		mMapTypePopup = new PopupWindow(mActivity);
		mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
		mMapTypePopup.setContentView(menuLayout);
		mMapTypePopup.setFocusable(true);
		mMapTypePopup.setOutsideTouchable(false);
		mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {	
	        @Override
	        public void onDismiss() {
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                LinearLayout rootLayout = (LinearLayout) mActivity.findViewById(R.id.cloud_listcamera_mainview);
	                Drawable viewForeground = rootLayout.getForeground();
	                viewForeground.setAlpha(0);
	          }
	        }
	      });

		RadioGroup radioGroup = (RadioGroup)menuLayout.findViewById(R.id.radiogroup_map_type_select);
		// The listener is set before the initial check, so checking the stored type already runs
		// changeMpaType, which saves the same value and dismisses the popup that is not yet shown.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			public void onCheckedChanged( RadioGroup radioGroup, int i ) {
				changeMpaType( i );
			}

		});
		int mapType = PTA_Application.getMapImageType();
		if(mapType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
			radioGroup.check(R.id.radio_map_type_map);
		} else {
			radioGroup.check(R.id.radio_map_type_satellite);
		}
		RadioButton map = (RadioButton) menuLayout.findViewById(R.id.radio_map_type_map);
		RadioButton satellite = (RadioButton) menuLayout.findViewById(R.id.radio_map_type_satellite);
		
		// The radio buttons get the direction opposite to the app's: RTL when the app is
		// left-to-right, LTR otherwise.
		if( PTA_Application.isRTLDirectionality() == false ) {
			map.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			satellite.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			map.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			satellite.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}
	/**
	 * Any id other than the satellite button saves the normal type; the choice is stored, applied
	 * to the map and the popup closed.
	 */
	private void changeMpaType( int id ) {
		int mapImageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
		switch (id) {
		case R.id.radio_map_type_map:
			break;
		case R.id.radio_map_type_satellite:
			mapImageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
			break;
		}
		PTA_Application.setMapImageType(mapImageType);
		setMapImageType(mapImageType);
		mMapTypePopup.dismiss();
	}
	
	/**
	 * Counts entries whose "valid" string is exactly "valid"; a JSON error ends the loop and the
	 * count so far is returned.
	 */
	private int getValidDeviceCount(JSONArray cameraDeviveInfo) {
		int validCount = 0;
		int size = cameraDeviveInfo.length();
		if( size == 0 ) {
			return 0;
		}
		for( int i = 0; i < size; i++ ) {
			try {
				JSONObject cameraObj = cameraDeviveInfo.getJSONObject(i);
				if( cameraObj.getString("valid").compareTo("valid") == 0 ) {
					validCount++;
				}
			} catch (JSONException e) {
				break;
			}
		}
		return validCount;
	}
	
	/**
	 * Rebuilds the filter rows from scratch: an "allcameranotingroup" row for valid cameras
	 * outside any group, then one row per group with at least one valid camera. Each call resets
	 * every row to selected, and a JSON error skips the rest of that section.
	 */
	public void setGroupAndDeviceInfo( JSONObject groupInfo, JSONObject deviceInfo ) {
		mGroupInfoArray.clear();
		mJsonObjectDeviceInfo = deviceInfo;
		mJsonObjectGroupInfo = groupInfo;
		try {
			JSONArray cameraDeviveInfo = mJsonObjectDeviceInfo.getJSONArray("info");
			int deviceCount = getValidDeviceCount(cameraDeviveInfo);
			if( deviceCount > 0 ) {
				mGroupInfoArray.add(new groupInfoRow("allcameranotingroup", mActivity.getString(R.string.not_in_group), deviceCount) );
			}
		} catch (JSONException e ) {
		}

		try {
			JSONArray group = mJsonObjectGroupInfo.getJSONArray("info");
			mGroupCount = group.length();

			for( int i = 0; i < mGroupCount; i++ ) {
				JSONObject jsonObj = group.getJSONObject(i);
				JSONArray devices = jsonObj.getJSONArray("cameras");
				int deviceCount = getValidDeviceCount(devices);
				if( deviceCount > 0 ) {
					mGroupInfoArray.add(new groupInfoRow(jsonObj.getString("groupManagementID"), jsonObj.getString("groupName"),
							deviceCount));
				}
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * State for the group filter popup; mGroupInfoArray is shared by its adapter and by
	 * getSelectedGroupList.
	 */
	private PopupWindow mCameraFiltersPopup = null;
	private ListView mListViewMapGroupFilter = null;
	private ListMapGroupAdapter mMapGroupAdapter = null;
	private CheckBox mMapGroupSelectAllCheckBox = null;
	/**
	 * Tells the dismiss listener what to do: true keeps the new choices and fetches again, false
	 * rolls them back.
	 */
	private boolean mSelectedStatusSave = false;
	private ArrayList<groupInfoRow> mGroupInfoArray = new ArrayList<groupInfoRow>();
	
	
	/**
	 * Returns the groupManagementID of each selected row in list order; empty when nothing is
	 * selected or there are no groups.
	 */
	public ArrayList<String> getSelectedGroupList() {
		ArrayList<String> groupManagementIdArray = new ArrayList<String>();
		for( int i = 0; i < mGroupInfoArray.size(); i++ ) {
			if( mGroupInfoArray.get(i).isSelected ) {
				groupManagementIdArray.add(mGroupInfoArray.get(i).groupManagementID);
			}
		}
		return groupManagementIdArray;
	}
	/**
	 * Builds a new full-screen popup on each open. Close, outside touches and back leave
	 * mSelectedStatusSave false, so edits are undone on dismiss; OK and clear set it true first.
	 */
	private void showCameraMapFilterPopup() {
		LayoutInflater inflater = null;
		LinearLayout linearlayout = (LinearLayout) mActivity.findViewById(R.id.popup_cloud_map_camera_filters);
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cloud_map_camera_filters, linearlayout);
		
		mSelectedStatusSave = false;
		mCameraFiltersPopup = new PopupWindow(mActivity);
		mCameraFiltersPopup.setBackgroundDrawable(new ColorDrawable(
				Color.WHITE));
		mCameraFiltersPopup.setContentView(layout); 
		mCameraFiltersPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCameraFiltersPopup.setFocusable(true);		
		mCameraFiltersPopup.setOutsideTouchable(true);
		mCameraFiltersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        @Override
	        public void onDismiss() {
	        	saveSelectedStatus(mSelectedStatusSave);
	        	if(mSelectedStatusSave) {
	        		mActivity.getLiveGpsDataInMap(showOnlyMyCameraCheckBox.isChecked());
	        	}
	        }
        });
		mMapGroupSelectAllCheckBox = (CheckBox) layout.findViewById(R.id.check_map_group_filter_select_all);
		mMapGroupSelectAllCheckBox.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selectAll = ((CheckBox) v).isChecked();
				setMapGroupFilterSelectAll(selectAll);
			}
		});
		mListViewMapGroupFilter = (ListView)layout.findViewById(R.id.list_map_group_filter);
		mMapGroupAdapter = new ListMapGroupAdapter(mActivity, mGroupInfoArray);
		mListViewMapGroupFilter.setAdapter(mMapGroupAdapter);
		mListViewMapGroupFilter.setDivider(null);

		Button close = (Button) layout.findViewById(R.id.btn_map_camera_filters_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedStatusSave = false;
				mCameraFiltersPopup.dismiss();
			}
		});

		// Clear selects every group and saves that choice, so the filter covers all cameras again.
		View clear = layout.findViewById(R.id.btn_map_camera_filters_clear);
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMapGroupFilterSelectAll(true);
				mMapGroupSelectAllCheckBox.setChecked(true);
				mSelectedStatusSave = true;
				mCameraFiltersPopup.dismiss();

			}
		});
		
		View ready = layout.findViewById(R.id.btn_map_camera_filters_ok);
		ready.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedStatusSave = true;
				mCameraFiltersPopup.dismiss();
			}
		});
		
		// With no groups the list is hidden and both clear and select-all are disabled.
		if( mGroupInfoArray.size() == 0 ) {
			mListViewMapGroupFilter.setVisibility(View.GONE);
			clear.setEnabled(false);
			mMapGroupSelectAllCheckBox.setEnabled(false);
			layout.findViewById(R.id.text_no_camera_yet).setVisibility(View.VISIBLE);
		}
		mCameraFiltersPopup.showAtLocation(fragmentView, Gravity.END|Gravity.TOP , 0, 0);
		// Syncs the select-all box and the change marker with the rows right after showing.
		checkMapGroupFilterSelectedCount();
	}
	
	/**
	 * Sets every row and refreshes the list; the saved state is untouched until dismiss.
	 */
	private void setMapGroupFilterSelectAll(boolean allSelected) {
		int size = mGroupInfoArray.size();
		for( int i = 0; i < size; i++ ) {
			mGroupInfoArray.get(i).isSelected = allSelected;
		}
		mMapGroupAdapter.notifyDataSetChanged();
	}
	
	/**
	 * When all rows are selected the select-all box is checked and the change marker hidden; a
	 * partial selection unchecks it and shows the marker, and an empty list only unchecks
	 * select-all.
	 */
	private void checkMapGroupFilterSelectedCount() {
		int selected = 0;
		int size = mGroupInfoArray.size();
		for( int i = 0; i < size; i++ ) {
			if( mGroupInfoArray.get(i).isSelected ) {
				selected++;
			}
		}
		if( size == 0 ) {
			mMapGroupSelectAllCheckBox.setChecked(false);
		} else if( size == selected ) {
			mMapGroupSelectAllCheckBox.setChecked(true);
			mFilterChangeMarker.setVisibility(View.GONE);
		} else {
			mMapGroupSelectAllCheckBox.setChecked(false);
			mFilterChangeMarker.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * isBeforeSelected is the last saved state: saving copies the current choice into it,
	 * cancelling copies it back. Example: saved A on and B on, the user unticks B and closes, and
	 * B returns to on.
	 */
	private void saveSelectedStatus(boolean saveIsSelected) {
		int size = mGroupInfoArray.size();
		for( int i = 0; i < size; i++ ) {
			groupInfoRow row = mGroupInfoArray.get(i);
			if( saveIsSelected == true ) {
				row.isBeforeSelected = row.isSelected;
			} else {
				row.isSelected = row.isBeforeSelected;
			}
		}
		checkMapGroupFilterSelectedCount();
	}

	public void showGPSAgreementBtn(boolean show) {
	}
	
	Dialog mNearCameraListPopup = null;
	NearCameraListAdapter mNearCameraListAdapter = null;
	/**
	 * Rows for the near-camera dialog; tapping an allowed camera closes the dialog and starts the
	 * task for its serial.
	 */
	public class NearCameraListAdapter extends ArrayAdapter<nearCameraInfo> {
		Context context;
		ArrayList<nearCameraInfo> cameraArrayList;
		TextView cameraNameView = null;
        ImageView cameraIconImage = null;
		/**
		 * -1 means no row, in which case setLastTouchCameraBookmark only refreshes the list.
		 */
		int lastTouchBookmarkIndex = -1;
    	
    	public NearCameraListAdapter(Context context, ArrayList<nearCameraInfo> data) {
			super( context, R.layout.row_near_cameralist, data );
			this.context = context;
			this.cameraArrayList = data;
		}

		public void setLastTouchCameraBookmark(boolean isBookmarked) {
			if( lastTouchBookmarkIndex != -1 ) {
				cameraArrayList.get(lastTouchBookmarkIndex).setBookmark(isBookmarked);
			}
			notifyDataSetChanged();
		}

		   @Override
		public View getView(final int position, View view, ViewGroup parent) {
	    	View row = view;
	        if (row == null) {
	        	LayoutInflater inflater = ((Activity) context)
								.getLayoutInflater();
	            row = inflater.inflate(R.layout.row_near_cameralist, null);
		        // The click listener is attached only when a row is inflated and reads the
		        // position from the tag set below, so recycled rows act on the item they currently
		        // show.
		        row.setOnClickListener( new OnClickListener() {
					public void onClick(View v) {
						final int touchPosition = (Integer)v.getTag();
						nearCameraInfo cameraInfo = cameraArrayList.get(touchPosition);
			        	if( cameraInfo.isActive() == false ) {                 
			        		String errorMessage = getString(R.string.blackvue_cloud_disconnected);
		        			Toast toast = PTA_Application.showCustomToast(mActivity, errorMessage, Toast.LENGTH_LONG);
		        			toast.show();
		        			return;
			        	} else if( cameraInfo.isMyCamera() == false && cameraInfo.isShareVideo() == false ) {
			        		String errorMessage = getString(R.string.no_share_camera);
		        			Toast toast = PTA_Application.showCustomToast(mActivity, errorMessage, Toast.LENGTH_LONG);
		        			toast.show();
		        			return;
			        	}
						mNearCameraListPopup.dismiss();
						mSerialNumber = cameraInfo.getSerial();
						mListener.setSerialNumber(mSerialNumber);
						mActivity.getBackpAsyncTask(mSerialNumber).execute();
					}
				});
	        }

			cameraNameView = (TextView) row.findViewById(R.id.label_near_camera_name);
			String customName = cameraArrayList.get(position).getCameraName();
			// An empty custom name shows the default camera name string.
			if( customName.isEmpty() ) {
				customName = getString(R.string.blackvue);
			}
            cameraNameView.setText(customName);
            row.setTag(position);

            cameraIconImage = (ImageView) row
					.findViewById(R.id.img_near_camera_icon);
            
            nearCameraInfo cameraInfo = cameraArrayList.get(position);
            int resourceValue = getIconImage(cameraInfo.isMyCamera(), cameraInfo.isActive(), cameraInfo.isShareVideo());
            cameraIconImage.setImageResource(resourceValue);
	        return row;
	       }
		   
		      /**
		       * Own cameras use the active or inactive image; other cameras get the shared image
		       * only when active and sharing, otherwise the no-share image.
		       */
		      private int getIconImage(boolean isMyCamera, boolean active, boolean shareVideo) {
		            int resourceValue = R.drawable.map_marker_auto_other_no_share;

		            if(isMyCamera) {
		               if(active) {
		                 resourceValue = R.drawable.img_map_marker_my_camera;
		               } else {
		                 resourceValue = R.drawable.img_map_marker_my_camera_non_active;
		               }
		            } else {
		               if(active && shareVideo) {
		                 resourceValue = R.drawable.map_marker_auto_other;
		               }
		            }
		            return resourceValue;
		         }
	}
	
	/**
	 * Callbacks the host activity provides; the fragment uses them for camera moves, range GPS
	 * requests, host view visibility and the chosen serial.
	 */
	public interface CameraMapFragmentListener {
		boolean getMoveMapPosition();
		void setMoveMapPosition(boolean move);
		boolean checkIsMyCamera(String serialNumber);
		void getCurRangeGpsDataFromCameraMap(boolean onlyMyCamera);
		CloudListCameraActivity.reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask();
		CloudListCameraActivity.reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask(boolean onlyMyCameraDisplayMode);
		void setSerialNumber(String serialNumber);
		boolean isMapMarkerTouch(int touch);
		CloudListCameraActivity.ListCameraAdapter getCameraAdapter();
		boolean setLocationSourceSettings(int bestProvider);
		void setActivityUIChange(int visible, int invisible, int visible2, int visible3);
		void setIsGetOnlyMyCameraGpsData(boolean getDataOnce);
		void locationPermissionCheckFromCameraMap();
		void liveGpsDataTimer(int period, boolean start);
		/**
		 * start false pauses range requests and true asks for them; callers here pass the current
		 * touch-up state as the second argument.
		 */
		void reqRangeGpsStart( boolean start, boolean activityTouchDown );
	}
	
	/**
	 * Supplies info-window contents for a marker: the label of the matching online device inside
	 * the default frame.
	 */
	public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		public MarkerInfoWindowAdapter() {
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			String label = null;
			// Scans the stored markers for the tapped one; a matching camera yields its label,
			// which may be empty, and no match returns null.
			for( String key : mMarkersHashMap.keySet() ) {
				MarkerData markerData = mMarkersHashMap.get(key);
				if( marker.equals(markerData.getGoogleMapMarker()) == true  ) {
					label = getTouchLabelInOnLineDevice(key);
					break;
				}
			}
			if( label == null ) {
				return null;
			} else {
				View popup = mActivity.getLayoutInflater().inflate(R.layout.google_map_custom_marker, null);
				TextView text = (TextView)popup.findViewById(R.id.label_map_custom_marker);
				text.setText(label);
				return popup;
			}
		}
	}

	/**
	 * The rows are the same objects as mGroupInfoArray, so checkbox changes edit the fragment's
	 * filter state directly.
	 */
	private class ListMapGroupAdapter extends ArrayAdapter<groupInfoRow> {
		Context context;
		ArrayList<groupInfoRow> mapGroupList = new ArrayList<groupInfoRow>();
		TextView groupNameTextView = null;
		TextView deviceCountTextView = null;
		CheckBox selectedDeviceCheckBox = null;
		public ListMapGroupAdapter(Context context, ArrayList<groupInfoRow> groupList) {
			super(context, R.layout.row_cloud_listcamera_req_share, groupList);
			this.context = context;
			this.mapGroupList = groupList;
		}
		
		@Override
	    public int getCount() {
			return mapGroupList.size();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			groupInfoRow row = mapGroupList.get(position);
			View convertView = view;
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.row_map_group_filter,
						null);
			}
			groupNameTextView = (TextView) convertView.findViewById(R.id.text_map_group_filter_group_name);
			groupNameTextView.setText(row.groupName);
			
			deviceCountTextView =  (TextView) convertView.findViewById(R.id.text_map_group_filter_camera_count);
			deviceCountTextView.setText(row.groupDeviceCnt + " " + mActivity.getString(R.string.cameras));
			
			selectedDeviceCheckBox = (CheckBox)convertView.findViewById(R.id.check_map_group_filter);
			selectedDeviceCheckBox.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					// The row comes from the tag set in getView, so a recycled checkbox updates
					// the row it currently shows; setChecked below does not fire this click
					// listener.
					groupInfoRow row = (groupInfoRow)checkBox.getTag();
					row.isSelected = checkBox.isChecked();
					checkMapGroupFilterSelectedCount();
				}
			});
			selectedDeviceCheckBox.setChecked(row.isSelected);
			selectedDeviceCheckBox.setTag(row);
			return convertView;
		}
	}
	/**
	 * Wraps the fragment view to see each touch first: a finger down clears touch-up and pauses
	 * range requests, while a finger up in modes 100 and 102 or in experience mode sets touch-up
	 * and asks for range data.
	 */
	public class TouchableWrapper extends FrameLayout {

		private static final long SCROLL_TIME = 200L; // 200 milliseconds
		private long lastTouched = 0L;

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			switch (ev.getAction()) { 
	        case MotionEvent.ACTION_DOWN: 
	        	mIsMapTouchUp = false;
				mListener.reqRangeGpsStart(false, false);
	        	Log.d("TouchableWrapper", "MotionEvent.ACTION_DOWN"); 
	        	break; 
	        case MotionEvent.ACTION_UP:
	        	if( mCurListMode == 100 || 
                        mCurListMode == 102 || mExperienceMode == true ) {
	        		mIsMapTouchUp = true;
		        	mListener.reqRangeGpsStart(true, true);
	        	}
	        	break; 
	        case MotionEvent.ACTION_MOVE: 
	        	break;
	        default: 
	        } 
			// Always passes the event on, so the map and the buttons still get every touch.
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Plain row data for the near-camera dialog; only the bookmark flag changes after creation.
	 */
	public class nearCameraInfo {
		
		String mCameraName = "";
		String mSerial = "";
		boolean mMyCamera = false;
		boolean mActive = false;
		boolean mShareVideo = false;
		boolean mBookmarkCamera = false;
		
		public nearCameraInfo(String name, String serial, boolean isMyCamera, boolean isActive, boolean isShareVideo) {
			mCameraName = name;
			mSerial = serial;
			mMyCamera = isMyCamera;
			mActive = isActive;
			mShareVideo = isShareVideo;
		}
		
		public nearCameraInfo(String name, String serial, boolean isMyCamera, boolean isActive, boolean isShareVideo, boolean isBookmarked) {
			mCameraName = name;
			mSerial = serial;
			mMyCamera = isMyCamera;
			mActive = isActive;
			mShareVideo = isShareVideo;
			mBookmarkCamera = isBookmarked;
		}
		
		public String getCameraName() {
			return mCameraName;
		}
		
		public String getSerial() {
			return mSerial;
		}
		
		public boolean isMyCamera() {
			return mMyCamera;
		}
		
		public boolean isActive() {
			return mActive;
		}
		
		public boolean isShareVideo() {
			return mShareVideo;
		}
		
		public void setBookmark(boolean isBookmarked) {
			mBookmarkCamera = isBookmarked;
		} 
		public boolean isBookmarked() {
			return mBookmarkCamera;
		}
	}
	
	/**
	 * One group filter row; new rows start selected in both the current and the saved state.
	 */
	private class groupInfoRow {
		public String groupManagementID = "";
		public String groupName = "";
		public int groupDeviceCnt = 0;
		public boolean isSelected = true;
		public boolean isBeforeSelected = true;
		public groupInfoRow(String groupManagementID, String groupName,
				int groupDeviceCnt) {
			this.groupManagementID = groupManagementID;
			this.groupName = groupName;
			this.groupDeviceCnt = groupDeviceCnt;
			this.isSelected = true;
			this.isBeforeSelected = true;
		}
	}
}
