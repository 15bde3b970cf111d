package comb.blackvuec;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import comb.android.etc.INIFile;
import comb.blackvuec.GlobalDefine.EnDeviceModelType;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.FileManager;
import comb.ctrl.MyCameraListManager;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: app-wide state and dialogs, the app's own settings (prog2.ini and the default
 * preferences), network and camera-connection checks, recording file-name rules and the model and
 * firmware capability checks.
 */
public class PTA_Application extends Application {
	private static final String TAG = "PTA_Application";

	public static final int SPEED_UNIT_KILOMETER = 0;
	public static final int SPEED_UNIT_MILES = 1;
	// SELECT_MAP_TYPE "1" is Baidu, so the map types follow the stored values.
	public static final int MAP_TYPE_GOOGLE = 0;
	public static final int MAP_TYPE_BAIDU = 1;
	public static final int MAP_TYPE_MAPBOX = 2;
	public static final int MAP_IMAGE_TYPE_NORMAL = 0;
	public static final int MAP_IMAGE_TYPE_SATELLITE = 1;
	// Any DMS type other than DMS_NOT_SUPPORT enables the DMS settings.
	public static final int DMS_NOT_SUPPORT = 0;
	public static final int DMS_DMC_100 = 1;
	public static final int DMS_DMC_200 = 2;
	/** Primary storage mount point of older devices. */
	public static final String MNT_PATH = "/mnt/sdcard";

	/** The camera's own address on its access point; WifiController sets both from the phone's IP. */
	public static String AP_STATIC_IP = "10.99.77.1";
	public static String AP_STATIC_IP_HEAD = "10.99.77.";

	public static boolean BLACKVUE_CONNECTED = false;
	public static boolean NETWORK_CONNECTION_CHECKED = false;
	public static boolean NETWORK_CONNECTION_CHECKING = false;
	public static boolean FW_SETTING_WIFI_BAND_CHANGED = false;
	public static boolean FW_SETTING_WIFI_SSID_PW_CHANGED = false;
	public static boolean mIsAuthRequired = false;
	public static boolean mOfflineMode = false;
	public static boolean isDarkMode = false;
	/** Parallel lists of the Wi-Fi networks the app disabled while joining a camera. */
	public static ArrayList<Integer> mAPNetworkIdList = new ArrayList<Integer>();
	public static ArrayList<String> mApSSIDList = new ArrayList<String>();
	public static BroadcastReceiver mFCMBroadcastReceiver = null;
	public static BroadcastReceiver mCustomFirebaseMessageBroadcastReceiver = null;
	public static CustomLoadingDialog mCustomLoadingDialog = null;
	public static CustomProgressDialog progress_dialog = null;
	public static NetworkChangedListener mNetworkChangedListener = null;

	private static final String APP_INI = "prog2.ini";
	private static final String PREF_LAST_VIEW_NOTICE = "latest_notice_index";
	private static final String PREF_LATEST_NOTICE = "server_notice_index";
	private static final String PREF_LAST_VIEW_FIRMWARE = "last_view_new_firmware_index";
	private static final String PREF_LATEST_FIRMWARE = "latest_new_firmware_index";
	private static final String PREF_APP_AND_FW_INFO = "app_and_fw_info";
	private static final String PREF_NOTIFICATIONS = "notifications_count";
	private static final String PREF_HIDE_PREVIEW_GUIDE = "hide_preview_first_guide";
	private static final String PREF_BATTERY_ONBOARDING = "show_battery_onboarding";

	private static Context mAppContext;
	private static CommuManager mCommuManager;
	private static int mLoadingKey = -1;
	private static boolean mCloudNative3Support = false;

	public interface InternetCheckListener {
		void InternetChecked();
	}

	public interface NetworkChangedListener {
		void NetworkChanged();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = getApplicationContext();
		String theme = readAppConfig("SELECT_DISPLAY_THEME");
		applyTheme("1".equals(theme) ? "light" : "2".equals(theme) ? "dark" : "default");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					checkNetworkConnection();
				}

				@Override
				public void onLost(Network network) {
					checkNetworkConnection();
				}
			});
		}
		checkNetworkConnection();
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	/** The one command channel to the camera, made on first use. */
	public static synchronized CommuManager getAmbaManager() {
		if (mCommuManager == null)
			mCommuManager = new CommuManager(mAppContext);
		return mCommuManager;
	}

	/** Closes the command channel and opens it again to ip; true when the camera answered. */
	public static boolean reconnect(CommuManager manager, String ip) {
		if (manager == null || ip == null)
			return false;
		try {
			manager.close();
			return manager.open(ip, null, true) == 0;
		} catch (CommuTimeoutException e) {
			log("e", TAG, "reconnect " + ip + ": " + e.getMessage());
			return false;
		}
	}

	/** level is the first letter of the android.util.Log priority: v, d, i, w or e. */
	public static void log(String level, String tag, String msg) {
		switch (level == null ? "" : level.toLowerCase(Locale.US)) {
			case "v": Log.v(tag, msg); break;
			case "d": Log.d(tag, msg); break;
			case "w": Log.w(tag, msg); break;
			case "e": Log.e(tag, msg); break;
			default: Log.i(tag, msg); break;
		}
	}

	public static int dpTopx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mAppContext.getResources().getDisplayMetrics());
	}

	// ---------------------------------------------------------------- dialogs and toasts

	public static void showLoading(Context context, boolean show) {
		showLoading(context, show, "");
	}

	/** useBox dims the screen behind the loading indicator. */
	public static void showLoading(Context context, boolean show, boolean useBox) {
		showLoading(context, show, "");
		if (show && mCustomLoadingDialog != null)
			mCustomLoadingDialog.setBackground(useBox ? context.getResources().getColor(R.color.popup_alpha_bg) : Color.TRANSPARENT);
	}

	/** The useBox form with a message. */
	public static void showLoading(Context context, boolean show, String message, boolean useBox) {
		showLoading(context, show, useBox);
		if (show && mCustomLoadingDialog != null)
			mCustomLoadingDialog.setMessage(message == null ? "" : message);
	}

	public static synchronized void showLoading(Context context, boolean show, String message) {
		mLoadingKey = -1;
		// callers hide it from their worker threads too: each call works on its own reference
		CustomLoadingDialog shown = mCustomLoadingDialog;
		mCustomLoadingDialog = null;
		if (shown != null && shown.isShowing())
			shown.dismiss();
		if (!show || context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
			return;
		CustomLoadingDialog dialog = new CustomLoadingDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage(message == null ? "" : message);
		mCustomLoadingDialog = dialog;
		dialog.show();
	}

	/**
	 * Loading shown under a key: a keyed hide closes it only when it was shown with the same key,
	 * so one job's end does not close another job's indicator.
	 */
	public static void showLoading(Context context, boolean show, String message, int key) {
		if (!show && mLoadingKey != -1 && mLoadingKey != key)
			return;
		showLoading(context, show, message);
		if (show)
			mLoadingKey = key;
	}

	/** Shows the app-wide wait dialog, replacing one still open. */
	public static void createCustomProgress(Context context, String title, String message) {
		destroyCustomProgress();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
			return;
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title == null ? "" : title);
		dialog.setMessage(message == null ? "" : message);
		dialog.setCancelable(false);
		progress_dialog = dialog;
		dialog.show();
	}

	public static void destroyCustomProgress() {
		CustomProgressDialog shown = progress_dialog;
		progress_dialog = null;
		if (shown != null && shown.isShowing())
			shown.dismiss();
	}

	public static boolean isShowingCustomProgress() {
		CustomProgressDialog shown = progress_dialog;
		return shown != null && shown.isShowing();
	}

	public static void showCustomToast(Context context, String msg) {
		showCustomToast(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The app's styled toast, not yet shown. */
	public static Toast showCustomToast(Context context, String msg, int duration) {
		Context ctx = context.getApplicationContext();
		TextView text = new TextView(ctx);
		int pad = dpTopx(12);
		text.setPadding(pad * 2, pad, pad * 2, pad);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC303030);
		bg.setCornerRadius(dpTopx(20));
		text.setBackground(bg);
		Toast toast = new Toast(ctx);
		toast.setView(text);
		toast.setDuration(duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpTopx(64));
		return toast;
	}

	public static void showCustomToast(Context context, int msgId) {
		showCustomToast(context, context.getString(msgId));
	}

	public static Toast showCustomToast(Context context, int msgId, int duration) {
		return showCustomToast(context, context.getString(msgId), duration);
	}

	/** A toast from any thread. */
	public static void showToastMessage(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showCustomToast(mAppContext, msg);
			}
		});
	}

	/** Shows the "no internet" notice when offline; true when it was shown. */
	public static boolean showNotConnectInternetPopup(Context context) {
		if (isConnectedInternet())
			return false;
		new CustomDialog(context, R.drawable.dinfo, "", context.getString(R.string.not_in_network), true, false).show();
		return true;
	}

	/** The notice that the camera's Wi-Fi cannot be reached while a VPN is on. */
	public static void showPopup_cameraWifiConnectVPNFail(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_camera_wifi_connection_vpn_fail, null);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		popupView.findViewById(R.id.btn_camera_wifi_connection_vpn_fail_close).setOnClickListener(dismiss);
		popupView.findViewById(R.id.btn_camera_wifi_connection_vpn_fail_ok).setOnClickListener(dismiss);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(popupView);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
	}

	/** True when location services are on; otherwise offers the location settings. */
	public static boolean checkEnableLocation(final Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = lm != null && (Build.VERSION.SDK_INT >= 28 ? lm.isLocationEnabled()
				: lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		if (enabled)
			return true;
		CustomDialog dialog = new CustomDialog(activity, 0, activity.getString(R.string.alarm),
				activity.getString(R.string.locatio_services_need_to_be_enabled), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setButtonText(activity.getString(R.string.setting), activity.getString(R.string.str_no));
		dialog.show();
		return false;
	}

	// ---------------------------------------------------------------- theme and status bar

	/** "light", "dark" or "default" (follow the system). */
	public static void applyTheme(String theme) {
		if ("light".equals(theme)) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			isDarkMode = false;
		} else if ("dark".equals(theme)) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			isDarkMode = true;
		} else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			isDarkMode = (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		}
	}

	/** Gives the status bar the screen's background colour, with icons readable on it. */
	public static void setStatusBarColor(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		int color = a.getColor(0, isDarkMode ? Color.BLACK : Color.WHITE);
		a.recycle();
		Window w = activity.getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(color);
		View decor = w.getDecorView();
		int flags = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(isDarkMode ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/** Draws the screen under a translucent status bar; statusBar is sized to it and coloured. */
	public static void setStatusBarColor(Activity activity, View statusBar, int color) {
		Window w = activity.getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBar.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		statusBar.setBackgroundColor(color);
	}

	/** remove hides the status bar (full-screen playback); false shows it again. */
	public static void removeStatusBar(Activity activity, boolean remove) {
		Window w = activity.getWindow();
		if (remove)
			w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static int getDateTimePickerTheme() {
		return isDarkMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
	}

	public static boolean isRTLDirectionality() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	/** The Unicode mark that keeps mixed text in the layout's direction. */
	public static String getStringDirectionMark() {
		return isRTLDirectionality() ? "\u200F" : "\u200E";
	}

	// ---------------------------------------------------------------- network

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Online through a network that reaches the internet (the camera's access point does not). */
	public static boolean isConnectedInternet() {
		if (!isOnline())
			return false;
		ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network net = cm.getActiveNetwork();
		NetworkCapabilities caps = net == null ? null : cm.getNetworkCapabilities(net);
		return caps == null || (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				&& caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
	}

	/** Refreshes the network flags and tells the current screen's listener. */
	public static void checkNetworkConnection() {
		NETWORK_CONNECTION_CHECKING = true;
		BLACKVUE_CONNECTED = isConnectedBlackVueAP();
		NETWORK_CONNECTION_CHECKED = isConnectedInternet();
		NETWORK_CONNECTION_CHECKING = false;
		NetworkChangedListener listener = mNetworkChangedListener;
		if (listener != null)
			listener.NetworkChanged();
	}

	/** Refreshes the network flags, then lets the listener act on NETWORK_CONNECTION_CHECKED on the UI thread. */
	public static void checkInternet(Activity activity, final InternetCheckListener listener) {
		checkNetworkConnection();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.InternetChecked();
			}
		});
	}

	/** A connection to url that follows redirects; timeouts are left to the caller. */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	// ---------------------------------------------------------------- camera connection

	private static WifiInfo wifiInfo() {
		WifiManager wm = (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
		return (wm == null || !wm.isWifiEnabled()) ? null : wm.getConnectionInfo();
	}

	/** Camera access points use the maker's MAC prefixes. */
	public static boolean isBlackVueMac(String mac) {
		if (mac == null)
			return false;
		String m = mac.toUpperCase(Locale.US);
		return m.contains("78:44:76") || m.contains("00:25:42");
	}

	public static boolean isConnectedBlackVueAP() {
		WifiInfo wi = wifiInfo();
		return wi != null && wi.getSSID() != null && isBlackVueMac(wi.getBSSID());
	}

	public static boolean checkBlackVueConnection() {
		BLACKVUE_CONNECTED = isConnectedBlackVueAP();
		return BLACKVUE_CONNECTED;
	}

	/** SSID of the joined Wi-Fi without quotes, "" without one. */
	public static String getConnectedSSID() {
		WifiInfo wi = wifiInfo();
		String ssid = wi == null ? null : wi.getSSID();
		return ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) ? "" : ssid.replace("\"", "");
	}

	/** BSSID (access point MAC) of the joined Wi-Fi, "" without one. */
	public static String getConnectedMAC() {
		WifiInfo wi = wifiInfo();
		String mac = wi == null ? null : wi.getBSSID();
		return mac == null ? "" : mac;
	}

	/** The phone's Wi-Fi address, "" without one. */
	public static String getConnectedIP() {
		WifiInfo wi = wifiInfo();
		int ip = wi == null ? 0 : wi.getIpAddress();
		if (ip == 0)
			return "";
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
	}

	/**
	 * The camera is the gateway (.1) of the phone's subnet, or where the camera.address setting
	 * (host:port, as WifiController.setAPStaticIp reads it) points; without an address the known one.
	 */
	public static String getAPStaticIp(String phoneIp) {
		String camera = System.getProperty("camera.address");
		if (camera != null)
			return camera.substring(0, camera.lastIndexOf(':'));
		if (phoneIp == null || phoneIp.lastIndexOf('.') < 0)
			return AP_STATIC_IP;
		return phoneIp.substring(0, phoneIp.lastIndexOf('.') + 1) + "1";
	}

	// ---------------------------------------------------------------- app settings (prog2.ini)

	private static INIFile appIni() {
		return new INIFile(new File(mAppContext.getFilesDir(), APP_INI).getPath());
	}

	private static String readAppConfig(String key) {
		return appIni().getStringProperty("APP", key);
	}

	private static void writeAppConfig(String key, String value) {
		INIFile ini = appIni();
		ini.setStringProperty("APP", key, value);
		ini.save();
	}

	/** "1" is miles; "0" (kilometers, the default) when never chosen. */
	public static String ReadSpeedUnitConfig() {
		String value = readAppConfig("SELECT_SPEED_UNIT");
		return value == null ? String.valueOf(SPEED_UNIT_KILOMETER) : value;
	}

	/** "0" auto, "1" landscape, "2" portrait (the default). */
	public String ReadAutoRotationCheckerConfig() {
		String value = readAppConfig("AUTOROTATIONCHECKER");
		return value == null ? "2" : value;
	}

	public void WriteAutoRotationCheckerConfig(String value) {
		writeAppConfig("AUTOROTATIONCHECKER", value);
	}

	/** 0 free rotation, 1 landscape, 2 portrait. */
	public int isAutoRotation() {
		String value = ReadAutoRotationCheckerConfig();
		return "0".equals(value) ? 0 : "1".equals(value) ? 1 : 2;
	}

	/** Normal map or satellite pictures, as last chosen on a map screen. */
	public static int getMapImageType() {
		return Integer.toString(MAP_IMAGE_TYPE_SATELLITE).equals(readAppConfig("MAP_IMAGE_TYPE")) ? MAP_IMAGE_TYPE_SATELLITE : MAP_IMAGE_TYPE_NORMAL;
	}

	public static void setMapImageType(int type) {
		writeAppConfig("MAP_IMAGE_TYPE", Integer.toString(type));
	}

	/** The language push notifications were last registered with. */
	public static void WriteOSLanguageConfig(String language) {
		writeAppConfig("OS_LANGUAGE", language);
	}

	public static boolean IsOSLanguageChanged() {
		return !getOSLanguage().equals(readAppConfig("OS_LANGUAGE"));
	}

	/** The system's language tag, e.g. "en-US". */
	public static String getOSLanguage() {
		return Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
	}

	/** The app's language code, e.g. "en". */
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	private static final String[][] FW_LANGUAGES = { { "Korea", "ko" }, { "Japan", "ja" },
			{ "English", "en" }, { "Russian", "ru" }, { "RussianPublix", "ru" } };

	/** A firmware language name (country or language) as a language name in the app's language. */
	public static String countyToLanguage(String name) {
		if (name == null)
			return "";
		for (String[] l : FW_LANGUAGES)
			if (l[0].equalsIgnoreCase(name.trim()))
				return new Locale(l[1]).getDisplayLanguage(Locale.getDefault());
		return name;
	}

	public static ArrayList<String> countyToLanguageArray(Collection<String> names) {
		ArrayList<String> out = new ArrayList<String>();
		for (String n : names)
			out.add(countyToLanguage(n));
		return out;
	}

	// ---------------------------------------------------------------- preferences

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mAppContext);
	}

	private static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static int getLastViewNoticeIndex() {
		return prefs().getInt(PREF_LAST_VIEW_NOTICE, 0);
	}

	public static void setLastViewNoticeIndex(int index) {
		putInt(PREF_LAST_VIEW_NOTICE, index);
	}

	public static int getLatestNoticeIndex() {
		return prefs().getInt(PREF_LATEST_NOTICE, 0);
	}

	public static void setLatestNoticeIndex(int index) {
		putInt(PREF_LATEST_NOTICE, index);
	}

	public static int getLastViewNewFirmwareIndex() {
		return prefs().getInt(PREF_LAST_VIEW_FIRMWARE, 0);
	}

	public static void setLastViewNewFirmwareIndex(int index) {
		putInt(PREF_LAST_VIEW_FIRMWARE, index);
	}

	public static int getLatestNewFirmwareIndex() {
		return prefs().getInt(PREF_LATEST_FIRMWARE, 0);
	}

	public static void setLatestNewFirmwareIndex(int index) {
		putInt(PREF_LATEST_FIRMWARE, index);
	}

	/** The last app/firmware release document (JSON) from the release server. */
	public static String getAppAndFWInfo() {
		return prefs().getString(PREF_APP_AND_FW_INFO, "");
	}

	public static void setAppAndFWInfo(String info) {
		prefs().edit().putString(PREF_APP_AND_FW_INFO, info).apply();
	}

	public static synchronized int getNotificationsCount() {
		return prefs().getInt(PREF_NOTIFICATIONS, 0);
	}

	public static synchronized int increaseNotificationsCount() {
		int count = getNotificationsCount() + 1;
		putInt(PREF_NOTIFICATIONS, count);
		return count;
	}

	public static synchronized int resetNotificationsCount() {
		putInt(PREF_NOTIFICATIONS, 0);
		return 0;
	}

	public static boolean getIsHidePreviewFirstGuide() {
		return prefs().getBoolean(PREF_HIDE_PREVIEW_GUIDE, false);
	}

	public static void setHidePreviewFirstGuide() {
		prefs().edit().putBoolean(PREF_HIDE_PREVIEW_GUIDE, true).apply();
	}

	public static boolean getShowBatteryOnboarding() {
		return prefs().getBoolean(PREF_BATTERY_ONBOARDING, true);
	}

	public static void setShowBatteryOnboarding(boolean show) {
		prefs().edit().putBoolean(PREF_BATTERY_ONBOARDING, show).apply();
	}

	// ---------------------------------------------------------------- folders

	/**
	 * The app's media folder name: that of the internal videos folder of older versions without
	 * its suffix. FileManager and the move into MediaStore find downloads by it.
	 */
	private static final String MEDIA_FOLDER = FileManager.INTERNAL_MOVIES_FOLDER.replace("CInternal/Movies", "");

	/** Videos downloaded to the phone: the app's folder in shared Movies storage (API 29 and later). */
	public static String getDownloadedVideosPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + MEDIA_FOLDER;
	}

	/** The app's own Movies folder. */
	public static String getAppMoviesFolderPathStr() {
		File dir = mAppContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		return dir != null ? dir.getAbsolutePath() : new File(mAppContext.getFilesDir(), Environment.DIRECTORY_MOVIES).getAbsolutePath();
	}

	/** Downloads kept in the app's own Movies folder, which move to shared storage. */
	public static String getDownloadedVideosPathInApp() {
		return getAppMoviesFolderPathStr() + "/" + MEDIA_FOLDER;
	}

	/** The shared-storage folder older versions downloaded to; moved on API 29 and later. */
	public static String getNewAppDataMovieFolder() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileManager.INTERNAL_MOVIES_FOLDER;
	}

	public static String getAppDataThumbMemFolder() {
		return mAppContext.getDir("Thumbs_Mem", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getAppDataCloudThumbMemFolder() {
		return mAppContext.getDir("Thumbs_Cloud", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getAppDataWifiThumbMemFolder() {
		return mAppContext.getDir("Thumbs_Wifi", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/** True when the phone's storage has at least mb megabytes free. */
	public static boolean checkMemoryFreeSize(int mb) {
		StatFs stat = new StatFs(mAppContext.getFilesDir().getAbsolutePath());
		return stat.getAvailableBytes() >= (long) mb * 1024 * 1024;
	}

	// ---------------------------------------------------------------- times and values

	/** A UTC "yyyy-MM-dd HH:mm:ss" stamp in local time; other text is returned as it is. */
	public static String changeLocalTime(String utc) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = in.parse(utc);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
		} catch (ParseException e) {
			return utc;
		}
	}

	/** Position of a stored TimeZone value in the time zone list (timezone_index). */
	public static int changeTimezoneindex(int value) {
		String[] values = mAppContext.getResources().getStringArray(R.array.timezone_index);
		for (int i = 0; i < values.length; i++)
			if (values[i].trim().equals(Integer.toString(value)))
				return i;
		return 0;
	}

	/** Bit number bit (0 = lowest) of value. */
	public static boolean integerToBitDigitValue(int value, int bit) {
		return ((value >> bit) & 1) == 1;
	}

	/**
	 * A subscription promotion runs when the release document (getAppAndFWInfo) announces one:
	 * new_app_info.android.promotion {start, end} as yyyyMMddHH, like the firmware release date.
	 */
	public static boolean isPromotionTime() {
		try {
			JSONObject promotion = new JSONObject(getAppAndFWInfo()).getJSONObject("new_app_info")
					.getJSONObject("android").getJSONObject("promotion");
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHH", Locale.US);
			Date now = new Date();
			return !now.before(f.parse(promotion.getString("start"))) && now.before(f.parse(promotion.getString("end")));
		} catch (JSONException | ParseException e) {
			return false;
		}
	}

	/** Service plans whose live view and downloads are not metered: the fleet plans. */
	public static boolean isLiveUnlimited(int serviceId) {
		return (serviceId >= 4001 && serviceId < 4030) || serviceId == 1002 || serviceId == 1998 || serviceId == 1999
				|| (serviceId >= 6101 && serviceId < 6130) || (serviceId >= 20001 && serviceId < 21000)
				|| (serviceId >= 30001 && serviceId < 31000);
	}

	// ---------------------------------------------------------------- recording file names

	// yyyyMMdd_HHmmss_<type><channel>[S].mp4; side files (.gps, .3gf) keep only the type letter.
	private static final Pattern RECORD_NAME = Pattern.compile("(\\d{8})_(\\d{6})_([A-Z])([A-Z]?)(S?)\\.(\\w+)$");
	// the ending alone ("_NF.mp4"), which a renamed recording keeps
	private static final Pattern RECORD_ENDING = Pattern.compile("_([A-Z])[A-Z]?S?\\.\\w+$");

	private static Matcher recordName(String name) {
		if (name == null)
			return null;
		Matcher m = RECORD_NAME.matcher(name.substring(name.lastIndexOf('/') + 1));
		return m.find() ? m : null;
	}

	private static String sideFile(String path, String ext) {
		int idx = path.lastIndexOf('_');
		if (idx >= 0 && idx + 2 <= path.length())
			return path.substring(0, idx + 2) + ext;
		int dot = path.lastIndexOf('.');
		return (dot >= 0 ? path.substring(0, dot) : path) + ext;
	}

	/** "…/20240101_120000_NF.mp4" -> "…/20240101_120000_N.gps" */
	public static String changeToGPSFileName(String path) {
		return sideFile(path, ".gps");
	}

	/** "…/20240101_120000_NF.mp4" -> "…/20240101_120000_N.3gf" */
	public static String changeTo3GFFileName(String path) {
		return sideFile(path, ".3gf");
	}

	/** "20240101_120000_NF.mp4" -> "2024-01-01 12:00:00 NF"; other names are returned without folders. */
	public static String changeToTitleFormatStr(String name) {
		if (name == null)
			return "";
		Matcher m = recordName(name);
		if (m == null)
			return name.substring(name.lastIndexOf('/') + 1);
		String d = m.group(1), t = m.group(2);
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) + " " + t.substring(0, 2) + ":"
				+ t.substring(2, 4) + ":" + t.substring(4) + " " + m.group(3) + m.group(4);
	}

	public static boolean isSubstreamFile(String name) {
		Matcher m = recordName(name);
		return m != null && !m.group(4).isEmpty() && !m.group(5).isEmpty();
	}

	/** 0 normal (N), 1 event (E), 2 parking (P, I: impact while parked), 3 manual (M), -1 other. */
	public static int getFileRecordType(String name) {
		Matcher m = name == null ? null : RECORD_ENDING.matcher(name);
		if (m == null || !m.find())
			return -1;
		switch (m.group(1).charAt(0)) {
			case 'N': return 0;
			case 'E': return 1;
			case 'P': case 'I': return 2;
			case 'M': return 3;
			default: return -1;
		}
	}

	public static boolean isParkingFile(String name) {
		return getFileRecordType(name) == 2;
	}

	/** Recordings of a type the road cameras do not make: the driver-monitoring events. */
	public static boolean checkDMSFileType(String name) {
		Matcher m = recordName(name);
		return m != null && getFileRecordType(name) == -1;
	}

	private static char channelOf(String name) {
		Matcher m = recordName(name);
		return m == null || m.group(4).isEmpty() ? 0 : m.group(4).charAt(0);
	}

	/** Front and rear recordings have a camera icon; -1 for the others. */
	public static int getCameraTypeIconResource(String name) {
		switch (channelOf(name)) {
			case 'F': return R.drawable.camera_front;
			case 'R': return R.drawable.camera_rear;
			default: return -1;
		}
	}

	/** The recording camera's name ("" when the name has none). */
	public static String getCameraTypeString(String name) {
		switch (channelOf(name)) {
			case 'F': return mAppContext.getString(R.string.front);
			case 'R': return mAppContext.getString(R.string.rear);
			case 'O': return mAppContext.getString(R.string.s_option);
			default: return "";
		}
	}

	/** The text shown under a recording for its record type. */
	public static String getEventTypeDetailMessage(String name) {
		Matcher m = recordName(name);
		if (m == null)
			return "";
		switch (m.group(3).charAt(0)) {
			case 'N': return mAppContext.getString(R.string.normal);
			case 'E': return mAppContext.getString(R.string.event);
			case 'P': return mAppContext.getString(R.string.parking);
			case 'M': return mAppContext.getString(R.string.manual);
			case 'I': return mAppContext.getString(R.string.impact_detected_in_parking_mode);
			default: return mAppContext.getString(R.string.dms);
		}
	}

	public static int getFileTypeIconResource(String name) {
		return getFileTypeIconResourceNew(name);
	}

	/** Icon of the record type: the camera-state marker of normal, event, parking and parking-impact recordings. */
	public static int getFileTypeIconResourceNew(String name) {
		Matcher m = recordName(name);
		if (m == null)
			return 0;
		switch (m.group(3).charAt(0)) {
			case 'N': return R.drawable.img_map_marker_my_camera;
			case 'P': return R.drawable.img_map_marker_my_camera_park;
			case 'I': return R.drawable.img_map_marker_my_camera_park_event;
			default: return R.drawable.img_map_marker_my_camera_event;
		}
	}

	/** Resolution label of a picture width. */
	public static String getVideoQuality(int width, int height) {
		switch (Math.max(width, height)) {
			case 3840: return "4K";
			case 2560: return "2K";
			case 1920: return "FHD";
			case 1280: return "HD";
			default: return "";
		}
	}

	/** Label of a recording's resolution for its camera model; "" when unknown. */
	public static String getVideoQuality(String model, String name) {
		Matcher m = recordName(name);
		if (m == null || model == null || modelRank(model) < 0)
			return "";
		if (!m.group(5).isEmpty())
			return "HD";
		char ch = channelOf(name);
		boolean topFront = ch == 'F' && key(getConfigModelName(model)).matches("(9\\d\\d|\\D+9).*");
		return topFront ? "4K" : "FHD";
	}

	/**
	 * The same for list rows: a row standing for several cameras (not isDirection) is labelled by
	 * its front recording only; auto-uploaded event copies (type 3) are sub-stream quality.
	 */
	public static String getVideoQuality(String model, String name, int fileType, boolean isDirection) {
		if (!isDirection && channelOf(name) != 'F')
			return "";
		if (fileType == 3 && recordName(name) != null && modelRank(model) >= 0)
			return "HD";
		return getVideoQuality(model, name);
	}

	// ---------------------------------------------------------------- models and firmware

	private static final String ENUM_PREFIX = "EnDeviceModelType";
	private static final Pattern ENUM_VERSION = Pattern.compile("_(\\d)_(\\d{3})$");

	/** Model name for comparing: upper case, letters and digits, no "DR" prefix, "2CH" as "2". */
	private static String key(String model) {
		String k = model.trim().toUpperCase(Locale.US).replaceAll("^DR(?=\\d)", "").replaceAll("[^A-Z0-9]", "");
		return k.replaceAll("(\\d)CH", "$1");
	}

	private static String enumBase(EnDeviceModelType t) {
		return key(ENUM_VERSION.matcher(t.name().substring(ENUM_PREFIX.length())).replaceAll(""));
	}

	private static String enumVersion(EnDeviceModelType t) {
		Matcher m = ENUM_VERSION.matcher(t.name());
		return m.find() ? m.group(1) + "." + m.group(2) : null;
	}

	private static float versionValue(String v) {
		try {
			return Float.parseFloat(v.trim());
		} catch (RuntimeException e) {
			return -1f;
		}
	}

	/**
	 * The model type of a version.bin: the entry for the model and config version, else the
	 * model's newest entry older than the version, else its unversioned entry. The firmware
	 * language does not change the type (the language variants share one type).
	 */
	public GlobalDefine.EnDeviceModelType ToModelType(String model, String configVersion, String language) {
		if (model == null)
			return EnDeviceModelType.EnDeviceModelTypeUndefined;
		String k = key(getConfigModelName(model));
		float ver = configVersion == null ? -1f : versionValue(configVersion);
		EnDeviceModelType base = null, lower = null;
		float lowerVer = -1f;
		for (EnDeviceModelType t : EnDeviceModelType.values()) {
			if (t == EnDeviceModelType.EnDeviceModelTypeUndefined || !enumBase(t).equals(k))
				continue;
			String v = enumVersion(t);
			if (v == null) {
				base = t;
			} else {
				float tv = versionValue(v);
				if (tv == ver)
					return t;
				if (tv < ver && tv > lowerVer) {
					lower = t;
					lowerVer = tv;
				}
			}
		}
		return lower != null ? lower : base != null ? base : EnDeviceModelType.EnDeviceModelTypeUndefined;
	}

	/**
	 * Position of the model in GlobalDefine's model list (which runs from old to new); a name
	 * the list does not hold is newer than the list, an empty one is -1.
	 */
	private static int modelRank(String model) {
		if (model == null || model.trim().isEmpty())
			return -1;
		String k = key(getConfigModelName(model));
		for (EnDeviceModelType t : EnDeviceModelType.values())
			if (t != EnDeviceModelType.EnDeviceModelTypeUndefined && enumBase(t).equals(k))
				return t.ordinal();
		return Integer.MAX_VALUE;
	}

	private static boolean isModelFrom(String model, EnDeviceModelType first) {
		return modelRank(model) >= first.ordinal();
	}

	/**
	 * The firmware model name of a cloud model name: "DR750S-2CH" -> "750S2", "DR650GW-1CH" ->
	 * "650GW1CH", "DR650GW-2CH" -> "650GW"; product names ("DR750X Plus") stay as they are.
	 */
	public static String getConfigModelName(String model) {
		if (model == null)
			return "";
		Matcher m = Pattern.compile("^DR(\\d+[A-Z]*)-(\\d)CH$", Pattern.CASE_INSENSITIVE).matcher(model.trim());
		if (!m.find())
			return model.trim();
		String base = m.group(1).toUpperCase(Locale.US), n = m.group(2);
		for (EnDeviceModelType t : EnDeviceModelType.values())
			if (enumVersion(t) == null && enumBase(t).equals(base + n))
				return base + n;
		return "1".equals(n) ? base + "1CH" : base;
	}

	/** The product name of a firmware model name: "750S2" -> "DR750S-2CH", "650GW1CH" -> "DR650GW-1CH". */
	public static String getApplicationFullModelName(String model) {
		if (model == null)
			return "";
		Matcher m = Pattern.compile("^(\\d{3}[A-Z]*?)(?:(\\d)(?:CH)?)?$").matcher(model.trim());
		if (!m.find())
			return model.trim();
		return "DR" + m.group(1) + "-" + (m.group(2) != null ? m.group(2) : "2") + "CH";
	}

	/** Cameras per recording: from "-nCH"/trailing digit of the name, 3 for box models, else 2. */
	public static int getChannelCountByConfigModel(String model) {
		if (model == null)
			return 2;
		String k = key(model);
		Matcher m = Pattern.compile("^\\d{3}[A-Z]+?(\\d)").matcher(k);
		if (m.find())
			return Integer.parseInt(m.group(1));
		return k.contains("BOX") || k.contains("3PLUS") ? 3 : 2;
	}

	public static int getChannelCountOfCamera(String model) {
		return getChannelCountByConfigModel(getConfigModelName(model));
	}

	/**
	 * Compares a version.bin with what the app handles for its model: 0 fine, -2 not this
	 * model, -3 no config version, 1 newer than every version the app knows (the app is too
	 * old), 2 older than every known version, -1 between known versions (camera firmware too old);
	 * a version.bin without its firmware language is a bad file (-3) too.
	 */
	public int checkVersion(String appModel, String model, String configVersion, String language) {
		if (appModel == null || model == null || !key(getConfigModelName(model)).startsWith(key(getConfigModelName(appModel))))
			return -2;
		if (language == null || language.isEmpty())
			return -3;
		return versionCheck(model, configVersion == null ? -1f : versionValue(configVersion));
	}

	private static int versionCheck(String model, float ver) {
		if (ver < 0)
			return -3;
		String k = key(getConfigModelName(model));
		boolean hasBase = false, known = false;
		float min = Float.MAX_VALUE, max = -1f;
		for (EnDeviceModelType t : EnDeviceModelType.values()) {
			if (t == EnDeviceModelType.EnDeviceModelTypeUndefined || !enumBase(t).equals(k))
				continue;
			String v = enumVersion(t);
			if (v == null) {
				hasBase = true;
				continue;
			}
			float tv = versionValue(v);
			known |= tv == ver;
			min = Math.min(min, tv);
			max = Math.max(max, tv);
		}
		if (max < 0 || known)
			return 0;
		if (ver > max)
			return 1;
		if (ver < min)
			return hasBase ? 0 : 2;
		return -1;
	}

	/** Firmware the app no longer works with: -1 when the firmware version is missing or no number. */
	public int checkLastSuportFWVersion(String model, String fwVersion) {
		return fwVersion == null || versionValue(fwVersion) < 0 ? -1 : 0;
	}

	/** The camera model and its config version are ones the app can work with. */
	public static boolean SupportModelCheck(String model, String configVersion) {
		return SupportModelCheck(model, versionValue(configVersion == null ? "" : configVersion));
	}

	public static boolean SupportModelCheck(String model, float configVersion) {
		return modelRank(model) >= 0 && versionCheck(model, configVersion) == 0;
	}

	public static boolean isLTEModelByModelName(String model) {
		return model != null && key(model).contains("LTE");
	}

	/** LTE-M (Cat-M1) cameras use the lite cloud service. */
	public static boolean isLiteServiceModel(String communicationIdentifier) {
		return "Cat-M1".equalsIgnoreCase(communicationIdentifier);
	}

	public static boolean isLiteServiceModelByModelName(String model) {
		return model != null && key(model).equals(key(EnDeviceModelType.EnDeviceModelType750KLTE.name().substring(ENUM_PREFIX.length())));
	}

	public static boolean isLiteServiceModelBySerialNum(String serial) {
		for (MyCameraListManager.MyCameraInfo info : MyCameraListManager.getMyCameraListManager(mAppContext).getMyCameraList())
			if (serial != null && serial.equals(info.getSerialNumber()))
				return isLiteServiceModelByModelName(info.getModel());
		return false;
	}

	/** The one plan (camera with its data plan) is sold for LTE cameras. */
	public static boolean isOnePlanSupportDevice(String model) {
		return isLTEModelByModelName(model);
	}

	public static boolean isFormatFreeModel(String model) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType650S_1CH);
	}

	/** The cameras from the 900X2 up, and the first cloud models (750S, 900S, 750G, 750LTE) from the firmware that ends their event auto upload. */
	public static boolean isSupportSecondRenewal(String model, String fwVersion) {
		float[] fw = eventAutoUploadFirmware(model);
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2) || fw != null && versionValue(fwVersion) >= fw[1];
	}

	/** The firmware of the first cloud models with event auto upload, as their settings screens have it: from fw[0], before fw[1]. */
	private static float[] eventAutoUploadFirmware(String model) {
		String k = key(getConfigModelName(model));
		return k.matches("750S[12]") ? new float[] {1.009f, 1.018f} : k.matches("900S[12]") ? new float[] {1.003f, 1.013f}
				: k.matches("750G[12]") ? new float[] {0f, 1.003f} : k.matches("750LTE[12]") ? new float[] {0f, 1.006f} : null;
	}

	public static boolean isSupportSubStreamModel(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean isDisplayStreamTypeSelect(String model, String fwVersion) {
		return isSupportSubStreamModel(model, fwVersion);
	}

	public static boolean isSupportMicroSDCardFormat(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean checkSupportDeleteVideoFromSD(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean cloudFileThumbAutoDownloadModelCheck(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean isSupportModelCloudFOTA(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean isSupportLowVoltageAlarm(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	public static boolean isSupportDrivingReports(String model) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2);
	}

	/**
	 * Event auto upload: -1 none, 1 live stream upload (first cloud models, on the firmware before their second renewal), 3 live stream or
	 * file upload, 4 file upload (newest models).
	 */
	public static int isSupportEventAutoUploadModel(String model, String fwVersion) {
		if (isModelFrom(model, EnDeviceModelType.EnDeviceModelType750XPlus))
			return 4;
		if (isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2))
			return 3;
		float[] fw = eventAutoUploadFirmware(model);
		if (fw != null)
			return versionValue(fwVersion) >= fw[0] && versionValue(fwVersion) < fw[1] ? 1 : -1;
		if (isModelFrom(model, EnDeviceModelType.EnDeviceModelType750S2))
			return 1;
		return -1;
	}

	/** Cloud live view in the web player. */
	public static boolean checkCloudNativeSupport(String model, String fwVersion) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType750XPlus);
	}

	/** Third-generation cameras (GPS kept in the recording's cprt box); remembered for checks without a model. */
	public static boolean checkCloudNative3Support(String model, String fwVersion) {
		mCloudNative3Support = isModelFrom(model, EnDeviceModelType.EnDeviceModelTypeBlackVue7);
		return mCloudNative3Support;
	}

	/** The answer for the camera last checked with its model. */
	public static boolean checkCloudNative3Support() {
		return mCloudNative3Support;
	}

	/** The external driver-monitoring camera of the model: DMC200 on the newest, DMC100 on the X models. */
	public static int getDMSType(String model, String fwVersion) {
		if (model != null && key(model).contains("DMS"))
			return DMS_DMC_200;
		if (isModelFrom(model, EnDeviceModelType.EnDeviceModelType750XPlus))
			return DMS_DMC_200;
		if (isModelFrom(model, EnDeviceModelType.EnDeviceModelType900X2))
			return DMS_DMC_100;
		return DMS_NOT_SUPPORT;
	}

	public static boolean checkDMSAdvancement(String model, String fwVersion) {
		return getDMSType(model, fwVersion) == DMS_DMC_200;
	}

	/** Channel letter of the driver camera: interior on three-camera models, else in the rear slot. */
	public static String checkDMSChannel(String model, String fwVersion) {
		return getChannelCountOfCamera(model) >= 3 ? "I" : "R";
	}

	public static boolean checkBatterySSIDCloudSupport(String ssid) {
		return ssid != null && ssid.trim().toUpperCase(Locale.US).matches("^B-\\d+X.*");
	}

	public static boolean checkBatteryCloudSupport(String model) {
		return isModelFrom(model, EnDeviceModelType.EnDeviceModelType750XPlus);
	}

	public static boolean checkBatteryCloudSupport(String model, String fwVersion, String batterySSID) {
		return checkBatteryCloudSupport(model) && checkBatterySSIDCloudSupport(batterySSID) && versionValue(fwVersion == null ? "" : fwVersion) >= 0;
	}
}
