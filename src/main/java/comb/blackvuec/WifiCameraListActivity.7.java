package comb.blackvuec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.blackvuec.firmware.FirmwareModelManager;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBarUnder;
import comb.gui.DrawerHomeMenu;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener, CommuDataExternalChangeListener,
        CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {

    private Boolean mCalendarFilterChanged;
    private Boolean mFileTypeFilterChanged;
    private ArrayList<ListFileRow> wifiFiles;

    private ThumbnailDownloadController mThumbnailController;
    private Handler mThumbnailDownloadHandler;
    ArrayList<String> mFileList;
    ArrayList<String> mThumbList;
    public String mFWInfoini_with_path;
    public String mFWInfoini;
    private String mDownloadPathString;
    private INIFile mTemporaryFWUpgradeFile;


    // File Type Filter용
    private CheckedTextView mCheckBox_Normal;
    private CheckedTextView mCheckBox_Event;
    private CheckedTextView mCheckBox_Parking;
    private CheckedTextView mCheckBox_Manual;
    private PopupWindow mFileListFiltersPopup;
    private boolean mNormalFileDisplay;
    private boolean mEventFileDisplay;
    private boolean mParkingFileDisplay;
    private boolean mManualFileDisplay;
    private Button mShowFileFilterBtn;
    private View mShowFilterClearBtn;
    private View mShowFilteredFileBtn;

    private ListView lvListFile;
    private ListFileAdapter fileAdapter;
    Comparator<ListFileRow> byFileNameThenAlpha;
    private Button mMultiSelectBtn;
    private Button mCalendarFileFilterBtn;
    private ArrayList<ListFileRow> wifiFilesAll;
    private FirmwareModelManager mFirmwareModelManager;
    private String[][] mFileArray;
    private ActionBarUnder mActionBar_under;
    private ImageView mFilterChangeMarker;
    private ArrayList<String> mSelectedDateArrayByCalendar;
    private String mWifiMacStr;

    /**
     * Waits 1500 ms before fetching thumbnails. stopGetThumbnailImage removes this post if it has
     * not run yet.
     */
    private void getThumbnailImages() {
        mThumbnailDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGetThumbnailImage();
            }
        }, 1500);
    }

    private void startGetThumbnailImage() {
        if (mThumbnailController != null) {
            if (wifiFiles == null) {
                return;
            }
            // Stops any running fetch and pending post first so only one fetch is active at a
            // time.
            stopGetThumbnailImage();

            if (wifiFiles != null) {
                initThumbnailList();
                // Colons are stripped from the MAC, e.g. "00:11:22:33:44:55" becomes
                // "001122334455".
                mThumbnailController.initThumbnailFileList(mWifiMacStr.replace(":", ""));
                mThumbnailController.setFileList(mFileList, mThumbList);
                mThumbnailController.startGetThumbnailImage();
            }
        }
    }


    /**
     * mFileList gets every file name. mThumbList gets only the rows now on screen, each with
     * ".mp4" swapped for ".thm", e.g. "a.mp4" becomes "a.thm".
     */
    private void initThumbnailList() {
        mFileList.clear();
        mThumbList.clear();

        for (ListFileRow rowFile : wifiFilesAll) {
            String fileName = rowFile.fileName;
            mFileList.add(fileName);
        }

        int firstVisibleItem = lvListFile.getFirstVisiblePosition();
        int lastVisibleItem = lvListFile.getLastVisiblePosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            ListFileRow rowFile = wifiFilesAll.get(i);
            String fileName = rowFile.fileName;

            mThumbList.add(fileName.replace(".mp4", ".thm"));
        }
    }

    private void stopGetThumbnailImage() {
        mThumbnailDownloadHandler.removeCallbacksAndMessages(null);
        if (mThumbnailController != null) {
            mThumbnailController.stopGetThumbnailImage();
        }
    }

    /**
     * Only the BSSID decides the result, through isBlackVueMac. The SSID has its quotes removed
     * but must only be non-null.
     */
    public boolean isConnectedBlackVueAP() {
        WifiInfo wifiInfo;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    ssid = ssid.replaceAll("\"", "");
                    String bssid = wifiInfo.getBSSID();
                    if ((ssid != null) && (bssid != null) && (isBlackVueMac(bssid))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void start_fw_download() {
        // The firmware info comes from an internet server, so the fetch runs only while the phone
        // is not joined to the camera's access point. Otherwise a dialog explains why.
        if (PTA_Application.isConnectedBlackVueAP() == false) {
            // INIFile later reads by this full path the file that openFileOutput writes by its
            // bare name into the app's files directory. The file names here must stay the same.
            mFWInfoini_with_path = "/data/data/" + getPackageName() + "/files/" + "firmwareinfo.ini";
            mFWInfoini = "firmwareinfo.ini";
            mDownloadPathString = "/data/data/" + getPackageName() + "/files/tmp.dat";

            new downloadFirmwareInfoAsyncTask().execute();
        } else {
            alert_ok_dialog(getString(R.string.only_mobile_network_function));
        }
    }

    private class downloadFirmwareInfoAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private int httpResult = -1;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            show_fw_download(httpResult);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. httpResult is read back in onPostExecute on the UI thread.
            httpResult = temporary_download_firmware_info();
            return null;
        }
    }


    private void show_fw_download(int httpResult) {
        // A negative result only shows a toast, and the firmware menu is not opened.
        if (httpResult < 0) {
            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.not_in_network), Toast.LENGTH_SHORT).show();
            return;
        }

        String modelCount = mTemporaryFWUpgradeFile.getStringProperty("models_info", "model_count");
        int model_count = 0;

        // Each run replaces the previous manager, so the menu only sees models from the latest
        // download.
        if (mFirmwareModelManager != null) {
            mFirmwareModelManager.clear();
            mFirmwareModelManager = null;
        }
        mFirmwareModelManager = new FirmwareModelManager();

        // model_count must be present and numeric, or Integer.parseInt throws. Model sections are
        // numbered from 1, e.g. a count of 2 reads model_list_1 and model_list_2.
        model_count = Integer.parseInt(modelCount);
        for (int i = 1; i <= model_count; i++) {
            String model_list_str = "model_list_" + Integer.toString(i);
            String modelName = mTemporaryFWUpgradeFile.getStringProperty(model_list_str, "model_type");
            String languageStr = mTemporaryFWUpgradeFile.getStringProperty(model_list_str, "model_languages");

            FirmwareModelManager.SupportedModel supported_model = new FirmwareModelManager.SupportedModel();
            supported_model.model_name = modelName;
            // A model without model_languages is never added to the manager.
            if (languageStr != null) {
                languageStr = languageStr.trim();
                // Trimming first and splitting on commas with any surrounding spaces turns " en ,
                // ko,ja " into "en", "ko", "ja".
                String[] lang_array = languageStr.split("\\s*,\\s*");

                for (int k = 0; k < lang_array.length; k++) {
                    supported_model.language_array.add(lang_array[k]);
                }
                mFirmwareModelManager.add_supported_model(supported_model);
            }
        }

        Intent i = new Intent(WifiCameraListActivity.this, FirmwareMenu.class);
        i.putExtra("download_path", mDownloadPathString);
        // putExtra only accepts the manager because it is Serializable or Parcelable.
        i.putExtra("FirmwareModelManager", mFirmwareModelManager);
        startActivityForResult(i, 0);
    }

    private int temporary_download_firmware_info() {
        File downloadFile = null;
        downloadFile = new File(mFWInfoini_with_path);
        // Removes any earlier copy so that nothing from a previous run remains at this path.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        int httpResult = temporary_download_from_http("https://updates.example/fw_folder/firmware_info.json", mFWInfoini, Context.MODE_PRIVATE, -1);
        if (httpResult < 0) {
            return httpResult;
        }

        // A file that downloads but lacks a [last] section with final_data equal to "end" counts
        // as a failed download (-1), the same as a network error. A transfer cut short can still
        // leave a file behind.
        mTemporaryFWUpgradeFile = new INIFile(mFWInfoini_with_path);
        String lastStr = mTemporaryFWUpgradeFile.getStringProperty("last", "final_data");
        if (lastStr == null) {
            httpResult = -1;
            return httpResult;
        } else {
            int ret = lastStr.compareTo("end");
            if (ret != 0) {
                httpResult = -1;
                return httpResult;
            }
        }
        return httpResult;
    }

    private int temporary_download_from_http(String urlString, String fileName, int mode, long max_size) {
        OutputStream output = null;
        InputStream input = null;
        FileOutputStream fileOutput = null;

        try {
            URL url = new URL(urlString);
            // The file is always opened privately, whatever mode is passed in
            fileOutput = getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            output = new BufferedOutputStream(fileOutput);

            URLConnection conection = url.openConnection();
            // Connect and read each wait up to 6000 ms. A stalled server ends in an exception and
            // a result of -1.
            conection.setConnectTimeout(6000);
            conection.setReadTimeout(6000);
            input = conection.getInputStream();

            byte data[] = new byte[1024];
            int length;

            while ((length = input.read(data)) != -1) {
                output.write(data, 0, length);
            }
        } catch (Exception ex_udp) {
            ex_udp.toString();
            ex_udp.printStackTrace();
            return -1;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException ex_file_close) {
                ;
            }
        }
        return 0;
    }

    /**
     * Rebuilds both lists from scratch. wifiFilesAll gets every row with a name and a second
     * field. wifiFiles gets only rows whose record type (0 normal, 1 event, 2 parking, 3 manual)
     * is switched on. Any other type appears only in wifiFilesAll.
     */
    private void checkFileTypeFilter(String[][] files) {
        int count = 0;
        if (null != files) {
            count = files.length;
        }

        wifiFiles.clear();
        wifiFilesAll.clear();

        for (int i = 0; i < count; i++) {
            if (files[i][0] == null || files[i][1] == null) {
                continue;
            }
            int strType = PTA_Application.getFileRecordType(mFileArray[i][1]);
            boolean checked = false;

            if ((strType == 0 && mNormalFileDisplay)
                    || (strType == 1 && mEventFileDisplay)
                    || (strType == 2 && mParkingFileDisplay)
                    || (strType == 3 && mManualFileDisplay)
            ) {
                checked = true;
            }

            // The third column must hold a decimal integer; Integer.parseInt throws otherwise.
            ListFileRow item = new ListFileRow(R.drawable.filelist_no_thumbnail, mFileArray[i][0], mFileArray[i][1], Integer.parseInt(mFileArray[i][2]), 0);
            item.setEventTypeInfo(PTA_Application.getFileTypeIconResource(mFileArray[i][1]), PTA_Application.getEventTypeDetailMessage(mFileArray[i][1]));
            item.setCameraTypeInfo(PTA_Application.getCameraTypeIconResource(mFileArray[i][1]));
            if (checked == true) {
                wifiFiles.add(item);
            }
            wifiFilesAll.add(item);
        }

        Collections.sort(wifiFiles, byFileNameThenAlpha);
        Collections.sort(wifiFilesAll, byFileNameThenAlpha);

        // A null or empty date selection means no date filtering.
        if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.size() != 0) {
            // Walks backwards so that remove(i) never shifts an entry that has not been visited
            // yet.
            for (int i = wifiFiles.size() - 1; i >= 0; i--) {
                String strTime = wifiFiles.get(i).getFileName();
                // Names that fail checkOriginalFileName are kept whatever dates are picked. For
                // the others, the first 8 characters are compared with the selected dates.
                if(checkOriginalFileName(strTime)==false){
                    continue;
                }
                String newDate = strTime.substring(0, 8);
                if (!mSelectedDateArrayByCalendar.contains(newDate)) {
                    wifiFiles.remove(i);
                }
            }
        }

        // The adapter is built once around wifiFiles and later only notified. wifiFiles must
        // therefore be changed in place and never reassigned, or the list would keep showing the
        // old object.
        if (fileAdapter == null) {
            fileAdapter = new ListFileAdapter(WifiCameraListActivity.this, wifiFiles);
            lvListFile.setAdapter(fileAdapter);
        } else {
            fileAdapter.notifyDataSetChanged();
        }

        // With nothing to show, the filter buttons stay enabled only while a filter is active, so
        // the user can undo it. The message tells "no results" apart from "no videos yet".
        if (wifiFiles.size() == 0) {
            mMultiSelectBtn.setEnabled(false);

            if (mCalendarFilterChanged == true || mFileTypeFilterChanged == true) {
                mCalendarFileFilterBtn.setEnabled(true);
                mShowFileFilterBtn.setEnabled(true);
            } else {
                mCalendarFileFilterBtn.setEnabled(false);
                mShowFileFilterBtn.setEnabled(false);
            }

            if (mCalendarFilterChanged == true || mFileTypeFilterChanged == true) {
                ((TextView) findViewById(R.id.text_wifi_file_empty_message)).setText(getString(R.string.no_results));
            } else {
                ((TextView) findViewById(R.id.text_wifi_file_empty_message)).setText(getString(R.string.no_videos_yet2));
            }
            findViewById(R.id.view_wifi_file_empty_message_bg).setVisibility(View.VISIBLE);
        } else {
            mMultiSelectBtn.setEnabled(true);
            mCalendarFileFilterBtn.setEnabled(true);
            mShowFileFilterBtn.setEnabled(true);
            findViewById(R.id.view_wifi_file_empty_message_bg).setVisibility(View.GONE);
        }
    }

    /**
     * The checkboxes are reset from the applied flags, so toggles left unapplied last time are
     * dropped.
     */
    public void showFileDiaplayFilterPopupMenu() {
        mCheckBox_Normal.setChecked(mNormalFileDisplay);
        mCheckBox_Event.setChecked(mEventFileDisplay);
        mCheckBox_Parking.setChecked(mParkingFileDisplay);
        mCheckBox_Manual.setChecked(mManualFileDisplay);

        if (mNormalFileDisplay || mEventFileDisplay || mParkingFileDisplay || mManualFileDisplay) {
            mShowFilteredFileBtn.setEnabled(true);
        }

        if (mNormalFileDisplay && mEventFileDisplay && mParkingFileDisplay && mManualFileDisplay) {
            mShowFilterClearBtn.setEnabled(false);
        }
        mFileListFiltersPopup.showAtLocation(mActionBar_under, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initFileDisplayFilterButton() {
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_wifi_filelist_filters);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_wifi_filelist_filters, viewGroup);

        mFileListFiltersPopup = new PopupWindow(this);
        mFileListFiltersPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mFileListFiltersPopup.setContentView(layout);
        // -1 is MATCH_PARENT, so the popup fills the window in both directions.
        mFileListFiltersPopup.setWindowLayoutMode(-1, -1);
        // Focusable so the popup takes key and back events while it is open.
        mFileListFiltersPopup.setFocusable(true);
        mFileListFiltersPopup.setOutsideTouchable(false);
        mFileListFiltersPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mCheckBox_Normal = (CheckedTextView) layout.findViewById(R.id.file_filter_normal);
        mCheckBox_Normal.setChecked(true);
        mCheckBox_Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Event = (CheckedTextView) layout.findViewById(R.id.file_filter_event);
        mCheckBox_Event.setChecked(true);
        mCheckBox_Event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Parking = (CheckedTextView) layout.findViewById(R.id.file_filter_parking);
        mCheckBox_Parking.setChecked(true);
        mCheckBox_Parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        mCheckBox_Manual = (CheckedTextView) layout.findViewById(R.id.file_filter_manual);
        mCheckBox_Manual.setChecked(true);
        mCheckBox_Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();
                checkFilterStatus();
            }
        });

        Button btnClose = (Button) layout.findViewById(R.id.btn_filelist_filters_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileListFiltersPopup.dismiss();
            }
        });

        // Clear only re-checks the boxes. Nothing changes in the list until Show is pressed.
        mShowFilterClearBtn = (View) layout.findViewById(R.id.btn_filelist_filters_clear);
        mShowFilterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox_Normal.setChecked(true);
                mCheckBox_Event.setChecked(true);
                mCheckBox_Parking.setChecked(true);
                mCheckBox_Manual.setChecked(true);
                checkFilterStatus();
            }
        });

        mShowFilteredFileBtn = (View) layout.findViewById(R.id.btn_filelist_filters_show);
        mShowFilteredFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show copies the boxes into the display flags. The marker is visible only while
                // at least one type is off. The list is then rebuilt from mFileArray.
                mNormalFileDisplay = mCheckBox_Normal.isChecked();
                mEventFileDisplay = mCheckBox_Event.isChecked();
                mParkingFileDisplay = mCheckBox_Parking.isChecked();
                mManualFileDisplay = mCheckBox_Manual.isChecked();

                if (mNormalFileDisplay && mEventFileDisplay && mParkingFileDisplay && mManualFileDisplay) {
                    mFilterChangeMarker.setVisibility(View.GONE);
                    mFileTypeFilterChanged = false;
                } else {
                    mFilterChangeMarker.setVisibility(View.VISIBLE);
                    mFileTypeFilterChanged = true;
                }
                checkFileTypeFilter(mFileArray);
                mFileListFiltersPopup.dismiss();
            }
        });
    }
}
