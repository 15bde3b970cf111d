package comb.blackvuec;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
        CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
        CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
        CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These maps are static, so the enabled and selected dates outlive a single instance of this
     * activity and are shared between instances.
     */
    private static HashMap<String, String> mEnableDateHashMap = new HashMap<String, String>();
    private static HashMap<String, String> mSelectedDateHashMap = new HashMap<String, String>();
    private ArrayList<ListFileRow> mCloudFileList;
    private ArrayList<ListFileRow> mCameraFileList;
    private ArrayList<ListFileRow> mLiveEventUploadFileList; // 클라우드 이벤트 업로드 파일 리스트
    private ArrayList<ListFileRow> mLiveEventUploadQueueList; // 클라우드 이벤트 업로드 큐 리스트
    private ArrayList<ListFileRow> mFileListArray;
    private int mCurMode;
    private Handler mHandler;
    private Handler mThumbnailDownloadHandler;
    private ListFileAdapter mFileAdapter;
    private ListCameraAdapter mCameraAdapter;
    private ThumbnailDownloadController mThumbnailController;

    private boolean isMapMarkerTouch;

    private CloudPasswordController mCloudPasswordCtr;
    private boolean mLocationSourceSettings;

    private boolean mIsGetOnlyMyCameraGpsData;

    Dialog mSIMCardCheckPopup;

    private CloudUnderMenu mUnderMenu;

    private Boolean mCalendarFilterChanged;
    private int mSelectFileListType;

    @Override
    public boolean isMapMarkerTouch(int touchStatus) {
        // -1 only reads the stored flag. 1 sets it true, and any other value sets it false.
        if (touchStatus != -1) {
            this.isMapMarkerTouch = touchStatus == 1;
        }
        return this.isMapMarkerTouch;
    }

    @Override
    public boolean setLocationSourceSettings(int state) {
        // Same rule as isMapMarkerTouch: -1 reads, 1 sets true, anything else sets false.
        if (state != -1) {
            this.mLocationSourceSettings = state == 1;
        }
        return this.mLocationSourceSettings;
    }

    @Override
    public reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask() {
        return new reqRangeGpsDataAsyncTask();
    }

    @Override
    public reqRangeGpsDataAsyncTask getReqRangeGpsDataAsyncTask(boolean isAlarm) {
        return new reqRangeGpsDataAsyncTask(isAlarm);
    }

    @Override
    public void setIsGetOnlyMyCameraGpsData(boolean isGetOnlyMyCameraGpsData) {
        this.mIsGetOnlyMyCameraGpsData = isGetOnlyMyCameraGpsData;
    }

    @Override
    public void getCurRangeGpsDataFromCameraMap(boolean isGetOnlyMyCameraGpsData) {
        getCurRangeGpsData(isGetOnlyMyCameraGpsData);
    }

    @Override
    public void locationPermissionCheckFromCameraMap() {
        locationPermissionCheck();
    }

    @Override
    public boolean checkIsMyCamera(String cameraName) {
        return isMyCamera(cameraName);
    }

    @Override
    public ListCameraAdapter getCameraAdapter() {
        return mCameraAdapter;
    }

    /**
     * Returns true and offers the in-app billing screen (request code 0) only when the subscribing
     * type is 1. Callers go on with the feature when it returns false.
     */
    public boolean chaekIsFreePlan() {
        if (mCloudPasswordCtr.getSubscribingType() == 1) {
            String str = getString(R.string.feature_only_available_subscription2);
            View.OnClickListener yesListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 인앱결재창으로 이동
                    Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            };
            View.OnClickListener noListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
                    0, getString(R.string.live_view), str, yesListener, noListener);
            customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
            customDialog.show();
            return true;
        }

        return false;
    }

    private void showPopup_SIMCardCheckMsg(final String companyName, final String link) {
        LinearLayout linearLayoutPopup = (LinearLayout) findViewById(R.id.popup_simcard_check);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_simcard_check, linearLayoutPopup);

        mSIMCardCheckPopup = new Dialog(CloudListCameraActivity.this);
        mSIMCardCheckPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSIMCardCheckPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is not cancelable, so the OK button is the only way to close it. OK then shows
        // the success toast, refreshes the device list and calls back() when mCurMode is 12.
        mSIMCardCheckPopup.setCancelable(false);
        mSIMCardCheckPopup.setContentView(layout);

        TextView companyNameTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_company_name);
        companyNameTextView.setText(companyName);

        TextView companyLinkTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_company_link);
        companyLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        });
        companyLinkTextView.setPaintFlags(companyLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //밑줄

        TextView guideTextView = (TextView) mSIMCardCheckPopup.findViewById(R.id.str_sim_guide);
        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpcenter.example/hc/en-us/sections/360004182952-LTE-Connectivity-Guide"));
                startActivity(intent);
            }
        });
        guideTextView.setPaintFlags(guideTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //밑줄

        View okBtn = layout.findViewById(R.id.btn_simcard_check_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSIMCardCheckPopup.dismiss();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.camera_reg_success));
                        refreshDeviceList();

                        if (mCurMode == 12) {
                            back();
                        }
                    }
                });
            }
        });
        mSIMCardCheckPopup.show();
    }

    private void eventAutoUploadFileList_duplicateCheck(ArrayList<ListFileRow> standardList, ArrayList<ListFileRow> checkList, boolean isEventAutoUploadFileList) {
        int standardCount = standardList.size();
        int checkListCount = checkList.size();
        boolean isDuplicate;
        // The backward scan below stops after two standard rows in a row find no match in
        // checkList. A match resets the count, so only the overlap at the tail of standardList is
        // removed from checkList.
        int duplicateCheckStopCnt = 0, duplicateCheckStopCountCriteria = 1;

        // Trailing rowType 3 rows are stripped here, and mLiveEventUploadQueueList is appended
        // again at the very end, so those rows always stay below the merged file rows.
        if (isEventAutoUploadFileList) { // 기준리스트가 이벤트업로드에 대한 리스트인경우는 항상 맨 아래에 추가되어야 하는 리스트에 대해서는 모두 삭제
            for (int i = standardCount - 1; i >= 0; i--) { // 업로드 큐를 포함한 표시할 리스트
                if (standardList.get(i).getRowType() != 3) {
                    break;
                }
                standardList.remove(i);
            }
            standardCount = standardList.size();
        }

        // i counts from 1, so index standardCount - i visits standardList from its last row
        // backward. compareTo == 0 means the labels are equal, and a null label throws.
        for (int i = 1; i <= standardCount; i++) { // 비교할 리스트
            isDuplicate = false;
            String standardLabel = standardList.get(standardCount - i).getLabel();

            for (int j = 0; j < checkListCount; j++) {
                String checkLabel = checkList.get(j).getLabel();

                if (standardLabel.compareTo(checkLabel) == 0) {
                    // Only the first matching row is removed for each standard row. The break
                    // right after the removal keeps j and checkListCount consistent.
                    checkList.remove(j);
                    checkListCount = checkList.size();
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                if (duplicateCheckStopCnt == duplicateCheckStopCountCriteria) { // 새로 추가할 리스트가 추가될떄 마지막 파일명이 겹치는경우에 대해서만 필터한다!
                    break;
                }

                duplicateCheckStopCnt = 1;

            } else if (isDuplicate) {
                duplicateCheckStopCnt = 0;
            }
        }

        // This needs standardList to be non-empty after stripping and checkList to be non-empty
        // after duplicates are removed. Otherwise get(-1) or get(0) throws
        // IndexOutOfBoundsException.
        int standardIndex = standardCount - 1;
        ListFileRow standardItemRf = standardList.get(standardIndex);
        ListFileRow checkItemRf = checkList.get(0);
        String standardItemLabel = standardItemRf.getLabel();
        // The last standard row and the first new row trade places when replacing every "RS." with
        // "FS." makes their labels equal. For example, "X_RS.mp4" last and "X_FS.mp4" first end up
        // as "X_FS.mp4" before "X_RS.mp4" at the join.
        if (standardItemLabel.indexOf("RS.") != -1) {
            standardItemLabel = standardItemLabel.replace("RS.", "FS.");

            if (standardItemLabel.compareTo(checkItemRf.getLabel()) == 0) { // replace 되었을때 같은 파일명을 가진다면 위치만 swap
                standardList.set(standardIndex, checkItemRf);
                checkList.set(0, standardItemRf);
            }
        }

        // checkList is changed in place. Rows that matched were removed from it before the rest
        // are appended here.
        standardList.addAll(checkList);

        if (isEventAutoUploadFileList) { // 이벤트업로드에대한 리스트를 작성하고있다면 업로드큐 리스트를 합친 후 리턴한다...!
            if (mLiveEventUploadQueueList != null) {
                standardList.addAll(mLiveEventUploadQueueList);
            }
        }
    }

    CalendarFileFilterDialog mCalendarFileFilterPopup;
    boolean mCalendarFileFilterOpened;
    private ArrayList<String> mSelectedDateArrayByCalendar;
    private ImageView mCalendarFilterChangeMarker;

    private void showPopup_CalendarFileFilter() {
        // A selection never confirmed with OK is dropped when the popup opens again. Enabled dates
        // are rebuilt every time from the list that is open.
        if (mCalendarFileFilterOpened == false) {
            clearSelectedDateHashMap();
        }

        initEnableDateHashMap();

        View.OnClickListener listenerOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedDateArrayByCalendar = mCalendarFileFilterPopup.getSelectedDate();

                mSelectedDateHashMap.clear();

                for (int i = 0; i < mSelectedDateArrayByCalendar.size(); i++) {
                    mSelectedDateHashMap.put(mSelectedDateArrayByCalendar.get(i), "true");
                }

                checkSelectedDateFile();
                mFileAdapter.notifyDataSetChanged();

                mCalendarFileFilterOpened = true;

                // The marker and mCalendarFilterChanged follow whether any date is selected.
                // Confirming an empty selection is the same as no filter.
                if (mSelectedDateArrayByCalendar.size() == 0) {
                    mCalendarFilterChangeMarker.setVisibility(View.GONE);
                    mCalendarFilterChanged = false;
                } else {
                    mCalendarFilterChangeMarker.setVisibility(View.VISIBLE);
                    mCalendarFilterChanged = true;
                }
            }
        };
        View.OnClickListener listenerCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelectedDateFile();
                mFileAdapter.notifyDataSetChanged();

                clearSelectedDateHashMap();

                mCalendarFileFilterOpened = false;

                mCalendarFilterChangeMarker.setVisibility(View.GONE);
                mCalendarFilterChanged = false;
            }
        };
        mCalendarFileFilterPopup = new CalendarFileFilterDialog(CloudListCameraActivity.this, listenerOk, listenerCancel);

        mCalendarFileFilterPopup.setSelectedDateInfo(mSelectedDateHashMap);
        mCalendarFileFilterPopup.setEnableDateInfo(mEnableDateHashMap);
        mCalendarFileFilterPopup.setRangeModeOnly(true);

        mCalendarFileFilterPopup.show();
    }

    private boolean checkOriginalFileName(String fileName) {
        // file names that start with a yyyyMMdd_HHmmss time stamp
        String regex = "^\\d{8}\\_\\d{6}\\S+.";

        // Pattern.matches needs the whole name to match, so at least two characters must follow
        // the six digits. "12345678_123456AB" matches and "12345678_123456A" does not.
        return Pattern.matches(regex, fileName);
    }

    private void clearSelectedDateHashMap() {
        mSelectedDateHashMap.clear();
        if (mSelectedDateArrayByCalendar != null) {
            mSelectedDateArrayByCalendar.clear();
        }
        mCalendarFilterChangeMarker.setVisibility(View.GONE);
        mCalendarFilterChanged = false;
    }

    private void initSelectedDateHashMap() {
        mSelectedDateHashMap.clear();

        String dateStr;
        ArrayList<ListFileRow> fileList;

        // The device list takes precedence over the cloud list, then the event list. With none
        // open the map stays empty. Only rowType 1 rows with time-stamped names add a key, their
        // first 8 characters.
        if (mFileAdapter.deviceFileListOpen) {
            fileList = mCameraFileList;
        } else if (mFileAdapter.cloudFileListOpen) {
            fileList = mCloudFileList;
        } else if (mFileAdapter.eventAutoUploadFileListOpen) {
            fileList = mLiveEventUploadFileList;
        } else {
            return;
        }

        int fileCount = fileList.size();

        for (int i = 0; i < fileCount; i++) {
            ListFileRow item = fileList.get(i);

            if (item.getRowType() == 1) {
                String fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);
                    mSelectedDateHashMap.put(dateStr, "true");

                    //	사용자가 선택한 특정 날자만 필터링하기 위해 특별히 사용하는 hash map

                }
            }
        }
    }

    private void initEnableDateHashMap() {
        mEnableDateHashMap.clear();

        String dateStr;
        ArrayList<ListFileRow> fileList;

        // Uses the same list precedence and key rule as initSelectedDateHashMap. These keys are
        // the dates the calendar lets the user pick.
        if (mFileAdapter.deviceFileListOpen) {
            fileList = mCameraFileList;
        } else if (mFileAdapter.cloudFileListOpen) {
            fileList = mCloudFileList;
        } else if (mFileAdapter.eventAutoUploadFileListOpen) {
            fileList = mLiveEventUploadFileList;
        } else {
            return;
        }

        int fileCount = fileList.size();

        for (int i = 0; i < fileCount; i++) {
            ListFileRow item = fileList.get(i);

            if (item.getRowType() == 1) {
                String fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);
                    mEnableDateHashMap.put(dateStr, "true");
                }
            }
        }
    }

    private void checkSelectedDateFile() {
        mFileListArray.clear();

        // Any other type leaves mFileListArray empty before getFilteredFileList runs.
        if (mSelectFileListType == 1) { // camera
            mFileListArray.addAll(mCameraFileList);
        } else if (mSelectFileListType == 2) { // cloud
            mFileListArray.addAll(mCloudFileList);
        } else if (mSelectFileListType == 3) { // event auto upload
            mFileListArray.addAll(mLiveEventUploadFileList);
        }

        ArrayList<ListFileRow> filteredFileList = getFilteredFileList(mFileListArray, mSelectFileListType);
        mFileListArray.clear();
        mFileListArray.addAll(filteredFileList);

        int fileCount = mFileListArray.size();

        String fileName;
        String dateStr;

        // A null or empty selection applies no date filter. Rows that are not type 1, or whose
        // names lack the time stamp, are always kept.
        if (mSelectedDateArrayByCalendar != null && !mSelectedDateArrayByCalendar.isEmpty()) {
            // The loop walks backward so remove(i) does not shift rows that are still to be
            // visited.
            for (int i = fileCount - 1; i >= 0; i--) {
                ListFileRow item = mFileListArray.get(i);

                if (item.getRowType() != 1) {
                    continue;
                }

                fileName = item.getLabel();

                if (checkOriginalFileName(fileName) == true) {
                    dateStr = fileName.substring(0, 8);

                    if (!mSelectedDateArrayByCalendar.contains(dateStr)) {
                        mFileListArray.remove(i);
                    }
                }
            }
        }
    }

    private void initUnderButtons() {
        mUnderMenu = (CloudUnderMenu) findViewById(R.id.cloud_under_menu);

        RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_cloud_liveview:
                        gotoLiveViewAndStopGetThumbnailImage();
                        break;
                    case R.id.radio_cloud_gpstracking:
                        gotoGPSTrackingViewAndStopGetThumbnailImage();
                        break;
                    case R.id.radio_cloud_dms_report:
                        gotoDMSResport();
                        break;
                }
            }
        };
        mUnderMenu.setCheckChangeListener(radioListener);

        int cloudPermission = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE);
        // -1 disables radio button 1 (live view). Any other value enables it.
        if (cloudPermission == -1) { // 라이브 리뷰 permission 체크..!
            mUnderMenu.setEnableRadioButton(1, false);
        } else {
            mUnderMenu.setEnableRadioButton(1, true);
        }

        setGPSTrackingBtnEnableByPermission();
    }

    private void setGPSTrackingBtnEnableByPermission() { // gps tracking 체크..!
        CloudPasswordController passwordController = CloudPasswordController.getCloudPasswordController(null);
        String enableGPSTracking = passwordController.isEnableGPSTracking();
        int subscribingType = passwordController.getSubscribingType();

        // The checks run in this order. Type 1 and the listed codes always enable button 2, and
        // 50001 to 50999 always disable it. Every other type needs isEnableGPSTracking() to be
        // "true" and the user permission to be set.
        if (subscribingType == 1) {
            mUnderMenu.setEnableRadioButton(2, true);
        } else if (subscribingType == 1004 || subscribingType == 1005
                || subscribingType == 10001 || subscribingType == 10002
                || subscribingType == 10003) {
            mUnderMenu.setEnableRadioButton(2, true);
        } else if (subscribingType >= 50001 && subscribingType < 51000) {
            mUnderMenu.setEnableRadioButton(2, false);
        } else {
            // compareTo throws if isEnableGPSTracking() returned null.
            if (enableGPSTracking.compareTo("true") != 0) {
                mUnderMenu.setEnableRadioButton(2, false);
            } else {
                boolean isEnableGpsTrackingFromUserPermission = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_GPS_TRACKING);

                mUnderMenu.setEnableRadioButton(2, isEnableGpsTrackingFromUserPermission);
            }
        }
    }

    private void gotoFilePlayAndStopGetThumbnailImage(final int pos) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Thumbnail downloads are stopped, then the worker thread waits 1000 ms before
                // opening playback. An interrupt only shortens the wait.
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                mFileAdapter.gotoFilePlay(pos);
            }
        });
        t.start();
    }

    private void gotoLiveViewAndStopGetThumbnailImage() {
        createCustomProgress("", getResources().getString(R.string.please_wait));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Pending thumbnail handler messages are dropped first, so none of them start
                // during the wait.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);

                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                destroyCustomProgress();
                micPermissionCheck();
            }
        });
        t.start();
    }

    private void gotoGPSTrackingViewAndStopGetThumbnailImage() {
        createCustomProgress("", getResources().getString(R.string.please_wait));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mThumbnailController != null) {
                    mThumbnailController.stopGetThumbnailImage();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                destroyCustomProgress();

                // Opening GPS tracking and resetting the under menu to button 0 are posted to
                // mHandler instead of running on this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        gotoGPSTrackingView();
                        mUnderMenu.setChecked(0, true);
                    }
                });
            }
        });
        t.start();
    }

}
