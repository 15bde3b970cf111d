package comb.blackvuec;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import comb.android.etc.NMEAParser;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomDialog;
import comb.gui.FileLimitErrorMsgDialog;
import comb.gui.ListFileRow;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

    String internal_mem_dir;

    private CloudController mCloudCtr;
    private CloudPasswordController mCloudPasswordCtr;

    private ListFileRow mListFileRow;
    private String mFileName;
    private String mFWVersionName;
    private String mFWModelName;
    private String mSerialNum;
    private String mFileLocation;
    private String mEAUFileRid_Front;
    private String mEAUFileRid_Rear;
    private String mEAUFileRid_Interior;
    private String mEAUFileRid_Option;
    private boolean mMapsAvailable;
    private ListFileRow mListFileRow_Front;
    private ListFileRow mListFileRow_Rear;
    private ListFileRow mListFileRow_Interior;
    private ListFileRow mListFileRow_Option;
    boolean mIsGpsTrackingFilePlay;
    private ArrayList<ListFileRow> mFileListArray;
    private ArrayList<ListFileRow> mFileListAllArray;
    private int mSelectPos;
    private int mSelectAllListPos;
    private int mSelectedFileDirection;
    private ArrayList<Integer> playedPositionArray;
    private boolean mShinftingInProgress;
    boolean  isNextFilePlaying;
    Dialog mPopup_freeAccountPlaybackLimited;
    /**
     * Upper bound of the GPS scan, in the units passed to set_now.
     */
    long mRangeMax;

    private void showGotoPermissionSetting() {
        String text = getString(R.string.photo_library_access_disabled);

        CustomDialog dialog = new CustomDialog(this, 0,
                text, "",
                (View view) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                    // NEW_TASK is needed because the application context, not this activity,
                    // starts Settings. The other two flags keep Settings out of history and
                    // recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    PTA_Application.getAppContext().startActivity(intent);
                }, (View view) -> {
        });

        dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.str_no));
        dialog.show();
    }

    /**
     * Moves by plus within the list, clamped to the first and last entries, then picks the file of
     * the next recording with the same camera direction as curFileName.
     */
    private void startNextFile(int plus, String curFileName) {
        showLoading(true);
        String curFilePath = curFileName;
        boolean plusFile = PTA_Application.isSubstreamFile(curFilePath);

        // During a shift, only the loading view is hidden and no state changes.
        if (mShinftingInProgress) {
            PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
            return;
        }
        isNextFilePlaying = true;
        mMapsAvailable = true;

        mSelectPos = mSelectPos + plus;
        int fileCount = mFileListAllArray.size();
        if (mSelectPos < 0) {
            mSelectPos = 0;
        }
        if (mSelectPos > fileCount - 1) {
            mSelectPos = fileCount - 1;
        }

        mFileListArray.get(mSelectPos).setPlayed(true);

        String naviFileName = "";
        // Strips the camera suffix: "<base>_NF.mp4" becomes "<base>".
        String curFileNameOnly = curFileName.replaceAll("_[A-Z]*.mp4", "");

        String compareTargetDir = "";
        int foundDir = 0;
        // The letter after the underscore plus one more gives the direction: F is 0, R 1, I 2, O
        // 3. With no match the target pattern stays empty, so no file matches it and the first
        // file of the recording is used instead.
        if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]F[A-Z]*.mp4$", curFileName)) { // Front
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]F[A-Z]*.mp4$";
            foundDir = 0;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]R[A-Z]*.mp4$", curFileName)) { // Rear
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]R[A-Z]*.mp4$";
            foundDir = 1;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]I[A-Z]*.mp4$", curFileName)) { // Interior
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]I[A-Z]*.mp4$";
            foundDir = 2;

        } else if (Pattern.matches("^" + curFileNameOnly + "_[A-Z]O[A-Z]*.mp4$", curFileName)) { // Option
            compareTargetDir = "^\\d{8}_\\d{6}" + "_[A-Z]O[A-Z]*.mp4$";
            foundDir = 3;
        }

        String unrefinedNextPlayList = mFileListArray.get(mSelectPos).getFileName();
        // Only for type 1 files on firmware without native3 cloud support, while a substream
        // ("S.mp4") is playing.
        if(mListFileRow.getFileType() == 1) {
            if(!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                if (curFileName.contains("S.mp4")) {
                    if (PTA_Application.isSubstreamFile(unrefinedNextPlayList)) {
                        unrefinedNextPlayList = unrefinedNextPlayList.replace(".mp4", "S.mp4");
                    }
                }
            }
        }
        String unrefinedNextPlaySubstring = unrefinedNextPlayList.substring(0, unrefinedNextPlayList.lastIndexOf("_"));

        // First file of the same recording, used when no file of the wanted direction is found
        String candidateFileName = "";
        int navigateIdx = 0;
        // 1) Try to found the substream file
        for (int i = 0; i < fileCount; i++) {
            String cmpFileName = mFileListAllArray.get(i).getFileName();
            String compareTargetOnly = cmpFileName.replaceAll("_[A-Z]*.mp4", "");

            if (unrefinedNextPlayList.contains(compareTargetOnly)) {
                if (candidateFileName.isEmpty()) {
                    candidateFileName = cmpFileName;
                    navigateIdx = i;
                }

                if (Pattern.matches(compareTargetDir, cmpFileName)) { // Compare Dir
                    if (plusFile && !PTA_Application.isSubstreamFile(cmpFileName)) {
                        candidateFileName = cmpFileName;
                        continue;
                    }

                    mSelectAllListPos = i;
                    naviFileName = cmpFileName;
                    candidateFileName = naviFileName;
                    break;
                }
            }
        }

        // Falls back to the first file of the recording.
        if (naviFileName.isEmpty()) {
            mSelectAllListPos = navigateIdx;
            naviFileName = candidateFileName;
        }

        // The direction comes from the file actually chosen and keeps the current one only when no
        // pattern matches.
        mSelectedFileDirection = foundDir;
        if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]F[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 0;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]R[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 1;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]I[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 2;
        } else if (Pattern.matches("^\\d{8}_\\d{6}" + "_[A-Z]O[A-Z]*.mp4$", naviFileName)) {
            mSelectedFileDirection = 3;
        }

        // Keeps playback on the substream when the chosen name lacks the S suffix.
        if(mListFileRow.getFileType() == 1) {
            if(!PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                if (curFileName.contains("S.mp4")) {
                    if (!PTA_Application.isSubstreamFile(naviFileName)) { 		// naviFileName is SubStream ?
                        naviFileName = naviFileName.replace(".mp4", "S.mp4");
                    }
                }
            }
        }

        filePlayChangeDirection(naviFileName);
    }

    private void fileDownload() {
        Intent intent = new Intent();

        if (!mIsGpsTrackingFilePlay) {
            // Reports the main-stream name, not the substream, and mFileName keeps that change.
            mFileName = mFileName.replace("S.mp4", ".mp4");
            intent.putExtra("videopath", mFileName);
            intent.putExtra("filelocation", mFileLocation);
        } else {
            intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
        }

        intent.putExtra("played_position_array", playedPositionArray);
        // Result code 1000 tells the caller to download. The extras depend on GPS tracking mode.
        setResult(1000, intent);

        finish();
    }

    private String getVideoQuality(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap bitmap = retriever.getFrameAtTime();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses the decoded frame width only: 1920 is FHD, 2560 is 2K, 3840 is 4K, and any other
        // width, e.g. 1280, is "Low".
        switch (width) {
            case 1920:
                return "FHD";
            case 2560:
                return "2K";
            case 3840:
                return "4K";
            default:
                return "Low";
        }
    }

    /**
     * Returns -1 when the name has no underscore. Otherwise the high bits give this file's
     * direction (0x10000 F, 0x20000 R, 0x40000 I, 0x80000 O) and the low bits those of its
     * siblings. A front file with a rear sibling gives 0x10003.
     */
    private int checkMultifileSupport(String fileName, int pos, int fileSize) {
        int result = 0;

        mEAUFileRid_Front = "";
        mEAUFileRid_Rear = "";
        mEAUFileRid_Interior = "";
        mEAUFileRid_Option = "";

        int posDirection = fileName.lastIndexOf("_");
        if (posDirection < 0) {
            return -1;
        }
        // Only the part after the last underscore is tested, and at least one character must come
        // before the letter, as in "NF.mp4".
        String camLastStr = fileName.substring(posDirection + 1);

        // With no direction match this stays 0, so the sibling lookup still runs.
        posDirection = 0;
        if (Pattern.matches("^\\S+F\\S*.mp4", camLastStr)) {//Front
            posDirection = fileName.lastIndexOf("F");
            result |= 0x10000; // "Front Camera file";
            mEAUFileRid_Front = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+R\\S*.mp4", camLastStr)) { //Rear
            posDirection = fileName.lastIndexOf("R");
            result |= 0x20000; // "Rear Camera file";
            mEAUFileRid_Rear = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+I\\S*.mp4", camLastStr)) { //Interior
            posDirection = fileName.lastIndexOf("I");
            result |= 0x40000; // "In-Cabin file";
            mEAUFileRid_Interior = mFileListArray.get(pos).getRid();

        } else if (Pattern.matches("^\\S+O\\S*.mp4", camLastStr)) { //Option
            posDirection = fileName.lastIndexOf("O");
            result |= 0x80000; // "Option file";
            mEAUFileRid_Option = mFileListArray.get(pos).getRid();
        }

        if (posDirection != -1) {
            mListFileRow_Front = null;
            mListFileRow_Rear = null;
            mListFileRow_Interior = null;
            mListFileRow_Option = null;

            result |= findFileInList(fileName.substring(0, posDirection + 1) + fileName.substring(posDirection + 1));
        }
        return result;
    }

    /**
     * Matches the path in both main and "S.mp4" form, only among rows of the given file type. The
     * first match wins. Returns false when none match.
     */
    private boolean findFileInList(int fileType, String fileName, int isDirection) {
        boolean foundFile = false;
        String alterPlaybackURL = "";
        String playbackFile = "";

        if (!fileName.contains("S.mp4")) {
            playbackFile = fileName;
            alterPlaybackURL = fileName.replace(".mp4", "S.mp4");
        } else {
            playbackFile = fileName.replace("S.mp4", ".mp4");
            alterPlaybackURL = fileName;
        }

        int fileSize = mFileListAllArray.size();
        for (int x = 0; x < fileSize; x++) {
            if (fileType != mFileListAllArray.get(x).getFileType())
                continue;

            if (playbackFile.equals(mFileListAllArray.get(x).getFilePath()) ||
                    alterPlaybackURL.equals(mFileListAllArray.get(x).getFilePath())) {
                if (isDirection == 0) {
                    mListFileRow_Front = mFileListAllArray.get(x);

                } else if (isDirection == 1) {
                    mListFileRow_Rear = mFileListAllArray.get(x);

                } else if (isDirection == 2) {
                    mListFileRow_Interior = mFileListAllArray.get(x);

                } else if (isDirection == 3) {
                    mListFileRow_Option = mFileListAllArray.get(x);
                }

                // For Cloud RID
                if (fileType == 3) {  //For EAU files
                    if (isDirection == 0) {
                        mEAUFileRid_Front = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 1) {
                        mEAUFileRid_Rear = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 2) {
                        mEAUFileRid_Interior = mFileListAllArray.get(x).getRid();

                    } else if (isDirection == 3) {
                        mEAUFileRid_Option = mFileListAllArray.get(x).getRid();
                    }
                }
                return true;
            }
        }
        return foundFile;
    }

    private int findFileInList(String filePath) {
        int foundDirType = 0;

        ArrayList<ListFileRow> compareFileArray = (ArrayList) mFileListAllArray.clone();

        String baseFileName = "";
        filePath = filePath.replace("Record/", "");
        int pos = filePath.lastIndexOf("_");
        // Keeps the text up to one letter past the last underscore, e.g. "Record/ABC_NF.mp4"
        // becomes "ABC_NF.mp4", pos is 3 and the base is "ABC_N".
        baseFileName = filePath.substring(0, pos + 2); // "_F"

        // Check each camera file exists
        String findDir = ""; // F,R,I,O

        int fileCount = compareFileArray.size();
        for (int i = 0; i < fileCount; i++) {
            String fileName = compareFileArray.get(i).getMFileName();
            if (fileName.contains(baseFileName)) {
                // The direction letter is read at the same index in every match, so this assumes
                // all matches share the base's prefix length.
                findDir = fileName.substring(pos + 2, pos + 3);

                int fileType = compareFileArray.get(i).getFileType();
                if (findDir.equals("F")) {
                    mListFileRow_Front = compareFileArray.get(i);
                    foundDirType |= 0x1;

                    if (fileType == 3) {
                        mEAUFileRid_Front = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("R")) {
                    mListFileRow_Rear = compareFileArray.get(i);
                    foundDirType |= 0x2;

                    if (fileType == 3) {
                        mEAUFileRid_Rear = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("I")) {
                    mListFileRow_Interior = compareFileArray.get(i);
                    foundDirType |= 0x4;

                    if (fileType == 3) {
                        mEAUFileRid_Interior = compareFileArray.get(i).getRid();
                    }

                } else if (findDir.equals("O")) {
                    mListFileRow_Option = compareFileArray.get(i);
                    foundDirType |= 0x8;

                    if (fileType == 3) {
                        mEAUFileRid_Option = compareFileArray.get(i).getRid();
                    }
                }

                // Stops scanning once all four directions are filled.
                if (mListFileRow_Front != null && mListFileRow_Rear != null && mListFileRow_Interior != null && mListFileRow_Option != null) {

                    break;
                }
            }
        }


        return foundDirType;
    }

    /**
     * Returns false for null rows. This is a substring match, not an equality test.
     */
    private boolean findFileInList(String substring, ArrayList<String> rows) {
        boolean foundFile = false;

        if (null != rows) {
            int fileSize = rows.size();
            for (int x = 0; x < fileSize; x++) {
                if (rows.get(x).contains(substring)) {
                    foundFile = true;
                    break;
                }
            }
        }
        return foundFile;
    }


    private void getGpsMetaData(String fileName) {
        String localPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";

        // With no GPS file, camera files on native3 firmware request GPS metadata ("g"). Older
        // firmware downloads and extracts into tmp.gps. Cloud files go through a presigned
        // extraction URL.
        if (!isHaveGpsFile(fileName)) {
            if (mFileLocation.equals("FILE_CAMERA")) {
                if(PTA_Application.checkCloudNative3Support(mFWModelName, mFWVersionName)) {
                    mCloudCtr.getSDFileMetaData(CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS, mSerialNum, fileName, "g");
                }else {
                    mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNum, fileName, localPath + "tmp.gps", "", String.valueOf(308224));
                }

            } else if (mFileLocation.equals("FILE_CLOUD")) {

                mCloudCtr.getPresignedUrlForExtraction(CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION, fileName, localPath + "tmp.gps");
            }
        } else {

            if (isHaveGpsFile(fileName)) {

                // Names with these direction and suffix pairs never start a GPS download.
                if (fileName.contains("PF.") || fileName.contains("PR.") || fileName.contains("IF.") || fileName.contains("IR.")) {
                    return;
                }

                if (mFileLocation.equals("FILE_CAMERA")) { // download from camera
                    checkGPSFileInSD(fileName);

                } else if (mFileLocation.equals("FILE_CLOUD")) {
                    checkGPSFileInSD(fileName);
                }
            }
        }

    }

    private void checkGPSFileInSD(String fileName) {
        String tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        String fileNameGPS = "tmp.gps";

        // Removes the previous tmp.gps first, so a failed download cannot leave another file's
        // track to be parsed.
        File filedir = new File("/data/data/" + tmp_pkg_name + "/files/" + fileNameGPS);
        filedir.delete();

        mCloudCtr.gpsFileDownloadFromSD(mSerialNum, fileName, "/data/data/" + tmp_pkg_name + "/files/");
    }

    private void checkGPSFileInCloud(String fileName) {
        String tmp_pkg_name = PTA_Application.getAppContext().getPackageName();
        String notFoundgpsFile = "tmp.gps";

        File filedir = new File("/data/data/" + tmp_pkg_name + "/files/" + notFoundgpsFile);
        filedir.delete();

        mCloudCtr.gpsFileDownloadFromCloud(mSerialNum, fileName, "/data/data/" + tmp_pkg_name + "/files/");
    }

    private void showFileLimitErrorMsg(int result) {
        // Hides the loading view before the limit dialog shows.
        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

        mPopup_freeAccountPlaybackLimited = FileLimitErrorMsgDialog.show(
                CloudFileExoPlayActivity.this,
                FileLimitErrorMsgDialog.resolveDisplayModeFromCloudResult(result, 1000),
                new FileLimitErrorMsgDialog.Params.Builder()
                        .subscribingType(mCloudPasswordCtr.getSubscribingType())
                        .subscribingFirstTime(mCloudPasswordCtr.getSubscribingFirstTime())
                        .onUpgradePlanClick((fragment) -> {
                            Intent intent = new Intent();
                            intent.putExtra("isFleetUser", mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0 ? true : false);
                            intent.putExtra("curSubscrivingType", mCloudPasswordCtr.getSubscribingType());
                            intent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                            intent.putExtra("upgradePlanByLimit", true);
                            intent.putExtra("upgradePlan_limitType", 0); // event list is 0;
                            // Sets result 999 with upgrade extras but does not finish the
                            // activity.
                            setResult(999, intent);
                        })
                        .build()
        );

    }

    /**
     * Probes every millisecond from 0 up to mRangeMax and returns true at the first non-zero
     * latitude, longitude or speed. A 60000 range means up to 60000 lookups. A range of zero or
     * less returns false.
     */
    private boolean startGPSDataCheck() {
        NMEAParser parser = new NMEAParser();

        parser.read_gps(internal_mem_dir + "tmp.gps");

        final int end_msec = (int) mRangeMax;
        for (int msec = 0; msec < end_msec; msec++) {
            try {
                parser.set_now(msec);

                parser.FindGPS();
                float latitude = parser.get_latitude();
                float longitude = parser.get_longitude();
                float speed = parser.get_speed();
                if (latitude != 0 || longitude != 0 || speed != 0) {
                    return true;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void showCloudResultMessage(int result, String title, String message) {
        // Hides the loading view, then delegates with the flag false.
        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);
        showCloudResultMessage(result, title, message, false);
    }

}
