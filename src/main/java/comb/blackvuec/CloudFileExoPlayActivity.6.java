package comb.blackvuec;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import comb.android.etc.NMEAParser;
import comb.ctrl.CloudController;
import comb.ctrl.LiveGpsParser;
import comb.ctrl.MP4ExtractManager;
import comb.gui.CustomRangeSeekBar;
import comb.gui.ListFileRow;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Plays a recorded file with ExoPlayer. It switches between front, rear, interior and option
 * camera files of the same recording, and shows GPS data taken from tmp.gps on a map.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener  {

    private Button mPlayButton;
    private Button mPauseButton;
    CustomRangeSeekBar mCustomRangeSeekBar;
    private LinearLayout mBufferingLayout;

    private TextView mTextPlayStartTime;
    private TextView mTextPlayEndTime;
    private TextView mTextPlayCurrentTime;

    private String mFileName;
    private String mVideoPathStr;
    private ArrayList<ListFileRow> mFileListAllArray;
    private ExoPlayer mVideoView;
    private String mFileLocation;
    private String mSerialNum;
    private boolean mShinftingInProgress;
    /**
     * 0 front, 1 rear, 2 interior, 3 option, matching the changeCameraDirection methods.
     */
    private int mSelectedFileDirection;
    private float mLastSpeed_knots;
    private float mLastAngle;
    private boolean mIsSeekBarMoved;
    private int mTimeMovedInMilliSecond;
    private String mFrontFileUrl;
    private String mRearFileUrl;
    private String mInteriorFileUrl;
    private String mOptionFileUrl;
    private int mSelectFileListType;
    private boolean mIsParkingFile;
    private boolean mSupportCloudNative3;
    private long mStartTimeStamp;

    private String fileChange_before;
    private String fileChange_after;

    /**
     * Maps a direction (1 rear, 2 interior, 3 option, anything else front) onto the camera letter
     * of a file name. Returns a name that exists in mFileListAllArray where possible.
     */
    private String changeFileNameByDirection(String beforeFileName, int direction) {
        String afterFileName = beforeFileName;
        String dir;
        if (direction == 1) {
            dir = "R";
        }
        else if (direction == 2) {
            dir = "I";
        }
        else if (direction == 3) {
            dir = "O";
        }
        else {
            dir = "F";
        }

        // The camera letter is the part between the last "_" and the last "."; its length (diff -
        // 1) picks which character is replaced. For example, with direction 1, "clip_F.mp4"
        // becomes "clip_R.mp4", "clip_NF.mp4" becomes "clip_NR.mp4", and "clip_NFS.mp4" becomes
        // "clip_NRS.mp4".
        int startIndex = beforeFileName.lastIndexOf("_");
        int endIndex = beforeFileName.lastIndexOf(".");


        int diff = endIndex - startIndex;
        String dummy_afterFileName = "";
        String otherFileName = "";

        if (diff == 2) {
            String temp = beforeFileName.substring(0, startIndex + 1) + dir + beforeFileName.substring(endIndex);
            afterFileName = temp;
            // This prefix ("clip_" or "clip_N" in the examples) holds everything before the camera
            // letter. It finds any listed file from the same recording when the exact name is not
            // present.
            dummy_afterFileName = afterFileName.substring(0, startIndex + 1);
        }
        else if (diff == 3) {
            String temp = beforeFileName.substring(0, startIndex + 2) + dir + beforeFileName.substring(endIndex);
            afterFileName = temp;
            dummy_afterFileName = afterFileName.substring(0, startIndex + 2);
        }
        else if (diff == 4) {
            String temp = beforeFileName.substring(0, startIndex + 2) + dir + beforeFileName.substring(endIndex - 1);
            afterFileName = temp;
            dummy_afterFileName = afterFileName.substring(0, startIndex + 2);
        }

        boolean isSubStream = PTA_Application.isSubstreamFile(afterFileName);
        String bFileName;
        String sFileName;

        if (isSubStream) {
            bFileName = afterFileName.replace("S.mp4", ".mp4");
            sFileName = afterFileName;
        } else {
            sFileName = afterFileName.replace(".mp4", "S.mp4");
            bFileName = afterFileName;
        }

        boolean isFileExist = false;

        for (int idx2 = 0; idx2 < mFileListAllArray.size(); idx2++) {
            String aaa = mFileListAllArray.get(idx2).getFileName();

            // The full-stream name is preferred, except when the request came from a substream
            // name and the list type is not 1. In that case only the "S.mp4" name can match.
            if ((!isSubStream || mSelectFileListType == 1) && aaa.contains(bFileName)) {
                afterFileName = bFileName;
                isFileExist = true;
                break;
            }

            if (aaa.contains(sFileName)) {
                afterFileName = sFileName;
                isFileExist = true;
                isSubStream = true;
                break;
            }

            if (otherFileName.isEmpty() && aaa.contains(dummy_afterFileName)) {
                otherFileName = aaa;
            }
        }

        // No exact match was found. A substream request returns its guessed name unchecked.
        // Otherwise the selected direction is reset from the letter in the original name, and the
        // first same-prefix file is returned, or "" if none matched.
        if (!isFileExist) {
            if (isSubStream) {
                return sFileName;
            }
            if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*F[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 0;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*R[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 1;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*I[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 2;
            } else if (Pattern.matches("^\\d{8}\\_\\d{6}\\_[A-Z]*O[A-Z]*.mp4$", beforeFileName)) {
                mSelectedFileDirection = 3;
            }
            return otherFileName;
        }
        return afterFileName;
    }

    /**
     * Ignored while a camera switch is already in progress.
     */
    private void changeCameraDirectionFront() {
        if (mShinftingInProgress)
            return;

        mSelectedFileDirection = 0;
        String afterFileName = changeFileNameByDirection(mFileName, 0);
        String afterFileNameNoExt = afterFileName.replace(".mp4", "");

        // The match uses contains on the name without its extension, so an empty lookup result
        // also counts as already showing and ends here.
        if (mFileName.contains(afterFileNameNoExt)) {
            PTA_Application.showLoading(this, false);
            return;
        }

        // Only for camera-stored files is any transfer for this serial cancelled before switching.
        if (mFileLocation.compareToIgnoreCase("FILE_CAMERA") == 0) {
            mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
        }

        // With no URL known for that camera yet, the controller is asked to look one up.
        if (mFrontFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {
            // The previous and new names are recorded before mFileName is replaced. The stream
            // then switches to the known URL for that camera.
            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mFrontFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void changeCameraDirectionRear() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 1);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        // Assigned after the lookup so it overrides any direction the lookup's fallback set.
        mSelectedFileDirection = 1;

        if (mRearFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mRearFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void changeCameraDirectionInterior() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 2);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        mSelectedFileDirection = 2;

        if (mInteriorFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mInteriorFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void changeCameraDirectionOption() {
        if (mShinftingInProgress)
            return;

        String afterFileName = changeFileNameByDirection(mFileName, 3);

        if (mFileName.compareTo(afterFileName) == 0) {
            PTA_Application.showLoading(this, false);
            return;
        }
        mSelectedFileDirection = 3;

        if (mOptionFileUrl.isEmpty()) {
            filePlayChangeDirection(afterFileName);
        } else {

            fileChange_before = mFileName;
            fileChange_after = afterFileName;
            mFileName = fileChange_after;
            mVideoPathStr = mOptionFileUrl;
            changeCameraFrontOrRear(mVideoPathStr);
        }
    }

    private void filePlayChangeDirection(String afterFileName) {
        if (!mIsGpsTrackingFilePlay) {
            getRearCameraFileUrl(mFileName, afterFileName);
        }else {
            getRearCameraFileUrlForGpsTracking(mFileName, afterFileName);
        }
    }

    /**
     * Returns the text after the last "/", or the whole string when there is none.
     */
    public String ExtractFileName(String strPath) {
        int lastIndex;
        lastIndex = strPath.lastIndexOf("/");
        if (lastIndex != -1)
            return strPath.substring(lastIndex + 1, strPath.length());
        else
            return strPath;
    }

    /**
     * Unless this is GPS-tracking playback or an auto-upload event file, the substream "S" is
     * dropped first. The name must have a "." after its last "/". For example, "a/clip_NFS.mp4"
     * gives "clip_NF".
     */
    public String removeFileExt(String strPath) {
        if (mIsGpsTrackingFilePlay == false && mFileLocation.compareTo("FILE_EVENT_AUTO_UPLOAD") != 0)
            strPath = strPath.replace("S.mp4", ".mp4");

        int lastIndex;
        lastIndex = strPath.lastIndexOf("/");
        if (lastIndex == -1)
            return strPath.substring(0, strPath.lastIndexOf("."));
        else
            return strPath.substring(lastIndex + 1, strPath.lastIndexOf("."));
    }

    private CloudController mCloudCtr;

    private String mGpsPath;

    private boolean mIsGpsMode;
    private boolean mIsCprtGpsRecord;
    private View mMapContainerView;
    private TextView mMapDisplayMsg;

    private LiveGpsParser mLiveGPSParser;
    private NMEAParser mNMEAParser;
    private boolean mMapsAvailable = false;

    private String mGPSDataRecOption;
    private boolean mIsLiveGpsDataType;
    boolean mIsGpsTrackingFilePlay = false;

    /**
     * Runs on a worker thread. It parses tmp.gps from the app's files directory and decides
     * mIsGpsMode before the map is shown on the UI thread.
     */
    private void initMapData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset to -1 before each parse.
                mLastSpeed_knots = -1;
                mLastAngle = -1;
                if (mMapsAvailable) {

                    if (mIsLiveGpsDataType == false) {
                        mNMEAParser = new NMEAParser();
                    } else {
                        mLiveGPSParser = new LiveGpsParser();
                    }

                    String videoPath = mVideoPathStr;
                    String f = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" + "tmp.gps";
                    FileInputStream fInput = null;
                    byte[] buffer;
                    MP4ExtractManager mp4ExtractManager = null;
                    MP4ExtractManager.ExtractInfo extractInfo = null;
                    int length = 0;
                    try {
                        fInput = new FileInputStream(f);
                        // available() is used as the file length. Every return inside this try,
                        // and the catch, leaves run() before the final showMapView() post.
                        length = fInput.available();
                        // A recording option of "off" disables the map, whatever the file holds.
                        if (mGPSDataRecOption.isEmpty() == false && mGPSDataRecOption.equals("off")) {
                            mIsGpsMode = false;
                            showUnableGPSMessage();
                            return;
                        }
                        if (length <= 0) {
                            if (mGPSDataRecOption.isEmpty() == false && mGPSDataRecOption.equals("on")) {
                                mIsGpsMode = true;
                                mMapContainerView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                mIsGpsMode = false;
                                showUnableGPSMessage();
                                return;
                            }

                        }
                        buffer = new byte[length];
                        fInput.read(buffer);
                        fInput.close();

                    } catch (Exception e) {
                        mMapsAvailable = false;
                        return;
                    }

                    // Without cloud-native-3 support, GPS mode needs a .cprt record with the GPS
                    // flag set and either GPS data present or an "E." or "M." path. If extractInfo
                    // is null, mIsGpsMode keeps its earlier value.
                    if (mSupportCloudNative3 == false) {
                        mp4ExtractManager = new MP4ExtractManager();
                        extractInfo = mp4ExtractManager.MP4ExtractAll(buffer, length);
                        mIsCprtGpsRecord = true;
                        if (extractInfo != null) {
                            if (extractInfo.isHaveCprtData()) {
                                if (extractInfo.isRecordedGpsData() == 0)
                                    mIsCprtGpsRecord = false;

                                if (mIsCprtGpsRecord) {
                                    if (extractInfo.getSize_gps() > 0)
                                        mIsGpsMode = true;
                                    else
                                        mIsGpsMode = false;

                                    if (videoPath.contains("E.") || videoPath.contains("M."))
                                        mIsGpsMode = true;
                                } else {
                                    mIsGpsMode = false;
                                    showUnableGPSMessage();
                                }
                            }
                            else
                                mIsGpsMode = true;  // .cprt field missing: play map data regardless of file name.
                        }
                    } else {
                        // With cloud-native-3 support, only the recorded-GPS flag counts. A null
                        // extractInfo or a missing .cprt record counts as recorded.
                        mp4ExtractManager = new MP4ExtractManager();
                        extractInfo = mp4ExtractManager.MP4ExtractAll(buffer, length);
                        mIsCprtGpsRecord = true;
                        if (extractInfo != null) {
                            if (extractInfo.isHaveCprtData()) {
                                if (extractInfo.isRecordedGpsData() == 0)
                                    mIsCprtGpsRecord = false;
                            }
                        }

                        if (mIsCprtGpsRecord) {
                            mIsGpsMode = true;
                        } else {
                            mIsGpsMode = false;
                            showUnableGPSMessage();
                        }
                    }

                    mIsParkingFile = PTA_Application.isParkingFile(mFileName);

                    mGpsPath = f;
                    File gpsFile = new File(mGpsPath);

                    if (mIsGpsMode) {
                        // tmp.gps file에서 GPS 정보 읽기.
                        if (gpsFile.exists()) {
                            if (mIsLiveGpsDataType == false) {
                                mNMEAParser.read_gps(mGpsPath);
                            }else {
                                extractInfo = mp4ExtractLiveGpsCheck(mGpsPath);
                                gpsFile = new File(mGpsPath);
                                int length_gps = extractInfo.getSize_gps();
                                byte[] buffer_gps = new byte[length_gps];
                                try {
                                    FileInputStream finputstream = new FileInputStream(gpsFile);
                                    // The GPS payload is read as exactly getSize_gps() bytes
                                    // starting at getOffset_gps(), both taken from the header
                                    // scan.
                                    finputstream.skip(extractInfo.getOffset_gps());
                                    finputstream.read(buffer_gps, 0, length_gps);
                                    finputstream.close();
                                    mLiveGPSParser.read_gps(buffer_gps, extractInfo.getSize_gps());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }

                        if (mIsLiveGpsDataType == false) {
                            // sync time
                            try {
                                String tempGpsTime = mNMEAParser.getGPSFirstTime();
                                long firstGpsTime = Long.valueOf(tempGpsTime.isEmpty() ? "0" : tempGpsTime);

                                // For a path ending "yyyyMMdd_HHmmss_NF.mp4", this takes the text
                                // between the last "/" and the last "_". That text is read as GMT,
                                // so firstGpsTime must be epoch milliseconds for the window test
                                // to hold. An empty first GPS time becomes 0.
                                String cu_time = mVideoPathStr.substring(mVideoPathStr.lastIndexOf("/") + 1, mVideoPathStr.lastIndexOf("_"));
                                if (cu_time == null || cu_time.isEmpty()) {
                                    mNMEAParser.set_now(0);
                                } else {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    Date date = simpleDateFormat.parse(cu_time);
                                    long vTime = date.getTime(); // msec
                                    BigInteger bg = BigInteger.valueOf(vTime);

                                    if (((vTime - (60 * 1000)) < firstGpsTime) && ((vTime + (5 * 60 * 1000)) > firstGpsTime)) {
                                        mStartTimeStamp = Long.valueOf(String.valueOf(bg));
                                        mNMEAParser.set_now(bg);
                                    } else {
                                        mNMEAParser.set_now(0);
                                    }
                                }
                            } catch (Exception e) {
                                mNMEAParser.set_now(0);
                            }
                        }else {
                            mLiveGPSParser.set_now(0);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMapDisplayMsg.setVisibility(View.GONE);
                                // In portrait the map container is visible.
                                if (PTA_Application.getAppContext().getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_PORTRAIT) {
                                    mMapContainerView.setVisibility(View.VISIBLE);
                                } else {
                                    mMapContainerView.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMapView();
                    }
                });
            }
        }).start();

    }

    private MP4ExtractManager.ExtractInfo mp4ExtractLiveGpsCheck(String path) {
        File gpsFile = new File(path);
        // Only the first 1024 * 100 = 102,400 bytes are scanned, so the live GPS box must be
        // located within them. Returns null if the file cannot be read.
        byte[] buffer_gps = new byte[1024 * 100];
        try {
            FileInputStream finputstream = new FileInputStream(gpsFile);
            finputstream.read(buffer_gps);
            MP4ExtractManager mp4ex = new MP4ExtractManager();
            MP4ExtractManager.ExtractInfo ei = mp4ex.MP4ExtractLiveGPS(buffer_gps, 1024 * 100);
            finputstream.close();
            return ei;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    private void initRangeSeekBar() {
        // The range starts at 0..100 with the selection at 0, disabled, with range handles and max
        // limit off.
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, this);
        mCustomRangeSeekBar.setEnabled(false);
        mCustomRangeSeekBar.setRangeVisible(false);
        mCustomRangeSeekBar.setMaxLimite(false);
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

            @Override
            public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long selectedValue) {
                // Dragging the thumb pauses playback. The actual seek waits for release.
                if (mVideoView.isPlaying())
                    playPause();

                mIsSeekBarMoved = true;

                // Only minutes and seconds are displayed, with minutes counted after whole hours.
                // For example, 3,725,000 ms gives 1 h 2 min 5 s and shows "02:05".
                int selectedHour = (int)(selectedValue / 1000) / 60 / 60;
                int seletedMinute = (int)(selectedValue / 1000) / 60 - (selectedHour * 60);
                int seletedSeconds = (int)(selectedValue / 1000) - (selectedHour * 3600) - (seletedMinute * 60);

                mTextPlayCurrentTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));

                // The start or end label follows the thumb only while it sits on that end of the
                // range.
                if (selectedValue.equals(minValue))
                    mTextPlayStartTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));
                else if (selectedValue.equals(maxValue))
                    mTextPlayEndTime.setText(String.format(Locale.US, "%02d:%02d", seletedMinute, seletedSeconds));

                mTimeMovedInMilliSecond = selectedValue.intValue();

                startActionBarAndPlayControlHideTimer(0, true);
            }

            @Override
            public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long selectedValue) {
                Log.i("CloudExoPlayer", "Up");

                // A seek happens only if the thumb was dragged. The player is left paused with the
                // play button showing.
                if (mIsSeekBarMoved) {
                    mBufferingLayout.setVisibility(View.INVISIBLE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    mPauseButton.setVisibility(View.GONE);

                    mTimeMovedInMilliSecond = selectedValue.intValue();

                    if (mVideoView != null) {
                        int duration = (int) mVideoView.getDuration();
                        int position = ((Long) mCustomRangeSeekBar.getSelectedMidValue()).intValue();
                        mVideoView.seekTo(mTimeMovedInMilliSecond);
                    }
                }

                mIsSeekBarMoved = false;
                startActionBarAndPlayControlHideTimer(PTA_Application.getAppContext().getResources().getConfiguration().orientation, false);
            }
        });

        LinearLayout seekBarLayout = findViewById(R.id.layout_customseekbar);
        seekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        seekBarLayout.addView(mCustomRangeSeekBar);
    }

}
