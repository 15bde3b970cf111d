package comb.blackvuec;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.DrawerHomeMenu;
import comb.gui.LoginDialog;
import comb.gui.TitleBar;

import de.halfbit.pinnedsection.PinnedSectionListView;

public class CloudListCameraActivity extends AppCompatActivity implements
		View.OnTouchListener,
		CloudController.CloudControllerListener,
		CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener,
		CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener,
		AbsListView.OnScrollListener,
		CloudController.SNSControllerListener,
		CloudController.CloudFOTAListener,
		CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {

	private String mUserEmail;

	private int mToActivity;

	private DrawerLayout dlDrawer;
	private DrawerHomeMenu mHomeMenu;
	private TitleBar mTitleBar;
	private Handler mHandler;

	private CloudController mCloudCtr;

	private int mCurMode;
	private int mCurListMode;

	/* [ ActionBar ] */
	private ActionBar mActionBar;
	private View mActionBarUnderLine;

	/* [ PinnedSectionListView ] */
	private PinnedSectionListView lvListCamera;

	/* [ Adaptter ] */
	private ListCameraAdapter mCameraAdapter;
	private ListFileAdapter mFileAdapter;

	private boolean isSelectAll;

	private String mSerialNumber;

	private int mMapType;
	private int mSpeedUnit;
	private boolean mMoveMapPosition;
	private boolean mInShowOnlyMyCamera;

	/**
	 * Cloud Password
	 */
	private CloudPasswordController mCloudPasswordCtr;
	private String mUserPassword;

	private ListCameraRow mLastTouchCameraRow;
	LoginDialog loginDialog;

    private int mEventAutoUploadFile_skip;
	private int mEventAutoUploadFile_lastReceiveCount;
	private int mEventAutoUploadFile_totalCount;

	private int mSelectFileListType;

	private View mListViewTopSpace;


	private void initActionBar() {
		mActionBar = (ActionBar)findViewById(R.id.actionbar);

		HomeAction action = new HomeAction();
		mActionBar.setHomeAction(action);
		mActionBar.setDisplayHomeAsUpEnabled(false);

		mActionBarUnderLine = (View)findViewById(R.id.actionbar_underline);
		mListViewTopSpace = (View)findViewById(R.id.view_list_top_space);

	}

	/**
	 * An empty string leaves the current title or subtitle unchanged.
	 */
	public void setActionBarTitle(String title, String subtitle){
		if (title.isEmpty() == false)
			mActionBar.setTitle(title);
		if (subtitle.isEmpty() == false)
			mActionBar.setSubTitle(subtitle);
	}

	private void initTitleBarAndHomeMenu(){
		dlDrawer = (DrawerLayout) findViewById(R.id.dl_main_drawer_cloud);
		mHomeMenu = (DrawerHomeMenu) findViewById(R.id.drawermenu_cloud);
		mHomeMenu.setTouchListener(this);
		mHomeMenu.setActivity(this);
		mHomeMenu.setDrawerLayout(dlDrawer);
		DrawerLayout.DrawerListener listener = mHomeMenu.new RightMenuListener();
		dlDrawer.setDrawerListener(listener);

		DisplayMetrics dm= getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The drawer leaves a 56 dp strip of the screen uncovered. For example, a 1080 px wide
		// screen with dpTopx(56) = 168 gives a 912 px drawer.
		mHomeMenu.setWidth(dm.widthPixels - PTA_Application.dpTopx(56));


		mTitleBar = (TitleBar)findViewById(R.id.titlebar_cloud_listcamera);
		mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_blue));

		mTitleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the title bar scrolls back to the top, but only in list mode 101.
				if(mCurListMode==101){
					if (lvListCamera != null) {
						lvListCamera.setSelection(0);
					}
				}
			}
		});

		mTitleBar.findViewById(R.id.btn_homemenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDrawerMenu();
			}
		});
		mTitleBar.setTitle(getResources().getString(R.string.blackvue), getResources().getString(R.string.cloud));
	}

	public void showDrawerMenu() {
		if (dlDrawer.isDrawerOpen(Gravity.START) == true) {
			dlDrawer.closeDrawer(Gravity.START);
		} else {
			dlDrawer.openDrawer(Gravity.START);
		}
	}

	@Override
	public void drawerHomeMenuTouch(int menuIndex) {
		// Only these menu entries leave this screen; the others just close the drawer
		switch (menuIndex) {
			case 100:
			case 200:
			case 201:
				moveActivity(menuIndex);
				break;
			default:
				mToActivity = -1;
				break;
		}
		dlDrawer.closeDrawer(Gravity.START);
	}

	/**
	 * The parameter hides the field of the same name, and the field is not changed here. Cases
	 * that post a task set result 999 with a "GOTO" extra and finish on a later loop pass, after
	 * the drawer close in drawerHomeMenuTouch has been started. Cases 3 and 210 open a child
	 * screen with request code 0 and keep this one.
	 */
	private void moveActivity(int mToActivity){

		final Handler handler = new Handler();

		switch (mToActivity) {
			case 1:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 5);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 2:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 6);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 3:
				Intent intent = new Intent(this, ConfigurationAppSettingAct.class);
				// The settings screen gets this app's private files directory, built from the
				// package name.
				intent.putExtra("path", "/data/data/"+ PTA_Application.getAppContext().getPackageName()+"/files/");
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 0);
				break;
			case 100:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 0);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 200:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 2);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 201:
				handler.post(new Runnable() {
					public void run() {
						Intent mReturnIntent = new Intent();
						mReturnIntent.putExtra("GOTO", 3);
						setResult(999, mReturnIntent);
						finish();
					}
				});
				break;
			case 210:
				startActivityForResult(new Intent(this, AccountSettingActivity.class), 0);
				break;
			default:
				break;
		}
	}

	/**
	 * The progress dialog is shown only when the popup exists and is closed. Before
	 * makeCameraListPopupMenu has run, the list is requested with no progress shown.
	 */
	private void refreshDeviceList(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PopupWindow popup = mCameraListMenuPopup;
				if (popup != null && !popup.isShowing()) {
					createCustomProgress("", getResources().getString(R.string.please_wait));
				}
				mCloudCtr.getGroupAndDeviceList();
			}
		});
	}

	private void refreshFileList(){
		mFileAdapter.setDevideFileListOpen(true);
		mFileAdapter.setCloudFileListOpen(true);

		// The clear is posted before the delayed fetch below, so the device and cloud entries are
		// removed and redrawn before the progress rows appear and the new list is requested.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deleteFileWithFileType(1);
				deleteFileWithFileType(2);
				mFileAdapter.notifyDataSetChanged();
			}
		});

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mFileAdapter.showProgressCamera(0);
				mFileAdapter.showProgressCloud(0);
				mCloudCtr.fileList(mUserEmail, mCloudCtr.getUserToken(), mSerialNumber);
				mFileAdapter.notifyDataSetChanged();
			}
		}, 30L);
	}

	/**
	 * Thumbnail loading is stopped for every call, even when fileListType is not 1, 2 or 3 and
	 * nothing else happens. Each list request runs on the handler after 30 ms.
	 */
	private void refreshFileList(int fileListType){
		stopGetThumbnailImage();

		if(fileListType == 1){
			if(mLastTouchCameraRow.getMode() == 2)
				return;

			mFileAdapter.isDeviceFileListOpened = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCloudCtr.fileListFromSD(mUserEmail, mCloudCtr.getUserToken(), mSerialNumber);
				}
			}, 30L);
		}else if(fileListType == 2){
			mFileAdapter.setFileListOpen(false, true, false);
			mFileAdapter.isCloudFileListOpened = true;
			if(mCurMode == 31){
				setAllFileSelect(false, 2);
				isSelectAll = false;
				checkSelectedCount();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCloudCtr.fileListFromCloud(mSerialNumber);
				}
			}, 30L);
		}else if(fileListType == 3){
			mFileAdapter.setFileListOpen(false, false, true);
			mFileAdapter.isEventAutoUploadFileListOpened = true;
			mFileAdapter.showProgressEventAutoUpload(0);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The paging counters are reset inside the delayed task, right before the
					// first request, so every refresh of the event auto-upload list starts again
					// from zero.
					mEventAutoUploadFile_skip = 0;
					mEventAutoUploadFile_lastReceiveCount = 0;
					mEventAutoUploadFile_totalCount = 0;
					mCloudCtr.getLiveEventUploadFileList();
				}
			}, 30L);
		}
	}

	/**
	 * Only the string "1" selects Baidu or miles. A null or any other value falls back to Google
	 * and kilometres.
	 */
	private void setMpaType() {
		String tmpBaiduUseConfig = ReadUseMapTypeConfig();
		if(tmpBaiduUseConfig!=null && tmpBaiduUseConfig.compareTo("1")==0){
			mMapType = PTA_Application.MAP_TYPE_BAIDU;
		}else{
			mMapType = PTA_Application.MAP_TYPE_GOOGLE;
		}

		String tmpSpeedUnitConfig = PTA_Application.ReadSpeedUnitConfig();
		if(tmpSpeedUnitConfig!=null && tmpSpeedUnitConfig.compareTo("1")==0){
			mSpeedUnit = PTA_Application.SPEED_UNIT_MILES;
		}else{
			mSpeedUnit = PTA_Application.SPEED_UNIT_KILOMETER;
		}
	}

	/**
	 * One flag drives both whether the map recentres and whether only the user's own camera is
	 * shown.
	 */
	public void getLiveGpsDataInMap(boolean isShowMyCamera){
		mMoveMapPosition = isShowMyCamera;
		mInShowOnlyMyCamera = isShowMyCamera;
		reqRangeGpsDataAsyncTask task = new reqRangeGpsDataAsyncTask(isShowMyCamera);
		task.execute();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Camera List View MODE_100 Process Method
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////
	private void touchMultiSelectBtn(){
		if(mCurListMode == 100 || mCurListMode == 102){
			showUnderCameraPopupMenu();
			setActionBarMode(18);
			mCurMode = 18;
			isSelectAll = false;
			initGroupAndCameraList(null, false);
		}else{
			showUnderFilePopupMenu();
			lvListCamera.invalidateViews();
			setActionBarMode(41);
			mCurMode = 41;
			isSelectAll = false;
		}
	}

	/**
	 * File list modes 101 and 103 apply the selection to mSelectFileListType. Other modes only
	 * redraw and recount.
	 */
	private void excuteSelectAll(boolean isSelectAll){
		this.isSelectAll = isSelectAll;
		if(mCurListMode == 100 || mCurListMode == 102){
			mCameraAdapter.setAllCameraSelect(isSelectAll);
		}else if(mCurListMode == 101 || mCurListMode == 103){
			setAllFileSelect(this.isSelectAll, mSelectFileListType);
		}
		lvListCamera.invalidateViews();
		checkSelectedCount();
	}

	private void liveStartAction(){
		createCustomProgress("", getResources().getString(R.string.please_wait));

		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// The live GPS listener is detached before live play starts, so no further GPS
				// callbacks reach this screen.
				mCloudCtr.setLiveGPSListener(null);startLivePlay(true);
			}
		});
	}

	private int mSaveLoginIdPassword;

	/**
	 * A second tap while the dialog is open does not stack another dialog.
	 */
	private void showLoginDialog() {
		if(loginDialog != null && loginDialog.isShowing())
			return;

		View.OnClickListener onConfirmListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userEmail = loginDialog.getId();
				String userPassword = loginDialog.getPassword();
				boolean isSaveIdPassword = loginDialog.getIsSaveIdPassword();

				onLoginButtonTouch(userEmail, userPassword, isSaveIdPassword);
			}
		};
		View.OnClickListener onCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};

		loginDialog = new LoginDialog(this, R.drawable.dinfo, "", "Login", onConfirmListener, onCancelListener);
		loginDialog.show();
		// Saved credentials are filled in only when the save flag is exactly 1. The cancel
		// listener does nothing beyond the dialog's own handling.
		if(mCloudPasswordCtr.get_is_save_id_password() == 1)
			loginDialog.setLoginInfo(mCloudPasswordCtr.get_cloud_id(), mCloudPasswordCtr.get_cloud_password(), mCloudPasswordCtr.get_is_save_id_password() == 1?true:false);
	}

	/**
	 * Input is rejected without any message when either field is empty, the email does not match
	 * Patterns.EMAIL_ADDRESS, or the password is longer than 32 characters. isRegister is kept as
	 * 1 or 0 in mSaveLoginIdPassword.
	 */
	public void onLoginButtonTouch(String userEmail, String userPassword, boolean isRegister) {
		if (userEmail.isEmpty() == true || userPassword.isEmpty() == true)
			return;
		if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches())
			return;
		if (userPassword.length() > 32)
			return;

		mUserEmail = userEmail;
		mUserPassword = userPassword;
		mSaveLoginIdPassword = isRegister ? 1 : 0;
		mCloudPasswordCtr.setLinkageInfo("BLACKVUE");

		mCloudCtr.userLogin(mUserEmail, mUserPassword);
		// The progress dialog opens after the login request has been sent.
		createCustomProgress(getString(R.string.log_in),getString(R.string.during_login));
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Background Image
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////

	private int getCurrentOrientation(){
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Alpha 255 dims the main view while a popup is open, and 0 clears it. View.getForeground
	 * exists only from API 23, so on older devices no dim is shown.
	 */
	private void showForeground(boolean isCurPopupOpen){
		int alpha = 0;

		if(isCurPopupOpen)
			alpha = 255;

		if(Build.VERSION.SDK_INT>=23){
			LinearLayout lay = (LinearLayout)findViewById(R.id.cloud_listcamera_mainview);
			lay.getForeground().setAlpha(alpha);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Popup Menu LinearLayout & TouchListener & Action
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////
	PopupWindow mCameraListMenuPopup;
	View mCloudFOTAInPopup;
	View mCloudFOTANewFWIcon;

	/**
	 * The popup is built once and then reused. Button enabled states and permissions are read only
	 * here, so later permission or user-type changes do not reach an existing popup.
	 */
	public void makeCameraListPopupMenu(){
		if (mCameraListMenuPopup == null){
			LinearLayout linear = (LinearLayout)findViewById(R.id.menu_cloud_cameralist);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_cloud_cameralist_menu, linear);

			mCameraListMenuPopup = new PopupWindow(this);
			mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mCameraListMenuPopup.setContentView(view);
			mCameraListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCameraListMenuPopup.setFocusable(true);
			mCameraListMenuPopup.setOutsideTouchable(false);

			View btn = view.findViewById(R.id.text_cloud_cameralistmenu_settings_bg);
			btn.setOnClickListener(mClickListener);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_connection_settings_bg);
			btn.setOnClickListener(mClickListener);

			// Connection settings are disabled when the user type is "User".
			btn.setEnabled(mCloudPasswordCtr.getUserType().compareTo("User")==0 ? false : true);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_info_bg);
			btn.setOnClickListener(mClickListener);

			btn = view.findViewById(R.id.text_cloud_cameralistmenu_rename_bg);
			btn.setOnClickListener(mClickListener);

			btn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CHANGE_DASHCAM_NAME));

			mCloudFOTAInPopup = (View)view.findViewById(R.id.text_cloud_cameralistmenu_firmware_update_bg);
			mCloudFOTAInPopup.setClickable(true);
			mCloudFOTAInPopup.setOnClickListener(mClickListener);
			mCloudFOTAInPopup.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_UPDATE));

			mCloudFOTANewFWIcon = (View)view.findViewById(R.id.icon_popup_cloud_cameralist_new_fw);

			btn = (View)view.findViewById(R.id.text_cloud_cameralistmenu_reboot_bg);
			btn.setOnClickListener(mClickListener);
			// Reboot is enabled only when the user type is "User".
			btn.setEnabled(mCloudPasswordCtr.getUserType().compareTo("User")==0 ? true : false);

			btn = (View)view.findViewById(R.id.text_cloud_cameralistmenu_delete_bg);
			btn.setOnClickListener(mClickListener);
			btn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));

			// Dismissing the popup clears the dim set by showForeground(true).
			mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					showForeground(false);
				}
			});
		}
	}


	View.OnClickListener mClickListener;

	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Preview Play
	 *
	 * */
	///////////////////////////////////////////////////////////////////////////////////////

	private boolean checkDownloadPermission(int listType){
        if(mCloudPasswordCtr.getUserType().compareTo("User")==0)
            return false;

		int rsl = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD);

		boolean isDownloadAble = rsl == -1 ? false : true;
		boolean isDevicePlayAble = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY);
		boolean isCloudPlayAble = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY);

		if(listType == 1) {
			if(isDownloadAble==true && isDevicePlayAble == true)
				return true;
			return false;
		}else{
			if(isDownloadAble == true && isCloudPlayAble==true){
                return true;
			}
			return false;
		}
	}

}
