package comb.blackvuec;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
		CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {

	private DrawerLayout dlDrawer;
	
	/**
	 * List mode 100 to 104. In bar mode 0 it selects the action bar layout.
	 */
	private int mCurListMode;
	
	/**
	 * Index into mDeviceListArray of the camera last touched. It is used for the title, the
	 * connection state and the serial number.
	 */
	private int mLastTouchCamera;

	private ListCameraRow mLastTouchGroupRow;

	private ActionBar mActionBar;
	
	searchAction mCameraSearchAction;

	selectAllAction mSelectAllAction; 

	private deleteAction mDeleteAction;

	cameraMenuAction mCameraMenuAction;

	renameAction mCameraRenameAction;

	fileUploadToCloudAction mFileUploadToCloudAction;
	
	cameraRegAction mCameraRegAction;

	cameraCloudConnectDisplayAction mCloudConnectStatusAction;

	multiSelectAction mMultiSelectAction;

	selectDayAction mSelectDayAction;
	
	fileCopyAction mFileCopyAction;

	private CloudUnderMenu mUnderMenu;
	
	private View mViewFileFilterBtnBg;

	private View mCameraListTypeSelectBg;

	private View mActionBarUnderLine;
	
	View mFileListUnderMenu;

	View mCameraListUnderMenu;
	
	private View mRadioGroupFileListTypeScrollViewBg;

	private View mListViewTopSpace;

	private View mBtnMapShow;

	View mActionBarSearchBg;

	private int mMapType;
	
	/**
	 * Shown next to the title in list mode 100.
	 */
	private String mRegCameraCountStr;
	
	private ArrayList<ListCameraRow> mDeviceListArray;
	
	/**
	 * Rebuilds the action bar for a bar mode. Everything is reset first: home icon, actions,
	 * background, helper views, the map button, and the drawer locked closed. Each branch then
	 * turns back on only what it needs, so nothing from the previous mode survives. Mode 0 depends
	 * on mCurListMode; the other modes ignore it.
	 */
	public void setActionBarMode(int mode) {
		mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
		mActionBar.removeAllActions();
		mActionBar.setBackgroundColor(getResources().getColor(R.color.semantic2));
		
		
		if(mViewFileFilterBtnBg != null) mViewFileFilterBtnBg.setVisibility(View.GONE);

		if(mCameraListTypeSelectBg != null) mCameraListTypeSelectBg.setVisibility(View.GONE);
		

		mBtnMapShow.setVisibility(View.GONE);
		// Only list mode 100 under bar mode 0 unlocks the drawer again. Every other mode leaves it
		// locked closed.
		dlDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		
		mActionBarUnderLine.setVisibility(View.GONE);
		mListViewTopSpace.setVisibility(View.GONE);
		mActionBarSearchBg.setVisibility(View.GONE);
		mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
		
		mUnderMenu.setVisibility(View.GONE);
		
		// Bar mode 0 is the plain list view. Its layout depends on which list (100 to 104) is
		// showing.
		if(mode == 0)
		{
			// Precondition: mLastTouchCamera must be a valid index into mDeviceListArray, or the
			// get calls below throw.
			if(mCurListMode == 101 || mCurListMode == 103)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
				mActionBar.setTitle(mDeviceListArray.get(mLastTouchCamera).getLabel());
				
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.VISIBLE);
				mUnderMenu.setVisibility(View.VISIBLE);
				mFileListUnderMenu.setVisibility(View.GONE);
				mViewFileFilterBtnBg.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setVisibility(View.GONE);
				
				String szMapMode = ReadUseMapTypeConfig();
				
				// Config value "1" selects Baidu. Anything else, including null, falls back to
				// Google.
				if(szMapMode != null && szMapMode.compareTo("1") == 0)
				{
					mMapType = PTA_Application.MAP_TYPE_BAIDU;
				}
				else 
				{
					
					mMapType = PTA_Application.MAP_TYPE_GOOGLE;
				}
					
				mCloudConnectStatusAction = new cameraCloudConnectDisplayAction();
				
				mActionBar.addAction(mCloudConnectStatusAction);
				// The cloud status action starts toggled off when the camera's mode is 1 and on
				// for any other mode.
				if(mDeviceListArray.get(mLastTouchCamera).getMode() == 1)
				{
					mActionBar.toggleAction(mCloudConnectStatusAction, false, true);
				}
				else
				{
					mActionBar.toggleAction(mCloudConnectStatusAction, true, true);
				}
				
				mCameraMenuAction = new cameraMenuAction();
				
				mActionBar.addAction(mCameraMenuAction);
			}
			else if(mCurListMode == 100)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
				mActionBar.setTitle(getResources().getString(R.string.my_camera), mRegCameraCountStr);
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
				
				mCameraListUnderMenu.setVisibility(View.GONE);
				mListViewTopSpace.setVisibility(View.VISIBLE);
				mBtnMapShow.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
			
				dlDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				
				mCameraSearchAction = new searchAction();

				mActionBar.addAction(mCameraSearchAction);
				
				mMultiSelectAction = new multiSelectAction();
				// Multi-select is added for everyone, enabled only when the delete-dashcam
				// permission is granted.
				mActionBar.addAction(mMultiSelectAction, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));
				
				mCameraRegAction = new cameraRegAction();
				
				mActionBar.addAction(mCameraRegAction);
				// The register action stays visible but is disabled without the register-dashcam
				// permission.
				if(!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_REGISTER_DASHCAM))
					mActionBar.enableAction(mCameraRegAction, false);
			}
			else if(mCurListMode == 102)
			{
				mActionBar.setVisibility(View.VISIBLE);
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
				// Precondition: mLastTouchGroupRow must be set before entering list mode 102.
				mActionBar.setTitle(mLastTouchGroupRow.getLabel());
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
				mCameraListUnderMenu.setVisibility(View.GONE);
				mListViewTopSpace.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
				mBtnMapShow.setVisibility(View.VISIBLE);
				mMultiSelectAction = new multiSelectAction();
				mActionBar.addAction(mMultiSelectAction, CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DELETE_DASHCAM));
			}
			else if(mCurListMode == 104)
			{
				// List mode 104 shows the search background in place of the action bar.
				mActionBar.setVisibility(View.GONE);
				mActionBarUnderLine.setVisibility(View.VISIBLE);
				mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
				mActionBarSearchBg.setVisibility(View.VISIBLE);
			}

			
		}
		else if(mode == 1)
		{
			// Only lists 100 and 102 hide the bar here. Other lists keep whatever visibility the
			// bar already had, because the reset above does not touch it.
			if(mCurListMode == 100 || mCurListMode == 102)
			{
				mActionBar.setVisibility(View.GONE);
				mRadioGroupFileListTypeScrollViewBg.setVisibility(View.GONE);
			}
		}
		else if(mode == 10)
		{

			mDeleteAction = new deleteAction();
									
			mActionBar.addAction(mDeleteAction);
			
			// The delete action starts disabled. The same applies to rename (mode 11) and upload
			// (mode 40).
			mActionBar.enableAction(mDeleteAction, false);
			
			mActionBar.setTitle(getResources().getString(R.string.delete));
		}
		else if(mode == 11)
		{
			mCameraRenameAction = new renameAction();
			
			mActionBar.addAction(mCameraRenameAction);
			
			mActionBar.enableAction(mCameraRenameAction, false);
			
			mActionBar.setTitle(getResources().getString(R.string.rename));
		}
		else if(mode == 12 || mode == 90 || mode == 91)
		{
			mActionBarUnderLine.setVisibility(View.GONE);
			
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
		}
		else if(mode == 16)
		{
			mActionBar.addAction(new RefreshAction());
		}
		else if(mode == 30)
		{

			mFileCopyAction = new fileCopyAction();

			mActionBar.setTitle(getResources().getString(R.string.copy));
		}
		else if(mode == 31)
		{
			mSelectAllAction = new selectAllAction();
			
			new fileDeleteAction();
			
			mActionBar.setTitle(getResources().getString(R.string.delete));

		}
		else if(mode == 40)
		{
			mFileUploadToCloudAction = new fileUploadToCloudAction();
			
			mActionBar.addAction(mFileUploadToCloudAction);
			mActionBar.enableAction(mFileUploadToCloudAction, false);
			mActionBar.setTitle(getResources().getString(R.string.upload));
		}
		else if(mode == 60)
		{
			mSelectDayAction = new selectDayAction();
			mActionBar.addAction(mSelectDayAction);
		}
		else if(mode == 41)
		{
			mRadioGroupFileListTypeScrollViewBg.setVisibility(View.VISIBLE);
			mUnderMenu.setVisibility(View.VISIBLE);
			mViewFileFilterBtnBg.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setTitle(R.string.select_videos);
		} 
		else if(mode == 18)
		{
			
			mListViewTopSpace.setVisibility(View.VISIBLE);
			
			mSelectAllAction  = new selectAllAction();
			
			mActionBar.addAction(mSelectAllAction);

			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			
			mActionBar.setTitle(R.string.select_camera);
			
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mFileListUnderMenu.setVisibility(View.GONE);
			mCameraListUnderMenu.setVisibility(View.VISIBLE);
		}
		else if(mode == 13)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		else if(mode == 14 || mode == 100)
		{
			mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getString(R.string.camera_info));
		}
		else if(mode == 81)
		{
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			mActionBar.setTitle(getString(R.string.driver_details));
			mActionBar.addActionEx(new saveAction(), getString(R.string.save_settings));
	
		}
		else if(mode == 70 || mode == 95)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);		
		}
		else if(mode == 15)
		{
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		else if(mode == 92)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.notifications));
		}
		else if(mode == 93)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.alarm_receive));
		}
		else if(mode == 94)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));
			mActionBar.addAction(new emailNotificationsAddAction());
		}
		else if(mode == 96)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.recipients));

		}
		else if(mode == 97)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.send_invite));
			mActionBar.addActionEx(new emailNotificationsSendInvite(), "Send");
		}
		else if(mode == 98)
		{
			mActionBarUnderLine.setVisibility(View.VISIBLE);
			mActionBarUnderLine.setBackgroundColor(getResources().getColor(R.color.blue2));
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mActionBar.setTitle(getResources().getString(R.string.email_notifications));

		}
	}
	
	/**
	 * Asks for the email notification settings of the last touched camera. The progress dialog is
	 * shown before the request is sent.
	 */
	private class emailNotificationsAddAction extends ActionBar.AbstractAction
	{

		public emailNotificationsAddAction()
		{
			super(R.drawable.btn_actionbar_add_user, R.drawable.btn_actionbar_add_user_on);
		}

		@Override
		public void performAction(View view) {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			
			mCloudCtr.getEmailNotificationInfo(mDeviceListArray.get(mLastTouchCamera).getSerialNumber());

		}
		
	}
	
	private class selectDayAction extends ActionBar.AbstractAction
	{
		public selectDayAction()
		{
			super(R.drawable.btn_calendar, R.drawable.btn_calendar_on);
		}

		@Override
		public void performAction(View view) {
			
			createCustomProgress("", getResources().getString(R.string.please_wait));
			
			// mIsFromMain is set before the request so the GPS track date reply can tell this call
			// came from the main list.
			mIsFromMain = true;
			mCloudCtr.getGPSTrackDate();

		}
	};

	private class fileDeleteAction extends ActionBar.AbstractAction
	{

		public fileDeleteAction()
		{
			super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete_on, R.drawable.btn_actionbar_delete_dis);
		}

		@Override
		public void performAction(View view) {
			// isSelectAll is passed to the delete before it is cleared. The bar then returns to
			// mode 0 and the list is redrawn so the selection marks disappear.
			ArrayList<ListFileRow> arrayFile = getSelectedFileList();			
			startFileDelete(arrayFile, isSelectAll);
			mCurMode = 0;
			setActionBarMode(mCurMode);
			lvListCamera.invalidateViews();
			isSelectAll = false;
		}
		
	};
	

	private class fileCopyAction extends ActionBar.AbstractAction
	{

		public fileCopyAction()
		{
			super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on, R.drawable.btn_actionbar_filecopy_dis);
		}

		@Override
		public void performAction(View view) {
			ArrayList<ListFileRow> arrayFile = getSelectedFileList();
			// Copies go to a fixed folder under the root of external storage.
			String  copyPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/BlackVueCInternal/Movies/";
			 // An empty selection returns without starting any download.
			 if(arrayFile.size() <= 0)
	            {
	                return ;
	            }
			startFileDownload(arrayFile, copyPath);
		}
		
	};
	
	private class fileUploadToCloudAction extends ActionBar.AbstractAction
	{
		public fileUploadToCloudAction()
		{
			super(R.drawable.btn_actionbar_upload_to_cloud, R.drawable.btn_actionbar_upload_to_cloud_on, R.drawable.btn_actionbar_upload_to_cloud_dis);
		}
		
		@Override
		public void performAction(View view) {
			ArrayList<ListFileRow> arrayFile = getSelectedFileList();
			
			// The upload starts first, then the progress dialog is shown.
			startFileUploadToCloud(arrayFile);
			createCustomProgress("", getResources().getString(R.string.please_wait));
		}

	}

	public void menuTouch_CameraReg() {
		
		cameraPermissionCheck();
		
	}

	public void menuTouch_setting() {
		
		// Opens fragment 20 via replaceFragment.
		replaceFragment(20);
		
	}

	public void menuTouch_camera_setting() {
		
		// Opens fragment 13 via replaceFragment.
		replaceFragment(13);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes the end-side drawer and consumes the key. Only when that drawer is
			// closed does back() run.
			if(dlDrawer.isDrawerOpen(Gravity.END))
			{
				dlDrawer.closeDrawer(Gravity.END);
				return true;
			}
			back();
		}
		// Other keys, and back after back() has run, return false, so the event is reported as not
		// consumed.
		return false;
	}

}
