package comb.blackvuec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManagerKt;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.AppFlavor;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.FirmwareSettingManager;
import comb.ctrl.GPSWebSocketController;
import comb.ctrl.VideoFilesMoveController;
import comb.ctrl.WifiConnectionManager;
import comb.ctrl.WifiController;
import comb.gui.CircleView;
import comb.gui.CustomDialog;
import comb.gui.FirmwareUpdateCautionDialog;
import comb.gui.VideosTransferCompleteDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

/**
 * Acts as listener for several controllers: the DMS report listener is set in onCreate and cleared
 * in onDestroy, the GPS socket listener in initMapView, the FOTA listener only when a cloud update
 * starts, the firmware-setting listener on the settings click, and the external-change listener
 * after a Wi-Fi login. Many of these callbacks post their UI work through mHandler instead of
 * touching views directly.
 */
public class PreviewActivity extends AppCompatActivity implements WifiController.WifiConnectionControllerListener, CloudController.CloudFOTAListener , CloudController.DMSReportListener, GPSWebSocketController.GPSWebSocketDataListener, FirmwareSettingManager.FirmwareSettingManagerListener, CommuDataExternalChangeListener {

	/**
	 * Firmware target chosen by startFirmwareUpdate: 10 for the camera firmware row and 11 for the
	 * DMC row. CloudFOTAResult reads it to pick which update to start, and gotoWifiFirmwareUpdate
	 * hands it to the caller as the firmware_wifi_update_mode extra.
	 */
	private int mFirmwareUpdateMode = 10;
	/**
	 * mHandler carries general UI posts, while mHandlerLastGPS only carries the recentre loop, so
	 * stopMoveLastPosition can clear that handler with removeCallbacksAndMessages(null) without
	 * dropping other pending UI work.
	 */
	Handler mHandler = null;
	Handler mHandlerLastGPS = null;
	private CloudController mCloudCtr = null;
	private CloudPasswordController mCloudPasswordCtr = null;
	private CommuManager mCommuManager;
	
	boolean mIsCloudOrWifiMode = false;
	View mViewProviewBg, mViewCloudYet, mViewCameraFWUpdate, mViewDMCFWUpdate;
	TextView mCameraName, mSpeedTxt;
    View mMarker, mTextBg;
    ImageView mMarkerIconBg, mMarkerProfileBg,mMarkerPolygon, mMarkerParking;
	Button mBtnSetting, mBtnPlayback, mBtnLiveview, mBtnTracking, mBtnReport;
	TextView mTextPlayback, mTextLiveview, mTextTracking, mTextReport;
	TextView mTextCameraFWVersion, mTextDMCFWVersion;

	CheckBox mCheckCloudOrWifi;

    public static final int PREVIEW_GOTO_FILE_LIST = 100;
	public static final int PREVIEW_GOTO_LIVE = 101;
	public static final int PREVIEW_GOTO_TRACKING = 102;
	public static final int PREVIEW_GOTO_REPORT = 103;
	public static final int PREVIEW_GOTO_CAMERA_MAP = 104;
	public static final int PREVIEW_GOTO_WIFI_FIRMWARE_UPDATE = 105;
	public static final int PREVIEW_GOTO_CLOUD_FIRMWARE_SETTING = 110;
	public static final int PREVIEW_GOTO_WIFI_FIRMWARE_SETTING = 111;
	public static final int PREVIEW_GOTO_WIFI_RECOVER = 112;
	public static final int PREVIEW_GOTO_PURCHASE_SUCCESS = 113;
	
	/**
	 * Read from the LIST_CAMERA_ROW extra in onCreate and then used without null checks almost
	 * everywhere, so the activity must be started with that extra. Setters on it (SSID, password,
	 * firmware version, language) are how later screens and callbacks see updated camera data.
	 */
	private CloudListCameraActivity.ListCameraRow mListCameraRow = null;
	private CameraConnectionInfoManager mConnectionInfoManager = null;
	
	private GPSWebSocketController mGPSWebSocketCtr = null;
		
	/**
	 * mCloudRegisteredCamera is false for a "wifi" category camera or a "cloud" camera whose login
	 * date is empty; mCloudConnectedYet is true exactly when that login date is empty. Together
	 * they decide the overlays, the checkbox drawable and which recover route
	 * showPopupReqCloudConnectivity picks.
	 */
	private boolean mCloudRegisteredCamera = true;
	private boolean mCloudConnectedYet = false;
	private View mViewNotConnectInternet = null;

	/**
	 * Last position from a GPS frame; zero means no usable fix, and setMoveLastPosition returns
	 * early if either value is zero, so the recentre loop only runs after a real position arrives.
	 */
	private float mLast_lati = 0 , mLast_longi = 0;
	private TextView mTextToday = null;

	private final int ANIMATION_TIME = 500;
	/**
	 * Both are yyyyMMdd strings for today and tomorrow set by initDailySafeDrivingScoreDate; only
	 * the start string goes into the report request.
	 */
	private String mDMSReportStartTime = "";
	private String mDMSReportEndTime = "";
	/**
	 * Filled from the report's total object in initDaylyLogData; a missing key leaves 0, and
	 * either value being 0 marks the report as having no data.
	 */
	private int mDrivingDuration = 0;			// sec
	private int mDrivingDistance = 0;
	private ArrayList<DMSReportActivity.EventDiaplayInfo> mDrivingStyleInfoList = new ArrayList<>();

	private ArrayList<DMSReportActivity.EventDiaplayInfo> mInattentiveInfoList = new ArrayList<>();
	private ArrayList<DMSReportActivity.EventDiaplayInfo> mRecklessInfoList = new ArrayList<>();


	protected Typeface tfMedium;
	private PieChart mChart_DrivingStyle;
	/**
	 * Safe-driving score with one decimal. Zero is treated as "no score": setDrivingStyleData then
	 * draws one gray slice instead of the real slices.
	 */
	private float mSafePercent =0;

	private LinearLayout mDrivingStyleBg = null;

	/**
	 * Marker kinds returned by checkCameraType and drawn by makeMarkerBitmap, which also tests the
	 * literals 1 and 2 for the parked and inactive cases, so these values must stay 0, 1 and 2.
	 */
	public final int MY_CAMERA = 0;
	public final int MY_CAMERA_PARK = 1;
	public final int MY_CAMERA_NON_ACTIVE = 2;

	/**
	 * Never reassigned in this class, so setLiveGPSData always takes its MAP_TYPE_GOOGLE branch,
	 * which is the one that creates the Mapbox annotation.
	 */
	private int mMapType = PTA_Application.MAP_TYPE_GOOGLE;
	
	/**
	 * Route to take after a Wi-Fi recover: 1 opens gotoRegCloudCamera(103), 2 opens
	 * gotoRegCloudCamera(102) and skips unregistering the network callback, anything else just
	 * refreshes the buttons. WifiRecoverAsyncTask resets it to 0 after use.
	 */
	private int mWifiConnectionRecoverNext = 0;
	/**
	 * Replaced with a new Timer every time setButtonMode runs in Wi-Fi mode; the task cancels it
	 * itself once the network check finishes.
	 */
	Timer networkConnectionCheckTimer = null;
	
	/**
	 * Shared click handler for the five action buttons. When the mode checkbox is unchecked (cloud
	 * mode) an action runs only inside an internet-check callback; when checked (Wi-Fi mode) it
	 * first requires the camera Wi-Fi connection check in PTA_Application and shows an error
	 * dialog otherwise. Tracking and report ignore the mode and always go through the internet
	 * check.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			boolean checked = mCheckCloudOrWifi.isChecked();

			// Settings in cloud mode return PREVIEW_GOTO_CLOUD_FIRMWARE_SETTING to the caller; in
			// Wi-Fi mode the firmware settings are downloaded from the camera and the result
			// arrives in firmwareSettingManagerResult.
			if (id == R.id.btn_preview_setting) {
				if (checked == false) {
					PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener() {
						@Override
						public void InternetChecked() {
							Intent intent = new Intent();
							setResult(PREVIEW_GOTO_CLOUD_FIRMWARE_SETTING, intent);
							finish();
						}
					};
					PTA_Application.checkInternet(PreviewActivity.this, listener);

				} else {
					if (!PTA_Application.checkBlackVueConnection()) {
						String msg = getString(R.string.not_connected_blackvue_wifi);
						CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", msg, true, false);
						dialog.show();
						return;
					}
					// The listener and parent are set before startDownload so the download result
					// is delivered to this activity rather than to an earlier one.
					FirmwareSettingManager mgr = FirmwareSettingManager.getFirmwareSettingManager(PreviewActivity.this);
					mgr.setListener(PreviewActivity.this);
					mgr.setParentActivity(PreviewActivity.this);
					mgr.startDownload();
				}

			} else if(id == R.id.btn_preview_playback) {
				// Playback in cloud mode finishes with PREVIEW_GOTO_FILE_LIST once the internet
				// check passes; in Wi-Fi mode it opens the SD card file list for this camera,
				// passing a one-element serial list holding only its serial number.
				if (checked == false) {
					PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener() {
						@Override
						public void InternetChecked() {
							if (PTA_Application.NETWORK_CONNECTION_CHECKED == false) {
								CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", getString(R.string.not_in_network), true, false);
								dialog.show();
							} else {
								Intent intent = new Intent();
								setResult(PREVIEW_GOTO_FILE_LIST, intent);
								finish();
							}
						}
					};
					PTA_Application.checkInternet(PreviewActivity.this, listener);
				} else {
					if (!PTA_Application.checkBlackVueConnection()) {
						String msg = getString(R.string.not_connected_blackvue_wifi);
						CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", msg, true, false);
						dialog.show();
						return;
					}
					Intent intent = new Intent(PreviewActivity.this, SDFileListActivity.class);
					intent.putExtra("longclick", false);
					intent.putExtra("fw_foto_setting", false);
					intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					intent.putExtra("serial_list", new ArrayList<>(Collections.singletonList(mListCameraRow.getSerialNumber())));

					mGotoWifiFileListResultLauncher.launch(intent);
				}

			} else if (id == R.id.btn_preview_liveview) {
				// Live view in cloud mode checks the cloud token first; cameras with cloud native
				// support by model and firmware version open CloudNativeLiveActivity, the rest go
				// to the SDL player through startLivePlay with an empty URL so the cloud live URL
				// is built there.
				if (checked == false) {
					PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener() {
						@Override
						public void InternetChecked() {
							if (PTA_Application.NETWORK_CONNECTION_CHECKED == false) {
								CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", getString(R.string.not_in_network), true, false);
								dialog.show();
							} else {
								CloudController.TokenUpdatedListener listener = new CloudController.TokenUpdatedListener() {
									@Override
									public void TokenUpdated() {
										PTA_Application.showLoading(PreviewActivity.this, false);

										if (PTA_Application.checkCloudNativeSupport(mListCameraRow.getModel(), mListCameraRow.getFWVersion())) {
											Intent intent = new Intent(PreviewActivity.this, CloudNativeLiveActivity.class);
											intent.putExtra("psn", mListCameraRow.getSerialNumber());
											intent.putExtra("gps_server", mCloudCtr.getGpsServer());
											intent.putExtra("gps_port", mCloudCtr.getGpsPort());
											intent.putExtra("MY_CAMERA", true);
											mGotoNativeLiveResultLauncher.launch(intent);
										} else {
											startLivePlay(true, "");
										}
									}
								};
								mCloudCtr.checkTokenException(PreviewActivity.this, listener);
							}
						}
					};
					PTA_Application.checkInternet(PreviewActivity.this, listener);
				} else {
					if (!PTA_Application.checkBlackVueConnection()) {
						String msg = getString(R.string.not_connected_blackvue_wifi);
						CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", msg, true, false);
						dialog.show();
						return;
					}
					// Wi-Fi live view reads mCommuConnectData, which is only set from the
					// COMMU_CONNECT_DATA extra or by wifiConnectionResult with type 90, so this
					// path relies on a finished Wi-Fi connect.
					Intent intent = new Intent(PreviewActivity.this, WifiLivePlayActivity.class);
					intent.putExtra("upnp_ip",mCommuConnectData.wifiIP);
					intent.putExtra("upnp_port",mCommuConnectData.staticPort);
					intent.putExtra("auth_id", mListCameraRow.getApSSID());
					intent.putExtra("auth_password", mListCameraRow.getApPassword());
					intent.putExtra("channel_count",PTA_Application.getChannelCountByConfigModel(mListCameraRow.getModel()));
					intent.putExtra("fw_model_name", mCommuConnectData.modelName);
					intent.putExtra("fw_ver_name", mCommuConnectData.versionName);
					intent.putExtra("fw_conf_name", mCommuConnectData.configVersionName);
					intent.putExtra("CAMERA_LABEL", mListCameraRow.getLabel());
					mGotoWifiLiveResultLauncher.launch(intent);
				}

			} else if (id == R.id.btn_preview_tracking) {
				PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener() {
					@Override
					public void InternetChecked() {
						if (PTA_Application.NETWORK_CONNECTION_CHECKED == false) {
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", getString(R.string.not_in_network), true, false);
							dialog.show();
						} else {
							gotoGPSTrackingView();
						}
					}
				};
				PTA_Application.checkInternet(PreviewActivity.this, listener);

			} else if (id == R.id.btn_preview_report) {
				PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener() {
					@Override
					public void InternetChecked() {
						if (PTA_Application.NETWORK_CONNECTION_CHECKED == false) {
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", getString(R.string.not_in_network), true, false);
							dialog.show();
						} else {
							gotoDMSResport();
						}
					}
				};
				PTA_Application.checkInternet(PreviewActivity.this, listener);
			}
		}
	};

	Dialog mPopup_freeAccountGPSTrackingInfo = null;

	/**
	 * The order of steps matters: extras are read before anything touches mListCameraRow,
	 * launchers are registered before views so click handlers never see a null launcher, and
	 * initMapView creates mGPSWebSocketCtr before onResume uses it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		PTA_Application.setStatusBarColor(this);

		mHandler = new Handler();
		mHandlerLastGPS = new Handler();

		mCloudCtr = CloudController.getCloudController(null);
		mCloudCtr.setDMSReportListener(this);
		mConnectionInfoManager = CameraConnectionInfoManager.getManager();

		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);

		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		// Only the two serializable extras are read; without LIST_CAMERA_ROW the next line fails
		// on a null row.
		if (intent.getExtras() != null) {
			mListCameraRow = (CloudListCameraActivity.ListCameraRow) args.getSerializable("LIST_CAMERA_ROW");
			mCommuConnectData = (WifiController.CommuConnectData) args.getSerializable("COMMU_CONNECT_DATA");
		}

		mCloudConnectedYet = mListCameraRow.getCloudLoginDate().isEmpty();
		// Example: category "cloud" with an empty login date gives mCloudConnectedYet true and an
		// unregistered camera; category "cloud" with a login date gives a registered camera;
		// category "wifi" is always unregistered.
		if ( mListCameraRow.getCameraCategory().compareTo("wifi") == 0 || (mListCameraRow.getCameraCategory().compareTo("cloud") == 0 && mCloudConnectedYet == true)) {
			mCloudRegisteredCamera = false;
		} else {
			mCloudRegisteredCamera = true;
		}
		mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);

		// registerForActivityResult must run before the activity reaches STARTED, which is why
		// every launcher is created here in onCreate.
		initActivityResultLauncher();
		initView();
		initMapView();
		initMapMarker();
		initDrivingStyleChart();
		if( mCloudRegisteredCamera == true ) {
			initDailySafeDrivingScoreDate();
		}
		// The first-use guide is shown once, and only to user types other than "SubMaster" and
		// "User"; the hide flag is stored before the popup opens, so closing the app mid-popup
		// still counts as shown.
		String user_type = CloudPasswordController.getCloudPasswordController(null).getUserType();

		if( user_type.compareTo("SubMaster")!=0 && user_type.compareTo("User")!=0 && PTA_Application.getIsHidePreviewFirstGuide() == false ) {
			PTA_Application.setHidePreviewFirstGuide();
			showPopup_firstPreviewInfo();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the report listener so a report arriving after destruction does not call back
		// into this dead activity.
		mCloudCtr.setDMSReportListener(null);
		super.onDestroy();
	}

	public void onResume() {
		// onPause disconnects the GPS socket, so each resume asks for this camera's live GPS
		// again; it also checks for an active VPN and refreshes the Wi-Fi manager with this
		// activity as listener.
		mGPSWebSocketCtr.liveRangeGPS(mListCameraRow.getSerialNumber());
		checkVPNEnabled();
		mWifiConnectionManager = WifiConnectionManager.getWifiConnectionManager(this, this);
		super.onResume();
	}
	
	public void onPause() {
		// Stopping both the socket and the recentre loop here means no GPS frame or map move runs
		// while the screen is paused.
		if(mGPSWebSocketCtr != null) {
			mGPSWebSocketCtr.disconnect();
		}
		stopMoveLastPosition();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to back(); no key event is passed to super.onKeyDown and the method
		// returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			return false;
		}

		return false;
	}

	private void back() {
		// In Wi-Fi mode leaving asks whether to keep or cut the camera connection (with
		// finish=true); in cloud mode the activity returns result 1114 and finishes.
		if ( mCheckCloudOrWifi.isChecked() == true) {
			showPopupKeepConnection(true);
		} else {
			Intent intent = new Intent();
			setResult(1114, intent);
			finish();
		}
	}

	private void initDailySafeDrivingScoreDate() {
		// Truncates the current time to local midnight; for a day D the start string is D and the
		// end string is D+1, both as yyyyMMdd. Locale.US keeps the digits ASCII whatever the
		// device locale.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);


		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		mDMSReportStartTime = sdf.format(cal.getTime());			//d date string
		cal.add(Calendar.DATE, 1);
		mDMSReportEndTime = sdf.format(cal.getTime());				//d+1 date string
		// The answer arrives in DMSReportResult with CLOUD_RESULT_GET_DRIVING_REPORT_DATA_DAILY,
		// which is handled the same way as the daily log type.
		mCloudCtr.getDrivingReportData(CloudController.CLOUD_RESULT_GET_DRIVING_REPORT_DATA_DAILY,mListCameraRow.getSerialNumber(),mDMSReportStartTime,mListCameraRow.getTimeZoneInterval());
	}
	
	private void initView () {
		mViewProviewBg = findViewById(R.id.view_priview_bg);
		mViewCloudYet = findViewById(R.id.view_priview_cloud_yet_bg);

		Button btn = (Button) findViewById(R.id.btn_preview_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		TextView textCameraName = (TextView) findViewById(R.id.text_preview_camera_name);
		textCameraName.setText(mListCameraRow.getLabel());
		TextView textCameraModel = (TextView) findViewById(R.id.text_preview_camera_model);
		textCameraModel.setText(mListCameraRow.getModel());
		
		mBtnSetting = (Button) findViewById(R.id.btn_preview_setting);
		mBtnSetting.setOnClickListener(mClickListener);
		
		mBtnPlayback = (Button) findViewById(R.id.btn_preview_playback);
		mBtnPlayback.setOnClickListener(mClickListener);
		mBtnLiveview = (Button) findViewById(R.id.btn_preview_liveview);
		mBtnLiveview.setOnClickListener(mClickListener);
		mBtnTracking = (Button) findViewById(R.id.btn_preview_tracking);
		mBtnTracking.setOnClickListener(mClickListener);
		mBtnReport = (Button) findViewById(R.id.btn_preview_report);
		mBtnReport.setOnClickListener(mClickListener);
		
		mTextPlayback = (TextView) findViewById(R.id.text_preview_playback);
		mTextLiveview = (TextView) findViewById(R.id.text_preview_liveview);
		mTextTracking = (TextView) findViewById(R.id.text_preview_tracking);
		mTextReport = (TextView) findViewById(R.id.text_preview_report);
		
		mCheckCloudOrWifi = (CheckBox) findViewById(R.id.radio_priview_cloud_wifi);
		
		// The mode checkbox: checking it starts a Wi-Fi connection, unchecking asks about leaving
		// the Wi-Fi connection. The firmware row enable state is refreshed first, so it already
		// reflects the new checked state.
		mCheckCloudOrWifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox) v;
				boolean checked = checkbox.isChecked();
				checkFWUpdateEnable();
				if (checked) {
					// On Android 12 and later, fine location is required before connecting. In the
					// dialog the listener named cancelListener requests the permission (answered
					// in onRequestPermissionsResult with code 1000), and okListener finishes the
					// activity.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if ( ContextCompat.checkSelfPermission(PreviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
							View.OnClickListener cancelListener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									PreviewActivity.this.requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
								}
							};
							View.OnClickListener okListener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									finish();
								}
							};
							String message = getString(R.string.s_to_use_this_feature_please_allow_access_to_bluetooth_location);
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, message,"", cancelListener, okListener);
							dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.str_no));
							dialog.setCancelable(false);
							dialog.show();
						} else {
							startWifiConnection();
						}
					} else {
						startWifiConnection();
					}
				} else {
					// Unchecking only leads to the keep/cut dialog for a registered camera that
					// has logged into the cloud; otherwise the box is forced back on and the user
					// is asked to connect the camera to the cloud.
					if ( mCloudRegisteredCamera == true && mCloudConnectedYet == false) {
						showPopupKeepConnection(false);
					} else {
						checkbox.setChecked(true);
						showPopupReqCloudConnectivity();
					}
				}
			}
		});

		// setChecked does not fire the OnClickListener, so an unregistered camera starts in Wi-Fi
		// mode without starting a connection here.
		if (mCloudRegisteredCamera == false) {
			mCheckCloudOrWifi.setChecked(true);
		}

		View download_videos = findViewById(R.id.view_preview_download_videos);
		download_videos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Result types from the video move: 100 shows a transfer-complete dialog, 0 opens
				// the local file list directly, and any other value shows a canceled dialog, with
				// -100 switching it to the failed wording; every path ends in the local file list.
				VideoFilesMoveController.VideoFilesMoveResultListener listener = new VideoFilesMoveController.VideoFilesMoveResultListener(){
					@Override
					public void VideoFilesMoveResult(int type) {
						if(type == 100) {
							View.OnClickListener okListener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(PreviewActivity.this, LocalFileListActivity.class);
									mGotoDownloadVideosResultLauncher.launch(intent);
								}
							};
							VideosTransferCompleteDialog dialog = new VideosTransferCompleteDialog(PreviewActivity.this, okListener, 1);
							dialog.show();
						}else if(type == 0) {
							Intent intent = new Intent(PreviewActivity.this, LocalFileListActivity.class);
							mGotoDownloadVideosResultLauncher.launch(intent);
						} else {
							View.OnClickListener okListener = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(PreviewActivity.this, LocalFileListActivity.class);
									mGotoDownloadVideosResultLauncher.launch(intent);
								}
							};
							String title = getString(R.string.s_file_transfer_canceled);
							String message = getString(R.string.s_at_the_users_request_the_file_backup_h);
							if(type == -100) {
								title = getString(R.string.s_file_transfer_failed);
								message = getString(R.string.s_failed_to_save_video_to_device_please_);
							}
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, title, message, okListener, false);
							dialog.setCancelable(false);
							dialog.show();
						}
					}
				};

				VideoFilesMoveController moveCtr = VideoFilesMoveController.getVideoFileMoveController(PreviewActivity.this, listener);
				moveCtr.checkDownloadedFile();
			}
		});

		mViewCameraFWUpdate = findViewById(R.id.view_preview_blackvue_fw_update);
		mViewCameraFWUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The camera firmware row starts an update only when the firmware update
				// permission is enabled; the DMC row below calls startFirmwareUpdate(11) without
				// that test.
				if (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_UPDATE)) {
					startFirmwareUpdate(10);
				}
			}
		});
		mTextCameraFWVersion = (TextView) findViewById(R.id.text_preview_camera_fw_version);
		mTextCameraFWVersion.setText("v"+mListCameraRow.getFWVersion());

		mViewDMCFWUpdate = findViewById(R.id.view_preview_dmc_fw_update);
		mViewDMCFWUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFirmwareUpdate(11);
			}
		});
		mTextDMCFWVersion = (TextView) findViewById(R.id.text_preview_dmc_fw_version);
		mTextDMCFWVersion.setText("v"+mListCameraRow.getDMCVersion());
		// An unparsable version leaves 0, which hides the DMC row; example: "1.2" parses and the
		// row shows if a DMC type exists, while "" or "abc" hides it.
		double dmc_version = 0.0;
		try {
			dmc_version = Float.parseFloat(mListCameraRow.getDMCVersion());
		} catch (NumberFormatException e) {
		}
		if(mListCameraRow.getDMCType().isEmpty() == true || mListCameraRow.getDMCVersion().isEmpty() == true || dmc_version == 0) {
			mViewDMCFWUpdate.setVisibility(View.GONE);
		} else {
			mViewDMCFWUpdate.setVisibility(View.VISIBLE);
		}

		View map_overlay = findViewById(R.id.view_preview_map_overlay);
		map_overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupReqCloudConnectivity();
			}
		});
		// The map and report overlays cover their areas unless the camera is registered and has
		// logged in; tapping an overlay asks the user to connect the camera to the cloud.
		int map_overlay_visible = View.VISIBLE;
		if( mCloudRegisteredCamera == true && mCloudConnectedYet == false) {
			map_overlay_visible = View.GONE;
		}
		map_overlay.setVisibility(map_overlay_visible);

		View dms_overlay = findViewById(R.id.view_preview_dms_overlay);
		dms_overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupReqCloudConnectivity();
			}
		});
		int dms_overlay_visible = View.VISIBLE;
		if( mCloudRegisteredCamera == true && mCloudConnectedYet == false) {
			dms_overlay_visible = View.GONE;
		}
		dms_overlay.setVisibility(dms_overlay_visible);


		mViewNotConnectInternet = findViewById(R.id.view_preview_map_not_internet_connect);
		// A click listener makes the view clickable, so taps on this banner are consumed and do
		// not reach the map beneath it.
		mViewNotConnectInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		// Runs after the initial checkbox state is set, since both methods read mCheckCloudOrWifi.
		setButtonMode();
		checkFWUpdateEnable();
	}


	WifiController.CommuConnectData mCommuConnectData = null;
	/**
	 * With a stored SSID and password the connection starts at once; otherwise
	 * CameraConnectionActivity (mode 106) collects them, and mWifiConnectNoSSIDResultLauncher only
	 * copies them into the row without starting a connection.
	 */
	private void startWifiConnection() {
		if ( mListCameraRow.getApSSID().isEmpty() == false && mListCameraRow.getApPassword().isEmpty() == false ) {
			startWifiDirectConnect(mListCameraRow.getApSSID(), mListCameraRow.getApPassword());
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(PreviewActivity.this, CameraConnectionActivity.class);
					intent.putExtra("mode", 106);
					intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					mWifiConnectNoSSIDResultLauncher.launch(intent);

					// The checkbox is unchecked while credentials are collected, so the screen
					// stays in cloud mode until the user checks it again.
					CheckBox wifiCloudCheckbox = findViewById(R.id.radio_priview_cloud_wifi);
					boolean checked = wifiCloudCheckbox.isChecked();
					if (checked == true) {
						wifiCloudCheckbox.setChecked(false);
					}
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
						   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1000 from the location prompt is handled; the permission is checked
		// again before connecting, and any refusal leads to the app-settings popup.
		switch (requestCode) {
			case 1000: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if ( ContextCompat.checkSelfPermission(PreviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
						startWifiConnection();
					} else {
						showGotoPermissionCheckSettingPopup();
					}
				} else {
					showGotoPermissionCheckSettingPopup();
				}
			}
		}
	}


	/**
	 * Close finishes the activity; the other button opens this app's system details page. It is
	 * started from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
	 * required.
	 */
	private void showGotoPermissionCheckSettingPopup() {
		String message = getString(R.string.permission_msg_2);
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};

		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PTA_Application.getAppContext().startActivity(intent);
			}
		};

		CustomDialog dialog = new CustomDialog(PreviewActivity.this, R.drawable.dinfo, "", message, closeListener, okListener);
		dialog.setButtonText(getString(R.string.close_drawer), getString(R.string.permission_setting));
		dialog.setCancelable(false);
		dialog.show();
	}

	private void checkFWUpdateEnable() {
		boolean blackvuefw_enable = false;
		boolean dmcfw_enable = false;
		// In Wi-Fi mode the release flags alone decide; in cloud mode they also need camera mode
		// other than 2 and the firmware update permission. Only the enabled look of the icon and
		// arrow views changes, not whether their rows respond to taps.
		if( mCheckCloudOrWifi.isChecked() == true ) {
			blackvuefw_enable = mListCameraRow.getIsReleasedNewFirmware();
			dmcfw_enable = mListCameraRow.getIsReleasedNewDMCFirmware();
		} else {
			if(mListCameraRow.getMode() != 2) {
				if( CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_UPDATE)==true) {
					blackvuefw_enable = mListCameraRow.getIsReleasedNewFirmware();
					dmcfw_enable = mListCameraRow.getIsReleasedNewDMCFirmware();
				}
			}
		}

		findViewById(R.id.view_preview_blackvue_fw_update_icon_bg).setEnabled(blackvuefw_enable);
		findViewById(R.id.view_preview_blackvue_fw_update_arrow_bg).setEnabled(blackvuefw_enable);
		findViewById(R.id.view_preview_dmc_fw_update_icon_bg).setEnabled(dmcfw_enable);
		findViewById(R.id.view_preview_dmc_fw_update_arrow_bg).setEnabled(dmcfw_enable);
	}

	/**
	 * Starts by enabling live, tracking and report, then only disables: first by mode and
	 * registration, then by user type, then by permission, so a later rule can never re-enable
	 * something an earlier one turned off.
	 */
	private void setButtonMode() {
		boolean checked = mCheckCloudOrWifi.isChecked();
		
		mBtnLiveview.setEnabled(true);
		mTextLiveview.setEnabled(true);
		mBtnTracking.setEnabled(true);
		mBtnReport.setEnabled(true);
		mTextTracking.setEnabled(true);
		mTextReport.setEnabled(true);
		if (checked ==false) {
			// In cloud mode an unregistered camera is switched to Wi-Fi mode; setChecked does not
			// fire the click listener, so no connection starts from here.
			if (mCloudRegisteredCamera == false) {
				mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_unreg);
				mCheckCloudOrWifi.setChecked(true);
				mBtnTracking.setEnabled(false);
				mBtnReport.setEnabled(false);
				mTextTracking.setEnabled(false);
				mTextReport.setEnabled(false);
			} else {
				if( mListCameraRow.getMode() == 2) {
					mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_disconnect);
					mBtnLiveview.setEnabled(false);
					mTextLiveview.setEnabled(false);
				}
			}
			mViewNotConnectInternet.setVisibility(View.GONE);
		} else {
			//connect to blackvue
			if (mCloudRegisteredCamera == false) {
				mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_unreg);
				mBtnTracking.setEnabled(false);
				mBtnReport.setEnabled(false);
				mTextTracking.setEnabled(false);
				mTextReport.setEnabled(false);
			} else {
				if (mCloudConnectedYet == true) {
					mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_disconnect);
					mBtnTracking.setEnabled(false);
					mBtnReport.setEnabled(false);
					mTextTracking.setEnabled(false);
					mTextReport.setEnabled(false);
				} else {
					if (mCloudRegisteredCamera == true && mListCameraRow.getMode() == 2) {
						mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_disconnect);
						mBtnTracking.setEnabled(false);
						mBtnReport.setEnabled(false);
						mTextTracking.setEnabled(false);
						mTextReport.setEnabled(false);
					} else if (mCloudRegisteredCamera == true && mListCameraRow.getMode() == 1) {
						mCheckCloudOrWifi.setButtonDrawable(R.drawable.check_btn_preview_cloud_connect);
						mBtnTracking.setEnabled(false);
						mBtnReport.setEnabled(false);
						mTextTracking.setEnabled(false);
						mTextReport.setEnabled(false);
					}
				}
			}
			// The no-internet banner is hidden for cameras that have no cloud side (wifi category,
			// or cloud without a login date) and shown otherwise until the network check below
			// decides.
			if( mListCameraRow.getCameraCategory().compareTo("wifi") == 0 || (mListCameraRow.getCameraCategory().compareTo("cloud") == 0 && mListCameraRow.getCloudLoginDate().isEmpty()==true )) {
				mViewNotConnectInternet.setVisibility(View.GONE);
			} else {
				mViewNotConnectInternet.setVisibility(View.VISIBLE);
			}
			// Starts the background poll that may later disable tracking and report when the phone
			// has no internet.
			networkConnectionCheck();
		} 
		
		// User type "User" loses tracking, report and both firmware rows; "SubMaster" and "User"
		// cannot switch modes.
		CloudPasswordController pCtr = CloudPasswordController.getCloudPasswordController( null );
		if( pCtr.getUserType().compareTo("User") == 0 ) {
			mBtnTracking.setEnabled(false);
			mBtnReport.setEnabled(false);
			mTextTracking.setEnabled(false);
			mTextReport.setEnabled(false);
			mViewCameraFWUpdate.setVisibility(View.GONE);
			mViewDMCFWUpdate.setVisibility(View.GONE);
		} 

		if( pCtr.getUserType().compareTo("SubMaster") == 0 || pCtr.getUserType().compareTo("User") == 0 ) {
			mCheckCloudOrWifi.setEnabled(false);
		}

		// The live permission is read as a raw value, where -1 disables live; the other three use
		// getIsEnableInfo.
		if(  CloudUserPermissionController.getValue( CloudUserPermissionController.PERMISSION_LIVE )== -1 ) {
			mBtnLiveview.setEnabled(false);
			mTextLiveview.setEnabled(false);
		}
		if(  CloudUserPermissionController.getIsEnableInfo( CloudUserPermissionController.PERMISSION_GPS_TRACKING )==false ) {
			mBtnTracking.setEnabled(false);
			mTextTracking.setEnabled(false);
		}
		if(  CloudUserPermissionController.getIsEnableInfo( CloudUserPermissionController.PERMISSION_DRIVE_REPORTS )==false ) {
			mBtnReport.setEnabled(false);
			mTextReport.setEnabled(false);
		}
		if(  CloudUserPermissionController.getIsEnableInfo( CloudUserPermissionController.PERMISSION_FIRMWARE_SETTINGS )==false ) {
			mBtnSetting.setEnabled(false);
		}
	}
	
	/**
	 * Polls every second, starting after 2 seconds, until
	 * PTA_Application.NETWORK_CONNECTION_CHECKING turns false, then cancels itself. The UI change
	 * is posted to mHandler because TimerTask runs on the timer's own thread, and it applies only
	 * if Wi-Fi mode is still on and no internet was found.
	 */
	private void networkConnectionCheck() {
		TimerTask mTask = new TimerTask() {

			@Override
			public void run() {
				if ( PTA_Application.NETWORK_CONNECTION_CHECKING == false ) {

					networkConnectionCheckTimer.cancel();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							boolean checked = mCheckCloudOrWifi.isChecked();
							if (checked == true) {
								if (PTA_Application.NETWORK_CONNECTION_CHECKED == false) {
									//network disconnect
									mBtnTracking.setEnabled(false);
									mBtnReport.setEnabled(false);
									mTextTracking.setEnabled(false);
									mTextReport.setEnabled(false);
									if( mListCameraRow.getCameraCategory().compareTo("wifi") == 0 ) {
										mViewNotConnectInternet.setVisibility(View.GONE);
									} else {
										mViewNotConnectInternet.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					});
				}
			}
		};
		networkConnectionCheckTimer = new Timer();
		networkConnectionCheckTimer.schedule(mTask, 2000, 1000);

	}

	@Override
	public void firmwareSettingManagerResult(int type) {
		if( type == FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS ) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(PreviewActivity.this, CameraConnectionActivity.class);
					intent.putExtra("mode", 110);
					intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					mGotoWifiFirmwareSettingResultLauncher.launch(intent);
				}
			});
		}
	}

	private void startLivePlay(boolean is_my_camera, String url) {

		// A null or empty URL is replaced by the cloud live URL for this serial; the only caller
		// passes "" so the cloud URL is always built here.
		String media_path = url;
		if (media_path == null || media_path.isEmpty() == true) {
			media_path = mCloudCtr.getLiveUrl(mListCameraRow.getSerialNumber(), "1");
		}
		Intent intent = new Intent(this, SDLActivity.class);


		int channel_count = 0;
		boolean useGpsAllow = true;
		String camera_model = "";
		// For a camera that is not the user's own, channel count stays 0, the model stays empty
		// and GPS stays allowed.
		if( is_my_camera == true ) {
			channel_count = mListCameraRow.getChannel();
			useGpsAllow = mListCameraRow.getUseGpsAllowInfo();
			camera_model = mListCameraRow.getModel();
		}

		intent.putExtra("MEDIA_PATH", media_path );
		intent.putExtra("channel_count", channel_count );
		intent.putExtra("CAMERA_MODEL", camera_model);
		intent.putExtra("CAMERA_LABEL", mListCameraRow.getLabel());
		intent.putExtra("CAMERA_SERIAL", mListCameraRow.getSerialNumber());
		intent.putExtra("USE_MAP_TYPE", "0");
		intent.putExtra("MY_CAMERA", is_my_camera);
		intent.putExtra("ORIENTATION",getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("ZOOM_VALUE", -1.0f);
		intent.putExtra("USE_GPS_ALLOW", useGpsAllow);
		intent.putExtra("IS_SHARED_CAMERA", false);
		intent.putExtra("AUTO_RESTART", false);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("HIDE_GNB", true);
		mGotoCloudLiveResultLauncher.launch(intent);
	}
	
	/**
	 * Runs only for models with one-plan support; for others nothing happens. The loading spinner
	 * is shown after the request is sent and hidden in the callback.
	 */
	private void gotoRegCloudCamera(int to_goto) {
		if(PTA_Application.isOnePlanSupportDevice(mListCameraRow.getModel()) == true) {
			CloudController.OnePlanListener listener = new CloudController.OnePlanListener() {
				@Override
				public void onePlanResult(int type, int error, String result) {
					PTA_Application.showLoading(PreviewActivity.this, false);
					String one_plan_info = "";
					try {
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(result);
						String result_code = jsonObject.optString("resultcode", "");
						if(result_code.compareTo( "BC_ERR_OK") == 0) {
							JSONObject responseObj = jsonObject.getJSONObject("response");
							boolean support = responseObj.optBoolean("support", false);
							// Example: resultcode "BC_ERR_OK" with support false still opens
							// OnePlanActivity when the user is on one plan with 3 or more
							// registered cameras. Any other answer, or a JSON error, falls through
							// to CameraConnectionActivity with the requested mode.
							if(support == true || (mCloudPasswordCtr.getIsOnePlan() == true && mCloudPasswordCtr.getCameraRegisteredCount() >= 3 ) ) {
								if(responseObj.has("info") == true ) {
									JSONObject infos = responseObj.getJSONObject("info");
									one_plan_info = infos.toString();
								}
								Intent intent = new Intent(PreviewActivity.this, OnePlanActivity.class);
								intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
								intent.putExtra("CAMERA_SERIAL", mListCameraRow.getSerialNumber());
								intent.putExtra("CAMERA_CLOUD_CODE", mListCameraRow.getCloudNum());
								intent.putExtra("ONE_PLAN_INFO", one_plan_info);
								mOnePlanResultLauncher.launch(intent);
								return;
							}
						}
					} catch (JSONException e) {
					}

					Intent intent = new Intent(PreviewActivity.this, CameraConnectionActivity.class);
					intent.putExtra("mode", to_goto);
					intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					mCameraConnectionResultLauncher.launch(intent);
				}
			};
			mCloudCtr.checkOnePlanDevice( mListCameraRow.getSerialNumber(), mListCameraRow.getCloudNum(), listener);
			PTA_Application.showLoading(PreviewActivity.this, true);
		}
	}

	private void gotoGPSTrackingView() {

		CloudPasswordController ctrl = CloudPasswordController.getCloudPasswordController(null);
		// Tracking opens only with the GPS tracking permission and a subscribing type other than
		// 1; otherwise the upgrade popup appears. The camera counts as online when its mode is 1.
		if( CloudUserPermissionController.getIsEnableInfo( CloudUserPermissionController.PERMISSION_GPS_TRACKING )==true && ctrl.getSubscribingType() != 1) {
			String is_fleet_user = ctrl.getIsFleetUserTypeInfo();
			
			Intent intent;
			intent = new Intent(PreviewActivity.this, GPSTrackingWebActivity.class);
			CloudListCameraActivity.ListCameraRow row = mListCameraRow;
			intent.putExtra("CAMERA_MODEL", row.getModel());
			intent.putExtra("CAMERA_LABEL", row.getCameraName());
			intent.putExtra("CAMERA_SERIAL", row.getSerialNumber());
			intent.putExtra("USE_MAP_TYPE", "0");
			intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
			intent.putExtra("IS_B2B_USER", is_fleet_user);
			intent.putExtra("USE_GPS_ALLOW", row.getUseGpsAllowInfo());
			intent.putExtra("IS_CAMERA_ONLINE", row.getMode()==1);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("HIDE_GNB", true);
			mGotoGPSTrackingResultLauncher.launch(intent);
		} else {
			showPopup_freeAccoungGPSTrackingInfo();
		}
	}

	/**
	 * Full-screen, non-cancelable upgrade popup. For first-time subscribers the next button gets
	 * different wording, and confirming opens billing with upgradePlan_limitType 2, while the
	 * live-view limit popup uses 1.
	 */
	private void showPopup_freeAccoungGPSTrackingInfo() {
		LinearLayout layer = (LinearLayout) findViewById(R.id.popup_free_account_gps_tracking_info_bg);
		LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate(R.layout.popup_free_account_gps_tracking_info, layer);

		TextView text_btn_next = ((TextView) popupView.findViewById(R.id.text_free_account_gps_tracking_info_btn_next));
		if(mCloudPasswordCtr.getSubscribingFirstTime() == true) {
			text_btn_next.setText(getString(R.string.s_upgrade_to_smart_plan_for_free));
		}

		View btn_close =  popupView.findViewById(R.id.btn_free_account_gps_tracking_info_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_freeAccountGPSTrackingInfo.dismiss();
			}
		});
		
		View btn_ok =  popupView.findViewById(R.id.btn_free_account_gps_tracking_info_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreviewActivity.this, InAppBillingWebActivity.class);
				intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0 ? true : false);
				intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
				intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
				intent.putExtra("upgradePlanByLimit", true);
				intent.putExtra("upgradePlan_limitType", 2);
				mInappBillingResultLauncher.launch(intent);
			}
		});
		
		mPopup_freeAccountGPSTrackingInfo = new Dialog(PreviewActivity.this);
		mPopup_freeAccountGPSTrackingInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_freeAccountGPSTrackingInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_freeAccountGPSTrackingInfo.setContentView(popupView);
		mPopup_freeAccountGPSTrackingInfo.setCancelable(false);
		mPopup_freeAccountGPSTrackingInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_freeAccountGPSTrackingInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface arg0 ) {
            }
        });
		mPopup_freeAccountGPSTrackingInfo.show();
	}
	
	/**
	 * Passes the report screen the DMS type derived from model and firmware version plus the
	 * camera's time zone interval; its result is not read.
	 */
	private void gotoDMSResport() {
		Intent intent = new Intent(PreviewActivity.this, DMSReportActivity.class);
		CloudListCameraActivity.ListCameraRow row = mListCameraRow;
		intent.putExtra("CAMERA_SERIAL", row.getSerialNumber());
		intent.putExtra("CAMERA_LABEL", row.getLabel());
		intent.putExtra("CAMERA_ACTIVITY", row.getMode());

		intent.putExtra("DMS_TYPE", PTA_Application.getDMSType(row.getModel(), row.getFWVersion()) );
		intent.putExtra("CAMERA_TIMEZONE_INTERVAL", row.getTimeZoneInterval());

		intent.putExtra("HIDE_GNB", true);

		mGotoDMSReportResultLauncher.launch(intent);
	}

	/**
	 * Leaves it to the caller to run the Wi-Fi firmware update, passing 10 or 11 from
	 * mFirmwareUpdateMode.
	 */
	private void gotoWifiFirmwareUpdate() {
		Intent intent = new Intent();
		intent.putExtra("firmware_wifi_update_mode", mFirmwareUpdateMode);
		setResult(PREVIEW_GOTO_WIFI_FIRMWARE_UPDATE, intent);
		finish();
	}
	
	private ActivityResultLauncher<Intent> mGotoWifiFileListResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoDownloadVideosResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoGPSTrackingResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoDMSReportResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoWifiLiveResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoCloudFotaResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoNativeLiveResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoCloudLiveResultLauncher=null;
	private ActivityResultLauncher<Intent> mGotoWifiFirmwareSettingResultLauncher=null;
	private ActivityResultLauncher<Intent> mWifiConnectNoSSIDResultLauncher=null;
	private ActivityResultLauncher<Intent> mCameraConnectionResultLauncher=null;
	private ActivityResultLauncher<Intent> mWifiSetResultLauncher = null;
	private ActivityResultLauncher<Intent> mInappBillingResultLauncher = null;
	private ActivityResultLauncher<Intent> mOnePlanResultLauncher = null;
	private void initActivityResultLauncher() {
		mGotoWifiFileListResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// After the file list, a Wi-Fi band or SSID/password change made in settings means
				// the current connection is closed and PREVIEW_GOTO_WIFI_RECOVER is returned. Both
				// flags are global in PTA_Application, so they are cleared first so the next
				// screen doesn't act on them again.
				if ( PTA_Application.FW_SETTING_WIFI_BAND_CHANGED || PTA_Application.FW_SETTING_WIFI_SSID_PW_CHANGED ) {
					PTA_Application.FW_SETTING_WIFI_BAND_CHANGED = false;		// Wifi change flag clear
					PTA_Application.FW_SETTING_WIFI_SSID_PW_CHANGED = false;		// Wifi change flag clear
					try {
						if(mCommuManager != null) {
							mCommuManager.close();
						}
					} catch (CommuTimeoutException e) {
					}
					Intent intent = new Intent();
					setResult(PREVIEW_GOTO_WIFI_RECOVER, intent);
					finish();
				} else {
					int resultCode = result.getResultCode();
					// Result 999 carrying GOTO 700 starts the Wi-Fi firmware update; result 8011
					// returns PREVIEW_GOTO_WIFI_RECOVER.
					if (resultCode == 999) {
						Intent data = result.getData();
						Bundle args = data.getExtras();
						int go_to = args.getInt("GOTO");
						if (go_to == 700) {
							gotoWifiFirmwareUpdate();
						}
					} else if (result.getResultCode() == 8011) {
						Intent intent = new Intent();
						setResult(PREVIEW_GOTO_WIFI_RECOVER, intent);
						finish();
					}
				}
			}
		});

		mGotoDownloadVideosResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

			}
		});

		mGotoGPSTrackingResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				int resultCode = result.getResultCode();
				// Result 999 with GOTO 11 is forwarded to the caller unchanged as 999 with GOTO
				// 11; other results are dropped.
				if (resultCode == 999) {
					Intent data = result.getData();
					Bundle args = data.getExtras();
					int go_to = args.getInt("GOTO");
					if (go_to == 11) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 11);
						setResult(999, intent);
						finish();
					}
				}
			}
		});

		mGotoDMSReportResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

			}
		});

		mGotoWifiLiveResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

			}
		});

		mGotoCloudFotaResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

			}
		});


		mGotoNativeLiveResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				int resultCode = result.getResultCode();
				// Result 22000 shows the cloud-disconnected alert; CLOUD_NATIVE_RESULT shows the
				// plan-limit popup for a time-limit error or the returned message otherwise; 999
				// with GOTO 11 is forwarded to the caller.
				if (resultCode == 22000) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							String message = getString(R.string.cloud_disconnected_alarm);
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, R.drawable.dinfo, "", message, true, false);
							dialog.show();
						}
					});
				} else if (resultCode == CloudNativeLiveActivity.CLOUD_NATIVE_RESULT) {
					Bundle extras = result.getData().getExtras();
					if(extras != null) {
						String error_msg = extras.getString(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_MSG);
						int error_type = extras.getInt(CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TYPE);
						if( error_type == CloudNativeLiveActivity.NATIVE_LIVE_ERROR_TIME_LIMIT) {
							showLiveViewLimitErrorMsg();
						} else {
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, R.drawable.dinfo, "", error_msg, true, false);
							dialog.show();
						}
					}
				} else if (resultCode == 999) {
					Intent data = result.getData();
					Bundle args = data.getExtras();
					int go_to = args.getInt("GOTO");
					if (go_to == 11) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 11);
						setResult(999, intent);
						finish();
					}
				}
			}
		});




		mGotoCloudLiveResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// The SDL player reports errors with SDLACTIVITY_RESULT; AVERROR_LIMIT_ERR gets
				// the plan-limit popup, any other error its message in a dialog.
				if (result.getResultCode() == SDLActivity.SDLACTIVITY_RESULT) {
					Bundle extras = result.getData().getExtras();
					if (extras != null) {
						String error_msg = extras.getString(SDLActivity.LIVE_ERROR_MSG);
						int error_type = extras.getInt(SDLActivity.LIVE_ERROR_TYPE);
						if (error_type == SDLActivity.AVERROR_LIMIT_ERR) {
							showLiveViewLimitErrorMsg();
						} else {
							CustomDialog dialog = new CustomDialog(PreviewActivity.this, R.drawable.dinfo, "", error_msg, true, false);
							dialog.show();
						}
					}
				}
			}
		});

		mGotoWifiFirmwareSettingResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				int resultCode = result.getResultCode();
				// If the settings screen changed this camera's Wi-Fi SSID or password, the row
				// takes the new values and the change flag is raised, which forces the recover
				// branch just below.
				CloudListCameraActivity.changedDeviceInfo change = CloudListCameraActivity.getChangedWifiInfo(mListCameraRow.getSerialNumber());
				if (change != null) {
					String ssid = change.mChangedSSID;
					String pw = change.mChangedPassword;
					mListCameraRow.setApSSID(ssid);
					mListCameraRow.setApPassword(pw);
					PTA_Application.FW_SETTING_WIFI_SSID_PW_CHANGED = true;
				}
				if ( PTA_Application.FW_SETTING_WIFI_BAND_CHANGED || PTA_Application.FW_SETTING_WIFI_SSID_PW_CHANGED ) {
					PTA_Application.FW_SETTING_WIFI_BAND_CHANGED = false;		// Wifi change flag clear
					PTA_Application.FW_SETTING_WIFI_SSID_PW_CHANGED = false;		// Wifi change flag clear
					try {
						if(mCommuManager != null) {
							mCommuManager.close();
						}
					} catch (CommuTimeoutException e) {
					}
					Intent intent = new Intent();
					setResult(PREVIEW_GOTO_WIFI_RECOVER, intent);
					finish();
				} else {
					// Result 8011 fetches the communication manager again before closing it, since
					// mCommuManager may still be null if no login happened on this screen.
					if (resultCode == 8011) {
						try {
							mCommuManager = PTA_Application.getAmbaManager();
							if(mCommuManager != null) {
								mCommuManager.close();
							}
						} catch (CommuTimeoutException e) {
						}
						Intent intent = new Intent();
						setResult(PREVIEW_GOTO_WIFI_RECOVER, intent);
						finish();
					}
				}
			}
		});

		mWifiConnectNoSSIDResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				int resultCode = result.getResultCode();
				// Result 10009 from mode 106 carries the row with the collected credentials; only
				// SSID and password are copied across.
				if(resultCode == 10009) {
					Intent data = result.getData();
					Bundle args = data.getExtras();
					int connectMode = args.getInt("mode");
					if(connectMode == 106) {
						CloudListCameraActivity.ListCameraRow row =  (CloudListCameraActivity.ListCameraRow)args.getSerializable("LIST_CAMERA_ROW");
						mListCameraRow.setApSSID( row.getApSSID() );
						mListCameraRow.setApPassword( row.getApPassword() );
					}
				}
			}
		});

		mCameraConnectionResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) 	{
				// Whatever CameraConnectionActivity returns, this screen finishes with 10009.
				Intent intent = new Intent();
				setResult(10009, intent);
				finish();
			}
		});

		mWifiSetResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) 	{
				// Back from the system Wi-Fi panel: if Wi-Fi is on now the direct connect is
				// retried, otherwise Wi-Fi mode is dropped and the spinner hidden.
				WifiManager wifii = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if ( wifii.isWifiEnabled() == true) {
					startWifiDirectConnect(mListCameraRow.getApSSID(), mListCameraRow.getApPassword());
				} else {
					mCheckCloudOrWifi.setChecked(false);
					PTA_Application.showLoading(PreviewActivity.this,  false);
				}
			}
		});

		mInappBillingResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) 	{
				int resultCode = result.getResultCode();
				// Result 1000002 leaves both upgrade popups open; any other result closes them,
				// and 1000001 also finishes with the purchased plan SKU passed to the caller.
				if (resultCode != 1000002) {
					if( mPopup_freeAccountLiveViewLimited != null ) {
						mPopup_freeAccountLiveViewLimited.dismiss();
					}
					if( mPopup_freeAccountGPSTrackingInfo != null ) {
						mPopup_freeAccountGPSTrackingInfo.dismiss();
					}
					if (resultCode == 1000001) {
						Intent data = result.getData();
						Bundle extras = data.getExtras();
						String purchase_sku = extras.getString("PURCHASE_PLAN_SKU", "");

						Intent intent = new Intent();
						intent.putExtra("PURCHASE_PLAN_SKU", purchase_sku);
						setResult(resultCode, intent);
						finish();
					}
				}
			}
		});

		mOnePlanResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) 	{
				Intent data = result.getData();
				// GOTO 17 from the one-plan screen is passed up as result 999; every other
				// outcome, including no data, finishes with 10009.
				int goto_flag = 0;
				if(data != null) {
					goto_flag = data.getIntExtra("GOTO", 0);
				}
				if( goto_flag == 17) {
					Intent intent = new Intent();
					intent.putExtra("GOTO", goto_flag);
					setResult(999, intent);
					finish();
				} else {
					Intent intent = new Intent();
					setResult(10009, intent);
					finish();
				}
			}
		});
	}

	/**
	 * In Wi-Fi mode the camera's getIsReleasedNewFirmware decides for both 10 and 11: released
	 * goes straight to the caller, otherwise an up-to-date dialog still offers "update anyway". In
	 * cloud mode the request passes through availability, FOTA support and release checks before
	 * asking the server for FOTA status.
	 */
	private void startFirmwareUpdate(int fw_mode) {
		mFirmwareUpdateMode = fw_mode;
		CloudListCameraActivity.ListCameraRow row = mListCameraRow;
		if ( mCheckCloudOrWifi.isChecked() == true) {
			if (mListCameraRow.getIsReleasedNewFirmware()) {
				gotoWifiFirmwareUpdate();
			} else {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoWifiFirmwareUpdate();
					}
				};
				String title = getString(R.string.s_firmware_is_up_to_date);
				String message = getString(R.string.s_your_camera_firmware_has_already_been_updated_to_the_latest_firmware);
				CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, title, message, okListener, true);
				dialog.setButtonText(getString(R.string.s_update_anyway),getString(R.string.string_no));
				dialog.show();
			}
		} else {
			// Camera mode 2 cannot take a remote update.
			if (row.getMode() == 2) {
				String title = getString(R.string.s_cloud_firmware_update_is_currently_unavailable);
				String message = getString(R.string.s_remote_firmware_update_unavailable_for_disconnected_camera);
				CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, title, message, true, false);
				dialog.show();
			} else {
				if (row.getIsSupportFirmwareCloudFota() == false) {
					String message = getString(R.string.no_server_fw_upgrade_config);
					// The default message is replaced by one naming the required FOTA version,
					// unless that version equals the fixed string "9999.999".
					if(row.getCloudFOTAVersion().compareTo("9999.999") != 0) {
						message = String.format(getString(R.string.unsupported_firmware_version), row.getCloudFOTAVersion());
					}
					CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", message, true, false);
					dialog.show();
				} else {
					// && binds tighter than ||, so this reads (mode 10 and no new camera firmware)
					// or (mode 11 and no new DMC firmware); example: mode 11 with a new camera
					// release but no DMC release shows the up-to-date dialog.
					if (mFirmwareUpdateMode == 10 && mListCameraRow.getIsReleasedNewFirmware() == false
							|| (mFirmwareUpdateMode == 11 && mListCameraRow.getIsReleasedNewDMCFirmware() == false )
							)
					{
						String title = getString(R.string.s_firmware_is_up_to_date);
						String message = getString(R.string.s_cloud_camera_cant_upload_the_same_firmware_version);
						CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, title, message, true, false);
						dialog.show();
					} else {
						// Registering the listener before the request ensures the status answer
						// reaches CloudFOTAResult.
						mCloudCtr.setCloudFOTAListener(this);
						mCloudCtr.getFOTAStatus(row.getSerialNumber());
						PTA_Application.showLoading(PreviewActivity.this, true);
					}
				}
			}
		}
	}
	
	/**
	 * A true result opens CameraConnectionActivity in mode 104 with the older
	 * startActivityForResult (request code 0); false shows the not-in-network dialog on the main
	 * thread.
	 */
	private void checkInternetConnectedResult(boolean result, boolean first) {
		if ( result ) {
			PTA_Application.showLoading(PreviewActivity.this, false);
			Intent intent = new Intent(this, CameraConnectionActivity.class);
			intent.putExtra("mode", 104);
			intent.putExtra("LIST_CAMERA_ROW", mListCameraRow);
			startActivityForResult(intent, 0);
		} else {
			PTA_Application.showLoading(PreviewActivity.this, false);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String message = getString(R.string.not_in_network);
					CustomDialog dialog = new CustomDialog(PreviewActivity.this, R.drawable.dinfo, "", message, true, false);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Handles only the FOTA status answer. An update already in "ready" or "progress" is resumed,
	 * with a fota_id containing "dms:" selecting the DMC update; otherwise the new-release flags
	 * and mFirmwareUpdateMode choose between the camera update, the choice popup and the DMC
	 * caution dialog. When neither release flag is set nothing starts.
	 */
	@Override
	public void CloudFOTAResult(int type, int result, String resultMsg ) {
		
		int index = 0;

		if( type == CloudController.CLOUD_RESULT_GET_FOTA_STATUS ) {
			try {
				PTA_Application.showLoading(PreviewActivity.this, false);
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(resultMsg);
				if( jsonObject.getString("resultcode").compareTo( "BC_ERR_OK") == 0) {
					JSONObject response = jsonObject.getJSONObject("response");
					JSONArray fota_array = response.getJSONArray("fota_info");
					int count = fota_array.length();

					CloudListCameraActivity.ListCameraRow row = mListCameraRow;
					String psn = row.getSerialNumber();
					// If no entry matches this serial, index stays 0 and the first entry is used.
					// Example: entries for serials A and B with this camera being B gives index 1.
					for( int i = 0; i < count ; i++) {
						String array_psn = fota_array.getJSONObject(i).getString("psn");
						if(psn.compareTo(array_psn) == 0) {
							index = i;
							break;
						}
					}

					String status;
					String percentage;
					// An empty fota_info list is read as status "success" at "0" percent, so no
					// running update is resumed.
					if(count == 0) {
						status = "success";
						percentage = "0";
					} else {
						response = fota_array.getJSONObject(index);
						status = response.getString("update_status");
						percentage = response.getString("update_percentage");
					}

					if (status.compareTo("ready") == 0 || status.compareTo("progress") == 0) {
						String fota_id = response.getString("fota_id");
						if ( fota_id.contains("dms:") == true ) {
							startDSMFirmwareUpdate(row, status, percentage);
						} else {
							startBlackVueFirmwareUpdate(row, status, percentage);
						}
					} else {
						if (row.getIsReleasedNewFirmware() == true && row.getIsReleasedNewDMCFirmware() == true) {
							// With both releases, mode 10 starts the camera update directly and
							// mode 11 shows the popup that lists both firmwares.
							if (mFirmwareUpdateMode == 10) {
								startBlackVueFirmwareUpdate(row, status, percentage);
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										showPopup_FWUpdateAvailable(row, status, percentage);
									}
								});
							}
						} else if (row.getIsReleasedNewFirmware() == true && row.getIsReleasedNewDMCFirmware() == false) {
							startBlackVueFirmwareUpdate(row, status, percentage);
						} else if (row.getIsReleasedNewFirmware() == false && row.getIsReleasedNewDMCFirmware() == true) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									View.OnClickListener okListener = new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											startDSMFirmwareUpdate(row, status, percentage);
										}
									};

									FirmwareUpdateCautionDialog dialog = new FirmwareUpdateCautionDialog(PreviewActivity.this);
									dialog.setUpdateAnywayClickListener(okListener);
									dialog.show();

									// Closes the choice popup if it was open so only the caution
									// dialog stays visible.
									if (mFWUpdateAvailablePopup != null) {
										mFWUpdateAvailablePopup.dismiss();
									}
								}
							});
						}
					}
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showLoading(PreviewActivity.this, false);
						}
					});
				}
			} catch (JSONException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PTA_Application.showCustomToast(PreviewActivity.this, getString(R.string.error_server_error));
						PTA_Application.showLoading(PreviewActivity.this, false);
					}
				});
			}
		}
	}
	/**
	 * Opens the cloud FOTA screen for the camera's own firmware with current and new versions,
	 * server, port and language; both release flags go along.
	 */
	private void startBlackVueFirmwareUpdate(CloudListCameraActivity.ListCameraRow row, String status, String percentage) {
		Intent intent = new Intent(PreviewActivity.this, CloudFOTAActivity.class);
		intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewFirmware());
		intent.putExtra("NEW_DMC_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
		intent.putExtra("FOTA_STATUS", status);
		intent.putExtra("FOTA_PERCENTAGE", percentage);
		intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
		intent.putExtra("MODEL_NAME", row.getModel());
		intent.putExtra("NOW_FIRMWARE_VERSION", row.getFWVersion());
		intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewFWVersion());
		intent.putExtra("CAMERA_SERVER", row.getServerName());
		intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
		intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
		mGotoCloudFotaResultLauncher.launch(intent);
	}

	/**
	 * Same FOTA screen for the DMC: the model name is the DMC type and the versions are the DMC
	 * ones; only the DMC release flag is passed.
	 */
	private void startDSMFirmwareUpdate(CloudListCameraActivity.ListCameraRow row, String status, String percentage) {
		Intent intent = new Intent(PreviewActivity.this, CloudFOTAActivity.class);
		intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
		intent.putExtra("FOTA_STATUS", status);
		intent.putExtra("FOTA_PERCENTAGE", percentage);
		intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
		intent.putExtra("MODEL_NAME", row.getDMCType());
		intent.putExtra("NOW_FIRMWARE_VERSION", row.getDMCVersion());
		intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewDMCVersion());
		intent.putExtra("CAMERA_SERVER", row.getServerName());
		intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
		intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
		mGotoCloudFotaResultLauncher.launch(intent);
	}

	Dialog mFWUpdateAvailablePopup = null;

	/**
	 * Lists both new versions, but the DMC button is grayed and disabled just before showing, so
	 * from this popup only the camera update can be started.
	 */
	private void showPopup_FWUpdateAvailable (CloudListCameraActivity.ListCameraRow row, String status, String percentage) {
		LinearLayout layer = (LinearLayout) findViewById(R.id.view_firmware_update_available_2_root);
		LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate(R.layout.popup_firmware_update_available_2, layer);

		mFWUpdateAvailablePopup = new Dialog(PreviewActivity.this);
		mFWUpdateAvailablePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFWUpdateAvailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFWUpdateAvailablePopup.setContentView(popupView);
		mFWUpdateAvailablePopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView textBlackVueMode = popupView.findViewById(R.id.text_Firmware_update_available_blackvue_mode_name);
		textBlackVueMode.setText("["+row.getModel()+"]");
		TextView textBlackVueVersion = popupView.findViewById(R.id.text_Firmware_update_available_blackvue_version);
		textBlackVueVersion.setText("v"+row.getNewFWVersion());

		TextView textDMCMode = popupView.findViewById(R.id.text_Firmware_update_available_dsm_mode_name);
		textDMCMode.setText("["+row.getDMCType()+"]");
		TextView textDMCVersion = popupView.findViewById(R.id.text_Firmware_update_available_dsm_version);
		textDMCVersion.setText("v"+row.getNewDMCVersion());

		popupView.findViewById(R.id.btn_firmware_update_available_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		popupView.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		popupView.findViewById(R.id.btn_firmware_update_availabel_blackvue_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFWUpdateAvailablePopup.dismiss();
				startBlackVueFirmwareUpdate(row, status, percentage);
			}
		});

		popupView.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startDSMFirmwareUpdate(row, status, percentage);
					}
				};

				FirmwareUpdateCautionDialog dialog = new FirmwareUpdateCautionDialog(PreviewActivity.this);
				dialog.setUpdateAnywayClickListener(okListener);
				dialog.show();
				mFWUpdateAvailablePopup.dismiss();
			}
		});

		popupView.findViewById(R.id.view_firmware_update_available_dsm_bg).setBackgroundResource(R.drawable.border_gray6_bg_transparent);
		popupView.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setEnabled(false);

		mFWUpdateAvailablePopup.show();
	}

	private MapView mMapboxMapView = null;
	private MapboxMap mMapboxMap = null;
	private PointAnnotationManager mPointAnnotationManager = null;
	private PointAnnotationOptions mPointAnnotationOptions = null;
	private PointAnnotation mPointAnnotation = null;

	@SuppressLint("ClickableViewAccessibility")
	private void initMapView() {
		// Registering here in onCreate ensures onResume's liveRangeGPS has a controller and that
		// frames reach GPSWebSocketDataReceive.
		mGPSWebSocketCtr = GPSWebSocketController.getGPSWebSocketController();
		mGPSWebSocketCtr.setListener(this);

		mMapboxMapView = findViewById(R.id.preview_mapView);
		mMapboxMap = mMapboxMapView.getMapboxMap();

		// One annotation manager and one options object are created here and reused by
		// setLiveGPSData and MarkerData.update.
		AnnotationPlugin annotationPlugin = (AnnotationPlugin)mMapboxMapView.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
		mPointAnnotationManager = PointAnnotationManagerKt.createPointAnnotationManager(annotationPlugin, new AnnotationConfig());
		mPointAnnotationOptions = new PointAnnotationOptions();

		if(PTA_Application.isDarkMode) {
			mMapboxMap.loadStyleUri("mapbox://styles/example-account/example-dark-style");
		} else {
			mMapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
		}
		mMapboxMap.addOnMapLoadedListener(new OnMapLoadedListener() {
			@Override
			public void onMapLoaded(@NotNull MapLoadedEventData mapLoadedEventData) {
				mMapboxMap.getBounds();
			}
		});
		mMapboxMap.addOnStyleLoadedListener(new OnStyleLoadedListener() {
			@Override
			public void onStyleLoaded(@NotNull StyleLoadedEventData styleLoadedEventData) {
			}
		});
		// Any tap on the map returns PREVIEW_GOTO_CAMERA_MAP and closes this screen.
		GesturesUtils.getGestures(mMapboxMapView).addOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapClick(@NotNull Point point) {
				Intent intent = new Intent();
				setResult(PREVIEW_GOTO_CAMERA_MAP, intent);
				finish();
				return false;
			}
		});
		/* for parent scroll view disallow intercept from child touch */
		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll_preview_bg);
		// A transparent view over the map stops the ScrollView from intercepting on down and move,
		// so map gestures stay with the map; on up the scroll view may intercept again.
		ImageView imageViewTrans1 = (ImageView) findViewById(R.id.mapview_transparent);
		imageViewTrans1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int actionmask = event.getAction();
				switch (actionmask) {
					case MotionEvent.ACTION_UP:
						mScrollView.requestDisallowInterceptTouchEvent(false);
						return true;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mScrollView.requestDisallowInterceptTouchEvent(true);
						return false;
				}
				return true;
			}
		});

		// The starting view is a fixed point at zoom 2 until the first GPS frame moves the camera
		// and zooms to 15.
		CameraOptions cameraPosition = new CameraOptions.Builder()
				.center(Point.fromLngLat(-97.046701, 39.71613))
				.zoom(2.0)
				.build();
		mMapboxMap.setCamera(cameraPosition);

		ScaleBarPlugin scPlugin = (ScaleBarPlugin)mMapboxMapView.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
		if (scPlugin != null) {
			scPlugin.setEnabled(false);
		}
	}

	private void startWifiDirectConnect(String ssid, String pw) {
		// Nothing happens if location is off, as PTA_Application.checkEnableLocation decides.
		if (PTA_Application.checkEnableLocation(this) == false) {
			return;
		}
		// An active network with VPN transport blocks the connect and shows the VPN popup instead.
		boolean vpnEnable = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final Network activeNetwork = cm.getActiveNetwork();
			if (activeNetwork != null) {
				NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
				if ( caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ) {
					vpnEnable = true;
				}
			}
		}
		if ( vpnEnable == false) {
			// Resets the last result before a new attempt; type 80 later overwrites it.
			mWifiConnectionResult = -1;
			startWifiLogin(ssid, pw);
			PTA_Application.showLoading(PreviewActivity.this, true,  getString(R.string.s_connecting_to_camera));
		} else {
			showPopup_cameraWifiConnectVPNFail();
		}
	}
	
	private String mLoginSSID = "";
	private String mLoginPassword = "";
	private WifiConnectionManager mWifiConnectionManager = null;
	private int mWifiConnectionResult = -1;
	
	/**
	 * Stores the credentials for the manager, fetches the communication manager if not yet held,
	 * and starts the login only when Wi-Fi is on; otherwise checkWifiEnabled opens the Wi-Fi panel
	 * and mWifiSetResultLauncher retries from startWifiDirectConnect.
	 */
	private void startWifiLogin(String ssid,String pw) {
		mLoginSSID = ssid;
		mLoginPassword = pw;

		if( mCommuManager == null ) {
			mCommuManager = PTA_Application.getAmbaManager();
		}
		if(checkWifiEnabled() == true) {
			mWifiConnectionManager.startWifiLogin(mLoginSSID, mLoginPassword);
		}
	}

	@Override
	public void onExternalDataChanged(int type, int state, int cmd_id) {
		// Type 30 reopens the communication channel at the camera's static IP, derived from the
		// phone's connected IP; timeouts are ignored.
		if (type == 30) {
			String strIP = PTA_Application.getAPStaticIp(PTA_Application.getConnectedIP());
			try {
				mCommuManager.open(strIP, null, true);
			} catch (CommuTimeoutException ex) {
			}
		} 
	}
	
	private boolean checkWifiEnabled() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		if (wifi.isWifiEnabled())
			return true;
		// Settings.Panel.ACTION_WIFI shows the system Wi-Fi panel over the app; the caller gets
		// false and continues in mWifiSetResultLauncher.
		Intent panelIntent = new Intent(
				Settings.Panel.ACTION_WIFI);

		mWifiSetResultLauncher.launch(panelIntent);
		
		return false;
	}
		
	private void showPopup_ConnectionFailed() {
		// Only one failure popup at a time; a second failure while it shows is ignored.
		if ( mPopup_cameraWifiConnectFail != null && mPopup_cameraWifiConnectFail.isShowing() == true ) {
			return;
		}	
		LinearLayout layer = (LinearLayout)findViewById(R.id.popup_camera_wifi_connection_fail_bg);
		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate(R.layout.popup_camera_wifi_connection_fail, layer);
		
		mCameraWifiConnectFailStep = 0;
		
		View view_0 = popupView.findViewById(R.id.view_camera_wifi_connection_fail_bg);
		View view_1 = popupView.findViewById(R.id.view_camera_must_be_on_bg);
		View view_2 = popupView.findViewById(R.id.view_camera_wifi_must_be_on_bg);
		View view_3 = popupView.findViewById(R.id.view_ssid_can_changed_bg);
		TextView title = (TextView) popupView.findViewById(R.id.text_camera_connection_fail_title);
		TextView text_next = (TextView) popupView.findViewById(R.id.text_btn_next);
		View btn_ok = popupView.findViewById(R.id.btn_camera_wifi_connection_fail_ok);
		
		View btn_close =  popupView.findViewById(R.id.btn_camera_wifi_connection_fail_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_cameraWifiConnectFail.dismiss();
			}
		});
		View btn_ok_2 =  popupView.findViewById(R.id.btn_camera_wifi_connection_fail_ok);
		btn_ok_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_cameraWifiConnectFail.dismiss();
			}
		});
		
		View btn_next =  popupView.findViewById(R.id.btn_camera_wifi_connection_fail_next);
		// Each Next click shows the following hint and advances the step: step 0 shows the
		// camera-must-be-on page, 1 the Wi-Fi-must-be-on page, 2 the SSID page with a Done label,
		// and 3 dismisses.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mCameraWifiConnectFailStep == 0 ) {
					title.setText(getString(R.string.s_your_camera_must_be_on));
					view_0.setVisibility(View.GONE);
					view_1.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.GONE);
					text_next.setText(getString(R.string.next));
				
				} else if ( mCameraWifiConnectFailStep == 1 ) {
					title.setText(getString(R.string.s_the_cameras_wifi_must_be_on));
					view_1.setVisibility(View.GONE);
					view_2.setVisibility(View.VISIBLE);
				} else if ( mCameraWifiConnectFailStep == 2 ) {
					title.setText(getString(R.string.s_the_camera_ssid_does_not_matche));
					view_2.setVisibility(View.GONE);
					view_3.setVisibility(View.VISIBLE);
					text_next.setText(getString(R.string.done));
				} else if ( mCameraWifiConnectFailStep == 3 ) {
					mPopup_cameraWifiConnectFail.dismiss();
				}
				mCameraWifiConnectFailStep++;
			}
		});
		
		mPopup_cameraWifiConnectFail = new Dialog(this);
		mPopup_cameraWifiConnectFail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_cameraWifiConnectFail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_cameraWifiConnectFail.setContentView(popupView);
		mPopup_cameraWifiConnectFail.setCancelable(true);

		mPopup_cameraWifiConnectFail.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Dismissing in any way, including Back since the dialog is cancelable, runs a Wi-Fi
		// recover with the current mWifiConnectionRecoverNext.
		mPopup_cameraWifiConnectFail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface arg0 ) {
            	startWifiConnectionRecover();
            }
        });
		mPopup_cameraWifiConnectFail.show();
		
	}

	Dialog mPopup_cameraWifiConnectFail = null;
	int mCameraWifiConnectFailStep = 0;

	/**
	 * Shown when the camera reports another user is connected; Wi-Fi mode is switched off again.
	 */
	private void showAccessibilityFailPopup() {
		String msg = getString(R.string.s_blackvue_is_currently_connected_to_other_user_please_try_again_later);
		CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", msg, true, false);
		dialog.show();

		mCheckCloudOrWifi.setChecked(false);
	}

	Dialog mPopup_cameraWifiConnectVPNFail = null;
	private void showPopup_cameraWifiConnectVPNFail() {
		LinearLayout layer = (LinearLayout)findViewById(R.id.popup_camera_wifi_connection_vpn_fail_bg);
		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate(R.layout.popup_camera_wifi_connection_vpn_fail, layer);
		
		View btn_close =  popupView.findViewById(R.id.btn_camera_wifi_connection_vpn_fail_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_cameraWifiConnectVPNFail.dismiss();
			}
		});
		
		View btn_ok =  popupView.findViewById(R.id.btn_camera_wifi_connection_vpn_fail_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_cameraWifiConnectVPNFail.dismiss();
			}
		});
		
		mPopup_cameraWifiConnectVPNFail = new Dialog(this);
		mPopup_cameraWifiConnectVPNFail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_cameraWifiConnectVPNFail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_cameraWifiConnectVPNFail.setContentView(popupView);
		mPopup_cameraWifiConnectVPNFail.setCancelable(false);
		mPopup_cameraWifiConnectVPNFail.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_cameraWifiConnectVPNFail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface arg0 ) {
            }
        });
		mPopup_cameraWifiConnectVPNFail.show();
		
	}

	/**
	 * Type 80 is a completed Wi-Fi login: the channel is opened, the camera's accessibility is
	 * checked, its time-sync need is stored in the row, the async connect is started, and after 3
	 * seconds the preview is shown and the buttons refreshed. Type 82 is a failed login: Wi-Fi
	 * mode is dropped and the failure popup shown.
	 */
	public void wifiConnectionResult(int type) {

		if (type == 80) {
			mWifiConnectionResult = type;

			String strIP = PTA_Application.getAPStaticIp(PTA_Application.getConnectedIP());
			try {
				mCommuManager.open(strIP, null, true);
			} catch (CommuTimeoutException ex) {
			}
			if (mCommuManager != null) {
				mCommuManager.setOnExternalDataChangeListener(this);
			}
			// A "FAIL" answer unregisters the network callback, closes the channel and keeps the
			// spinner up for 3 seconds before the busy popup. Timeout and protocol errors end the
			// method silently, while a JSON error continues with the rest of the steps.
			try {
				String sResult = mCommuManager.checkAccessibility();
				JSONObject obj = new JSONObject(sResult);

				String VALUE_ACCESSIBLE_FAIL = "FAIL";

				String accessible = obj.getString("accessible");
				if( accessible.compareTo(VALUE_ACCESSIBLE_FAIL) == 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showLoading(PreviewActivity.this, false);
							showAccessibilityFailPopup();
						}
					}, 3000);
					mWifiConnectionManager.unregisterNetworkCallback();
					try {
						if(mCommuManager != null) {
							mCommuManager.close();
						}
					} catch (CommuTimeoutException e) {
					}
					PTA_Application.showLoading(PreviewActivity.this,  true);
					return;
				}
			} catch (CommuTimeoutException e) {
				return;
			} catch (CommuInvalidProtocolException e) {
				return;
			} catch (JSONException e) {
			}

			try {
				String result = mCommuManager.getBlackVueInfo();
				JSONObject jObj = new JSONObject(result);
				boolean need_timesync = false;
				// need_timesync equal to 1 sets the flag; a missing key or any error leaves the
				// row unchanged.
				if(jObj.optInt("need_timesync", 0) == 1) {
					need_timesync = true;
				}
				mListCameraRow.setNeedTimeSync(need_timesync);
			} catch (CommuTimeoutException e) {
			} catch (CommuInvalidProtocolException e) {
			} catch (JSONException e) {
			}

			mWifiConnectionManager.startCommuConnectAsyncTask();

			mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	mViewProviewBg.setVisibility(View.VISIBLE);
                	mViewCloudYet.setVisibility(View.GONE);
                	mBtnSetting.setEnabled(true);
                	
					// The worker thread is joined at once, so the main thread waits for the
					// network check to finish before setButtonMode reads its result.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							PTA_Application.checkNetworkConnection();
						}
					});
					thread.start();
					try {
						thread.join();
					} catch (InterruptedException e) {
					}
					setButtonMode();
                }
            }, 3000);

		} else if (type == 82) {
			PTA_Application.showLoading(PreviewActivity.this, false);
			mCheckCloudOrWifi.setChecked(false);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showPopup_ConnectionFailed();
					setButtonMode();
				}
			});
		}
	}

	public void wifiConnectionResult(int type, WifiController.CommuConnectData data) {
		// Type 90 delivers the connection data: it is kept for Wi-Fi live view, MAC and firmware
		// info go to the connection info manager, and a firmware language or version differing
		// from the row is written to the camera list and the row. The spinner is hidden 3 seconds
		// later.
		if (type == 90) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PTA_Application.showLoading(PreviewActivity.this, false);
				}
			}, 3000);

			mCommuConnectData = data;
			mConnectionInfoManager.setMacAndFwVersion(PTA_Application.getConnectedMAC(), data.versionName );
			mConnectionInfoManager.setFirmwareLanguage("", data.languageName );

			if ( data.languageName.compareTo(mListCameraRow.getFWLanguage()) != 0) {
				CloudListCameraActivity.updatalanguageInfo(mListCameraRow.getSerialNumber(), mListCameraRow.getCameraCategory(), mListCameraRow.getApSSID(), mListCameraRow.getApPassword(), data.languageName);
				mListCameraRow.setFWLanguage(data.languageName);
			}

			if ( data.versionName.compareTo(mListCameraRow.getFWVersion()) != 0 ) {
				CloudListCameraActivity.updateFWVersionInfo(mListCameraRow.getSerialNumber(), mListCameraRow.getCameraCategory(), mListCameraRow.getApSSID(), mListCameraRow.getApPassword(), data.versionName);
				mListCameraRow.setFWVersion(data.versionName);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	private void initMapMarker() {
	    // One marker view is inflated once and redrawn for every bitmap, so each makeMarkerBitmap
	    // call must set every visibility it depends on.
	    mMarker = LayoutInflater.from(this).inflate(R.layout.custom_marker,null);
	    mMarkerIconBg = mMarker.findViewById(R.id.custom_marker_bg);
		mMarkerProfileBg = mMarker.findViewById(R.id.custom_marker_profile_bg);
		mSpeedTxt = mMarker.findViewById(R.id.custom_marker_speed);
	    mCameraName = mMarker.findViewById(R.id.custom_marker_name);
	    mTextBg = mMarker.findViewById(R.id.view_marker_text_bg);
	    mMarkerPolygon = mMarker.findViewById(R.id.custom_marker_polygon);
	    mMarkerParking = mMarker.findViewById(R.id.custom_marker_parking);

		getMpaType();
	}
	
	private int mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
	private void getMpaType() {
		String str_speed_unit = PTA_Application.ReadSpeedUnitConfig();
		// Speed unit "1" means miles; any other value, including null, means kilometres.
		if ( str_speed_unit != null && str_speed_unit.compareTo("1")==0 ) {
			mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
		} else {
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		}
	}

	/**
	 * Renders the reused marker view into a new bitmap. Parked (1) shows the parked label;
	 * inactive (2) or speed -1 or less shows 0; otherwise knots are converted, e.g. 20 knots
	 * becomes 37 km/h (20 × 1.852 = 37.04) or 23 MPH (20 × 1.150779 = 23.0). A null name leaves
	 * the name and speed visibility as the previous call left them.
	 */
	private Bitmap makeMarkerBitmap(int type, float speed_knots, String name) {
		mMarkerParking.setVisibility(View.GONE);
		if (type == 1) {
			mSpeedTxt.setText(getString(R.string.parked));
			mMarkerParking.setVisibility(View.VISIBLE);
		} else if (speed_knots <= -1 || type == 2) {
			if ( mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER ) {
				mSpeedTxt.setText("0km/h");
			} else if( mSpeedUnit == PTA_Application.SPEED_UNIT_MILES ) {
				mSpeedTxt.setText("0MPH");
			}
		} else {
			if ( mSpeedUnit == PTA_Application.SPEED_UNIT_KILOMETER ) {
				int speed_text = (int)(speed_knots * 1.852);
				mSpeedTxt.setText(speed_text + "km/h");
			} else if( mSpeedUnit == PTA_Application.SPEED_UNIT_MILES ) {
				int speed_text = (int)(speed_knots * 1.150779);
				mSpeedTxt.setText(speed_text + "MPH");
			}
		}
		if(name != null) {
			if ( name.isEmpty() == true ) {
				if( type == 1 || type == 2) {
					mSpeedTxt.setVisibility(View.GONE);
				} else {
					mCameraName.setVisibility(View.GONE);
					mSpeedTxt.setVisibility(View.VISIBLE);
				}
			} else {
				mCameraName.setText(name);
				mCameraName.setVisibility(View.VISIBLE);
				if( type == 1 || type == 2) {
					mCameraName.setTextColor(getResources().getColor(R.color.text_default));
					mSpeedTxt.setVisibility(View.GONE);
				} else {
					mCameraName.setTextColor(getResources().getColor(R.color.text_default));
					mSpeedTxt.setVisibility(View.VISIBLE);
				}
			}	
		}
		
		// The view is measured and laid out against the screen size before drawing, since it is
		// never attached to a window.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mMarker.setLayoutParams(new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mMarker.measure(metrics.widthPixels, metrics.heightPixels);
		mMarker.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		mMarker.buildDrawingCache();
		int measuredWidth = mMarker.getMeasuredWidth();
		int measuredHeight = mMarker.getMeasuredHeight();

		if ( mSpeedTxt.getVisibility() == View.GONE && mCameraName.getVisibility() == View.GONE && mMarkerParking.getVisibility() == View.GONE) {
			mTextBg.setVisibility(View.GONE);
		} else {
			mTextBg.setVisibility(View.VISIBLE);
		}
		
		Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		View marker_icon_bg = (View) mMarkerIconBg;
		mMarkerProfileBg.setVisibility(View.GONE);
		mMarkerPolygon.setBackgroundResource(R.drawable.img_map_marker_polygon_white);
		// Picks the pin image by marker type; the profile image is always hidden and the pointer
		// always white.
		if (type == MY_CAMERA) {
			marker_icon_bg.setBackgroundResource(R.drawable.img_map_marker_my_camera);
		} else if (type == MY_CAMERA_PARK) {
			marker_icon_bg.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
		} else if (type == MY_CAMERA_NON_ACTIVE) {
			marker_icon_bg.setBackgroundResource(R.drawable.img_map_marker_my_camera_non_active);
		}
		Canvas c = new Canvas(b);
		mMarker.draw(c);
		return b;
	}

	/**
	 * Reconnects to the cloud after the camera Wi-Fi is dropped: shows a spinner, unregisters the
	 * Wi-Fi network callback off the main thread (skipped for route 2), then waits 7 seconds
	 * before hiding it and following mWifiConnectionRecoverNext.
	 */
	public class WifiRecoverAsyncTask extends AsyncTask<Void, String, Void> {

		private boolean mFinished = false;
		private ProgressDialog dialog;
		private Context mContext;
		private boolean waitOnActivityResult=false;

		public boolean getFinished() {
			return mFinished;
		}
		
		public void setContext(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPostExecute(Void result) {

			mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showLoading(PreviewActivity.this, false, "");

					// Route 1 opens camera registration with mode 103, route 2 with mode 102, and
					// any other value only refreshes the buttons; the route is then reset to 0.
					if ( mWifiConnectionRecoverNext == 1) {
						gotoRegCloudCamera(103);
					} else if ( mWifiConnectionRecoverNext == 2 ) {
						gotoRegCloudCamera(102);
					} else {
						setButtonMode();
					}
					mWifiConnectionRecoverNext = 0;
                }
            },7000);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.showLoading(PreviewActivity.this, true, getString(R.string.s_connecting_to_cloud));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if ( mWifiConnectionRecoverNext != 2 ) {
				mWifiConnectionManager.unregisterNetworkCallback();
			}
			return null;
		}

	}

	private void startWifiConnectionRecover() {
		new WifiRecoverAsyncTask().execute();
	}

	private void initDrivingStyleChart() {
		mDrivingStyleBg = (LinearLayout) findViewById(R.id.view_preview_driving_style_bg);
		tfMedium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");

		mTextToday = findViewById(R.id.text_preview_today);
		// The header shows today's month and day in the device locale via getGlobalDateFormat.
		Date d = Calendar.getInstance().getTime();
		String monthName = new SimpleDateFormat("MMM").format(d);
		monthName = getGlobalDateFormat(d);
		mTextToday.setText(monthName);

		mChart_DrivingStyle = (PieChart) findViewById(R.id.chart_preview_dms_driving_style);
		mChart_DrivingStyle.setNoDataText("");
		mChart_DrivingStyle.setUsePercentValues(true);
		mChart_DrivingStyle.getDescription().setEnabled(false);
		mChart_DrivingStyle.setExtraOffsets(5, 0, 5, 0);

		mChart_DrivingStyle.setCenterTextTypeface(tfMedium);
		mChart_DrivingStyle.setCenterTextColor(getResources().getColor(R.color.text_default));
		mChart_DrivingStyle.setDrawHoleEnabled(true);
		// A fully transparent hole with radius 54 makes a ring chart; rotation is fixed at 270
		// degrees and taps do not highlight.
		mChart_DrivingStyle.setHoleColor(0x00FFFFFF);

		mChart_DrivingStyle.setHoleRadius(54f);
		mChart_DrivingStyle.setTransparentCircleRadius(54);

		mChart_DrivingStyle.setDrawCenterText(true);

		mChart_DrivingStyle.setRotationAngle(270);
		mChart_DrivingStyle.setRotationEnabled(false);
		mChart_DrivingStyle.setHighlightPerTapEnabled(false);

		mChart_DrivingStyle.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		Legend l = mChart_DrivingStyle.getLegend();
		// Legend form NONE hides the colour swatches; the legend is pinned top-right, vertical,
		// outside the chart.
		l.setForm(Legend.LegendForm.NONE);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setXEntrySpace(0f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		// entry label styling
		mChart_DrivingStyle.setDrawEntryLabels(false);
		mChart_DrivingStyle.setEntryLabelColor(Color.BLACK);
		mChart_DrivingStyle.setEntryLabelTypeface(tfMedium);
		mChart_DrivingStyle.setEntryLabelTextSize(16f);
	}

	/**
	 * Returns the English ordinal suffix for a day of month: 11 to 13 take "th", otherwise the
	 * last digit decides, e.g. 1 and 21 give "st", 22 gives "nd", 23 gives "rd", 24 gives "th".
	 */
	private String getDayOfMonthSuffix(final int n) {
		if (n >= 11 && n <= 13) {
			return "th";
		}
		switch (n % 10) {
			case 1:  return "st";
			case 2:
				return "nd";
			case 3:
				return "rd";
			default: return "th";
		}
	}

	/**
	 * Rebuilds the legend rows for every item but adds pie slices only for items with data;
	 * percentages are formatted with one decimal in Locale.US, e.g. 92.5f becomes "92.5%".
	 */
	private void setDrivingStyleData() {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		String you_drove = getString(R.string.s_you_drove);


		mDrivingStyleBg.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		View event_list_row;
		for (int i = 0; i < mDrivingStyleInfoList.size(); i++) {
			event_list_row = inflater.inflate(R.layout.row_dms_event, mDrivingStyleBg, false);
			((CircleView)event_list_row.findViewById(R.id.image_dms_event_type)).setCircleColor(mDrivingStyleInfoList.get(i).eventColor);
			((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_name)).setText(mDrivingStyleInfoList.get(i).eventName);
			((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_name)).setTextColor(getResources().getColor(R.color.gray2));
			if ( mDrivingStyleInfoList.get(i).haveData ) {
				String event_percent = String.format(Locale.US,"%.1f%%", mDrivingStyleInfoList.get(i).eventPercent);
				((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_percent)).setText(event_percent);
			} else {
				((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_percent)).setText("(" + getString(R.string.s_no_data) + ")");
				((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_percent)).setTextColor(getResources().getColor(R.color.gray2));
			}
			((TextView)event_list_row.findViewById(R.id.text_dms_event_list_event_count)).setVisibility(View.GONE);
			mDrivingStyleBg.addView(event_list_row);
			if ( mDrivingStyleInfoList.get(i).haveData )	{
				entries.add(new PieEntry(mDrivingStyleInfoList.get(i).eventPercent));
				colors.add(mDrivingStyleInfoList.get(i).eventColor);
			}
		}

		String pieChartEventName = "";
		PieDataSet dataSet = new PieDataSet(entries, pieChartEventName);
		dataSet.setDrawIcons(false);
		dataSet.setDrawValues(false);
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(0f);
		dataSet.setColors(colors);

		// The centre shows the raw float text, e.g. 92.5f prints "92.5". A zero score replaces the
		// slices with one gray slice of value 1, so an empty ring is still drawn.
		mChart_DrivingStyle.setCenterText(String.valueOf(mSafePercent));
		if ( mSafePercent != 0 ) {
			dataSet = new PieDataSet(entries, pieChartEventName);
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(false);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			dataSet.setColors(colors);
		} else {
			entries.clear();
			entries.add(new PieEntry(1f));
			dataSet = new PieDataSet(entries, pieChartEventName);
			dataSet.setDrawIcons(false);
			dataSet.setDrawValues(false);
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			colors.clear();
			colors.add(getResources().getColor(R.color.gray6));
			dataSet.setColors(colors);
		}

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter(mChart_DrivingStyle));
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(tfMedium);

		mChart_DrivingStyle.setData(data);

		// Clearing highlights and invalidating before the animation makes the new data redraw from
		// scratch.
		mChart_DrivingStyle.highlightValues(null);

		mChart_DrivingStyle.invalidate();
		mChart_DrivingStyle.animateY(ANIMATION_TIME, Easing.EaseInOutQuad);

		PieData pieData = mChart_DrivingStyle.getData();
		data.getDataSets();

	}

	/**
	 * Both daily report types are processed the same way. An unparsable message leaves the result
	 * code empty, so only the spinner is hidden.
	 */
	@Override
	public void DMSReportResult(int type, int result, String resultMsg) {
		JSONObject jsonObject = null;
		String result_code = "";
		try {
			jsonObject = new JSONObject(resultMsg);
			result_code = jsonObject.getString("resultcode");
		} catch (JSONException e) {
		}

		if (type == CloudController.CLOUD_RESULT_GET_DAILY_LOG) {
			PTA_Application.showLoading(PreviewActivity.this, false);
			if (result_code.compareTo("BC_ERR_OK") == 0) {
				initDaylyLogData(jsonObject);
			}
		} else if (type == CloudController.CLOUD_RESULT_GET_DRIVING_REPORT_DATA_DAILY) {
			PTA_Application.showLoading(PreviewActivity.this, false);
			if (result_code.compareTo("BC_ERR_OK") == 0) {
				initDaylyLogData(jsonObject);
			}
		}
	}

	boolean mIsHaveDMSData = true;
	/**
	 * Reads the total object into the driving duration and distance and into two event lists,
	 * computes their percentages and the driving-style split, then posts the chart redraw. A
	 * missing "response" throws and returns false with no redraw; a missing "total" counts as all
	 * zeros.
	 */
	private boolean initDaylyLogData(JSONObject jsonObject) {
		JSONObject responseObj, totalObj;

		try {
			responseObj = jsonObject.getJSONObject("response");

			totalObj = responseObj.optJSONObject("total");
			if (totalObj == null) {
				totalObj = new JSONObject();
			}
			mDrivingDuration = totalObj.has("driving_duration") ? totalObj.getInt("driving_duration") : 0;
			mDrivingDistance = totalObj.has("driving_distance") ? totalObj.getInt("driving_distance") : 0;

			// Either duration or distance being 0 marks the day as having no data, which shows the
			// no-data banner and flags each driving-style item as having no data.
			mIsHaveDMSData = !( mDrivingDuration == 0 || mDrivingDistance == 0 );
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if ( mIsHaveDMSData ) {
						findViewById(R.id.view_preview_dms_no_data_info).setVisibility(View.GONE);
					} else {
						findViewById(R.id.view_preview_dms_no_data_info).setVisibility(View.VISIBLE);
					}
				}
			});

			mInattentiveInfoList.clear();
			int distracted_count = 0, calling_count = 0, drowsy_count = 0, smokingCount = 0;
			distracted_count = totalObj.has("distracted_count") ? totalObj.getInt("distracted_count") : 0;
			calling_count = totalObj.has("calling_count") ? totalObj.getInt("calling_count") : 0;
			drowsy_count = totalObj.has("drowsy_count") ? totalObj.getInt("drowsy_count") : 0;
			smokingCount = totalObj.has("smoking_count") ? totalObj.getInt("smoking_count") : 0;

			mInattentiveInfoList.add(new DMSReportActivity.EventDiaplayInfo(3,
					getString(R.string.drowsy), drowsy_count, 0f, -16745095));
			mInattentiveInfoList.add(new DMSReportActivity.EventDiaplayInfo(2,
					getString(R.string.s_distraction), distracted_count, 0f, -13389313));
			// Calls and smoking are counted together as hand distraction.
			mInattentiveInfoList.add(new DMSReportActivity.EventDiaplayInfo(1,
					getString(R.string.s_hand_distraction), calling_count + smokingCount, 0f, -7716868));

			// Percentages per event come from DMSReportActivity.calculationPercentage using the
			// driving duration.
			DMSReportActivity.calculationPercentage(mInattentiveInfoList, mDrivingDuration);

			mRecklessInfoList.clear();
			int speed_over_count = 0, break_count = 0, throttle_count = 0, corner_count = 0;
			speed_over_count = totalObj.has("speed_over_count") ? totalObj.getInt("speed_over_count") : 0;
			break_count = totalObj.has("harsh_braking_count") ? totalObj.getInt("harsh_braking_count") : 0;
			throttle_count = totalObj.has("acceleration_count") ? totalObj.getInt("acceleration_count") : 0;
			corner_count = totalObj.has("sharp_turn_count") ? totalObj.getInt("sharp_turn_count") : 0;

			mRecklessInfoList.add(new DMSReportActivity.EventDiaplayInfo(4, getString(R.string.acceleration),
					throttle_count, 0f, -33098));
			mRecklessInfoList.add(new DMSReportActivity.EventDiaplayInfo(5, getString(R.string.harsh_braking),
					break_count, 0f, -16745095));
			mRecklessInfoList.add(new DMSReportActivity.EventDiaplayInfo(7, getString(R.string.over_speed),
					speed_over_count, 0f, -7716868));
			mRecklessInfoList.add(new DMSReportActivity.EventDiaplayInfo(6, getString(R.string.sharp_turn),
					corner_count, 0f, -13389313));

			DMSReportActivity.calculationPercentage(mRecklessInfoList, mDrivingDuration);

			calculationDrivingStyle(mInattentiveInfoList, mRecklessInfoList, mDrivingDistance, mDrivingDuration);
		} catch (JSONException e) {
			return false;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setDrivingStyleData();
			}
		});

		return true;
	}

	/**
	 * Distance under 5 gives a score of 0 and zero event percentages. Otherwise event counts are
	 * summed per group and divided by hours driven and by 60, then scaled to percent; example:
	 * duration 7200 s is 2 h, 3 inattentive events give 2.5 %, 6 reckless events give 5.0 %, so
	 * safe is 92.5 %.
	 */
	private void calculationDrivingStyle(ArrayList<DMSReportActivity.EventDiaplayInfo> inattentiveList, ArrayList<DMSReportActivity.EventDiaplayInfo> recklessList,
										 int distance, int duration) {
		float inattentive_percent = 0f, reckless_percent = 0f;
		float time = (float) duration / (60f * 60f);
		if (distance < 5) {
			mSafePercent = 0;
		} else {
			float inattentive_time = 0f;
			float reckless_time = 0f;

			for (int i = 0; i < inattentiveList.size(); i++) {
				inattentive_time = inattentive_time + (float) inattentiveList.get(i).eventCount;
			}
			for (int i = 0; i < recklessList.size(); i++) {
				reckless_time = reckless_time + (float) recklessList.get(i).eventCount;
			}
			// Formatting to one decimal and parsing back rounds each value to one decimal place;
			// Locale.US keeps a dot as separator so parseFloat accepts it.
			inattentive_percent = Float.parseFloat(String.format(Locale.US, "%.1f", ((inattentive_time / time) / 60f) * 100f));
			reckless_percent = Float.parseFloat(String.format(Locale.US, "%.1f", ((reckless_time / time) / 60f) * 100f));
			mSafePercent = Float.parseFloat(String.format(Locale.US, "%.1f", 100f - inattentive_percent - reckless_percent));
		}

		mDrivingStyleInfoList.clear();
		mDrivingStyleInfoList.add(new DMSReportActivity.EventDiaplayInfo(-1, getString(R.string.s_safe), 0, mSafePercent, -13389313, mIsHaveDMSData));
		mDrivingStyleInfoList.add(new DMSReportActivity.EventDiaplayInfo(-1, getString(R.string.s_inattentive), 0, inattentive_percent, -7716868, mIsHaveDMSData));
		mDrivingStyleInfoList.add(new DMSReportActivity.EventDiaplayInfo(-1, getString(R.string.s_reckless), 0, reckless_percent, -16745095, mIsHaveDMSData));
		// Sorted with the report screen's comparator, so the legend order follows that comparator
		// rather than the safe, inattentive, reckless insertion order.
		Collections.sort(mDrivingStyleInfoList, DMSReportActivity.evnetPercentComparator);
	}


	@Override
	public void GPSWebSocketOpenStart() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void GPSWebSocketOpened() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
			}
		});
	}

	/**
	 * Parses one GPS frame. Any missing required key ("resultcode", "message", "response",
	 * "action", "device_list", "psn", "active") throws and the frame is dropped by the catch.
	 * Optional fields default to "0", "", "off" or "".
	 */
	@Override
	public void GPSWebSocketDataReceive(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String resultcode = jsonObject.getString("resultcode");
			String message = jsonObject.getString("message");
			JSONObject response = jsonObject.getJSONObject("response");
			String action = response.getString("action");
			JSONObject deviceObj = response.getJSONObject("device_list");

			if (resultcode.compareTo("BC_ERR_OK") == 0) {
				String psn = deviceObj.getString("psn");

				String get_lati = deviceObj.has("latitude") ? deviceObj.getString("latitude") : "0";
				String get_longi = deviceObj.has("longitude") ? deviceObj.getString("longitude") : "0";
				String get_speed_knots = deviceObj.has("speed") ? deviceObj.getString("speed") : "0";
				
				float lati = 0.0f, longi = 0.0f,speed_knots = 0.0f;
				// A non-numeric value zeroes the position, which setLiveGPSData then ignores.
				try {
				    lati = Float.parseFloat( get_lati );
				    longi= Float.parseFloat( get_longi );
				    speed_knots = Float.parseFloat( get_speed_knots );
					
				}catch(NumberFormatException e){
					lati = 0.0f;
					longi = 0.0f;
				}
				
				// Stored even when zero; setMoveLastPosition skips zero positions.
				mLast_lati = lati;
				mLast_longi = longi;

				String get_active = deviceObj.getString("active");
				String get_camera_name = deviceObj.has("dev_name") ? deviceObj.getString("dev_name") : "";
				String get_share_video = deviceObj.has("share_video") ?  deviceObj.getString("share_video") : "off";
				String profile_img = deviceObj.has("profile_img") ? deviceObj.getString("profile_img") : "";
				
				boolean active = false;
				// An empty "active" value counts as active, as does "on".
				if ( get_active.isEmpty() == true || get_active.compareTo("on") == 0) {
					active = true;
				}
				
				if (!psn.isEmpty()) {
					String mode = deviceObj.has("mode") ? deviceObj.getString("mode") : "0";	// 0, 1
					PTA_Application.log("i", "setLiveGPSData", "================ " + data);
					
					// Copies into final locals so the posted Runnable can capture them; marker and
					// map work runs on the main thread, followed by a restart of the recentre
					// loop.
					String camera_name = get_camera_name;
					float log_lati = lati;
					float lig_longi = longi;
					float speed =speed_knots;
					boolean acitve = active;
					String share_video = get_share_video;
					String event_mode = mode;
					String profile_image_url = profile_img;
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setLiveGPSData(psn, camera_name, log_lati, lig_longi, speed, acitve, share_video, event_mode, profile_image_url);
							stopMoveLastPosition();
							setMoveLastPosition();
						}
					});

				}
			}
		} catch (Exception e) {
		}
	}
	
	MarkerData mMarkerData = null;
	/**
	 * A zero latitude or longitude skips the frame. An inactive camera is drawn with speed -1. The
	 * first frame creates the annotation and zooms to 15; later frames update the existing
	 * MarkerData and recentre without changing zoom.
	 */
	public void setLiveGPSData(String serial, String name, float lati, float longi, float speed_knots, boolean active, String share_video, String event_mode, String profile_image_url) {
		if( lati==0.0 || longi==0.0 ) {
			return;
		}

		if(active == false) {
			speed_knots = -1;
		}

		if( mMarkerData == null ) {
			int eventType = checkCameraType(true, active, share_video, event_mode, speed_knots, name);
			Bitmap bm = makeMarkerBitmap(eventType, speed_knots, name);

			if ( mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
				mPointAnnotationOptions.withPoint(Point.fromLngLat(longi, lati));
				mPointAnnotationOptions.withIconImage(bm);
				mPointAnnotationOptions.withIconAnchor(IconAnchor.BOTTOM);
				mPointAnnotation = mPointAnnotationManager.create(mPointAnnotationOptions);

				CameraOptions cameraPosition = new CameraOptions.Builder()
						.center(Point.fromLngLat(longi, lati))
						.zoom(15.0)
						.build();
				mMapboxMap.setCamera(cameraPosition);

				mMarkerData = new MarkerData(mPointAnnotation, speed_knots, serial, name, bm, true, active,share_video, event_mode);
			}
		} else {
			mMarkerData.setMarkerPosition(lati, longi);
			mMarkerData.setSpeed(speed_knots, active, name, event_mode, share_video);
			mMarkerData.update();
			setMapCenterPosition(lati, longi);
		}


	}
	
	/**
	 * Every 3 seconds moves the stored marker position to the last fix, recentres the map and
	 * schedules itself again, until stopMoveLastPosition clears the handler; callers stop first so
	 * only one chain runs.
	 */
	private void setMoveLastPosition() {
		if ( mLast_lati == 0 || mLast_longi == 0 ) {
			return;
		}
		PTA_Application.log("i", "MoveLastPosition", "      start");
		mHandlerLastGPS.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mMarkerData != null) {
					mMarkerData.setMarkerPosition(mLast_lati, mLast_longi);
				}
				setMapCenterPosition(mLast_lati, mLast_longi);
				setMoveLastPosition();
			}
		}, 3000);
	}
	
	private void stopMoveLastPosition() {
		PTA_Application.log("i", "MoveLastPosition", "      stop");
		mHandlerLastGPS.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Only the centre is set, so the current zoom is kept.
	 */
	private void setMapCenterPosition(double lati, double longi) {
		CameraOptions cameraPosition = new CameraOptions.Builder()
				.center(Point.fromLngLat(longi, lati))
				.build();
		mMapboxMap.setCamera(cameraPosition);
	}

	/**
	 * Only active and event_mode decide: active with mode "1" is parked, any other active mode is
	 * moving, and inactive is non-active.
	 */
	private int checkCameraType(boolean my_camera, boolean active, String share_video, String event_mode, float speed_knots, String name) {
		if ( active == true) {
			if (event_mode.equals("1")) {
				return MY_CAMERA_PARK;
			} else {
				return MY_CAMERA;
			}
		}
		return MY_CAMERA_NON_ACTIVE;
	}

	/**
	 * Holds the single annotation for this camera with its current bitmap and last drawn state;
	 * setSpeed rebuilds the bitmap only when something visible changed, and update pushes position
	 * and bitmap to the shared annotation manager.
	 */
	public class MarkerData {
		PointAnnotation pointAnnotation = null;
		Bitmap markerBitmap = null;
		double latitude , longitude ;

		boolean myCamera;

		float speed_knots = -1.0f;
		String serial = "";
		String name = "";
		boolean eventHappen = false;
		int eventType = 0;
		int markerType = PTA_Application.MAP_TYPE_GOOGLE;
		boolean active=false;

		int currentMode = 0;
		String share_video = "";

		public MarkerData(PointAnnotation pointAnnotation, float knots, String serial, String name, Bitmap bm, boolean myCamera, boolean active, String share_video, String event_mode) {
			this.pointAnnotation = pointAnnotation;
			this.speed_knots = knots;
			this.serial = serial;
			this.name = name;
			this.markerBitmap = bm;

			this.myCamera = myCamera;
			this.active = active;
			this.share_video =share_video;
			// event_mode must be a decimal integer string; the GPS frame default "0" satisfies
			// this.
			currentMode = Integer.valueOf(event_mode);
			markerType = PTA_Application.MAP_TYPE_GOOGLE;
		}

		public int getMarkerType() {
			return markerType;
		}

		public void DeleteMarker() {
			if (markerBitmap != null) {
				markerBitmap.recycle();
			}
		}

		public void setMarkerPosition(double lati, double longi) {
			latitude = lati;
			longitude = longi;
		}

		public void setSpeed(float knots, boolean active, String name, String event_mode, String share_video) {
			// Returns early when speed, active flag, name, mode and share_video all match the last
			// drawn values, so an unchanged frame does not recreate a bitmap.
			if (speed_knots == knots && this.active == active && this.name.compareTo(name) == 0 && currentMode == Integer.valueOf(event_mode) && this.share_video.compareTo(share_video) == 0) {
				return;
			}
			int mode;
			mode = Integer.valueOf(event_mode);

			eventType = checkCameraType(myCamera, active, share_video, event_mode, knots, name);
			// The old bitmap is recycled before a new one replaces it, so only the current marker
			// image stays in memory.
			if (markerBitmap != null) {
				markerBitmap.recycle();
			}
			markerBitmap = makeMarkerBitmap(eventType, knots, name);
			this.active = active;
			currentMode = mode;
			this.speed_knots = knots;
			this.name = name;
			this.share_video = share_video;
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

		public boolean isActive() {
			return active;
		}

		public int getCurrentMode() {
			return currentMode;
		}

		public void setCurrentMode(int currentMode) {
			this.currentMode = currentMode;
		}
		/**
		 * Pushes the last position and bitmap to the manager so the map redraws the pin.
		 */
		public void update() {
			pointAnnotation.setPoint(Point.fromLngLat(longitude,latitude));
			pointAnnotation.setIconImageBitmap(markerBitmap);
			mPointAnnotationManager.update(pointAnnotation);
		}

	}

	/**
	 * Cut closes the camera channel; with finish true the screen returns
	 * PREVIEW_GOTO_WIFI_RECOVER, otherwise a recover with route 0 runs and ends by refreshing the
	 * buttons. Keep re-checks the box, which the user had unchecked to get here.
	 */
	private void showPopupKeepConnection(final boolean finish) {
		View.OnClickListener cutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mCommuManager = PTA_Application.getAmbaManager();
					if(mCommuManager != null) {
						mCommuManager.close();
					}
				} catch (CommuTimeoutException e) {
				}
				if (finish) {
					Intent intent = new Intent();
					setResult(PREVIEW_GOTO_WIFI_RECOVER, intent);
					finish();
				} else {
					mWifiConnectionRecoverNext = 0;
					startWifiConnectionRecover();
				}
			}
		};

		View.OnClickListener keepListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckCloudOrWifi.setChecked(true);
			}
		};

		String message = getString(R.string.s_if_you_leave_the_camera_page_the_connection_with_the_camer);
		CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", message, cutListener, keepListener);
		dialog.setButtonText(getString(R.string.s_cut_connection),getString(R.string.s_keep_connection));
		dialog.show();
	}

	private void showPopupReqCloudConnectivity() {
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Picks the route after recover: a wifi-category unregistered camera gets 1, a
				// camera that has never logged in gets 2, anything else 1. Example: a "cloud"
				// camera with an empty login date gets 2 and opens registration mode 102 without
				// unregistering the Wi-Fi callback.
				if ( mListCameraRow.getCameraCategory().compareTo("wifi") == 0 && mCloudRegisteredCamera == false ) {
					mWifiConnectionRecoverNext = 1;
				} else if ( mCloudConnectedYet == true ) {
					mWifiConnectionRecoverNext = 2;
				} else {
					mWifiConnectionRecoverNext = 1;
				}

				try {
					mCommuManager = PTA_Application.getAmbaManager();
					if (mCommuManager != null) {
						mCommuManager.close();
					}
				} catch (CommuTimeoutException e) {
				}
				startWifiConnectionRecover();
			}
		};

		String msg = getString(R.string.s_this_feature_requires_cloud_connectivity_connect_your_blac);
		CustomDialog dialog = new CustomDialog(PreviewActivity.this, 0, "", msg, okListener, true);
		dialog.setButtonText(getString(R.string.connect_to_cloud2), getString(R.string.str_no));
		// Weights 2 and 1 make the connect button twice as wide as the No button.
		dialog.setBtnLayoutWeight(2,1);
		dialog.show();
	}

	Dialog mPopup_firstPreviewInfo = null;
	private void showPopup_firstPreviewInfo() {
		LinearLayout layer = (LinearLayout) findViewById(R.id.popup_preview_first_info_bg);
		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate( R.layout.popup_preview_first_info, layer);
		View btn_ok =  popupView.findViewById(R.id.btn_preview_first_info_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_firstPreviewInfo.dismiss();
			}
		});

		mPopup_firstPreviewInfo = new Dialog(PreviewActivity.this);
		mPopup_firstPreviewInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_firstPreviewInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_firstPreviewInfo.setContentView(popupView);
		mPopup_firstPreviewInfo.setCancelable(false);
		mPopup_firstPreviewInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_firstPreviewInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss( DialogInterface arg0 ) {
			}
		});
		mPopup_firstPreviewInfo.show();
	}


	/**
	 * Returns false and shows the shared VPN popup when the active network uses VPN transport;
	 * onResume does not use the returned value.
	 */
	private boolean checkVPNEnabled() {
		boolean vpnEnable = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final Network activeNetwork = cm.getActiveNetwork();
			if (activeNetwork != null) {
				NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
				if ( caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ) {
					vpnEnable = true;
				}
			}
		}
		if ( vpnEnable ) {
			PTA_Application.showPopup_cameraWifiConnectVPNFail(this);
			return false;
		}
		return true;
	}

	/**
	 * Full-screen, non-cancelable popup for hitting the live-view limit. Its next button wording
	 * changes for first-time subscribers of the flavor AppFlavor checks, the image depends on
	 * whether subscribing type is 1, and confirming opens billing with upgradePlan_limitType 1.
	 */
	private void showLiveViewLimitErrorMsg() {
		LinearLayout layer = (LinearLayout) findViewById(R.id.popup_free_account_liveview_limited_bg);
		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inf.inflate(R.layout.popup_free_account_liveview_limited, layer);

		TextView text_btn_next = ((TextView) popupView.findViewById(R.id.text_free_account_liveview_limited_btn_next));

		if( AppFlavor.isBlackVue() == true && mCloudPasswordCtr.getSubscribingFirstTime() == true) {
			text_btn_next.setText(getString(R.string.s_check_cloud_plan));
		}

		ImageView image_liveview_limited = (ImageView) popupView.findViewById(R.id.image_free_account_liveview_limited);
		if(mCloudPasswordCtr.getSubscribingType() == 1) {
			image_liveview_limited.setBackgroundResource(R.drawable.img_liveview_limited);
		} else {
			image_liveview_limited.setBackgroundResource(R.drawable.img_liveview_limited_liteuser);
		}

		View btn_close =  popupView.findViewById(R.id.btn_free_account_liveview_limited_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_freeAccountLiveViewLimited.dismiss();
			}
		});

		View btn_ok =  popupView.findViewById(R.id.btn_free_account_liveview_limited_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreviewActivity.this, InAppBillingWebActivity.class);
				intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0 ? true : false);
				intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
				intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
				intent.putExtra("upgradePlanByLimit", true);
				intent.putExtra("upgradePlan_limitType", 1);
				mInappBillingResultLauncher.launch(intent);
			}
		});

		mPopup_freeAccountLiveViewLimited = new Dialog(PreviewActivity.this);
		mPopup_freeAccountLiveViewLimited.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_freeAccountLiveViewLimited.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_freeAccountLiveViewLimited.setContentView(popupView);
		mPopup_freeAccountLiveViewLimited.setCancelable(false);
		mPopup_freeAccountLiveViewLimited.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup_freeAccountLiveViewLimited.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss( DialogInterface arg0 ) {
			}
		});
		mPopup_freeAccountLiveViewLimited.show();
	}
	Dialog mPopup_freeAccountLiveViewLimited = null;

	/**
	 * Both download callbacks are empty, so download progress and results are not shown on this
	 * screen.
	 */
	@Override
	public void fileDownloadProgress(int fileSize) {
	}

	public void fileDownloadResult(long totalDownload, long totalSize, long donwloadhttpStatusCode) {
	}

	/**
	 * Uses the locale's best pattern for month and day. For Vietnamese every "Th" in the text
	 * becomes "Thg "; for Arabic the month uses the default locale and the day uses
	 * Locale.ENGLISH, so the day number is written in ASCII digits.
	 */
	private String getGlobalDateFormat(Date date) {
		String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM dd");
		SimpleDateFormat dfLocal = new SimpleDateFormat(pattern);
		String monthName = dfLocal.format(date);

		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("vi")) {
			// vietnamese
			return dfLocal.format(date).replace("Th", "Thg ");
		} else if (lang.equals("ar")) {
			SimpleDateFormat month = new SimpleDateFormat("MMM");
			SimpleDateFormat day = new SimpleDateFormat("dd", Locale.ENGLISH);
			return month.format(date) + " " + day.format(date);
		}

		return monthName;
	}
}
