package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener,
		WifiController.WifiConnectionControllerListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CameraWifiList.CameraWifiListListener, OnScrollListener,
		CommuDataExternalChangeListener, CommuConnectableStateChangeListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {

    private CheckedTextView mCheckBox_Normal = null;
    private CheckedTextView mCheckBox_Event = null;
    private CheckedTextView mCheckBox_Parking = null;
    private CheckedTextView mCheckBox_Manual = null;
    private boolean mReqSubStream = false;
    private boolean mIsAutoLogin;
    private boolean mFileListReady;
	private ListView lvListFile = null;
	private ArrayList<ListFileRow> wifiFiles = null;
    private int mLastTouchFilePos;
	private WifiController	mWifiConnectionCtr;
	static public WifiCameraListActivity mWifiCameraListActivityContext;
	private CommuManager mCommuManager;
	Dialog mSelectStreamTypePopup;

	private View mShowFilteredFileBtn = null;
	private View mShowFilterClearBtn = null;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mLoginSSIDStr;
	private String mLoginMACStr;
	private String mLoginPWStr;
    private String mFWModelName;
    private String mFWLangName;
    private String mFWVersionName;
    private String mConfVersionName;

	private CloudUnderMenu mUnderMenu;

	static Handler gcmMessageHandler;

	private TextView mDialogText;
	private String mFastScrollDisplaStr;
	private WindowManager mWindowManager;
	private Object mFastScroller;
	private int FASE_SCROLL_STATE_DRAGGING;
	private Field stateField;
	private int mState;
	private boolean mWifiRssiChangeReceiveConfirm;
	private RemoveWindow mRemoveWindow;

	private final MainHandler mHandler = new MainHandler(this);

    public static Activity mSettingActivity = null;

	private static class GcmMessageHandler extends Handler {

		/**
		 * A weak reference, so the static handler does not keep a finished activity alive.
		 * Messages arriving after it is collected are dropped.
		 */
		private final WeakReference<WifiCameraListActivity> mActivity;

		public GcmMessageHandler(WifiCameraListActivity activity) {
			mActivity = new WeakReference<WifiCameraListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiCameraListActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private void checkFilterStatus() {
		// Showing the filtered files needs at least one type checked.
		if (mCheckBox_Normal.isChecked() ||
				mCheckBox_Event.isChecked() ||
				mCheckBox_Parking.isChecked() ||
				mCheckBox_Manual.isChecked()) {
			mShowFilteredFileBtn.setEnabled(true);
		} else {
			mShowFilteredFileBtn.setEnabled(false);
		}

		// With all four types checked nothing is filtered out, so clearing the filter is disabled
		// only in that case.
		if (mCheckBox_Normal.isChecked() &&
				mCheckBox_Event.isChecked() &&
				mCheckBox_Parking.isChecked() &&
				mCheckBox_Manual.isChecked()) {
			mShowFilterClearBtn.setEnabled(false);
		} else {
			mShowFilterClearBtn.setEnabled(true);
		}
	}

	public static Handler getGcmMessageHandler() {
		return gcmMessageHandler;
	}

	private void initGCMMessageHandler() {
		// mWifiCameraListActivityContext must already be set, or the handler holds a null
		// reference and drops every message.
		gcmMessageHandler = new GcmMessageHandler(mWifiCameraListActivityContext);
	}

	private boolean wifiDirectConnect() {
		final Context context = getApplicationContext();
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		int Rssi = 0;
		int IpAddress = wifiInf.getIpAddress();
		// Zero means no address is assigned yet. The method then returns without touching the
		// login fields or starting a connection.
		if (IpAddress == 0)
			return false;

		String APIpStrType = PTA_Application.AP_STATIC_IP;
		// dotted form of the phone's own address
		String APRssi = "";
		// getIpAddress() packs the address low byte first, so the low byte is the first octet. For
		// example, 0x0101A8C0 gives 192.168.1.1. Each octet passes through Rssi in turn.
		Rssi = (IpAddress & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 8) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 16) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);
		APRssi += ".";
		Rssi = ((IpAddress >> 24) & 0xff);
		APRssi += String.format(Locale.US, "%d", Rssi);

		mLoginSSIDStr = wifiInf.getSSID();
		// getSSID() can return the name wrapped in double quotes, so they are stripped before it
		// is stored as the login SSID.
		mLoginSSIDStr = mLoginSSIDStr.replace("\"", "");
		mLoginMACStr = wifiInf.getBSSID();
		mLoginPWStr = "";

		mWifiConnectionCtr.setAPStaticIp(APRssi);
		mWifiConnectionCtr.startCommuConnectAsyncTask(false);
		mIsAutoLogin = false;
		mWifiRssiChangeReceiveConfirm = true;
		// True only means the connect task was started, not that the connection succeeded.
		return true;
	}

	@Override
	public void showWifiLoginDialog(String ssid, String bssid) {
		show_wifi_login_dialog(ssid ,bssid);
	}

	@Override
	public void setLoginSSID(String ssid, String mac, String password) {
		mLoginSSIDStr = ssid;
		mLoginMACStr = mac;
		mLoginPWStr = password;
	}

	@Override
	public void deleteNetwork(String ssid) {
		deleteNetworkThread delNetwork = new deleteNetworkThread(ssid);
		delNetwork.start();
	}

	@Override
	public void cameraWifiListFail() {
		back();
	}

	private String getFastScrollDisplayText(int index) {
        String filePathStr = "";
        // Returns an empty string for a negative index, an empty list, or an index past the end.
        if (index < 0 || wifiFiles.size() == 0 || wifiFiles.size() <= index)
            return filePathStr;

        filePathStr =  wifiFiles.get(index).getFileName();
			return filePathStr;
	}

	private void addFastScrollTextView(){

		String scrollerFieldName;
		// The private fast scroller field in AbsListView is named differently from API 21 on, so
		// the lookup name depends on the SDK level.
		if(Build.VERSION.SDK_INT >= 21){
			scrollerFieldName = "mFastScroll";
		} else {
			scrollerFieldName = "mFastScroller";
		}

		try {
			Field field = AbsListView.class.getDeclaredField(scrollerFieldName);
			field.setAccessible(true);
			mFastScroller = field.get(lvListFile);

			Field drag_field = mFastScroller.getClass().getDeclaredField("STATE_DRAGGING");
			drag_field.setAccessible(true);
			FASE_SCROLL_STATE_DRAGGING = drag_field.getInt(mFastScroller);

			stateField = mFastScroller.getClass().getDeclaredField("mState");
			stateField.setAccessible(true);
			mState = stateField.getInt(mFastScroller);

		} catch(NoSuchFieldException e){
			e.printStackTrace();
		} catch(IllegalAccessException e){
			e.printStackTrace();
		}

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogText = (TextView) inflater.inflate(R.layout.fastscroll_position_popup, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// Posted so that addView runs on a later pass of the main loop rather than inside this
		// call.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT
				);

				mWindowManager.addView(mDialogText, lp);
			}
		});

		lvListFile.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll events are ignored until onResume has marked the list ready.
		if (!mFileListReady)
			return;

		try {
			// The fast scroller changes its state privately, so it is read again on every
			// callback.
			if (stateField != null) {
				mState = stateField.getInt(mFastScroller);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (mState == FASE_SCROLL_STATE_DRAGGING) {
			mDialogText.setVisibility(View.VISIBLE);
		}

		if (mDialogText != null && mDialogText.isShown()) {
			mFastScrollDisplaStr = getFastScrollDisplayText(firstVisibleItem);
			// An out-of-range index yields an empty name, which leaves the previous text showing.
			if (mFastScrollDisplaStr != null && !mFastScrollDisplaStr.isEmpty())
				mDialogText.setText(mFastScrollDisplaStr);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		try {
			if (stateField != null) {
				mState = stateField.getInt(mFastScroller);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (mState == FASE_SCROLL_STATE_DRAGGING) {
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mDialogText.setVisibility(View.VISIBLE);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Any pending hide is cancelled first, so only one hide is queued and the popup
				// stays up for a full second after the last idle.
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 1000);
			}
		}

		// Thumbnail loading pauses while the list is dragged and resumes once scrolling goes idle.
		// A fling changes neither.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			stopGetThumbnailImage();
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			getThumbnailImages();
		}
	}

    private void removeWindow() {
        mDialogText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

		mFileListReady = true;

        mUnderMenu.setChecked(0, true);
        mSettingActivity = null;

        mCommuManager = PTA_Application.getAmbaManager();
        // The manager is fetched again on each resume, and this activity registers as its external
        // data listener again.
        if (mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(this);
        }
    }

	private String get_downloaded_info(int selector) {
		String retStr = null;
		FileInputStream fis = null;
		InputStreamReader input = null;
		BufferedReader br = null;
		String file_dir = "/data/data/" + getPackageName() + "/files/";
		String file_name = "downloaded_info.txt";

		try {
			fis = new FileInputStream(file_dir + file_name);
			input = new InputStreamReader(fis);
			br = new BufferedReader(input);

			if(selector == 0)//model
			{
				String line;
				line = br.readLine();
				retStr = line;
			}
			else if(selector == 1)//Language
			{
				String line;
				line = br.readLine();
				line = br.readLine();
				retStr = line;
			}
			else if(selector == 2)//version
			{
				String line;
				line = br.readLine();
				line = br.readLine();
				line = br.readLine();
				retStr = line;
			}

		}
		catch(FileNotFoundException e1) {
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
		}
		catch(IOException e1) {
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
		}
		finally {
			try {
				if(br != null) br.close();
			} catch(IOException e1) { }
			try {
				if(input != null) input.close();
			} catch(IOException e1) { }
			try {
				if(fis != null) fis.close();
			} catch(IOException e1) { }
		}
		return retStr;
	}

	/**
	 * True only when the model matches, the language matches, the local version is not above the
	 * stored one and is not exactly 1.001, and tmp.zip exists. mFWLangName must be non-null.
	 */
	private boolean checkFirmwareDownloaded() {
		// downloaded version and model
		String stored_model;

		stored_model = get_downloaded_info(0);
		String stored_language = get_downloaded_info(1);
		String stored_version = get_downloaded_info(2);

		String file_dir = "/data/data/" + getPackageName() + "/files/";
		String file_name = "tmp.zip";
		File tempFile = new File(file_dir + file_name);
		boolean isFile = tempFile.exists();

		if(mFWModelName!= null && stored_model != null && mFWModelName.equals(stored_model))
		{
			// Russian and RussianPublix count as the same language on both sides.
			if (mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")) {
				if (stored_language.equals("Russian") || stored_language.equals("RussianPublix")) {
					if(mFWVersionName != null && stored_version != null){
						// Versions are compared as floats, so "1.05" is below "1.1" and "1.10"
						// equals "1.1". A non-numeric string throws NumberFormatException.
						float local_ver = Float.valueOf(mFWVersionName);
						float stored_ver = Float.valueOf(stored_version);
						if ((local_ver <= stored_ver) && (local_ver != 1.001f) && isFile) {
							return true;
						}
					}
				}
			} else {
				if (mFWLangName.equals(stored_language)) {
					if(mFWVersionName != null && stored_version != null){
						float local_ver = Float.valueOf(mFWVersionName);
						float stored_ver = Float.valueOf(stored_version);
						if ((local_ver <= stored_ver) && (local_ver != 1.001f) && isFile) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private void showLowFirmwareErrorDialoag()
	{
		String message = this.getString(R.string.low_disk_version_error);
		OnClickListener o_ok = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only opens the upgrader when a matching package is already downloaded;
				// otherwise it does nothing here.
				if(checkFirmwareDownloaded()){
					Intent intent = new Intent(WifiCameraListActivity.this, FirmwareUpgrader.class);
					intent.putExtra("upgrade_model", mFWModelName);
					intent.putExtra("upgrade_language", mFWVersionName);
					intent.putExtra("config_version", mConfVersionName);
					intent.putExtra("target_ip", mWifiIpStr);
					intent.putExtra("target_port", mWifiPortVal);
					startActivityForResult(intent, 0);
				}
			}};
		CustomDialog confirm_dialog = new CustomDialog(WifiCameraListActivity.this, R.drawable.dinfo
				, "", message, o_ok);
		confirm_dialog.show();
	}

	/**
	 * Removing the network runs off the main thread.
	 */
	class deleteNetworkThread extends Thread {
		private String reqUrl = "";
		private String ssid = "";

		public deleteNetworkThread(String ssid) {
			this.ssid = ssid;
		}

		@Override
		public void run() {
			mWifiConnectionCtr.removeNetworkFromSSID(ssid);
		}
	}

	private void showPopup_SelectStreamType() {
		LayoutInflater	inflater;
		LinearLayout	rootLayout;

		rootLayout = (LinearLayout) findViewById(R.id.stream_type_select_layout_root);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View	layout = inflater.inflate(R.layout.stream_type_select_dialog, rootLayout);

		final RadioGroup mRadio = (RadioGroup)layout.findViewById(R.id.stream_type_select_radio);
		// The sub stream is preselected. On OK, anything but the main button counts as a sub
		// stream request.
		mRadio.check(R.id.stream_type_select_sub);

		LinearLayout mLayout = (LinearLayout)layout.findViewById(R.id.stream_type_select_layout_root);
		mLayout.setFocusableInTouchMode(true);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});

		layout.findViewById(R.id.stream_type_select_cancel_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSelectStreamTypePopup.dismiss();
			}
		});

		layout.findViewById(R.id.stream_type_select_ok_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main)
					mReqSubStream = false;
				else
					mReqSubStream = true;

				// The dialog is dismissed before fileSelected, which opens whichever file
				// mLastTouchFilePos was last set to.
				mSelectStreamTypePopup.dismiss();
				fileSelected(mLastTouchFilePos);
			}
		});

		TextView title = (TextView)layout.findViewById(R.id.stream_type_select_title_text);
		title.setText(getString(R.string.select_video_stream));

		TextView tv_yes = (TextView)layout.findViewById(R.id.text_stream_type_select_ok_button_text);
		tv_yes.setText(R.string.str_yes);

		// A new dialog is built on every call, replacing the previous reference.
		mSelectStreamTypePopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectStreamTypePopup.setContentView(layout);
		mSelectStreamTypePopup.setTitle(getString(R.string.select_video_stream));
		mSelectStreamTypePopup.setCancelable(true);
		mSelectStreamTypePopup.show();
	}

	/**
	 * Returns -1 when there is no manager, on a protocol error, or on a timeout. In the timeout
	 * case connectResult is never assigned.
	 */
	private int checkCommuConnect() {
		int	connectResult = -1;
		if (mCommuManager != null) {
			try {
				connectResult = mCommuManager.enterFileView(true);
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return connectResult;
	}

}
