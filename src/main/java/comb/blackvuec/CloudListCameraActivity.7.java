package comb.blackvuec;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraRegistration;
import comb.gui.CloudUnderMenu;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
        CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
        CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
        CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
        SwipeRefreshLayout.OnRefreshListener {

    private PinnedSectionListView lvListCamera;
    private DrawerLayout dlDrawer;
    private Handler mThumbnailDownloadHandler;

    private JSONObject mJSonObjectGroupAndDeviceList;


    private int mCurListMode;


    private int mCurMode;
    View mFileListUnderMenu;
    private String mLastTouchFileName;
    private int mLastTouchFileType;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ListCameraAdapter mCameraAdapter;
    private ListFileAdapter mFileAdapter;
    private int mLastTouchCamera;
    private CameraRegistration cameraRegFragment;
    private CameraInfoDisplay cameraInfoDisplayFragment;
    private boolean mIsResume;
    public boolean mCameraStatusChange;
    private boolean mExperienceMode;
    private CloudUnderMenu mUnderMenu;
    private CloudPasswordController mCloudPasswordCtr;
    private ToggleButton mToggleBtnFileMultiSelectOn;

    public String mCameraRegSerial;
    private String mCameraRegMac;
    public String mCameraRegSecriteNum;


    /**
     * Undoes one navigation step, keyed first on mCurMode and, for mode 0, on mCurListMode; each
     * branch names the screen it returns to.
     */
    public void back() {
        if (mCurMode == 0) {            //기존 리스트
            // 101 returns to 100 and 103 to 102; the rest of this block tears down the file-list
            // view.
            if (mCurListMode == 101 || mCurListMode == 103) {
                createCustomProgress("",getResources().getString(R.string.please_wait));
                lvListCamera.setPadding(0, 0, 0, PTA_Application.dpTopx(60));
                if (mCurListMode == 101) {
                    mCurListMode = 100;
                } else if (mCurListMode == 103) {
                    mCurListMode = 102;
                }
                // Queued thumbnail messages are dropped before the download stops, so none of them
                // runs against the camera adapter set below.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
                stopGetThumbnailImage();
                startCameraListAutoRefresh();
                setActionBarMode(0);
                lvListCamera.setAdapter(mCameraAdapter);
                mFileAdapter.setDevideFileListOpen(false);
                mFileAdapter.setCloudFileListOpen(false);
                mFileAdapter.setLiveAutoUploadFileListOpen(false);
                stopFileListAutoRefresh();
                destroyCustomProgress();
                // The flag is cleared before the refresh, so a later back press rebuilds from the
                // existing list.
                if (mCameraStatusChange) {
                    mCameraStatusChange = false;
                    refreshDeviceList();
                } else {
                    initGroupAndCameraList(null,true);
                }
                // An empty name with type -1 leaves no file marked as last touched.
                mLastTouchFileName = "";
                mLastTouchFileType = -1;
                clearSelectedDateHashMap();
                initFileDisplayFilter();
            }else if(mCurListMode == 104){
                mCurListMode = 100;
                setActionBarMode(0);
                initGroupAndCameraList(null,true);
                startCameraListAutoRefresh();
            }else if(mCurListMode == 102){
                mCurListMode = 100;
                setActionBarMode(0);
                // Rebuilds the camera list from the stored group/device JSON rather than asking
                // the controller for it again.
                parsingJsonGroupAndDeviceList(mJSonObjectGroupAndDeviceList, "", true);
                mCameraAdapter.notifyDataSetChanged();
            }else {
                if (dlDrawer.isDrawerOpen(Gravity.START)) {
                    dlDrawer.closeDrawer(Gravity.START);
                } else {
                    // Leaving with result code 999 and GOTO=0 lets the calling activity decide
                    // where to go next.
                    Intent result = new Intent();
                    result.putExtra("GOTO",0);
                    setResult(999,result);
                    finish();
                }
            }
        } else if(mCurMode == 1){ //map
                // Mode 0 is restored here only when the activity is not resumed and not in
                // experience mode.
                if(!mIsResume && !mExperienceMode) {
                    replaceFragment(0);
                }

            // The task is built with a String or an int argument depending on experience mode.
            if (!mExperienceMode) {
                (new BackFromMapAsyncTask("")).execute();
            } else {
                (new BackFromMapAsyncTask(0)).execute();
            }
            startCameraListAutoRefresh();
        } else if (mCurMode == 12 || mCurMode == 90) {  //카메라 등록 || 카메라가 없을때 등록
            mCameraRegSerial = "";
            mCameraRegMac = "";
            mCameraRegSecriteNum = "";
            // A false return means the registration fragment had no inner step left to undo, so
            // the activity falls back to mode 0.
            if (cameraRegFragment.back() == false) {
                replaceFragment(0);
            }

        } else if (mCurMode == 91) {
            mCameraRegSerial = "";
            mCameraRegMac = "";
            mCameraRegSecriteNum = "";
            replaceFragment(0);

        } else if (mCurMode == 16) {
            replaceFragment(12);

        } else if (mCurMode == 13) {
            replaceFragment(0);

        } else if (mCurMode == 14 || mCurMode == 100) {
            replaceFragment(0);
        } else if (mCurMode == 81) {
            // Goes back to the info view inside the same fragment and only resets the mode, with
            // no fragment replacement.
            cameraInfoDisplayFragment.setCamerInfoMode();
            setActionBarMode(14);
            mCurMode = 14;

        } else if (mCurMode == 15) {
            replaceFragment(13);

        } else if (mCurMode == 17) {
            replaceFragment(13);

        } else if (mCurMode == 20) {
            replaceFragment(0);

        } else if (mCurMode == 21) {
            replaceFragment(20);

        } else if (mCurMode == 18 || mCurMode == 10 || mCurMode == 11) {
            replaceFragment(0);
            mCameraAdapter.setAllCameraSelect(false);
            initGroupAndCameraList(null, true);

            startCameraListAutoRefresh();
        } else if (mCurMode == 30 || mCurMode == 31 || mCurMode == 40 || mCurMode == 41) {
            // reload whichever file list is currently open
            if (mCurMode == 31) {
                // Mode 31 always reloads list 2; mode 30 reloads the first open list in the order
                // device, cloud, event auto-upload; modes 40 and 41 reload nothing.
                refreshFileList(2);
            } else if (mCurMode == 30) {
                if (mFileAdapter.deviceFileListOpen) {
                    refreshFileList(1);
                } else if (mFileAdapter.cloudFileListOpen) {
                    refreshFileList(2);
                } else if (mFileAdapter.eventAutoUploadFileListOpen) {
                    refreshFileList(3);
                }
            }
            // Puts the normal under-menu back in place of the file-list menu.
            if (mFileListUnderMenu.isShown()) {
                mFileListUnderMenu.setVisibility(View.GONE);
                mUnderMenu.setVisibility(View.VISIBLE);
            }
            if (mCurMode == 41) {
                setMultiFileSelectMode(false);
            }
            replaceFragment(0);
            setAllFileSelect(false);
            mToggleBtnFileMultiSelectOn.setChecked(false);
            mFileAdapter.notifyDataSetChanged();
            startFileListAutoRefresh();
        } else if (mCurMode == 70 || mCurMode == 95) {
            replaceFragment(13);

        } else if (mCurMode == 50) {
            replaceFragment(20);
        } else if (mCurMode == 60) {
            replaceFragment(0);
        } else if (mCurMode == 92) {
            replaceFragment(13);
        } else if (mCurMode == 93) {
            // The fleet flag has to be exactly "true", and mLastTouchCamera must be a valid index
            // into mDeviceListArray.
            String isFleetUserTypeInfo = mCloudPasswordCtr.getIsFleetUserTypeInfo();
            boolean liteServiceModel = PTA_Application.isLiteServiceModel(mDeviceListArray.get(mLastTouchCamera).getCommunicationIdentifier());
            if (isFleetUserTypeInfo.compareTo("true") == 0 && !liteServiceModel) {
                replaceFragment(92);
            } else {
                replaceFragment(13);
            }
        } else if (mCurMode == 94) {
            replaceFragment(92);
        } else if (mCurMode == 96) {
            replaceFragment(94);
        } else if (mCurMode == 97) {
            replaceFragment(96);
        } else if (mCurMode == 98) {
            replaceFragment(13);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android only calls this for changes the activity declares it handles itself; only a
        // hidden hardware keyboard in mode 81 has an effect.
        switch (newConfig.hardKeyboardHidden) {

            case Configuration.HARDKEYBOARDHIDDEN_NO:

                break;

            case Configuration.HARDKEYBOARDHIDDEN_YES:

                if (mCurMode == 81) {
                    cameraInfoDisplayFragment.test();
                }

                break;

        }
    }

}
