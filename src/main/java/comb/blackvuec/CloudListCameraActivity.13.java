package comb.blackvuec;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * Static, so one value is shared by all instances. It is set when the camera menu opens.
     */
    public static String mCurConnectedCloudHotspot = "";
    private PinnedSectionListView lvListCamera;
    private int mCurMode;
    private int mCurListMode;
    private CloudController mCloudCtr;
    PopupWindow mCameraListMenuPopup;
    View mCloudFOTAInPopup;
    View mCloudFOTANewFWIcon;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ArrayList<ListFileRow> mFileListArray;
    private int mLastTouchCamera;
    private String mSerialNumber;
    private String mCameraLabel;
    private ArrayList<ListCameraRow> mOnLineDevice;
    Comparator<String> byFileNameThenAlpha;
    Comparator<ListFileRow> byFileRowThenAlpha;
    ArrayList<String> mGpsFilesOfDevice;
    ArrayList<String> mGpsFilesOfCloud;
    private Handler mHandler;
    private boolean isMapMarkerTouch;
    private boolean mMoveMapPosition;
    private CameraMap cameraMapFragment;
    private int mVodTokenMode;
    private boolean mExperienceMode;
    private CloudPasswordController mCloudPasswordCtr;
    private FCMController mGCMController;
    private String mCloudStorageUsage;
    private String mCloudStorageLimit;
    private boolean mReqSubStream;
    /**
     * Paging state taken from the latest paged file-list response.
     */
    private int mEventAutoUploadFile_skip;
    private int mEventAutoUploadFile_lastReceiveCount;
    private int mEventAutoUploadFile_totalCount;
    ArrayList<ListCameraRow> mMyCameraArrayList;
    /**
     * Builds the video rows for one camera index from a file-list response, attaching matching
     * thumbnails and sorting with byFileRowThenAlpha.
     */
    private ArrayList<ListFileRow> parsingJsonLiveEventUploadFileList(String result_json, int index) {
        try {
            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jsonRootObject = new JSONObject(result_json);

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("filelist");

            // Storage figures are refreshed only when the response carries them. "s3_usage_limit"
            // is then required, or the whole parse fails and returns null.
            if (jsonRootObject.has("s3_usage")) {
                mCloudStorageUsage = jsonRootObject.getString("s3_usage");
                mCloudStorageLimit = jsonRootObject.getString("s3_usage_limit");
            }

            int fileListLength = jsonArray.length();

            // An empty "filelist" returns an empty, unsorted list. A JSON error returns null
            // instead, so callers must handle both.
            if (fileListLength == 0) {
                return fileList;
            }else{

                ArrayList<ListFileRow> thmList = new ArrayList<>();
                // First pass walks the array from the end and collects every ".thm" entry so the
                // video pass below can pair them. Entries that are neither ".thm" nor ".mp4" never
                // reach the result.
                for (int i = fileListLength-1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String addfilename = jsonObject.getString("filename");
                    String rid = jsonObject.getString("rid");
                    if (addfilename.contains(".thm")) {
                        ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, "", rid);
                        thmList.add(new_FileRow);
                    }
                }
                int thmListSize = thmList.size();

                // Add each video, attaching the thumbnail whose base name it contains
                for (int i = fileListLength-1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String addfilename = jsonObject.getString("filename");
                    String addfileexpiretime = "";
                    if (jsonObject.has("exp")) {
                        addfileexpiretime = jsonObject.getString("exp");
                        addfileexpiretime = PTA_Application.changeLocalTime(addfileexpiretime);
                    }
                    String rid = jsonObject.getString("rid");
                    if (addfilename.contains(".mp4")) {
                        ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, addfileexpiretime, rid);
                        if (thmListSize!=0) {
                            boolean findThm = false;
                            for (int j = 0; j < thmListSize; j++) {
                                ListFileRow curRow = thmList.get(j);
                                String curPath = curRow.getFilePath();
                                String curRid = curRow.getRid();
                                // An empty path, or one with no dot, is never used as a match key.
                                if (!curPath.isEmpty()) {
                                    int firstIndexOf_ = curPath.lastIndexOf(".");
                                    if(firstIndexOf_!=-1) {
                                        String fileStr = curPath.substring(0, firstIndexOf_);
                                        if (new_FileRow.getFilePath().contains(fileStr)) {
                                            new_FileRow.setThumbnailFileInfo(curPath, curRid);
                                            fileList.add(new_FileRow);
                                            findThm = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!findThm)
                                fileList.add(new_FileRow);
                        } else
                            fileList.add(new_FileRow);
                    }
                }

                Collections.sort(fileList, byFileRowThenAlpha);

            }
            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }

    /**
     * Paged variant: keeps only ".mp4" entries, with no thumbnail pairing, and converts any "exp"
     * time to local time.
     */
    private ArrayList<ListFileRow> parsingJsonAutoUploadFileList_skip(String result_json, int index) {
        try {
            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jsonRootObject = new JSONObject(result_json);
            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("filelist");

            // Paging state for the next request. If "skip", "count" or "total_count" is missing,
            // getInt throws and the method returns null.
            mEventAutoUploadFile_skip = jsonRootObject.getInt("skip");
            mEventAutoUploadFile_lastReceiveCount = jsonRootObject.getInt("count");
            mEventAutoUploadFile_totalCount = jsonRootObject.getInt("total_count");

            ArrayList<String> filestringList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String addfilename = jsonObject.getString("filename");
                String addfileexpiretime = "";
                if (jsonObject.has("exp")) {
                    addfileexpiretime = jsonObject.getString("exp");
                    addfileexpiretime = PTA_Application.changeLocalTime(addfileexpiretime);
                }
                String rid = jsonObject.getString("rid");
                if (addfilename.contains(".mp4")) {
                    filestringList.add(addfilename);
                    ListFileRow new_FileRow = new ListFileRow(0, addfilename, addfilename, index, addfileexpiretime, rid);
                    fileList.add(new_FileRow);
                }
            }

            Collections.sort(fileList, byFileRowThenAlpha);

            Collections.sort(filestringList, byFileNameThenAlpha);

            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }

    private boolean isHaveGpsFile(int mode, String videoFile) {
        boolean result = false;
        // The GPS name keeps everything through one character after the last underscore and then
        // appends ".gps". For example "X_Y_NF.mp4" becomes "X_Y_N.gps". Without an underscore,
        // every "mp4" in the name becomes "gps".
        int nfind = videoFile.lastIndexOf("_");
        String gpsFile = "";
        if (nfind == -1)
            gpsFile = videoFile.replace("mp4", "gps");
        else
            gpsFile = videoFile.substring(0, nfind + 2) + ".gps";

        // Mode 1 searches the device GPS list and mode 2 the cloud list. Any other mode reports
        // false.
        if (mode == 1)
            result = findFileInList(gpsFile, mGpsFilesOfDevice);
        else if (mode == 2)
            result = findFileInList(gpsFile, mGpsFilesOfCloud);
        else
            result = false;
        return result;
    }
    private boolean findFileInList(String findFile, ArrayList<String> fileList) {
        boolean result = false;
        int nsize = fileList.size();
        for (int i = 0; i < nsize; i++) {
            String curFile = fileList.get(i);
            // Substring match, so the list entry may carry a path or prefix around the name.
            if (curFile.contains(findFile)) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Returns the text after the last underscore, or the whole name if there is none. For example
     * "A_B_NF.mp4" gives "NF.mp4".
     */
    public String getFileNameForPatternCheck(String filename) {
        int index = filename.lastIndexOf("_");
        if (index < 0)
            return filename;

        String ret = filename.substring(index+1);
        return ret;
    }

    private void deleteMapMarker() {
        cameraMapFragment.deleteMapMarker();
    }

    private void setLiveGPSData(String serial, String label, float currentLatitude, float currentLongitude, float currentSpeed, boolean isAdded, String status, String m_she) {
        cameraMapFragment.setLiveGPSData(serial, label, currentLatitude, currentLongitude, currentSpeed, isAdded, status, m_she);
    }

    private void setZoneGPSData(String serial, String label, String zoneId, boolean isLive, boolean isFocus) {
        cameraMapFragment.setZoneGPSData(serial, label, zoneId, isLive, isFocus);
    }

    private void getCurRangeGpsData() {
        // Range GPS data is requested only when mCurMode is 1 and the list mode is 100 or 102. The
        // map-move flag is cleared before the task starts.
        if (mCurMode == 1) {
            if ((mCurListMode == 100) || (mCurListMode == 102)) {
                mMoveMapPosition = false;
                new reqRangeGpsDataAsyncTask().execute();
            }
        }
    }

    private void getCurRangeGpsData(boolean isAll) {
        if (mCurMode == 1) {
            if ((mCurListMode == 100) || (mCurListMode == 102)) {
                mMoveMapPosition = false;
                new reqRangeGpsDataAsyncTask(isAll).execute();
            }
        }
    }

    private boolean isMyCamera(String serial) {
        boolean result = false;
        int nsize = mMyCameraArrayList.size();
        for (int i = 0; i < nsize; i++) {
            ListCameraRow myCameraData = mMyCameraArrayList.get(i);
            if (myCameraData.getSerialNumber().equals(serial)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void eventMarkerDisplay(int index, String serial, String label) {
        if(cameraMapFragment != null) {
            cameraMapFragment.eventMarkerDisplay(index, serial, label);
        }
    }

    /**************************************************************************************
     * LIVE GPS DATA callback
     **************************************************************************************/
    @Override
    public void  liveGPSData(int command, int result, String m_strSerialNumber, float currentLatitude, float currentLongitude, float currentSpeed, String m_she) {
        if (result == CloudController.CLOUD_RESULT_LIVE_GPS_DATA)  {
            final String finalGPSMode = m_she;
            final String serial = m_strSerialNumber;
            final float lat = currentLatitude;
            final float lon = currentLongitude;
            final float speed = currentSpeed;
            // The callback values are copied into finals for the Runnable. A Handler built with no
            // arguments needs a Looper on the calling thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // GPS mode "1" keeps polling via the timer. Any other mode plots the position
                    // once and stops the timer.
                    if (finalGPSMode.compareTo("1") == 0) {
                        startLiveGpsDataTimer(1000);
                    } else {
                        setLiveGPSData(serial, mCameraLabel, lat, lon, speed, true, "on", finalGPSMode);
                        stopLiveGpsDataTime();
                    }
                }
            });
        }
    }

    @Override
    public void liveGPSDataError(int command, int result, String serial, int errCode) {
        cameraMapFragment.liveGPSDataError(command, result, serial, errCode);
    }

    private String getTouchLabelInOnLineDevice(String serial) {
        String label = "";
        int nSize = mOnLineDevice.size();
        for (int i = 0; i < nSize; i++) {
            if (serial.equals(mOnLineDevice.get(i).getSerialNumber())) {
                label = mOnLineDevice.get(i).getLabel();
                break;
            }
        }
        return label;
    }

    /**
     * Own cameras switch to live play at their marker. For other serials, the device info is
     * requested instead.
     */
    private void mapMarkerTouch(String target) {
        boolean ismycamera = isMyCamera(target);

        getRange();

        if (ismycamera) {
            // Defaults to index 0 if the serial is not found. isMyCamera has already confirmed it
            // is present.
            int lastTouchCamera = 0;
            int nSize = mMyCameraArrayList.size();
            for (int i = 0; i < nSize; i++) {
                ListCameraRow curRow = mMyCameraArrayList.get(i);
                if(target.equals(curRow.getSerialNumber()) ){
                    lastTouchCamera = i;
                    mCameraLabel = curRow.label;
                    break;
                }
            }

            mLastTouchCamera = lastTouchCamera;
            // Files of types 1 and 2 from the previous camera are cleared before the serial
            // changes.
            deleteFileWithFileType(1);
            deleteFileWithFileType(2);
            mSerialNumber = target;
            ListCameraRow row = mMyCameraArrayList.get(mLastTouchCamera);

            // The server must be set before the serial number. The live GPS listener is detached
            // while live play takes over.
            mCloudCtr.setCameraServer(row.getSerialNumber(), row.getServerName(), row.getHttpPort(), row.getRtmpPort());
            mCloudCtr.setSerialNumber(mSerialNumber);
            mCloudCtr.setLiveGPSListener(null);

            isMapMarkerTouch = true;

            // Stays at 0,0 when the camera has no marker on the map.
            double lat = 0f;
            double lon = 0f;
            CameraMap.MarkerData markerData = (CameraMap.MarkerData) CameraMap.getMarkersHashMap().get(target);
            if(markerData != null) {
                lat = markerData.getMarkerPosition_lat();
                lon = markerData.getMarkerPosition_lon();
            }

            startLivePlay(ismycamera, lat, lon, getZoomLevel());
            destroyCustomProgress();
        }else
            mCloudCtr.getDeviceInfo(target);
    }

    public BackFromMapAsyncTask getBackpAsyncTask(String serial)
    {
        return new BackFromMapAsyncTask(serial);
    }

    public BackFromMapAsyncTask getBackpAsyncTask(int id)
    {
        return new BackFromMapAsyncTask(id);
    }

    private static String getRandomString( int length) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();

        // Each character is drawn uniformly from the 62 ASCII letters and digits.
        String chars[] = "0,1,2,3,4,5,6,7,8,9,A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z".split(",");

        for ( int i = 0; i < length; i ++ ) {
            buffer.append(chars[random.nextInt(chars.length)]);
        }
        return buffer.toString();
    }

    private void setCameraSettingSimplicityInfo(String str) {
        // Uses mLastTouchCamera as an index into mDeviceListArray, so it must be valid for that
        // list.
        ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
        String serialNumber = row.getSerialNumber();
        String serverName = row.getServerName();
        String httpPort = row.getHttpPort();
        try {
            // UTF-8 is always supported, so the catch leaves str unencoded only in theory.
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mCloudCtr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO, serialNumber, serverName, httpPort, "simpleconf", str);
    }

    private void showPushAlarmAgreeMessage() {
        String message = getString(R.string.gcm_receive_agree_message);
        View.OnClickListener OkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCustomProgress("", getResources().getString(R.string.please_wait));

                startFCMRegister();
            }
        };

        View.OnClickListener CancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declining does something only in experience mode. It leaves for the cloud
                // screen, then turns all three push settings off.
                if (mExperienceMode) {
                    gotoCloud();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCloudCtr != null)
                                mCloudCtr.setPushNotificationSettings("off", "off", "off");
                        }
                    });
                }
            }
        };
        CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
                0, "", message, OkListener, CancelListener);
        customDialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
        // Not cancelable, so the user must answer yes or no.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private void startFCMRegister() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token task returns without further action.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Without a token, registration is abandoned: the progress is dismissed,
                        // the user goes to the cloud screen and push settings are turned off.
                        if (token == null || token.isEmpty()){
                            PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.gcm_reg_fail_msg));
                            destroyCustomProgress();
                            gotoCloud();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCloudCtr != null)
                                        mCloudCtr.setPushNotificationSettings("off", "off", "off");
                                }
                            });
                            return;
                        }

                        // The token is sent to the server only when it is non-empty.
                        mCloudCtr.alarmRegister(token);
                    }
                });
    }

    private void startFCMUnregister() {
        boolean getDeregResult = mGCMController.unRegisterFCM();
        // Server deregistration happens only after the local FCM unregister succeeds.
        if (getDeregResult) {
            mCloudCtr.alarmDeregister();
        }
    }

    private void PopupMenuShowAndSetPosition(int position) {
        ListCameraRow row = mDeviceListArray.get(position);
        // Mode 2 rows have no current hotspot, so the shared value is cleared.
        if (row.getMode() == 2)
            mCurConnectedCloudHotspot = "";
        else
            mCurConnectedCloudHotspot = row.getCurHotSpot();

        // 0 is View.VISIBLE. Invalid rows hide settings, info, rename and the FOTA entry.
        int visibilty = 0;
        if (!row.valid) {
            visibilty = View.GONE;
            mCloudFOTAInPopup.setVisibility(View.GONE);
        }
        else {
            // The new-firmware icon is updated only when the model supports cloud FOTA.
            if (row.getIsSupportModelCloudFOTA()) {
                mCloudFOTAInPopup.setVisibility(View.VISIBLE);
                if ((row.getIsReleasedNewFirmware()) || (row.getIsReleasedNewDMCFirmware())) {
                    mCloudFOTANewFWIcon.setVisibility(View.VISIBLE);
                } else {
                    mCloudFOTANewFWIcon.setVisibility(View.GONE);
                }
            }else
                mCloudFOTAInPopup.setVisibility(View.GONE);
        }
        View menu_view = mCameraListMenuPopup.getContentView();
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_settings_bg).setVisibility(visibilty);
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_info_bg).setVisibility(visibilty);
        menu_view.findViewById(R.id.text_cloud_cameralistmenu_rename_bg).setVisibility(visibilty);
        TextView camera_label = (TextView) menu_view.findViewById(R.id.text_cloud_cameralistmenu_name);
        camera_label.setText(row.getLabel());
        TextView camera_model = (TextView) menu_view.findViewById(R.id.text_cloud_cameralistmenu_model);
        camera_model.setText(row.getModel());

        View  noti_fota_fw = menu_view.findViewById(R.id.img_not_cloud_connection_setting);
        // A missing or empty firmware version shows the notice icon.
        if ((row.getFWVersion() == null) || (row.getFWVersion().isEmpty())) {
            noti_fota_fw.setVisibility(View.VISIBLE);
        } else {
            noti_fota_fw.setVisibility(View.GONE);
        }

        // Reboot is enabled only for mode 1 rows and for users whose type is not "User".
        boolean disableReboot = (row.getMode() != 1) || (mCloudPasswordCtr.getUserType().compareTo("User") == 0);
        View cloud_reboot = menu_view.findViewById(R.id.text_cloud_cameralistmenu_reboot_bg);
        cloud_reboot.setEnabled(!disableReboot);

        mCameraListMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM, 0, 0);
        showForeground(true);
    }

    private void getVodToken(int position) {
        // Only rows of type 1 request a token. Other row types are ignored.
        if(mFileListArray.get(position).getRowType() == 1) {
            String reqStr = mFileListArray.get(position).getFilePath();
            // In VOD token modes 1000 and 1001, with the sub stream wanted, ".mp4" becomes "S.mp4"
            // unless already present. For example "A_NF.mp4" becomes "A_NFS.mp4". replace rewrites
            // every ".mp4" occurrence.
            if ((mVodTokenMode == 1000) || (mVodTokenMode == 1001)) {
                if ( mReqSubStream && (reqStr.indexOf("S.mp4") == -1)) {
                    reqStr = reqStr.replace(".mp4", "S.mp4");
                }
            }

            mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), reqStr);
        }
    }

    private void getVodToken(String file) {
        String reqStr = file;
        if ((mVodTokenMode == 1000) || (mVodTokenMode == 1001)) {
            if (mReqSubStream && (reqStr.indexOf("S.mp4") == -1)) {
                reqStr = reqStr.replace(".mp4", "S.mp4");
            }
        }
        mCloudCtr.getVODToken(mCloudCtr.getSerialNumber(), reqStr);
    }

    private void checkFileExistInDevice(int position, String server_name) {
        String file_path = mFileListArray.get(position).getFilePath();

        //Request the sub stream file when the sub stream is wanted
        if(mReqSubStream && !(file_path.indexOf("S.mp4") > -1)){
            file_path = file_path.replace(".mp4", "S.mp4");
        }

        String requestFileInDevice = mCloudCtr.getCameraFilePath(file_path, server_name);
        mCloudCtr.checkFileExistInDevice( requestFileInDevice );
    }
}
