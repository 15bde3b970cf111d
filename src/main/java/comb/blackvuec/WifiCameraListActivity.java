package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareModelManager;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.ctrl.WifiPasswordController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.ActionBarUnder;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;
import comb.gui.TitleBar;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener,
        AbsListView.OnScrollListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final int WIFI_ENABLE_REQUEST = 4102;

    private final String BALCKVUE_DEFAULT_PASSWORD = "blackvue";

    public static final String FW_VER_NAME = "fw_ver_name";
    public static final String FW_CONF_VER_NAME = "fw_conf_name";
    public static final String FW_LANG_NAME = "fw_lang_name";
    public static final String FW_MODEL_NAME = "fw_model_name";

    public final int FILE_LIST = 0;
	public final int FILE_DELETE = 10;
	public final int FILE_COPY_TO_MEMORY = 11;
	public final int CAMERA_SETTING = 13;
	public final int CAMERA_REG_LIST = 14;

	public final int FRAGMENT_REMOVE = -1;

    /**
     * The screen opens in the camera list mode. The file, copy and setting modes are entered
     * later.
     */
    private int mCurMode = CAMERA_REG_LIST;
    private Fragment mCurFragment = null;

    private final String TAG = WifiCameraListActivity.class.getSimpleName();
    /**
     * HEAD1 begins with HEAD2, so any address that matches HEAD1 also matches HEAD2.
     */
    public static final String BLACKVUE_MAC_HEAD1 = "78:44:76:A6:8";
    public static final String BLACKVUE_MAC_HEAD2 = "78:44:76";
    public static final String BLACKVUE_MAC_HEAD3 = "00:25:42";

    private WifiController mWifiConnectionCtr;
    private ArrayList<ListFileRow> wifiFiles = null;
    private ArrayList<ListFileRow> wifiFilesAll = null;
    private PopupWindow mFileListMenuPopup = null;
    private PopupWindow mFileListFiltersPopup = null;

    private ListView lvListFile;
    private ListFileAdapter fileAdapter = null;

    private ActionBar mActionBar;
    private ActionBarUnder mActionBar_under;
    private View mActionBarUnderLine ;
    private TextView mDialogText;
    private ProgressDialog progress_dialog;
    private int mWifiPortVal;

    private CommuManager mCommuManager;
    private DrawerLayout dlDrawer;

    private WindowManager mWindowManager;

    private boolean mWifiRssiChangeReceiverFlag = false;
    private boolean mWifiRssiChangeReceiveConfirm = false;

    fileCopyAction mFileCopyAction = null;
    deleteAction mDeleteAction = null;
    selectAllAction mFileSelectAllAction = null;

    private static final int HELLO_ID = 1;
    NotificationManager mNotificationManager = null;
    NotificationCompat.Builder mBuilder;

    private String mLoginSSIDStr;
    private String mLoginMACStr;
    private String mWifiMacStr;
    private String mWifiIpStr;
    private String mLoginPWStr;

    private WifiPasswordController mWifiPasswordCtr = null;
    private boolean mIsAutoLogin = false;
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
	private INIFile AppIniConfig = null;

	/**
	 * -1 means no file row has been touched yet.
	 */
	private int mLastTouchFilePos = -1;
	private int mPreTouchFilePos = -1;
	private String mLastTouchFileName = "";
	private boolean isSelectAll = false;
	private ConfigurationAsyncTask mConfigurationAsyncTask = null;
    private DrawerHomeMenu mHomeMenu;

    private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;

    private int mToActivity = -1;
    private FirmwareModelManager mFirmwareModelManager;
	private boolean mNoSignalEnd = false;

	private ThumbnailDownloadController mThumbnailController = null;
	private Handler mThumbnailDownloadHandler;

	private boolean oneThumbnailFileDownload = false;
	
	private String mDownloadPathString;

    public static WifiCameraListActivity mWifiCameraListActivityContext;

    private PTA_Application mPTAApplication;
    private TitleBar mTitleBar;
    private INIFile mTemporaryFWUpgradeFile;
    private int FASE_SCROLL_STATE_DRAGGING;

    private boolean mWifiDirectConnected = false;

    private int mFileListRefreshCount = 0;
    private boolean mReqSubStream = false;
    Dialog mSelectStreamTypePopup = null;
    private String[] mCountryCodeArray = {"81", "82", "01"};

    private boolean mCommuAutoReconnect = false;

    private int mSIMPowerCheckCount = 0;

    private boolean mFileListTouched = false;

    private Boolean mCalendarFilterChanged = false;
    private Boolean mFileTypeFilterChanged = false;

    private CameraConnectionInfoManager mConnectionInfoManager = null;
    private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo = null;

    private boolean mGotoFWSetting = false;

    private String mCloudSettingVersion = "";

    private View mFileListMenuBg;
    private Button mMultiSelectBtn;
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click closes the menu. Copy-to-memory starts the copy with false, while the
            // action-bar copy button passes true.
            if(v.getId() == R.id.text_wifi_filelistmenu_copy_to_memory_bg ) {
                mFileListMenuPopup.dismiss();
	    	    startFileCopyToInternal(false);
            }
            mFileListMenuPopup.dismiss();
        }
    };

	private Button mCalendarFileFilterBtn;
	private Button mCopyToInternalBtn;

	private final MainHandler mHandler = new MainHandler(this);

    private final EnterSettingHandler enterSettingHandler = new EnterSettingHandler(this);
    
	/**
	 * The RSSI ring holds ten entries, and mRssiIndex stays within 0 to 9.
	 */
	private int[] mRssiState = new int[10];
	private int mRssiIndex = 0;

	private View mCopyToInternalBtnBg;

	//WLAN관련
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Readings are ignored until this flag is set, so neither the signal history nor the
			// end messages are touched before then.
			if (!mWifiRssiChangeReceiveConfirm) {
				return;
			}

			int average = 0;
			String action = intent.getAction();
			if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int newRssi = intent.getIntExtra("newRssi", 0);
				Log.e(TAG, "RSSI_CHANGED_ACTION=   " + newRssi);

				// mRssiState is a ring of the last 10 readings. The index wraps from 9 back to 0,
				// so the oldest reading is overwritten. Slots start at 0 until ten readings have
				// arrived.
				mRssiState[mRssiIndex] = newRssi;
				mRssiIndex++;
				if (mRssiIndex >= mRssiState.length) {
					mRssiIndex = 0;
				}

				int amount = 0;
				for (int num : mRssiState) {
					amount += num;
				}

				average = amount / mRssiState.length;

				// The -80 check uses only the newest reading, not the ring's average. A single
				// reading of -81 is enough to post "no_signal_end", and each further weak reading
				// posts it again.
				if (newRssi < -80) {
					Message message = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "no_signal_end");
					message.setData(data);
					mHandler.sendMessage(message);
				}

			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				Log.e(TAG, "network state change - detailedState=" + info.getDetailedState() + ": " + info.toString());

				// Only the DISCONNECTED state ends the session. Connecting, authenticating and
				// other transitional states post nothing.
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					Message message = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("type", "no_wifi_end");
					message.setData(data);
					mHandler.sendMessage(message);
				}

			}
		}
	};

	ArrayList<String> mFileList = new ArrayList<>();
	ArrayList<String> mThumbList = new ArrayList<>();
  	public String mFWInfoini_with_path = null;
  	public String mFWInfoini = null;
  	
  	private boolean mNormalFileDisplay = true;
	private boolean mEventFileDisplay = true;
	private boolean mParkingFileDisplay = true;
	private boolean mManualFileDisplay = true;
	private CheckedTextView mCheckBox_Normal;
	private CheckedTextView mCheckBox_Event;
	private CheckedTextView mCheckBox_Parking;
	private CheckedTextView mCheckBox_Manual;
	private ImageView mFilterChangeMarker;
	private ImageView mCalendarFilterChangeMarker;
	private View mShowFilteredFileBtn;
	private Button mShowFileFilterBtn;
	private View mShowFilterClearBtn;
	private View mViewFileFilterBtnBg;

	private boolean mFileListReady = false;
	/**
	 * One shared instance lets the same Runnable be both posted and cancelled.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	
	private int mState = -1;
	private Field stateField = null;

	private String mFastScrollDisplaStr = "";

	private Object mFastScroller;

	CalendarFileFilterDialog mCalendarFileFilterPopup = null;
	boolean mCalendarFileFilterOpened = false;

	public static Activity mSettingActivity;

	private CloudUnderMenu mUnderMenu = null;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * These maps are static, so the date filters are shared by every instance of this screen and
	 * outlive a recreated activity.
	 */
	private static HashMap<String, String> mEnableDateHashMap = new HashMap<>();
	private static HashMap<String, String> mSelectedDateHashMap = new HashMap<>();
	Comparator<ListFileRow> byFileNameThenAlpha = new FileNameAlphaComparator();
	private static final String DOWNLOADED_ZIP = "tmp.dat";
	private String[][] mFileArray;
	private ArrayList<String> mSelectedDateArrayByCalendar;
	String interiorPattern = "^\\S+I\\S*.mp4";
	String optionPattern = "^\\S+O\\S*.mp4";
	private int mStorageType;
	private String mConfVersionName;
	private String mFWVersionName;
	private String mFWLangName;
	private String mFWModelName = "";

	private PopupWindow mCameraListMenuPopup = null;
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Each branch closes the camera menu before acting, so a dialog or a finish never runs
			// with the popup still open.
			if (id == R.id.view_camera_connection_popup_settings_bg) {
				mCameraListMenuPopup.dismiss();

				mConfigurationAsyncTask = new ConfigurationAsyncTask();
				mConfigurationAsyncTask.execute();
			} else if (id == R.id.view_camera_connection_popup_rename_bg) {
				mCameraListMenuPopup.dismiss();

				showPopup_cameraRename(mConnectedCameraInfo.cameraName);
			} else if (id == R.id.view_camera_connection_popup_fw_update_bg) {
				mCameraListMenuPopup.dismiss();

				// The fw-update choice hands control back to the caller with result 999 and GOTO
				// 700, then closes this screen. Any other screen with the same pair will be read
				// the same way.
				Intent i = new Intent();
				i.putExtra("GOTO", 700);
				WifiCameraListActivity.this.setResult(999, i);
				finish();
			} else if (id == R.id.view_camera_connection_popup_reboot_bg) {
				mCameraListMenuPopup.dismiss();

				showRebootCameraMsg();
			} else if (id == R.id.view_camera_connection_popup_format_bg) {
				mCameraListMenuPopup.dismiss();

				showFormatSDCardMsg();
			} else if (id == R.id.view_camera_connection_popup_remove_bg) {
				mCameraListMenuPopup.dismiss();

				// The camera is removed from the list before the toast is shown.
				mConnectionInfoManager.removeCamera();
				String msg = getString(R.string.s_camera_removed_from_the_list);
				PTA_Application.showCustomToast(WifiCameraListActivity.this,msg);
			}
		}
	};
	private CustomEditTextDialog mCameraNameChangeDialog = null;
	private CustomLoadingDialog mProgressDialog = null;

	/**
	 * An AsyncTask can run only once, so each run builds a new task.
	 */
	final Runnable mSIMInfoReqRunnable = new Runnable() {
		public void run() {
			new simInfoAsyncTask().execute();
		}
	};
    
    private void setSelectedTextView(int pos, boolean isSelected) {
        // Positions at or past the item count are ignored.
        if (pos < lvListFile.getCount()) {
			// getChildAt takes an index among the rows on screen, not an adapter position. A row
			// scrolled out of view yields null and is skipped, and it is drawn bold or plain again
			// when the adapter rebinds it.
			View highlightChildTmp = lvListFile.getChildAt(pos
					- lvListFile.getFirstVisiblePosition());
			if (highlightChildTmp != null) {
				TextViewNanumFont txtv = (TextViewNanumFont) highlightChildTmp
						.findViewById(R.id.label_wifi_listfile_filename_date);
				txtv.setBold(isSelected);
				txtv = (TextViewNanumFont) highlightChildTmp
						.findViewById(R.id.label_wifi_listfile_filename_time);
				txtv.setBold(isSelected);
			}
		}
    }

    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("");
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar_under = (ActionBarUnder) findViewById(R.id.actionbar_under_wifi);
    }

    private final class RemoveWindow implements Runnable {
        
		 public void run() {
			 removeWindow();
		 }
	}
    
    /**
     * Holding the activity through a WeakReference keeps queued messages from keeping it alive. A
     * message that arrives after the activity is collected is dropped.
     */
    static private class EnterSettingHandler extends Handler {
        private final WeakReference<WifiCameraListActivity> activityWeakReference;

        public EnterSettingHandler(WifiCameraListActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiCameraListActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
	/**
	 * Same delivery rule as EnterSettingHandler. Both handlers feed the one handleMessage in the
	 * activity.
	 */
	private static class MainHandler extends Handler {

		private final WeakReference<WifiCameraListActivity> mActivity;

		public MainHandler(WifiCameraListActivity activity) {
		    mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WifiCameraListActivity act = mActivity.get();
			if (act != null) act.handleMessage(msg);
		}
	}
    
    static Handler gcmMessageHandler;

    private class HomeAction extends ActionBar.AbstractAction {

        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            setTouchInterval(false);
        }

        public void performAction(View view) {
            back();
        }
    }

    private class selectAllAction extends ActionBar.AbstractAction {

        public selectAllAction() {
            super(R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall_on,
                    R.drawable.btn_actionbar_selectall_on,
                    true);
            setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            // The selection follows the button's toggle state rather than flipping a stored flag,
            // so the two cannot drift apart. The count is checked again after the adapter redraws.
            isSelectAll = getToggleStatus();
            fileAdapter.setAllCameraSelect(isSelectAll);
            fileAdapter.notifyDataSetChanged();
            checkSelectedFileCount();
        }
    }


    private class deleteAction extends ActionBar.AbstractAction {

        public deleteAction() {
            super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete);
        }

        public void performAction(View view) {
        }
    }

    private class fileCopyAction extends ActionBar.AbstractAction {

        public fileCopyAction() {
            super(R.drawable.btn_actionbar_filecopy,
                    R.drawable.btn_actionbar_filecopy_on,
                    R.drawable.btn_actionbar_filecopy_dis);
        }

        public void performAction(View view) {
    	    startFileCopyToInternal(true);
        }
    }

	@Override
	public void drawerHomeMenuTouch(int menuId) {

		// Only these three ids move to another screen. Any other id from the drawer is ignored.
		if (menuId == 100 || menuId == 200 || menuId == 201) {
			moveActivity(menuId);
		}
	}

}
