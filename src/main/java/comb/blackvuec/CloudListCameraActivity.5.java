package comb.blackvuec;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudListCameraActivity extends AppCompatActivity implements
		  CloudController.CloudControllerListener,
		  CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
		  CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
		  ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		  CloudController.CloudCtrFileDownloadProgressListener,CameraMap.CameraMapFragmentListener,
		  View.OnTouchListener, AbsListView.OnScrollListener, CloudController.SNSControllerListener,
		  CloudController.CloudFOTAListener, SwipeRefreshLayout.OnRefreshListener{

	//region Variables
	static Handler connectMessageHandler = null;

    static Handler gcmMessageHandler = null;

	private CloudController mCloudCtr;

	private int mCurListMode;
	private int mCurMode		= 0;
    public boolean mCameraStatusChange = false;
	private boolean mDeviceRebooting = false;
	private boolean mIsResume = false;
	private boolean isSelectAll = false;
	private int mSelectFileListType;

	private PinnedSectionListView lvListCamera   = null;
	private ListCameraAdapter mCameraAdapter;

	private DrawerHomeMenu mHomeMenu;

	private ArrayList<ListCameraRow> mMultiSelectDeviceArray;

	private CloudPasswordController mCloudPasswordCtr;
	private String mRegCameraCountStr;
	private CloudUnderMenu mUnderMenu;
	View.OnClickListener mClickListener;
	//endregion

	//region Message Handlers
	public static class FCMMessageHandler extends Handler {
		private final WeakReference<CloudListCameraActivity> mActivity;

		public FCMMessageHandler(CloudListCameraActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CloudListCameraActivity activity = mActivity.get();
			if (activity != null) {
				activity.FCMhandleMessage(msg);
			}
		}
	}
	//endregion

	//region Camera Menu Popup
	PopupWindow mCameraListMenuPopup;
	PopupWindow mMyCamerasMenuPopup;
	
	/**
	 * Built once and reused on later calls.
	 */
	public void makeMyCameraPopupMenu(){
		if(mMyCamerasMenuPopup == null){
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menu_cloud_mycamera);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupMyCamera = layoutInflater.inflate(R.layout.popup_cloud_mycamera_menu, viewGroup);
			
			mMyCamerasMenuPopup = new PopupWindow(this);
			mMyCamerasMenuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mMyCamerasMenuPopup.setContentView(popupMyCamera);
			mMyCamerasMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMyCamerasMenuPopup.setFocusable(true);
			mMyCamerasMenuPopup.setOutsideTouchable(false);
			
			View v = popupMyCamera.findViewById(R.id.text_cloud_add_camera_bg);
			v.setOnClickListener(mClickListener);

			// Undoes the showForeground(true) made when the popup is shown, however it is closed.
			mMyCamerasMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}

	/**
	 * makeMyCameraPopupMenu must have run first. The popup is placed at the bottom of
	 * lvListCamera's window.
	 */
	private void myCameraPopupMenuShowAndSetPosition(View anchor){
		View contentView = mCameraListMenuPopup.getContentView();
		TextView myCameraCount = (TextView)contentView.findViewById(R.id.text_cloud_mycamera_count);
		myCameraCount.setText(mRegCameraCountStr);

		mMyCamerasMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM, 0, 0);
		showForeground(true);
	}

	View mCameraListUnderMenu;
	Button mCameraListUnderMenuDelete;
	public void makeUnderCameraPopupMenu(){
		mCameraListUnderMenu = findViewById(R.id.cloud_cameralist_under_menu);
		mCameraListUnderMenuDelete = (Button) findViewById(R.id.btn_cloud_cameralist_under_delete);
		mCameraListUnderMenuDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectedCameraMultiDelete();
			}
		});
	}

	/**
	 * The warning text is plural when more than one camera is selected. Zero or one selected gives
	 * the singular text.
	 */
	private void selectedCameraMultiDelete(){

		View.OnClickListener okListener = new View.OnClickListener() {
			public void onClick(View v) {
				String title = "";
				String message = getResources().getString(R.string.please_wait);
				createCustomProgress(title, message);

				// The selection is read again at confirm time rather than reusing the one read for
				// the message.
				mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

				ArrayList<CloudController.SelectCameraInfo> selectCameraInfos = new ArrayList<CloudController.SelectCameraInfo>();
				for (int i = 0; i < mMultiSelectDeviceArray.size(); i++) {
					ListCameraRow listCameraRow = mMultiSelectDeviceArray.get(i);
					selectCameraInfos.add(new CloudController.SelectCameraInfo(listCameraRow.getSerialNumber(), listCameraRow.getServerName(), listCameraRow.getHttpPort(), listCameraRow.getRtmpPort()));
				}
				// All selected cameras go to the server in a single deleteDevice call, then the
				// array is emptied and released.
				mCloudCtr.deviceDelete(selectCameraInfos);
				mMultiSelectDeviceArray.clear();
				mMultiSelectDeviceArray = null;

				// Mode 0 is the one restored after delete, move or cancel.
				mCurMode = 0;
				setActionBarMode(mCurMode);
				lvListCamera.invalidateViews();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel deselects every camera and reloads the list from scratch.
				mCameraAdapter.setAllCameraSelect(false);
				mCurMode = 0;
				setActionBarMode(mCurMode);
				initGroupAndCameraList(null, true);
			}
		};

		mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();
		String deleteMsg;
		if(mMultiSelectDeviceArray.size() > 1){
			deleteMsg = getString(R.string.camera_delete_warning_msg2);
		}else{
			deleteMsg = getString(R.string.camera_delete_warning_msg);
		}
		CustomDialog cd = new CustomDialog(this, 0, getString(R.string.delete), deleteMsg, okListener, cancelListener);
		cd.setButtonText(getString(R.string.delete),getString(R.string.str_no));
		cd.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		cd.show();
	}

	/**
	 * makeUnderFilePopupMenu must have run first, since mFileListUnderMenu is used here. Delete
	 * starts disabled and is not enabled here.
	 */
	public void showUnderCameraPopupMenu(){
		mUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenu.setVisibility(View.VISIBLE);
		mFileListUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenuDelete.setEnabled(false);
	}
	//endregion

	//region File Menu popup
	PopupWindow mFileListMenuPopup;

	/**
	 * Built once. Each item's enabled state is read from permissions and mSelectFileListType only
	 * at that first build, so later changes to the type do not reach the popup.
	 */
	public void makeFileListPopupMenu(){
		if(mFileListMenuPopup == null){
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menu_cloud_filelist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupFileList = layoutInflater.inflate(R.layout.popup_cloud_filelist_menu, viewGroup);

			mFileListMenuPopup = new PopupWindow(this);
			mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mFileListMenuPopup.setContentView(popupFileList);
			mFileListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mFileListMenuPopup.setFocusable(true);
			mFileListMenuPopup.setOutsideTouchable(false);

			View v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(checkDownloadPermission(mSelectFileListType));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg);
			v.setOnClickListener(mClickListener);
			v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

			// The share item has no permission check, so it is always enabled.
			v = popupFileList.findViewById(R.id.text_cloud_filelistmenu_share_to_event_map_bg);
			v.setOnClickListener(mClickListener);

			mFileListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}
	View mFileListUnderMenu;
	Button mFileListUnderMenuDelete, mFileListUnderMenuDownload, mFileListUnderMenuUpload, mFileListUnderMenuMovoToCloud;

	public void makeUnderFilePopupMenu(){
		mFileListUnderMenu = findViewById(R.id.cloud_filelist_under_menu);

		mFileListUnderMenuUpload = (Button) findViewById(R.id.btn_cloud_filelist_under_upload);
		mFileListUnderMenuUpload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				startFileUploadToCloud(selectedFileList);
			}
		});
		mFileListUnderMenuDelete = (Button) findViewById(R.id.btn_cloud_filelist_under_delete);
		// Passes isSelectAll before it is reset, then leaves select mode. Upload below does not
		// leave select mode.
		mFileListUnderMenuDelete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
						startFileDelete(selectedFileList, isSelectAll);
						mCurMode = 0;
						setActionBarMode(mCurMode);
						lvListCamera.invalidateViews();
						setMultiFileSelectMode(false);
						isSelectAll = false;
					}
				});
		mFileListUnderMenuDownload = (Button) findViewById(R.id.btn_cloud_filelist_under_download);
		// Exact, case-sensitive match. Only the "User" type loses download.
		if(mCloudPasswordCtr.getUserType().compareTo("User") == 0){
			mFileListUnderMenuDownload.setEnabled(false);
		}
		mFileListUnderMenuDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				int selectedCount = selectedFileList.size();
				boolean hasNonSubStream = false;
				for(int i = 0; i < selectedCount; i++){
					ListFileRow listFileRow = selectedFileList.get(i);
					String streamPath = listFileRow.getFilePath();
					if(!PTA_Application.isSubstreamFile(streamPath)){
						hasNonSubStream = true;
						break;
					}
				}
				if (hasNonSubStream){
					showPopup_SelectStreamType(true, true);
				}else {
					// Progress Dialog
					String title = "";
					String message = getResources().getString(R.string.please_wait);
					createCustomProgress(title, message);
					startMultiFileDownload();
				}
			}
		});
		mFileListUnderMenuMovoToCloud = (Button) findViewById(R.id.btn_cloud_filelist_under_movetocloud);
		mFileListUnderMenuMovoToCloud.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ArrayList<ListFileRow> selectedFileList = getSelectedFileList();
				startFileMoveToCloud(selectedFileList);
				mCurMode = 0;
				setActionBarMode(mCurMode);
				lvListCamera.invalidateViews();
				setMultiFileSelectMode(false);
				isSelectAll = false;
			}
		});
	}

	/**
	 * Type 1 shows only upload, 2 only delete, and 3 delete with the middle line. Any other value
	 * leaves these views as they were. Only one under-menu is visible at a time.
	 */
	public void showUnderFilePopupMenu(){
        View vLine = findViewById(R.id.view_cloud_filelist_under_menu_middle_bg);
        View vDelete = findViewById(R.id.btn_cloud_filelist_under_delete);
        View vUpload = findViewById(R.id.btn_cloud_filelist_under_upload);
		if (mSelectFileListType == 1) {
			vLine.setVisibility(View.GONE);
			vDelete.setVisibility(View.GONE);
			vUpload.setVisibility(View.VISIBLE);
		} else if (mSelectFileListType == 2) {
			vLine.setVisibility(View.GONE);
            vDelete.setVisibility(View.VISIBLE);
            vUpload.setVisibility(View.GONE);
		} else if (mSelectFileListType == 3) {
            vLine.setVisibility(View.VISIBLE);
            vDelete.setVisibility(View.VISIBLE);
            vUpload.setVisibility(View.GONE);
		}

		mUnderMenu.setVisibility(View.GONE);
		mCameraListUnderMenu.setVisibility(View.GONE);
		mFileListUnderMenu.setVisibility(View.VISIBLE);
	}
	//endregion

	//region Event Handlers
	public static Handler getGcmMessageHandler(String indexKey) {
		if(indexKey == null || indexKey.isEmpty())
			return gcmMessageHandler;
		HashMap<String, CameraMap.MarkerData> markersHashMap = CameraMap.getMarkersHashMap();
		if(markersHashMap != null) {
			if (indexKey == null || indexKey.isEmpty()) {
				return gcmMessageHandler;
			}else {
				CameraMap.MarkerData markerData = markersHashMap.get(indexKey);
				if (markerData != null)
					return gcmMessageHandler;
				else
					return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * "event" messages mark the camera on the map. "push_notifications" only update the drawer
	 * badge. Any other type is ignored.
	 */
	public void FCMhandleMessage(Message msg) {
		String type = msg.getData().getString("type");
		if(type.compareTo("event") == 0) {
			String serialNumber = msg.getData().getString("serial");
			String eventType = msg.getData().getString("alarm_type");
			PTA_Application.log("i", "CloudListCameraActivity", "============= gcmMessageHandler  " + serialNumber + "   " + eventType);
			eventMarkerDisplay(0, serialNumber, eventType);
		}else if(type.compareTo("push_notifications") == 0){
			if(mHomeMenu != null){
				mHomeMenu.setNotificationsBadgeCount(PTA_Application.getNotificationsCount());
			}
		}
	}

	/**
	 * Created only once per process because the field is static. Later instances reuse it, so FCM
	 * messages keep going to the first activity and are dropped once that activity is collected.
	 */
	private void initGCMMessageHandler() {
        if(gcmMessageHandler == null) {
            gcmMessageHandler = new FCMMessageHandler(this);
        }
	}

    /**
     * Holds the activity weakly for the same reason as FCMMessageHandler.
     */
    private static class ConnectMessageHandler extends Handler  {

        private final WeakReference<CloudListCameraActivity> cloudListCameraActivity;

        public ConnectMessageHandler(CloudListCameraActivity cloudListCameraActivity) {
            this.cloudListCameraActivity = new WeakReference<>(cloudListCameraActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudListCameraActivity activity = cloudListCameraActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    public static Handler getConnectMessageHandler() {
		return connectMessageHandler;
	}

	/**
	 * Status changes are ignored while rebooting. In normal mode (0), with list mode 100 or 102,
	 * and while resumed, the list is refreshed at once. In every other case only
	 * mCameraStatusChange is set and nothing is refreshed here.
	 */
	private void handleMessage(Message msg) {
		if(mDeviceRebooting){	// 재부팅 중에 camera상태가 자주 오는데, 재부팅 중이라 무시함.
			return;
		}
		if(mCurMode == 0 && (mCurListMode == 100 || mCurListMode == 102) && mIsResume){
			refreshDeviceList();
			return;
		}
		mCameraStatusChange = true;
    }

    /**
     * Replaced on every call, unlike the FCM handler, so connect messages always reach the most
     * recent instance.
     */
    private void initConnectMessageHandler() {
        connectMessageHandler = new ConnectMessageHandler(this);
    }
	//endregion
}
