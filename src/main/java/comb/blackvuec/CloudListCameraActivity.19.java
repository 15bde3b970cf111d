package comb.blackvuec;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationCLOUD_590XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750FActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GProActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActMain;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.DrawerHomeMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Screen that lists the cameras and their files. File rows come in three groups: 1 from the camera
 * list, 2 from the cloud list and 3 from the live event upload list. It also holds the file type
 * filter and multi-select controls.
 */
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
        SwipeRefreshLayout.OnRefreshListener{

    private ArrayList<ListCameraRow> mDeviceListArray;
    private ArrayList<ListFileRow> mCameraFileList;
    private ArrayList<ListFileRow> mLiveEventUploadFileList;
    private ArrayList<ListFileRow> mCloudFileList;

    private ListFileAdapter mFileAdapter;

    private String mSettingModel;

    private int mLastTouchCamera;

    private TextView mTextCloudStorageUsage;
    private ProgressBar mProgressCloudStorageUsage;

    private String mFWLastUpdatedTime;

    private ActionBar mActionBar;

    // FileList Filter
    private PopupWindow mFileListFiltersPopup;

    private boolean mNormalFileDisplay;
    private boolean mEventFileDisplay;
    private boolean mParkingFileDisplay;
    private boolean mManualFileDisplay;
    private Boolean mFileTypeFilterChanged;

    private Button mShowFileFilterBtn;
    private View mViewFileFilterBtnBg;
    private View mShowFilteredFileBtn;
    private View mShowFilterClearBtn;
    private Button mCalendarFileFilterBtn;

    private CheckedTextView mCheckBox_Normal;
    private CheckedTextView mCheckBox_Event;
    private CheckedTextView mCheckBox_Parking;
    private CheckedTextView mCheckBox_Manual;

    private ImageView mFilterChangeMarker;
    private ImageView mCalendarFilterChangeMarker;

    // File Multi Select Button
    private Button mBtnFileMultiSelect;
    private ToggleButton mToggleBtnFileMultiSelectOn;

    private void cameraSettingForCloud(){

        String path="/data/data/"+this.getPackageName()+"/files/";
        String net_config_file=path+"net_config.ini";
        String net_version_file=path+"net_version.bin";

        PTA_Application env = (PTA_Application) getApplicationContext();
        INIFile inif;
        String config_ver;
        String model;
        String lang;
        String version;
        boolean isMode;

        // Without this file there is no model or version to read, so the settings screen is not
        // opened.
        File f = new File(net_version_file);
        if(!f.exists()) {
            alert_ok_dialog(getString(R.string.conf_file_error));
            return;
        }

        inif = new INIFile(net_version_file);
        config_ver = inif.getStringProperty("config","version");
        model = inif.getStringProperty("firmware","model");
        lang = inif.getStringProperty("firmware","language");
        version = inif.getStringProperty("firmware","version");
        isMode = true;
        mSettingModel = model;

        // The model is passed as both arguments. 0 means the versions match. Any nonzero code not
        // named below falls through, and the settings screen still opens.
        int nRC = env.checkVersion(model, model, config_ver, lang);
        if(nRC != 0){
            switch(nRC){
                case 1:
                    alert_ok_dialog(getString(R.string.low_app_version_error));
                    return;
                case 2:
                case -1:
                    alert_ok_dialog(getString(R.string.low_disk_version_error));
                    return;
                case -3:
                case -2:
                    alert_ok_dialog(getString(R.string.conf_file_error));
                    return;
            }
        }

        // This rebuilds the same files directory from the application context and passes it to the
        // settings screen.
        path="/data/data/"+PTA_Application.getAppContext().getPackageName()+"/files/";
        Intent setting = null;
        if(model.compareTo("650GW")==0 || model.compareTo("650GW1CH")==0){
            setting = new Intent(this, ConfigurationCLOUD_650GWActMain.class);
        }else if(model.compareTo("650S1")==0 || model.compareTo("650S2")==0){
            setting = new Intent(this, ConfigurationCLOUD_650SActMain.class);
        }else if(model.compareTo("750S2")==0 || model.compareTo("750S1")==0){
            setting = new Intent(this, ConfigurationCLOUD_750SActMain.class);
        }else if(model.compareTo("900S2")==0 || model.compareTo("900S1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900SActMain.class);
        }
        else if(model.compareTo("750LTE2")==0 || model.compareTo("750LTE1")==0
                || model.compareTo("DR750X LTE Plus")==0 || model.compareTo("DR750K LTE")==0){
            setting = new Intent(this, ConfigurationCLOUD_750LTEActMain.class);
        }
        else if(model.compareTo("750F2")==0 || model.compareTo("750F1")==0){
            setting = new Intent(this, ConfigurationCLOUD_750FActMain.class);
        }
        else if(model.compareTo("750G2")==0 || model.compareTo("750G1")==0){
            setting = new Intent(this, ConfigurationCLOUD_750GActMain.class);
        }
        else if(model.compareTo("750X2")==0 || model.compareTo("750X1")==0 || model.compareTo("750X3")==0
                || model.compareTo("DR750X Plus")==0 || model.compareTo("DR750X-3CH Plus")==0
             || model.compareTo("BlackVue 7")==0 || model.compareTo("BlackVue 7 LTE")==0 || model.compareTo("BlackVue 7 Box")==0){
            setting = new Intent(this, ConfigurationCLOUD_750XActMain.class);

        }
        else if(model.compareTo("900X2")==0 || model.compareTo("900X1")==0
                || model.compareTo("DR900X Plus")==0
                || model.compareTo("BlackVue 9")==0 || model.compareTo("BlackVue 9 LTE")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XActMain.class);
        }else if(model.compareTo("900XJ2")==0 || model.compareTo("900XJ1")==0){
            setting = new Intent(this, ConfigurationCLOUD_900XJActMain.class);
        }
        else if(model.compareTo("750GPRO2")==0 || model.compareTo("750GPRO1")==0
                || model.compareTo("DR750G Pro")==0
                || model.compareTo("BlackVue 7G Pro")==0){
            setting = new Intent(this, ConfigurationCLOUD_750GProActMain.class);
        }
        else if(model.compareTo("590X2")==0 || model.compareTo("590X1")==0){
            setting = new Intent(this, ConfigurationCLOUD_590XActMain.class);
        }

        // A model with no settings screen of its own is reported as not supported.
        if(setting==null){
            alert_ok_dialog(getString(R.string.fw_upgrade_not_support_model));
            return;
        }
        setting.putExtra("path", path);
        // Mode 6 and storage 3 tell the settings screen it was opened for a cloud camera.
        setting.putExtra("mode", 6);
        setting.putExtra("fw_model_name", model);
        setting.putExtra("fw_ver_name", version);
        setting.putExtra("fw_conf_name", config_ver);
        setting.putExtra("storage", 3); // cloud
        setting.putExtra("fw_last_update_time", mFWLastUpdatedTime);

        // mLastTouchCamera must be a valid index into mDeviceListArray. Only mode 1 counts as
        // online, and this result replaces the earlier default of true.
        if(mDeviceListArray.get(mLastTouchCamera).getMode()==1){
            isMode= true;
        }else{
            isMode=false;
        }

        setting.putExtra("IS_CAMERA_ONLINE", isMode);
        // The result comes back with request code 9999.
        startActivityForResult(setting, 9999);
    }

    /**
     * Returns a new list in source order, and an empty list for null input. The source list is
     * left as it is.
     */
    private ArrayList<ListFileRow> getFilteredFileList(ArrayList<ListFileRow> fileList, int fileGroup){
        ArrayList<ListFileRow> filteredList = new ArrayList<ListFileRow>();

        if(fileList==null)
            return filteredList;

        boolean isDisplayed;
        String label;

        int nFileListSize=fileList.size();
        for(int i=0; i<nFileListSize; i++){
            label = fileList.get(i).getLabel();
            // The record type is read from the full label, before the label is cut down to its
            // last part.
            int recType= PTA_Application.getFileRecordType(label);
            int idx = label.lastIndexOf("_");
            // A label with no underscore is never listed, whatever the filter settings.
            if(idx<0)
                continue;

            label = label.substring(idx + 1);
            //if file is rear file.
            if(fileGroup==1 && !Pattern.matches("^\\S+F\\S*.mp4",label)){
                int nListCount = filteredList.size();
                //find front file.
                String frontFile=fileList.get(i).getLabel();
                // The prefix is everything before the last underscore of the full label, for
                // example "X" for "X_NR.mp4".
                frontFile=frontFile.substring(0, idx);
                boolean isExist=false;
                // Only entries already kept are searched. The partner file counts only if it came
                // earlier in the list and passed the type filter.
                for(int n=nListCount-1;n>=0; n--) {
                    if (filteredList.get(n).getFilePath().contains(frontFile)){
                        isExist=true;
                        break;
                    }
                }
                if(isExist)
                    continue;
            }

            // Record types 0 to 3 mean normal, event, parking and manual. Any other type is never
            // listed.
            isDisplayed = (recType==0 && mNormalFileDisplay) || (recType==1 && mEventFileDisplay) || (recType==2 && mParkingFileDisplay) || (recType==3 && mManualFileDisplay);
            if(isDisplayed==true){
                filteredList.add(fileList.get(i));
            }
        }
        return filteredList;
    }

    /**
     * Removes groups 1, 2 and 3, then rebuilds from the cached lists only those groups whose
     * section is open in the adapter. A closed section stays empty until it is rebuilt again.
     * Requires mFileAdapter to be set.
     */
    private void checkFileListFilterChange(){

        deleteFileWithFileType(1);
        deleteFileWithFileType(2);
        deleteFileWithFileType(3);

        if(mCameraFileList!=null && mFileAdapter.deviceFileListOpen==true){
            addFileList(mCameraFileList, 1);
        }

        if(mCloudFileList!=null && mFileAdapter.cloudFileListOpen==true){
            addFileList(mCloudFileList, 2);
        }

        if(mLiveEventUploadFileList!=null && mFileAdapter.eventAutoUploadFileListOpen==true){
            addFileList(mLiveEventUploadFileList, 3);
        }
    }

    private void initCloudStorageUsageDisplay() {
        mTextCloudStorageUsage = (TextView)findViewById(R.id.text_cloud_storage_usage);
        mProgressCloudStorageUsage = (ProgressBar)findViewById(R.id.progress_cloud_storage_usage);
        // A maximum of 100 lets the progress value be given directly as a percentage.
        mProgressCloudStorageUsage.setMax(100);
    }

    private void showFileDiaplayFilterPopupMenu() {

        // Reloads the checkboxes from the filter in use, so toggles made without pressing show are
        // dropped.
        mCheckBox_Normal.setChecked(mNormalFileDisplay);
        mCheckBox_Event.setChecked(mEventFileDisplay);
        mCheckBox_Parking.setChecked(mParkingFileDisplay);
        mCheckBox_Manual.setChecked(mManualFileDisplay);

        // Only enables show and disables clear here. The opposite states stay as checkFilterStatus
        // last left them.
        if(mNormalFileDisplay == true || mEventFileDisplay == true
                || mParkingFileDisplay == true || mManualFileDisplay == true){
            mShowFilteredFileBtn.setEnabled(true);
        }

        if(mNormalFileDisplay == true && mEventFileDisplay == true
                && mParkingFileDisplay == true && mManualFileDisplay == true){
            mShowFilterClearBtn.setEnabled(false);
        }

        mFileListFiltersPopup.showAtLocation(mActionBar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initFileMultiSelectButton() {
        mBtnFileMultiSelect = (Button)findViewById(R.id.btn_cloudfilelist_multi_select);
        mToggleBtnFileMultiSelectOn = (ToggleButton)findViewById(R.id.btn_cloudfilelist_multi_select_on);

        mBtnFileMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumbnail loading is stopped before the list switches to multi-select mode.
                touchMultiSelectBtn();

                setFileListUnderMenuEnable(false);
                stopGetThumbnailImage();
                setMultiFileSelectMode(true);
            }
        });

        mToggleBtnFileMultiSelectOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's new checked state decides whether all files are selected or all are
                // cleared.
                boolean isSelectAll = mToggleBtnFileMultiSelectOn.isChecked();
                excuteSelectAll(isSelectAll);
            }
        });
    }

    /**
     * Must run after initFileDisplayFilterButton, since it uses mFilterChangeMarker. Starts with
     * every file type shown and the change marker hidden.
     */
    private void initFileDisplayFilter() {
        mNormalFileDisplay = true;
        mEventFileDisplay = true;
        mParkingFileDisplay = true;
        mManualFileDisplay = true;

        mFilterChangeMarker.setVisibility(View.GONE);
        mFileTypeFilterChanged = false;
    }

    private void initFileDisplayFilterButton() {
        mViewFileFilterBtnBg = findViewById(R.id.cloudfilelist_filter_btn_bg);
        mViewFileFilterBtnBg.setVisibility(View.GONE);

        mCalendarFilterChangeMarker = (ImageView)findViewById(R.id.img_cloud_filelist_filter_calendar_change_marker);
        mCalendarFileFilterBtn = (Button)findViewById(R.id.btn_cloudfilelist_display_calendar);
        mCalendarFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup_CalendarFileFilter();
            }
        });


        mFilterChangeMarker = (ImageView)findViewById(R.id.img_cloud_filelist_filter_change_marker);

        mShowFileFilterBtn = (Button)findViewById(R.id.check_cloudfilelist_show_filter);
        mShowFileFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileDiaplayFilterPopupMenu();
            }
        });

        //initialize filter Popup menu
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_wifi_filelist_filters);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_wifi_filelist_filters, viewGroup);
        mFileListFiltersPopup = new PopupWindow(this);
        mFileListFiltersPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mFileListFiltersPopup.setContentView(popupView);
        mFileListFiltersPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus and outside touch are both needed so that a tap outside the popup dismisses it.
        mFileListFiltersPopup.setFocusable(true);
        //for dismiss when touching outside
        mFileListFiltersPopup.setOutsideTouchable(true);
        mFileListFiltersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mCheckBox_Normal = (CheckedTextView)popupView.findViewById(R.id.file_filter_normal);
        mCheckBox_Normal.setChecked(true);
        mCheckBox_Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Event = (CheckedTextView)popupView.findViewById(R.id.file_filter_event);
        mCheckBox_Event.setChecked(true);
        mCheckBox_Event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Parking = (CheckedTextView)popupView.findViewById(R.id.file_filter_parking);
        mCheckBox_Parking.setChecked(true);
        mCheckBox_Parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });
        mCheckBox_Manual = (CheckedTextView)popupView.findViewById(R.id.file_filter_manual);
        mCheckBox_Manual.setChecked(true);
        mCheckBox_Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView)v).toggle();
                checkFilterStatus();
            }
        });

        Button btn_close = (Button)popupView.findViewById(R.id.btn_filelist_filters_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileListFiltersPopup.dismiss();
            }
        });

        mShowFilterClearBtn = popupView.findViewById(R.id.btn_filelist_filters_clear);
        mShowFilterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the checkboxes. The filter in use changes when show is pressed.
                mCheckBox_Normal.setChecked(true);
                mCheckBox_Event.setChecked(true);
                mCheckBox_Parking.setChecked(true);
                mCheckBox_Manual.setChecked(true);
                checkFilterStatus();
            }
        });

        mShowFilteredFileBtn = popupView.findViewById(R.id.btn_filelist_filters_show);
        mShowFilteredFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checkboxes as the filter in use. The marker shows whenever at least
                // one type is hidden.
                mNormalFileDisplay = mCheckBox_Normal.isChecked();
                mEventFileDisplay = mCheckBox_Event.isChecked();
                mParkingFileDisplay = mCheckBox_Parking.isChecked();
                mManualFileDisplay = mCheckBox_Manual.isChecked();

                if(mNormalFileDisplay == true && mEventFileDisplay == true
                        && mParkingFileDisplay == true && mManualFileDisplay == true){
                    mFilterChangeMarker.setVisibility(View.GONE);
                    mFileTypeFilterChanged = false;
                }
                else{
                    mFilterChangeMarker.setVisibility(View.VISIBLE);
                    mFileTypeFilterChanged = true;
                }

                // The list is rebuilt before the popup closes, so it reflects the new filter right
                // away.
                checkFileListFilterChange();
                mFileListFiltersPopup.dismiss();
            }
        });
    }

    private void checkFilterStatus() {

        // Show is disabled when no type is checked, so an empty filter can never be applied.
        if(mCheckBox_Normal.isChecked() == false
                && mCheckBox_Event.isChecked() == false
                && mCheckBox_Parking.isChecked() == false
                && mCheckBox_Manual.isChecked() == false){
            mShowFilteredFileBtn.setEnabled(false);
        }
        else{
            mShowFilteredFileBtn.setEnabled(true);
        }

        // Clear is disabled when every type is already checked, since there is nothing to reset.
        if(mCheckBox_Normal.isChecked() == true
                && mCheckBox_Event.isChecked() == true
                && mCheckBox_Parking.isChecked() == true
                && mCheckBox_Manual.isChecked() == true){
            mShowFilterClearBtn.setEnabled(false);
        }
        else{
            mShowFilterClearBtn.setEnabled(true);
        }
    }
}
