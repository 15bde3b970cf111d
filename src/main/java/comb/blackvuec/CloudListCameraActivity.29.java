package comb.blackvuec;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener,
        CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener{

    private PinnedSectionListView lvListCamera;
    private ArrayList<ListFileRow> mCameraFileList;
    private Handler mHandler;
    private int mCurMode;
    private int mCurListMode;
    private CloudController mCloudCtr;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private int mLastTouchPos;
    private int mLastTouchFilePos;
    private int mPreTouchFilePos;
    private String mLastTouchFileName;
    private int mLastTouchFileType;
    private int mLastTouchCamera;
    private ThumbnailDownloadController mThumbnailController;
    private boolean oneThumbnailFileDownload;
    private TextView mTextCloudStorageUsage;
    private boolean mReqSubStream;
    private NotScrolling mNotScrolling;
    private boolean mNotScrollingCheck;

    /**
     * Holds the child views of one inflated row, together with its row kind and its current
     * position. It is stored as the row view's tag. Fields that a row's layout does not have stay
     * null.
     */
    private class rowHolder {
        ImageView icon;
        ImageView thumbView;
        View     thumbView_bg;
        TextViewNanumFont label;
        TextViewNanumFont expLabel;
        Button menu;
        CheckBox listOpen = null;
        Button refresh;

        ImageView fileTypeIcon;
        ImageView cameraTypeIcon;
        TextViewNanumFont fileName_date;
        TextViewNanumFont fileName_time;
        TextViewNanumFont eventTypeDetailMessage;
        CheckBox selectCheckBtn;
        ProgressBar progress = null;
        ImageView imgSignalSensitivity;
        TextViewNanumFont modelName;

        View spaceView;
        Button snsLive;

        /**
         * The row kind the view was inflated for. Click handlers check it instead of the data row.
         */
        int rowType = 0;
        boolean valid;
        int pos;
    }

    /**
     * Adapter for the file list. It has four row kinds, chosen by ListFileRow.rowType and matching
     * the layouts inflated below: 0 is a group title, 1 is a file, 2 is a spacer, 3 is a queued
     * upload. The view fields below are shared scratch slots that each getView call fills, either
     * from a new inflate or from the recycled row's holder. They only describe the row currently
     * being bound.
     */
    public class ListFileAdapter extends ArrayAdapter<ListFileRow> implements PinnedSectionListView.PinnedSectionListAdapter{
        Context context;
        int rowType=0;

        ImageView iconView=null;
        ImageView thumbView=null;
        View thumbView_bg=null;
        ImageView fileTypeIcon=null;
        ImageView cameraTypeIcon=null;
        TextViewNanumFont fileName_date=null;
        TextViewNanumFont fileName_time=null;
        TextViewNanumFont eventTypeDetailMessage=null;
        TextViewNanumFont titleView=null;
        TextViewNanumFont expDateView=null;
        View spaceView=null;
        Button menuBtn = null;
        CheckBox selectBtn=null;
        rowHolder holder = null;
        ArrayList<ListFileRow> fileArrayList;

        ProgressBar progress = null;

        CheckBox checkBoxOpenList = null;
        Button listRefresh = null;


        ProgressBar progressCamera = null;
        ProgressBar progressCloud = null;
        ProgressBar progressEventAutoUpload = null;
        CheckBox checkBoxOpenListCamera = null;
        CheckBox checkBoxOpenListCloud = null;
        CheckBox checkBoxOpenListEventAutoUpload = null;
        /**
         * These hold View visibility constants for each group's spinner. VISIBLE also hides that
         * group's open checkbox and blocks the refresh button.
         */
        int showProgressCamera = View.GONE;
        int showProgressCloud = View.GONE;
        int showProgressEventAutoUpload = View.GONE;

        /**
         * The checked (expanded) state of each group's open checkbox. It is reapplied on every
         * bind.
         */
        public boolean deviceFileListOpen = false;
        public boolean cloudFileListOpen = false;
        public boolean eventAutoUploadFileListOpen = false;

        /**
         * Whether each group's list has been loaded. This decides whether tapping the group title
         * toggles it or refreshes it.
         */
        public boolean isDeviceFileListOpened = false;
        public boolean isCloudFileListOpened = false;
        public boolean isEventAutoUploadFileListOpened = false;

        private boolean doubleTouch = false;
        private long firstClickTime = 0;
        private int touchCount;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=convertView;

            ListFileRow row = fileArrayList.get(position);

            if(v==null) {
                // type을 체크해서 참조하지 않은 객체만 생성한다.
                LayoutInflater vi =  ((Activity)context).getLayoutInflater();

                if (row.rowType == 3){
                    rowType = 3;
                    v = vi.inflate(R.layout.row_cloud_listfile_queued, null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_icon);
                    thumbView = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_thumbnail);
                    thumbView_bg = v.findViewById(R.id.img_cloud_listfile_queue_thumbnail_bg);
                    fileName_date = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_filename_date);
                    fileName_time = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_filename_time);
                    fileTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_file_type);
                    // Queued rows never show the file type icon. It is hidden once here and never
                    // shown again for this view.
                    fileTypeIcon.setVisibility(View.GONE);
                    cameraTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_queue_camera_type);
                    progress = (ProgressBar)v.findViewById(R.id.progress_cloud_listfile_queue);
                    // The tint and the maximum of 100 are set once when the view is inflated, and
                    // they stay with it through recycling.
                    progress.getProgressDrawable().setColorFilter(0xA054A6E6, PorterDuff.Mode.SRC_IN);
                    progress.setMax(100);
                    expDateView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_queue_status);
                    menuBtn = (Button)v.findViewById(R.id.btn_cloud_listfile_queue_delete);
                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the delete button is tapped, and the
                            // confirm listener keeps that index. It is then used when the user
                            // confirms.
                            final int pos = ((rowHolder)v.getTag()).pos;

                            View.OnClickListener okListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String label = ListFileAdapter.this.fileArrayList.get(pos).getLabel();
                                    int fileType = ListFileAdapter.this.fileArrayList.get(pos).getFileType();
                                    ArrayList <CloudController.removeQueueListInfo> infoList = new ArrayList<>();
                                    // Queued type 2 files are removed from the queue as "manual";
                                    // every other type is sent as "auto".
                                    infoList.add(new CloudController.removeQueueListInfo(label, (fileType==2? "manual":"auto")));
                                    // The wait indicator is shown before the removal request is
                                    // sent.
                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                    mCloudCtr.removeUploadQueueList(infoList);
                                }
                            };

                            String message = getString(R.string.cancel_uploading_file);
                            CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, okListener, true);
                            app_alert.show();
                        }
                    });
                    selectBtn = (CheckBox)v.findViewById(R.id.check_listfile_queue_select);
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });
                }
                else if(row.rowType == 1) {
                    rowType = 1;
                    v = vi.inflate(R.layout.row_cloud_listfile, null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_icon);
                    thumbView = (ImageView)v.findViewById(R.id.img_cloud_listfile_thumbnail);
                    fileTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_file_type);
                    cameraTypeIcon = (ImageView)v.findViewById(R.id.img_cloud_listfile_camera_type);
                    fileName_date = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_filename_date);
                    fileName_time = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_filename_time);
                    eventTypeDetailMessage = (TextViewNanumFont)v.findViewById(R.id.text_cloud_listfile_event_type);
                    expDateView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_exp_date);
                    spaceView = v.findViewById(R.id.view_filelist_space);
                    menuBtn = (Button)v.findViewById(R.id.btn_cloud_listfile_menu);
                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = ((rowHolder)v.getTag()).pos;
                            mLastTouchPos = pos;
                            int type = ListFileAdapter.this.fileArrayList.get(pos).getFileType();
                            filePopupMenuShowAndSetPosition(ListFileAdapter.this.fileArrayList.get(pos), v, type);
                        }
                    });
                    selectBtn = (CheckBox)v.findViewById(R.id.check_cloud_listfile_select);
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });
                }
                else if(row.rowType == 0) {
                    rowType = 0;
                    v = vi.inflate(R.layout.row_cloud_listfile_title,null);
                    iconView = (ImageView)v.findViewById(R.id.img_cloud_listfile_title);
                    titleView = (TextViewNanumFont)v.findViewById(R.id.label_cloud_listfile_title);
                    progress = (ProgressBar)v.findViewById(R.id.progress_group_title);

                    checkBoxOpenList = (CheckBox)v.findViewById(R.id.check_list_open);
                    checkBoxOpenList.setTag(row);
                    checkBoxOpenList.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox check = (CheckBox)v;
                            ListFileRow row = (ListFileRow)v.getTag();
                            // For each group, the *Opened flag decides what a tap does. Once the
                            // group's list has been loaded, the tap opens or collapses it and
                            // follows the checkbox's new state. Before that, the tap starts a
                            // refresh of that group.
                            if(row.getGroupType() == 1){
                                if(isDeviceFileListOpened == true) {
                                    deviceFileListOpen = check.isChecked();
                                    fileGroupTouch(1, deviceFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(1);
                                    notifyDataSetChanged();

                                }
                            }
                            else if(row.getGroupType() == 2){
                                if(isCloudFileListOpened == true) {
                                    cloudFileListOpen = check.isChecked();
                                    fileGroupTouch(2, cloudFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(2);
                                    notifyDataSetChanged();
                                }
                            }
                            else if(row.getGroupType() == 3){
                                if(isEventAutoUploadFileListOpened == true) {
                                    eventAutoUploadFileListOpen = check.isChecked();
                                    fileGroupTouch(3, eventAutoUploadFileListOpen);
                                }
                                else{
                                    // refresh
                                    CloudListCameraActivity.this.refreshFileList(3);
                                    notifyDataSetChanged();
                                }
                            }
                            // After any group toggle or refresh, the list jumps back to the first
                            // row.
                            lvListCamera.setSelection(0);
                        }
                    });
                    checkBoxOpenList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Each finger lift on the open checkbox sets mNotScrollingCheck and
                            // restarts a one-second timer for mNotScrolling. Removing the pending
                            // callback first means repeated taps keep a single pending run.
                            // Returning false leaves the event to the checkbox, so its click
                            // listener still fires.
                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                mNotScrollingCheck = true;
                                mHandler.removeCallbacks(mNotScrolling);
                                mHandler.postDelayed(mNotScrolling, 1000L);
                            }
                            return false;
                        }
                    });

                    listRefresh = (Button)v.findViewById(R.id.btn_refresh);
                    listRefresh.setTag(Integer.valueOf(position));
                    listRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int)v.getTag();
                            int groupType = ListFileAdapter.this.fileArrayList.get(position).getGroupType();

                            // A refresh is refused while any of the three groups is showing its
                            // progress spinner, not only the group that was tapped.
                            if(showProgressCamera == View.VISIBLE || showProgressCloud == View.VISIBLE || showProgressEventAutoUpload == View.VISIBLE){
                                return;
                            }

                            CloudListCameraActivity.this.refreshFileList(groupType);
                            notifyDataSetChanged();
                        }
                    });
                    int vResource = View.INVISIBLE;

                    if(row.getGroupType() == 1){
                        // Of the two visibility calls below, the second one (showProgressCamera)
                        // is the one that takes effect. The same holds for the other two groups.
                        progressCamera = progress;
                        progressCamera.setVisibility(View.GONE);
                        checkBoxOpenListCamera = checkBoxOpenList;
                        progress.setVisibility(showProgressCamera);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressCamera != View.VISIBLE? View.VISIBLE:vResource );
                        // 상태 표시 check
                        checkBoxOpenList.setChecked(deviceFileListOpen);
                    }
                    if(row.getGroupType() == 2){
                        progressCloud = progress;
                        progressCloud.setVisibility(View.GONE);
                        checkBoxOpenListCloud = checkBoxOpenList;
                        progress.setVisibility(showProgressCloud);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressCloud != View.VISIBLE? View.VISIBLE:vResource );
                        checkBoxOpenList.setChecked(cloudFileListOpen);
                        mTextCloudStorageUsage = (TextView)v.findViewById(R.id.label_cloud_listfile_title_storage_usage);
                    }
                    if(row.getGroupType() == 3){
                        progressEventAutoUpload = progress;
                        progressEventAutoUpload.setVisibility(View.GONE);
                        checkBoxOpenListEventAutoUpload = checkBoxOpenList;
                        progress.setVisibility(showProgressEventAutoUpload);
                        // listOpen 상태
                        checkBoxOpenList.setVisibility(showProgressEventAutoUpload != View.VISIBLE? View.VISIBLE:vResource );
                        // 상태 표시 check
                        checkBoxOpenList.setChecked(eventAutoUploadFileListOpen);
                    }
                }
                else{
                    int row_type = fileArrayList.get(position).rowType;
                    if(row_type == 2) {
                        rowType = 2;
                        v = vi.inflate(R.layout.row_cloud_listcamera_space, null);
                        v.setClickable(false);
                    }
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 41: a tap anywhere on a file row toggles its select checkbox, the
                        // same as tapping the checkbox itself. Title, spacer and queued rows
                        // ignore it.
                        if(mCurMode == 41){
                            rowHolder holder = (rowHolder)v.getTag();
                            if(holder.rowType != 1) return;
                            CheckBox checkBox = holder.selectCheckBtn;
                            checkBox.setChecked(!checkBox.isChecked());
                            ListFileRow row = (ListFileRow)checkBox.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                            return;
                        }
                        else if(mCurMode == 0 && (mCurListMode == 101 || mCurListMode ==103)) {
                            rowHolder holder = (rowHolder)v.getTag();
                            int fileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();
                            if(fileType == 1) {
                                if (!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY)) {
                                    String message = getString(R.string.not_have_permission);
                                    CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, 0, "", message, true, false);
                                    app_alert.show();
                                    return;
                                }
                            }else if(fileType == 2 || fileType == 3){
                                if (!CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY)) {
                                    String message = getString(R.string.not_have_permission);
                                    CustomDialog app_alert = new CustomDialog(CloudListCameraActivity.this, 0, "", message, true, false);
                                    app_alert.show();
                                    return;
                                }
                            }

                            int type = ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType();

                            if(type == 1){
                                mLastTouchFilePos = holder.pos;
                                mLastTouchFileName = ListFileAdapter.this.fileArrayList.get(holder.pos).getLabel();
                                mLastTouchFileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();

                                // The tapped row is drawn in bold and the previous one is
                                // un-bolded, unless both are the same position.
                                setSelectedTextView(mLastTouchFilePos, true);
                                if(mLastTouchFilePos != mPreTouchFilePos){
                                    setSelectedTextView(mPreTouchFilePos, false);
                                }
                                mPreTouchFilePos = mLastTouchFilePos;

                                // a single tap is handled after 250 ms unless a second tap on the same row arrives first
                                touchCount++;
                                if (touchCount >= 3) return;
                                // firstClickTime is 0 only when no tap is pending. The first tap
                                // records the time and schedules both runnables. Any tap that
                                // comes before the 250 ms runnable clears firstClickTime takes the
                                // else branch.
                                if (firstClickTime == 0) {
                                    firstClickTime =  SystemClock.elapsedRealtime();
                                    doubleTouch = false;
                                    mLastTouchPos = holder.pos;
                                    // This runnable reads mLastTouchPos when it fires, not when it
                                    // was posted. A second tap on another row within 250 ms
                                    // therefore moves which row gets played.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            touchCount = 3;
                                            firstClickTime = 0;

                                            ListFileRow listFileRow = ListFileAdapter.this.fileArrayList.get(mLastTouchPos);

                                            // Stream choice when the selected camera's model and
                                            // firmware support a sub stream. Type 3 files always
                                            // request the main stream. A file whose path is
                                            // already a sub stream file is opened without changing
                                            // mReqSubStream. Type 1 files request the sub stream.
                                            // Any other type asks the user through the stream type
                                            // popup.
                                            if(PTA_Application.isSupportSubStreamModel(mDeviceListArray.get(mLastTouchCamera).getModel(),
                                                    mDeviceListArray.get(mLastTouchCamera).getFWVersion())){
                                                if(listFileRow.getFileType() == 3)
                                                {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                }
                                                else
                                                {
                                                    // mReqSubStream is not assigned on this path, so it
                                                    // keeps whatever value the previous playback left in
                                                    // it.
                                                    if(PTA_Application.isSubstreamFile(listFileRow.getFilePath())){
                                                        createCustomProgress("", getResources().getString(R.string.please_wait));
                                                        fileListSingleTouch(mLastTouchPos);
                                                    }
                                                    else {

                                                        if(listFileRow.getFileType() == 1) {
                                                            mReqSubStream = true;
                                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                                            fileListSingleTouch(mLastTouchPos);
                                                        }
                                                        else{
                                                            showPopup_SelectStreamType(false, false);
                                                        }

                                                    }
                                                }
                                            } else{
                                                if(ListFileAdapter.this.fileArrayList.get(mLastTouchPos).getFileType() == 3) {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                } else {
                                                    mReqSubStream = false;
                                                    createCustomProgress("", getResources().getString(R.string.please_wait));
                                                    fileListSingleTouch(mLastTouchPos);
                                                }
                                            }
                                        }
                                    }, 250);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            touchCount = 0;
                                        }
                                    }, 1000);
                                }
                                else {
                                    // A second tap on a different row only retargets
                                    // mLastTouchPos. The pending runnable then opens that row, and
                                    // firstClickTime is left as it is.
                                    if(mLastTouchPos != holder.pos) {
                                        mLastTouchPos = holder.pos;
                                    }
                                    else {
                                        // The gap is measured from the first tap with the
                                        // monotonic elapsedRealtime clock, so wall-clock changes
                                        // do not affect it. Both 462 and 463 clear firstClickTime,
                                        // so a third tap starts a new pending cycle if touchCount
                                        // still allows it.
                                        long diffTime = SystemClock.elapsedRealtime() - firstClickTime;
                                        firstClickTime = 0;
                                        if(diffTime < 250) {
                                            PTA_Application.log("i", "CloudListCameraActivity", "doubleTouch " + "   " + mLastTouchPos + "   " + touchCount);
                                            doubleTouch = true;
                                            return;
                                        }
                                    }
                                }
                            }
                            else if(type == 0){
                                // A tap on a group title row goes through that row's open
                                // checkbox. This way the checkbox's click logic and checked state
                                // stay in one place.
                                int groupType = ListFileAdapter.this.fileArrayList.get(holder.pos).getGroupType();
                                if(groupType == 1){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 2){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 3){
                                    holder.listOpen.performClick();
                                }
                            }
                        }
                        else if(mCurMode == 30) {
                            rowHolder holder = (rowHolder)v.getTag();
                            int type = ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType();
                            if(type == 0){
                                int groupType = ListFileAdapter.this.fileArrayList.get(holder.pos).getGroupType();
                                if(groupType == 1){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 2){
                                    holder.listOpen.performClick();
                                }
                                else if(groupType == 3){
                                    holder.listOpen.performClick();
                                }
                            }
                        }
                    }
                });

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press switches to multi-select only in the same modes where a tap
                        // plays a file. Returning true always consumes the long press, so no click
                        // follows it, in any mode.
                        if(mCurMode == 0 && (mCurListMode == 101 || mCurListMode ==103)) {
                            touchMultiSelectBtn();
                        }
                        return true;
                    }
                });

                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowHolder holder = (rowHolder)v.getTag();

                        // The icon on title rows carries no holder, so taps there stop here.
                        // Non-file rows stop at the rowType check that follows.
                        if(holder == null) return;

                        if(ListFileAdapter.this.fileArrayList.get(holder.pos).getRowType() != 1) return;

                        if(mThumbnailController == null) return;

                        int fileType = ListFileAdapter.this.fileArrayList.get(holder.pos).getFileType();
                        String filePath = ListFileAdapter.this.fileArrayList.get(holder.pos).getFilePath();
                        String rid = "";
                        // Cloud event files (type 3) use a separate thumbnail path and rid. The
                        // other types download by the file path with an empty rid.
                        if(fileType == 3){
                            filePath = ListFileAdapter.this.fileArrayList.get(holder.pos).getFilePathThum();
                            rid = ListFileAdapter.this.fileArrayList.get(holder.pos).getRidThum();
                        }

                        // This flag is set before the task starts so that code which later reads
                        // it sees the download as a single-thumbnail request.
                        oneThumbnailFileDownload = true;
                        downloadThumbnailFileAsyncTask asyncTask = new downloadThumbnailFileAsyncTask(fileType, filePath, rid);
                        asyncTask.execute();
                    }
                });
                holder = new rowHolder();
                holder.rowType = rowType;
                holder.icon = iconView;
                holder.thumbView = thumbView;
                holder.thumbView_bg = thumbView_bg;
                holder.fileTypeIcon = fileTypeIcon;
                holder.cameraTypeIcon = cameraTypeIcon;
                holder.fileName_date = fileName_date;
                holder.fileName_time = fileName_time;
                holder.eventTypeDetailMessage = eventTypeDetailMessage;
                holder.label = titleView;
                holder.expLabel = expDateView;
                holder.spaceView = spaceView;
                holder.menu = menuBtn;
                holder.selectCheckBtn = selectBtn;
                holder.pos = position;

                holder.progress = progress;
                holder.listOpen = checkBoxOpenList;
                holder.refresh = listRefresh;
                v.setTag(holder);

                // Only file and queued rows tag the menu button and the icon with the holder. A
                // title row's icon has no tag, so the icon click listener returns at its null
                // check.
                if(row.rowType==1 || row.rowType==3){
                    menuBtn.setTag(holder);
                    iconView.setTag(holder);
                }

            }
            else {
                holder = (rowHolder)v.getTag();
                rowType = holder.rowType;
                iconView = holder.icon;
                thumbView = holder.thumbView;
                thumbView_bg = holder.thumbView_bg;
                fileTypeIcon = holder.fileTypeIcon;
                cameraTypeIcon = holder.cameraTypeIcon;
                fileName_date = holder.fileName_date;
                fileName_time = holder.fileName_time;
                eventTypeDetailMessage = holder.eventTypeDetailMessage;
                titleView = holder.label;
                expDateView = holder.expLabel;
                spaceView = holder.spaceView;
                menuBtn = holder.menu;
                selectBtn = holder.selectCheckBtn;
                // The holder of a recycled view must get the new position. Every click listener
                // indexes fileArrayList with holder.pos, and a stale value would act on the row
                // this view showed before.
                holder.pos = position;

                progress = holder.progress;
                checkBoxOpenList = holder.listOpen;
                listRefresh = holder.refresh;
            }

            //무조건 강제 모양 세팅하게된다.
            if(row.rowType == 0){
                iconView.setImageResource(fileArrayList.get(position).icon);
                titleView.setText(fileArrayList.get(position).label);

                // The refresh button's position tag and the checkbox's row tag are set again on
                // every bind, because the recycled title view may now show a different group.
                listRefresh.setTag(Integer.valueOf(position));
                checkBoxOpenList.setTag(row);

                // The storage usage label is looked up from the title view each time. It is shown
                // only for the cloud group (type 2) and hidden for the others.
                TextView storage_usage = (TextView)v.findViewById(R.id.label_cloud_listfile_title_storage_usage);

                int vResource = View.INVISIBLE;

                if(row.getGroupType() == 1){
                    progressCamera = progress;
                    progressCamera.setVisibility(showProgressCamera);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressCamera != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(deviceFileListOpen);

                    if(storage_usage != null) {
                        storage_usage.setVisibility(View.INVISIBLE);
                    }

                    // In mode 31 the device and auto-upload group titles are fully disabled. The
                    // cloud group (below) still allows refresh.
                    if(mCurMode == 31) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(false);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }
                if(row.getGroupType() == 2){
                    progressCloud = progress;
                    progressCloud.setVisibility(showProgressCloud);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressCloud != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(cloudFileListOpen);

                    storage_usage.setVisibility(View.VISIBLE);

                    if(mCurMode == 31) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(true);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }
                if(row.getGroupType() == 3){
                    progressEventAutoUpload = progress;
                    progressEventAutoUpload.setVisibility(showProgressEventAutoUpload);
                    // listOpen 상태
                    checkBoxOpenList.setVisibility(showProgressEventAutoUpload != View.VISIBLE? View.VISIBLE:vResource );
                    // 상태 표시 check
                    checkBoxOpenList.setChecked(eventAutoUploadFileListOpen);

                    if(storage_usage != null) {
                        storage_usage.setVisibility(View.INVISIBLE);
                    }

                    if(mCurMode == 31) {
                        checkBoxOpenList.setEnabled(false);
                        listRefresh.setEnabled(false);
                        v.setEnabled(false);
                    }else{
                        checkBoxOpenList.setEnabled(true);
                        listRefresh.setEnabled(true);
                        v.setEnabled(true);
                    }
                }

            }
            else if(row.rowType == 1) {
                v.setEnabled(true);
                menuBtn.setVisibility(View.VISIBLE);
                iconView.setClickable(true);
                iconView.setFocusable(true);

                // The file last opened is found by label plus file type, not by position. After a
                // reload, mLastTouchFilePos and mPreTouchFilePos follow it to its new position,
                // which keeps the bold marking on the right row.
                if(mLastTouchFileName.compareTo(fileArrayList.get(position).getLabel()) == 0 && mLastTouchFileType == row.fileType) {
                    fileName_date.setBold(true);
                    fileName_time.setBold(true);
                    mLastTouchFilePos = position;
                    mPreTouchFilePos = position;
                }
                else{
                    fileName_date.setBold(false);
                    fileName_time.setBold(false);
                }

                if (row.fileType == 1) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    // Device files (type 1) look up their thumbnail under the name that
                    // getDMSFileName finds in mCameraFileList. Cloud types 2 and 3 look it up by
                    // their own label.
                    String findName = getDMSFileName(mCameraFileList, fileLabel);
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 2) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    String findName = fileArrayList.get(position).getLabel();
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 3) {
                    String fileLabel = fileArrayList.get(position).getLabel();
                    String findName = fileArrayList.get(position).getLabel();
                    String path = mThumbnailController.isHaveThumbnailFile(findName, row.fileType);
                    if (path != null && !path.isEmpty()) {
                        thumbView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        thumbView.setImageURI(uri);
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        thumbView.setVisibility(View.GONE);
                    }
                }
                else if (row.fileType == 0) {
                    iconView.setImageResource(R.drawable.img_folder);
                }

                // Menu and select checkbox visibility by file type and mode. Type 1 shows a
                // checkbox in modes 30, 40 and 41 and hides both in 31. Type 2 shows a checkbox in
                // 30, 31 and 41 and hides both in 40. Type 3 shows a checkbox in 30 and 41 and
                // hides both in 31. In every other mode the menu button is shown. In modes that
                // show the checkbox, its state comes from row.isSelected().
                if(row.fileType == 1) {
                    if(mCurMode == 30 || mCurMode == 40 || mCurMode == 41){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == 31){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.INVISIBLE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }

                    expDateView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }
                else if (row.fileType == 2){
                    if(mCurMode == 30 || mCurMode == 31 || mCurMode == 41){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == 40){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }

                    expDateView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }
                else if (row.fileType == 3) {
                    if(mCurMode == 41){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                    else if(mCurMode == 30){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                    }
                   else if(mCurMode == 31){
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.GONE);
                    }
                    // Only type 3 file rows show the expiry label.
                    expDateView.setVisibility(View.VISIBLE);
                    spaceView.setVisibility(View.VISIBLE);
                } else {
                    menuBtn.setVisibility(View.INVISIBLE);
                    selectBtn.setVisibility(View.INVISIBLE);
                }

                String label = fileArrayList.get(position).label;
                fileName_date.setText(fileArrayList.get(position).getFileName_Date());
                fileName_time.setText(fileArrayList.get(position).getFileName_Time());
                eventTypeDetailMessage.setText(fileArrayList.get(position).getEventTypeDetailMessage());
                fileTypeIcon.setVisibility(View.VISIBLE);
                cameraTypeIcon.setVisibility(View.VISIBLE);
                fileTypeIcon.setImageResource(PTA_Application.getFileTypeIconResource(label));
                int cameraIcon = PTA_Application.getCameraTypeIconResource(label);
                // A negative icon id means there is no camera type icon for this label. Device
                // files (type 1) never show one.
                if(cameraIcon < 0){
                    cameraTypeIcon.setVisibility(View.GONE);
                } else {
                    if (row.fileType == 1) {
                        cameraTypeIcon.setVisibility(View.GONE);
                    }
                    else {
                        cameraTypeIcon.setVisibility(View.VISIBLE);
                        cameraTypeIcon.setImageResource(cameraIcon);
                    }
                }
                // The expiry text is the localized prefix followed by the row's expLabel.
                expDateView.setText(getString(R.string.expirer) + fileArrayList.get(position).expLabel);
            }
            else if(row.rowType == 3){
                // Queued rows are disabled as a whole, so the row-level click and long press do
                // not reach them. Their delete button is still active unless the file delete
                // permission is missing.
                v.setEnabled(false);
                fileName_date.setText(fileArrayList.get(position).getFileName_Date());
                fileName_time.setText(fileArrayList.get(position).getFileName_Time());

                menuBtn.setVisibility(View.VISIBLE);
                menuBtn.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));

                String path = mThumbnailController.isHaveThumbnailFile(fileArrayList.get(position).getLabel());
                if (path != null && !path.isEmpty()) {
                    thumbView.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(path);
                    thumbView.setImageURI(uri);
                    iconView.setVisibility(View.GONE);
                    thumbView_bg.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    thumbView.setVisibility(View.GONE);
                    thumbView_bg.setVisibility(View.GONE);
                }
                iconView.setClickable(false);
                iconView.setFocusable(false);

                // For queued rows, the delete button is hidden for type 2 in modes 31 and 41 and
                // for type 3 always, and shown otherwise.
                if(row.fileType == 2) {
                    if(mCurMode == 31 || mCurMode == 41){
                        menuBtn.setVisibility(View.INVISIBLE);
                    } else {
                        menuBtn.setVisibility(View.VISIBLE);
                    }
                }else if(row.fileType == 3) {
                    menuBtn.setVisibility(View.INVISIBLE);
                }
                else {
                    menuBtn.setVisibility(View.VISIBLE);
                }

                selectBtn.setVisibility(View.INVISIBLE);
                int current = fileArrayList.get(position).queuedProgressCurrent;
                // A current value of 0 means the upload has not started. The row then shows the
                // queued label instead of the bar.
                if(current == 0) {
                    progress.setVisibility(View.GONE);
                    expDateView.setVisibility(View.VISIBLE);
                    expDateView.setText(getString(R.string.queued));
                    expDateView.setBold(true);
                    expDateView.setGravity(Gravity.START);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    // The float division gives the percentage before truncation. For example,
                    // current 3 and total 12 give 0.25 × 100 = 25, and 2 of 3 gives 66.67, which
                    // truncates to 66. The bar's maximum is set to 100 at inflate.
                    int percent = (int)((float)current/fileArrayList.get(position).queuedProgressTotal*100);
                    progress.setProgress(percent);
                    expDateView.setVisibility(View.VISIBLE);
                    expDateView.setText(String.valueOf(percent)+"%");
                    expDateView.setBold(true);
                    expDateView.setGravity(Gravity.END);
                }
                String label = fileArrayList.get(position).label;
                cameraTypeIcon.setVisibility(View.VISIBLE);
                int cameraIcon = PTA_Application.getCameraTypeIconResource(label);
                if(cameraIcon < 0){
                    cameraTypeIcon.setVisibility(View.GONE);
                } else {
                    cameraTypeIcon.setVisibility(View.VISIBLE);
                    cameraTypeIcon.setImageResource(cameraIcon);
                }
            }

            return v;
        }
    }

    /**
     * Downloads one thumbnail through mThumbnailController off the UI thread. The wait indicator
     * is shown on the UI thread before the work starts. serialNum is never set by this class.
     */
    public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void> {

        private String serialNum = "";
        private int fileType = -1;
        private String fileName = "";
        private String rid = "";

        downloadThumbnailFileAsyncTask(int fileType, String fileName, String rid){
            this.fileType = fileType;
            this.fileName = fileName;
            this.rid = rid;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        protected void onPreExecute() {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // This runs on a background thread, so the controller call must not touch views
            // directly.
            mThumbnailController.downloadThumbnailFile(fileType, fileName, rid);
            return null;
        }

        @Override
        protected void onCancelled() {
        }
    }
}
