package comb.blackvuec;

import android.app.Fragment;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraRegList;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists cloud-registered cameras and their files, and hosts the map, camera info and camera
 * registration fragments. It implements the listeners for every CloudController callback it uses,
 * so replies come back on this instance.
 */
public class CloudListCameraActivity extends AppCompatActivity
        implements View.OnTouchListener,
        CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener,
        CloudController.LiveRangeGPSDataListener,
        CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        AbsListView.OnScrollListener,
        CloudController.SNSControllerListener,
        CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
        SwipeRefreshLayout.OnRefreshListener {

    private class deleteAction extends ActionBar.AbstractAction
    {

        public deleteAction() {
            super(R.drawable.btn_actionbar_delete, /* Normal image id */
                    R.drawable.btn_actionbar_delete_on, /* Pressed image id */
                    R.drawable.btn_actionbar_delete_dis); /* Disabled image id */
        }

        @Override
        public void performAction(View view) {
            View.OnClickListener btnclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createCustomProgress("", getResources().getString(R.string.please_wait));

                    // The selection is read again at confirm time rather than reusing the list
                    // read when the dialog was built.
                    mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

                    ArrayList<CloudController.SelectCameraInfo> selectCameraInfoArray = new ArrayList<>();
                    for(int i=0; i < mMultiSelectDeviceArray.size(); i++ ) {
                        ListCameraRow device = mMultiSelectDeviceArray.get(i);
                        selectCameraInfoArray.add(new CloudController.SelectCameraInfo(device.getSerialNumber(), device.getServerName(), device.getHttpPort(), device.getRtmpPort()));
                    }

                    // The request carries only the copied SelectCameraInfo values, so clearing the
                    // row list on the next lines does not affect it.
                    mCloudCtr.deviceDelete(selectCameraInfoArray);

                    mMultiSelectDeviceArray.clear();
                    // The list is set to null after clearing, so any later use before the next
                    // getSelectedDevice() call would fail; every path shown re-reads it first.
                    mMultiSelectDeviceArray = null;

                    // Back to mode 0; invalidateViews redraws rows so the selection state matches
                    // the new mode.
                    mCurMode = 0;
                    setActionBarMode(mCurMode);
                    lvListCamera.invalidateViews();

                }
            };

            View.OnClickListener btncancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel clears the adapter selection explicitly; the confirm path only leaves
                    // the mode and redraws.
                    mCameraAdapter.setAllCameraSelect(false);
                    mCurMode = 0;
                    setActionBarMode(mCurMode);
                    lvListCamera.invalidateViews();
                }
            };


            mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

            String strMessage = "";

            // Only more than one selected camera gets the plural warning; one or zero selected
            // cameras get the singular message.
            if( mMultiSelectDeviceArray.size() > 1 ) {
                strMessage = getString(R.string.camera_delete_warning_msg2);
            }else {
                strMessage = getString(R.string.camera_delete_warning_msg);
            }

            CustomDialog delteDevice= new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, getString(R.string.delete), strMessage, btnclick, btncancel);

            delteDevice.setButtonText(getString(R.string.delete), getString(R.string.str_no));
            delteDevice.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
            delteDevice.show();
        }
    }

    private class renameAction extends ActionBar.AbstractAction
    {

        public renameAction() {
            super(R.drawable.btn_actionbar_cloud_rename, /* Normal image id */
                    R.drawable.btn_actionbar_cloud_rename_on, /* Pressed image id */
                    R.drawable.btn_actionbar_cloud_rename_dis); /* Disabled image id */
        }

        @Override
        public void performAction(View view) {
            mMultiSelectDeviceArray = mCameraAdapter.getSelectedDevice();

            // Renaming is only possible when exactly one camera is selected
            if( mMultiSelectDeviceArray.size() == 1 ) {
                showChangeCameraNameInputDialog(mMultiSelectDeviceArray.get(0).getSerialNumber(), mMultiSelectDeviceArray.get(0).getLabel());
            }

            // These steps run whether or not the rename dialog opened, so with zero or several
            // cameras selected the action only resets the fragment and drops the selection.
            replaceFragment(0);
            mCameraAdapter.setAllCameraSelect(false);
            lvListCamera.invalidateViews();
        }
    }

    private class copyToInteranlAction extends ActionBar.AbstractAction
    {

        public copyToInteranlAction() {
            super(R.drawable.img_copy_to_internal, /* Normal image id */
                    R.drawable.img_copy_to_internal_on);
        }

        @Override
        public void performAction(View view) {
            // Mode 30 is entered here and the list is redrawn to match.
            mCurMode = 30;
            setActionBarMode(mCurMode);
            lvListCamera.invalidateViews();
        }
    }

    private class menuAction extends ActionBar.AbstractAction
    {

        public menuAction() {
            super(R.drawable.btn_actionbar_menu, /* Normal image id */
                    R.drawable.btn_actionbar_menu_on, /* Pressed image id */
                    R.drawable.btn_actionbar_menu_dis);
        }

        @Override
        public void performAction(View view) {

            // List mode 100 gets the camera popup and mode 18; every other list mode gets the file
            // popup and mode 41.
            if( mCurListMode == 100 ) {
                showUnderCameraPopupMenu();
                lvListCamera.invalidateViews();
                setActionBarMode(18);
                mCurMode = 18;
                isSelectAll = false;
            }else {
                showUnderFilePopupMenu();
                lvListCamera.invalidateViews();
                setActionBarMode(41);
                mCurMode = 41;
                isSelectAll = false;
            }
        }
    }

    private class liveAction extends ActionBar.AbstractAction
    {

        public liveAction(){
            super(R.drawable.img_live, R.drawable.img_live_on, R.drawable.img_live_dis);
        }

        @Override
        public void performAction(View view) {
            micPermissionCheck();
        }
    }

    private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction
    {
        public cameraCloudConnectDisplayAction(){
            super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected_on , R.drawable.img_cloud_disconnected, R.drawable.img_cloud_disconnected_on, false);
        }

        @Override
        public void performAction(View view) {
            showPopup_gotoCloudConnectionSetting();
        }
    }

    private class listAction extends ActionBar.AbstractAction
    {

        public listAction() {
            super(R.drawable.btn_actionbar_list);
        }

        @Override
        public void performAction(View view) {
            replaceFragment(0);
        }
    }

    private class cameraRegAction extends ActionBar.AbstractAction
    {

        public cameraRegAction() {
            super(R.drawable.img_camera_reg, /* Normal image id */
                    R.drawable.img_camera_reg_on, /* Pressed image id */
                    R.drawable.img_camera_reg_dis);
        }

        @Override
        public void performAction(View view) {
            // Without location enabled the action returns before any request or progress dialog.
            if ( !PTA_Application.checkEnableLocation(CloudListCameraActivity.this) )
            {
                return;
            }
            mCloudCtr.checkCameraReg();
            createCustomProgress("", getResources().getString(R.string.please_wait));
        }
    }

    private class ReqMapRangeAction extends ActionBar.AbstractAction
    {
        public ReqMapRangeAction() {
            super(R.drawable.btn_actionbar_map_refresh, /* Normal image id */
                    R.drawable.btn_actionbar_map_refresh_on);
        }

        @Override
        public void performAction(View view) {
            // Cleared before the task runs so the task sees false.
            mMoveMapPosition = false;
            new reqRangeGpsDataAsyncTask().execute();
        }
    }

    private class RefreshAction extends ActionBar.AbstractAction
    {
        public RefreshAction() {
            super(R.drawable.btn_actionbar_refresh, /* Normal image id */
                    R.drawable.btn_actionbar_refresh_on);
        }

        @Override
        public void performAction(View view) {

            // Mode 16 assumes the current fragment is a CameraRegList; any other fragment here
            // throws ClassCastException.
            if ( mCurMode == 16 )
            {
                ((CameraRegList)mCurFragment).refreshCameraRegList();
            }
            else if ( mCurMode == 0 )
            {
                // List modes 100 and 102 reload devices, 101 and 103 reload files; any other list
                // mode, or any action bar mode besides 0 and 16, does nothing.
                if(mCurListMode == 100 || mCurListMode == 102) {
                    refreshDeviceList();
                }
                else if( mCurListMode == 101 || mCurListMode == 103 ) {
                    refreshFileList();
                }
            }
        }
    }
    
    private class HomeAction extends ActionBar.AbstractAction
    {

        public HomeAction() {
            super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view)
        {
            // Outside mode 0 Home always goes back; in mode 0 only list mode 100 toggles the
            // drawer, 101 to 104 go back, and other list modes do nothing.
            if(mCurMode == 0) {
                if( mCurListMode == 100 ) {
                    if ( dlDrawer.isDrawerOpen(Gravity.START) )
                    {
                        dlDrawer.closeDrawer(Gravity.START);
                    }
                    else
                    {
                        dlDrawer.openDrawer(Gravity.START);
                    }
                }else if(mCurListMode == 102 || mCurListMode == 101 || mCurListMode == 103) {
                    back();
                }else if( mCurListMode == 104 ){
                    back();
                }
            }
            else
            {
                back();
            }

        }
    }

    private class saveAction extends ActionBar.AbstractAction
    {
        public saveAction(){
            super(R.drawable.img_clean_bg);
        }

        @Override
        public void performAction(View view) {

            createCustomProgress("", getResources().getString(R.string.please_wait));

            // mLastTouchCamera must be a valid index into mDeviceListArray, and
            // cameraInfoDisplayFragment must be set, or this throws before the request is sent.
            ListCameraRow pRow = mDeviceListArray.get(mLastTouchCamera);

            mCloudCtr.setDriverInfo(pRow.getSerialNumber(), cameraInfoDisplayFragment.getDriverDetails());
        }
    }

    private class multiSelectAction extends ActionBar.AbstractAction {
        public multiSelectAction() {
            super(R.drawable.btn_actionbar_select, R.drawable.btn_actionbar_select_on, R.drawable.btn_actionbar_select_dis);
        }

        @Override
        public void performAction(View view) {

            touchMultiSelectBtn();
            setFileListUnderMenuEnable(false);
            stopGetThumbnailImage();
            setMultiFileSelectMode(true);
        }
    }

    private class cameraMenuAction extends ActionBar.AbstractAction {
        public cameraMenuAction() {
            super(R.drawable.btn_actionbar_menu, R.drawable.btn_actionbar_menu_on);
        }

        @Override
        public void performAction(View view) {
            PopupMenuShowAndSetPosition(mLastTouchCamera);
        }
    }

    private class selectAllAction extends ActionBar.AbstractAction {
        public selectAllAction() {
            super(R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall,
                    R.drawable.btn_actionbar_selectall_on,
                    R.drawable.btn_actionbar_selectall_on,
                    true);

            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            // The button is built as a toggle, so its current toggle state decides select or
            // deselect.
            excuteSelectAll(getToggleStatus());
        }
    }

    private class fileCopyAction extends ActionBar.AbstractAction
    {

        public fileCopyAction() {
            super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on, R.drawable.btn_actionbar_filecopy_dis);
        }

        @Override
        public void performAction(View view) {

            ArrayList<ListFileRow> mMultiSelectFileArray = getSelectedFileList();
            String mFileDownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/";

            // An empty selection returns without starting a download.
            if(mMultiSelectFileArray.size() <= 0 ) {
                return ;
            }

            startFileDownload(mMultiSelectFileArray, mFileDownloadPath);
        }
    }

    private class fileDeleteAction extends ActionBar.AbstractAction {
        public fileDeleteAction() {
            super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete_on, R.drawable.btn_actionbar_delete_dis);
        }

        @Override
        public void performAction(View view) {

            ArrayList<ListFileRow> mMultiSelectFileArray = getSelectedFileList();

            // isSelectAll is passed before it is reset below, so the delete still sees the
            // select-all state.
            startFileDelete(mMultiSelectFileArray, isSelectAll);

            mCurMode = 0;
            setActionBarMode(mCurMode);
            lvListCamera.invalidateViews();
            isSelectAll = false;
        }
    }

    private class fileUploadToCloudAction extends ActionBar.AbstractAction {
        public fileUploadToCloudAction() {
            super(R.drawable.btn_actionbar_upload_to_cloud, R.drawable.btn_actionbar_upload_to_cloud_on, R.drawable.btn_actionbar_upload_to_cloud_dis);
        }

        @Override
        public void performAction(View view) {
            ArrayList<ListFileRow> mMultiSelectFileArray = getSelectedFileList();

            // There is no empty-selection check here, unlike the copy action.
            startFileUploadToCloud(mMultiSelectFileArray);
            createCustomProgress("", getResources().getString(R.string.please_wait));
        }
    }

    private class gpsTrackingAction extends ActionBar.AbstractAction
    {
        public gpsTrackingAction() {
            super(R.drawable.img_gpstracking,
                    R.drawable.img_gpstracking,
                    R.drawable.img_gpstracking,
                    R.drawable.img_gpstracking_on,
                    R.drawable.img_gpstracking_on,
                    R.drawable.img_gpstracking_on,
                    true);
        }

        @Override
        public void performAction(View view) {
            gotoGPSTrackingView();
        }
    }

    private class selectDayAction extends ActionBar.AbstractAction {
        public selectDayAction() {
            super(R.drawable.btn_calendar, R.drawable.btn_calendar_on);
        }

        @Override
        public void performAction(View view) {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            // Set before the request so the reply can tell it came from this action.
            mIsFromMain = true;
            mCloudCtr.getGPSTrackDate();
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No drawer item is handled here
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive; messages arriving after
     * it is collected are dropped.
     */
    private static class ConnectMessageHandler extends Handler
    {
        private final WeakReference<CloudListCameraActivity> cloudListCameraActivity;

        public ConnectMessageHandler(CloudListCameraActivity activity)
        {
            cloudListCameraActivity = new WeakReference<CloudListCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudListCameraActivity activity = cloudListCameraActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private CloudController mCloudCtr;

    /**
     * Action bar mode; values used here are 0, 16, 18, 30 and 41, and each is applied with
     * setActionBarMode.
     */
    private int mCurMode;
    /**
     * Selects which list is shown; values used here are 100 to 104.
     */
    private int mCurListMode;
    private Fragment mCurFragment;

    private ArrayList<ListCameraRow> mMultiSelectDeviceArray;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private PinnedSectionListView lvListCamera;
    private ListCameraAdapter mCameraAdapter;
    /**
     * Index into mDeviceListArray of the camera last touched; used by the save and camera menu
     * actions.
     */
    private int mLastTouchCamera;
    /**
     * Set only through the select-all path; reset to false after a delete and when a popup menu
     * opens.
     */
    private boolean isSelectAll;
    private boolean mMoveMapPosition;
    private CameraInfoDisplay cameraInfoDisplayFragment;
    private boolean mIsFromMain;

    private DrawerLayout dlDrawer;

    /**
     * Pairs a file name with its expiry string.
     */
    class cloudFileInfo
    {
        String fileNameStr;
        String expDateStr;
        public cloudFileInfo(String str_name, String exp)
        {
            fileNameStr = str_name;
            expDateStr = exp;
        }
        public String getFileName()
        {
            return fileNameStr;
        }
        public String getExpStr()
        {
            return expDateStr;
        }
    }

    /**
     * Same weak-reference pattern as ConnectMessageHandler; FCM messages are dropped once the
     * activity is gone.
     */
    public static class FCMMessageHandler extends Handler {
        private final WeakReference<CloudListCameraActivity> mActivity;

        public FCMMessageHandler(CloudListCameraActivity activity) {
            mActivity = new WeakReference<CloudListCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudListCameraActivity activity = mActivity.get();
            if (activity != null) {
                activity.FCMhandleMessage(msg);
            }
        }
    }
}
