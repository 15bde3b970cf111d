package comb.blackvuec;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists cameras and their files, and starts playback, live view, downloads to a local folder and
 * copies to the cloud.
 */
public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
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

    private Handler mHandler;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private CloudController mCloudCtr;
    private ArrayList<ListFileRow> mFileListArray;
    private int mLastTouchPos, mLastTouchCamera;
    private PinnedSectionListView lvListCamera;

    private String mSerialNumber;
    private int mCurMode;
    private ActionBar mActionBar;
    private ArrayList<ListFileRow> mMultiSelectFileArray;
    private String mFileDownloadPath, mDownloadFileFullName;
    private int mActionFileIndex, mSelectFileCount;
    fileCopyAction mFileCopyAction;

    private String mPlayFileName;
    private int mMultiFilesSupport;
    private int mVodTokenMode;
    private String mFileLocation;
    private ListCameraRow mLastTouchCameraRow;

    private CustomProgressDialog download_progress_dialog;
    private boolean mReqSubStream;
    private String mPushAlarmFileName;

    Timer fileDownloadCheckTimer;
    int mFileDownloadCheckCount;

    private ActivityResultLauncher<Intent> resultLauncher;
    private String mCopyFileIndexAndTotal;

    // touchPos -100 plays the file of the push alarm instead of a list row
    private void touchFilePlay(int touchPos, String date) {
        if (touchPos != -100) {
            // Only rows of type 1 can be played; any other row type is ignored. The -100 path has
            // no row, so it skips this check.
            if (mFileListArray.get(touchPos).getRowType() != 1) {
                return;
            }
        }

        String playFileName;
        int secondExist;

        if (touchPos != -100) {
            playFileName = mFileListArray.get(touchPos).getFilePath();
            int fileType = mFileListArray.get(touchPos).getFileType();
            mMultiFilesSupport = checkMultifileSupport(playFileName, touchPos, fileType);
            // secondExist takes the row's file type. Type 1 is fetched through the camera SD calls
            // and type 2 through the cloud calls.
            secondExist = fileType;
        } else {
            playFileName = mPushAlarmFileName;
            // A push alarm file is always treated as type 1 with multi-file support 1.
            mMultiFilesSupport = 1;
            secondExist = 1;
        }

        mPlayFileName = playFileName;

        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        boolean progressMake = false;
        // Removes any tmp.gps left by an earlier file, so the GPS step below writes a fresh one.
        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        if (secondExist == 1) {
            // Names with GPS data and without PF., PR., IF. or IR. have their GPS file fetched
            // first. Names that have GPS data but contain one of these markers play at once.
            if ((isHaveGpsFile(secondExist, playFileName) == true) && (playFileName.contains("PF.") == false) && (playFileName.contains("PR.") == false) && (playFileName.contains("IF.") == false) && (playFileName.contains("IR.") == false)) {
                checkGPSFileInSD(playFileName);
                progressMake = true;
            } else if (isHaveGpsFile(secondExist, playFileName) == true) {
                startFilePlay(mPlayFileName, date);
            } else {
                String filePath = playFileName;
                // The sub stream name gets "S" before the extension, so "X.mp4" becomes "XS.mp4".
                // The indexOf guard keeps "XS.mp4" from turning into "XSS.mp4".
                if ((mReqSubStream == true) && (filePath.indexOf("S.mp4") == -1)) {
                    filePath = filePath.replace(".mp4", "S.mp4");
                }
                mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNumber, filePath, appPath + "tmp.gps", date, Integer.toString(308224));
                progressMake = true;
            }
        } else if (secondExist == 2) {
            // Unlike the SD branch, the markers are matched without the dot, so PF, PR, IF or IR
            // anywhere in the name counts.
            if ((isHaveGpsFile(secondExist, playFileName) == true) && (playFileName.contains("PF") == false) && (playFileName.contains("PR") == false) && (playFileName.contains("IF") == false) && (playFileName.contains("IR") == false)) {
                if (mReqSubStream == false) {
                    checkGPSFileInCloud(playFileName);
                } else {
                    // In the cloud, the "S.mp4" variant is used only when isHaveSubStreamFile
                    // reports it. Otherwise the main stream is used even when a sub stream is
                    // requested.
                    if (isHaveSubStreamFile(secondExist, playFileName) == true) {
                        String filePath = playFileName.replace(".mp4", "S.mp4");
                        checkGPSFileInCloud(filePath);
                    } else {
                        checkGPSFileInCloud(playFileName);
                    }
                }
                progressMake = true;
            } else if (isHaveGpsFile(secondExist, playFileName) == true) {
                if (mReqSubStream == false) {
                    mCloudCtr.cloudFilePlay(mPlayFileName);
                } else {
                    if (isHaveSubStreamFile(secondExist, playFileName) == true) {
                        String filePath = playFileName.replace(".mp4", "S.mp4");
                        mCloudCtr.cloudFilePlay(filePath);
                    } else {
                        mCloudCtr.cloudFilePlay(mPlayFileName);
                    }
                }
            } else {
                String filePath = playFileName;
                if (mReqSubStream == false) {
                    mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                } else {
                    if (isHaveSubStreamFile(secondExist, filePath) == true) {
                        filePath = filePath.replace(".mp4", "S.mp4");
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                    } else {
                        mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, filePath, appPath + "tmp.gps");
                    }
                }
                progressMake = true;
            }
        } else {
            progressMake = true;
        }

        if (progressMake) {
            mHandler.post(() -> createCustomProgress("", getResources().getString(R.string.please_wait)));
        }

    }

    private void checkGPSFileInSD(String fileName) {
        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        mCloudCtr.gpsFileDownloadFromSD(mSerialNumber, fileName, appPath);
    }

    private void checkGPSFileInCloud(String fileName) {
        String appPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        File gpsFile = new File(appPath + "tmp.gps");
        if (gpsFile.exists()) {
            gpsFile.delete();
        }

        mCloudCtr.gpsFileDownloadFromCloud(mSerialNumber, fileName, appPath);
    }

    /**
     * Passes "" as the date and keeps fileName unchanged, even when a sub stream is requested.
     */
    private void startFilePlay(String fileName) {
        String playUrl = mCloudCtr.getCameraFilePath(fileName, "");

        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CAMERA";

        videoPlayIntent.putExtra("MEDIA_PATH", playUrl);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        // Playback reads mLastTouchCamera, mLastTouchCameraRow and mLastTouchPos. These must point
        // at valid entries, or the get calls throw, including on the push alarm path.
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startFilePlay(String fileName, String date) {
        // The same "S.mp4" rewrite as in touchFilePlay, applied before the camera path is built.
        if ((mReqSubStream == true) && (fileName.indexOf("S.mp4") == -1)) {
            fileName = fileName.replace(".mp4", "S.mp4");
        }

        String playUrl = mCloudCtr.getCameraFilePath(fileName, date);

        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CAMERA";

        videoPlayIntent.putExtra("MEDIA_PATH", playUrl);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startCloudFilePlay(String fileLoginInfo) {
        // make Intent
        Intent videoPlayIntent = new Intent(this, CloudFilePlayActivity.class);
        mFileLocation = "FILE_CLOUD";

        String fileName = mPlayFileName;
        if ((mReqSubStream == true) && (fileName.indexOf("S.mp4") == -1)) {
            fileName = fileName.replace(".mp4", "S.mp4");
        }

        // MEDIA_PATH here carries the given string itself rather than a path built by
        // getCameraFilePath.
        videoPlayIntent.putExtra("MEDIA_PATH", fileLoginInfo);
        videoPlayIntent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        videoPlayIntent.putExtra("FILE_NAME", fileName);
        videoPlayIntent.putExtra("FILE_LOCATION", mFileLocation);
        videoPlayIntent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        videoPlayIntent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        videoPlayIntent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
        videoPlayIntent.putExtra("IS_CAMERA_ONLINE", mLastTouchCameraRow.getMode() == 1 ? true : false);
        videoPlayIntent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

        // start PlayActivity
        startActivityForResult(videoPlayIntent, 0);
    }

    private void startFileUploadToCloud(ListFileRow selectFile) {
        showPopup_SelectUploadVideoType(selectFile);
    }

    private void startFileUploadToCloud(ArrayList<ListFileRow> multiSelectArray) {
        if (multiSelectArray.size() == 0) {
            return;
        }

        // The upload type popup is shown for the first selected file only.
        showPopup_SelectUploadVideoType(multiSelectArray.get(0));
    }

    private void fileUploadToCloud() {
        if (mMultiSelectFileArray == null) {
            return;
        }

        PTA_Application.log("i", "CloudListCameraActivity", "============= mMultiSelectFileArray   " + mSelectFileCount + "   " + mActionFileIndex);
        // Each call sends one upload and advances mActionFileIndex. Once the index reaches
        // mSelectFileCount, the next call closes the progress and clears the selection.
        if (mSelectFileCount > mActionFileIndex) {
            String fileName = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();

            if (PTA_Application.isSupportEventAutoUploadModel(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion()) < 3) {
                mCloudCtr.reqBCSFileUploadToCloud(fileName);
            } else {
                mCloudCtr.reqBCSFileUploadToCloud(fileName);
            }

            mActionFileIndex++;
        } else {
            PTA_Application.log("i", "CloudListCameraActivity", "============= mMultiSelectFileArray   " + mSelectFileCount + "   " + mActionFileIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroyCustomProgress();

                    replaceFragment(0);

                    setAllFileSelect(false);
                    lvListCamera.invalidateViews();
                    setMultiFileSelectMode(false);

                    // Posted again so the toast is shown after the list reset above.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.copy_to_cloud_success_msg));
                        }
                    });
                }
            });
        }
    }

    private void startFileDownload(ListFileRow receivedFile, String saveDir) {
        ArrayList<ListFileRow> fileArray = new ArrayList<>();

        mFileDownloadPath = saveDir;

        if (mReqSubStream == true) {
            // The clone gets the "S.mp4" label and path, so the row in the list keeps its own.
            ListFileRow tmpRow = (ListFileRow) receivedFile.clone();

            String label = tmpRow.getLabel();
            label = label.replace(".mp4", "S.mp4");
            tmpRow.setLabel(label);

            String filePath = tmpRow.getFilePath();
            filePath = filePath.replace(".mp4", "S.mp4");
            tmpRow.setFilePath(filePath);

            fileArray.add(tmpRow);
        } else {
            fileArray.add(receivedFile);
        }

        mMultiSelectFileArray = fileArray;
        mSelectFileCount = mMultiSelectFileArray.size();
        mActionFileIndex = 0;

        String msgString = getString(R.string.backup_copy_text);
        // The progress dialog shows the row's original path, not the "S.mp4" variant.
        makeFileDownloadProgress(msgString, receivedFile.getFilePath());
        fileDownloadToInternalMemory();

        makeFileDownloadCheckTimer();
    }

    private void startFileDownload(ArrayList<ListFileRow> receivedMultiFileArray, String saveDir) {
        mMultiSelectFileArray = receivedMultiFileArray;
        mSelectFileCount = mMultiSelectFileArray.size();
        mActionFileIndex = 0;
        mFileDownloadPath = saveDir;

        // The caller must pass at least one row; get(0) throws on an empty list.
        String fileName = receivedMultiFileArray.get(mActionFileIndex).getFilePath();
        String msgString = getString(R.string.backup_copy_text);
        makeFileDownloadProgress(msgString, fileName);
        fileDownloadToInternalMemory();

        makeFileDownloadCheckTimer();
    }

    // Stops the download once the check counter runs past five checks
    private void makeFileDownloadCheckTimer() {
        TimerTask timTask = new TimerTask() {
            public void run() {
                // The first tick runs 4 s after start and then every 4 s. If the counter is not
                // reset meanwhile, the sixth tick (about 24 s in) is the first with a count above
                // 5.
                mFileDownloadCheckCount += 1;
                if (mFileDownloadCheckCount > 5) {
                    // This runs on the Timer's own thread, so the dialog and list work below is
                    // posted through mHandler.
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (download_progress_dialog != null) {
                                download_progress_dialog.dismiss();
                                download_progress_dialog = null;
                            }

                            mCloudCtr.stopHttpFileDownloadThread();
                            replaceFragment(0);
                            setAllFileSelect(false);
                            lvListCamera.invalidateViews();

                            new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", getString(R.string.live_play_force_stop_msg), true, false).show();
                        }
                    });
                }
            }
        };

        // Reset before scheduling so every new download gets the full count of checks.
        mFileDownloadCheckCount = 0;
        fileDownloadCheckTimer = new Timer();
        fileDownloadCheckTimer.schedule(timTask, 4000, 4000);
    }

    private void fileDownloadToInternalMemory() {
        if (mMultiSelectFileArray == null) {
            return;
        }

        if (mSelectFileCount > mActionFileIndex) {
            String fileName = mMultiSelectFileArray.get(mActionFileIndex).getFilePath();
            String vodToken = mMultiSelectFileArray.get(mActionFileIndex).getVodToken();
            String rid = mMultiSelectFileArray.get(mActionFileIndex).getRid();
            String fileUrl = mMultiSelectFileArray.get(mActionFileIndex).getFileUrl();
            int fileType = mMultiSelectFileArray.get(mActionFileIndex).getFileType();

            if ((vodToken == null || vodToken.isEmpty() == true) && fileType == 1) {
                // An SD file (type 1) without a VOD token needs one first. mActionFileIndex is not
                // advanced here, so a later call retries this same file with the token in place.
                mVodTokenMode = 1003;

                mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), fileName);
            } else if ((fileUrl == null || fileUrl.isEmpty() == true) && fileType == 3) {
                // An auto-upload file (type 3) without a URL has its URL fetched first by rid. The
                // index stays put here too, so the same file is retried.
                mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD), rid);
            } else {
                // mFileDownloadPath is joined to fileName with no separator, so it must already
                // end with one.
                mDownloadFileFullName = mFileDownloadPath + fileName;
                // Progress suffix such as "(2/3)" for index 1 of 3 files. It is empty when only
                // one file is copied.
                mCopyFileIndexAndTotal = (mSelectFileCount == 1) ? "" : "(" + (mActionFileIndex + 1) + "/" + mSelectFileCount + ")";
                if (fileType == 1) {
                    mCloudCtr.fileDownloadFromSD(mSerialNumber, fileName, mFileDownloadPath, vodToken);
                } else if (fileType == 2) {
                    mCloudCtr.fileDownloadFromCloud(mSerialNumber, fileName, mFileDownloadPath);
                } else if (fileType == 3) {
                    mCloudCtr.fileDownloadFromLiveAutoUpload(mSerialNumber, fileName, mFileDownloadPath, fileUrl);
                }

                // Advance only after a download request has gone out, so each file is requested
                // once.
                mActionFileIndex++;
            }
        } else {
            if (download_progress_dialog != null) {
                download_progress_dialog.dismiss();
                download_progress_dialog = null;

                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;
                }
            }

            replaceFragment(0);

            setAllFileSelect(false);
            lvListCamera.invalidateViews();
            setMultiFileSelectMode(false);

            PTA_Application.showCustomToast(this, getString(R.string.download_complete));
        }
    }

    private void makeFileDownloadProgress(String messageTitle, String message) {
        download_progress_dialog = new CustomProgressDialog(this);
        download_progress_dialog.setTitle(messageTitle);
        download_progress_dialog.setMessage(message);
        // Not cancelable by back or an outside touch; only the "no" button stops the download.
        download_progress_dialog.setCancelable(false);
        String download_cancel_bt_text = getString(R.string.str_no);

        download_progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, download_cancel_bt_text, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stops the transfer, resets the file list and cancels the check timer.
                stopHttpFileDownloadThread();

                setMultiFileSelectMode(false);
            }
        });
        download_progress_dialog.show();
    }

    private void destroyFileDownloadProgress() {
        if (download_progress_dialog != null) {
            download_progress_dialog.dismiss();
            download_progress_dialog = null;
        }
    }

    private void stopHttpFileDownloadThread() {
        mCloudCtr.stopHttpFileDownloadThread();

        replaceFragment(0);

        setAllFileSelect(false);
        lvListCamera.invalidateViews();

        if (fileDownloadCheckTimer != null) {
            fileDownloadCheckTimer.cancel();
            fileDownloadCheckTimer = null;
        }
    }

    // Updates the action bar title for multi-file copy (30) or delete (31) mode
    public void checkSelectedCameraCount() {
        int selectedCount = getSelectedFileCount();
        if (mCurMode == 30) {
            if (selectedCount == 0) {
                // In copy mode the copy action is disabled while nothing is selected. Delete mode
                // changes only the title.
                mActionBar.enableAction(mFileCopyAction, false);
                mActionBar.setTitle(getResources().getString(R.string.copy));
            } else {
                mActionBar.enableAction(mFileCopyAction, true);
                String actionBarTitle = String.format(getResources().getString(R.string.copy) + ": %d " + getResources().getString(R.string.select_number), selectedCount);
                mActionBar.setTitle(actionBarTitle);
            }
        } else if (mCurMode == 31) {
            if (selectedCount == 0) {
                mActionBar.setTitle(getResources().getString(R.string.delete));
            } else {
                String actionBarTitle = String.format(getResources().getString(R.string.delete) + ": %d " + getResources().getString(R.string.select_number), selectedCount);
                mActionBar.setTitle(actionBarTitle);
            }
        }
    }

    private void startLivePlay(boolean thumbnailCreate) {
        ListCameraRow device = mDeviceListArray.get(mLastTouchCamera);

        String model = device.getModel();
        String fwVersion = device.getFWVersion();

        // Models with cloud native support open CloudNativeLiveActivity through resultLauncher,
        // which must already be registered. Other models go through the two-argument overload with
        // an empty string.
        if (PTA_Application.checkCloudNativeSupport(model, fwVersion) == true) {
            String psn = device.getSerialNumber();

            // make Intent
            Intent videoLiveIntent = new Intent(CloudListCameraActivity.this, CloudNativeLiveActivity.class);
            videoLiveIntent.putExtra("psn", psn);
            videoLiveIntent.putExtra("gps_server", mCloudCtr.getGpsServer());
            videoLiveIntent.putExtra("gps_port", mCloudCtr.getGpsPort());

            resultLauncher.launch(videoLiveIntent);
        } else {
            startLivePlay(thumbnailCreate, "");
        }
    }
}
