package comb.blackvuec;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a user's cloud cameras and parses the device and file lists the cloud returns. Both device
 * parsers fill mDeviceListArray and mCameraSerialListArray, and both file parsers sort or refill
 * the per-type file name lists.
 */
public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
        CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener,
        CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        AbsListView.OnScrollListener, CloudController.SNSControllerListener,
        CloudController.CloudFOTAListener,
        CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

    private Handler mHandler;
    /**
     * Filled by parsingJsonDeviceList, which clears it first, and by addDeviceList, which only
     * appends or inserts.
     */
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ListCameraAdapter mCameraAdapter;
    /**
     * Holds one "psn" per parsed device. It stays index-aligned with mDeviceListArray only after
     * parsingJsonDeviceList, because addDeviceList also records devices that get no row.
     */
    private ArrayList<String> mCameraSerialListArray;
    /**
     * Comparators used by Collections.sort in both file parsers; they must be assigned before
     * either parser runs.
     */
    Comparator<String> byFileNameThenAlpha;
    Comparator<ListFileRow> byFileRowThenAlpha;

    ArrayList<String> mGpsFilesOfDevice;
    ArrayList<String> mGpsFilesOfCloud;
    ArrayList<String> mSubStreamFilesOfCloud;
    ArrayList<String> mThumbOfDevice;
    ArrayList<String> mThumbOfCloud;
    ArrayList<String> m3gfFilesOfCloud;
    ArrayList<String> mThumbnailFilesOfCloud;
    /**
     * Receives every cloud file name whatever its extension, so it can hold names that never
     * become rows.
     */
    ArrayList<String> mDeselectFilesOfCloud;

    private int mDeviceCurrentCount;
    private int mDeviceCountLimit;
    private int mDeviceRealCount;
    private CloudPasswordController mCloudPasswordCtr;
    private String mCloudStorageUsage;
    private String mCloudStorageLimit;
    private FirmwareUpgradeInfoFile mFWUpgradeInfoFile;
    private int mDisplayCamerCount;

    /**
     * Appends devices whose "dev_name" contains search; a null or empty search takes every device.
     * Only the name is lower-cased, so search must already be lower case for mixed-case names to
     * match.
     */
    private void addDeviceList(JSONArray deviceList, String search) {
        try {

            int iconId;
            int rowType = 0;

            // These flags are declared outside the loop. A device without "share_video" reuses the
            // values left by the previous device in this call; the first such device gets true for
            // all five.
            boolean share_video = true;
            boolean share_audio = true;
            boolean share_dev_name = true;
            boolean share_gps = true;
            boolean agree_gps = true;

            String cameraNick = "";


            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject device;
                device = deviceList.getJSONObject(i);

                cameraNick = device.getString("dev_name");

                // Devices filtered out here are not counted or recorded in the serial list.
                if(search == null || search.isEmpty() || cameraNick.toLowerCase().contains(search)) {

                    if (device.getString("active").equals("on")) {
                        rowType = 1;


                        // The parking icon can still be replaced below when the device is Cat-M1,
                        // since that branch only uses online or offline.
                        if(device.has("mode") && device.getInt("mode") == 1){
                            iconId = R.drawable.img_camera_parking;
                        }else{
                            iconId = R.drawable.img_camera_online;
                        }

                    } else {
                        rowType = 2;
                        iconId = R.drawable.img_camera_offline;
                    }
                    // Once "share_video" is present, the other four keys are read with getString,
                    // so a missing one throws and stops the whole list.
                    if (device.has("share_video")) {
                        if (device.getString("share_video").equals("on")) {
                            share_video = true;
                        } else {
                            share_video = false;
                        }
                        if (device.getString("share_audio").equals("on")) {
                            share_audio = true;
                        } else {
                            share_audio = false;
                        }

                        if (device.getString("share_dev_name").equals("on")) {
                            share_dev_name = true;
                        } else {
                            share_dev_name = false;
                        }

                        if (device.getString("share_gps").equals("on")) {
                            share_gps = true;
                        } else {
                            share_gps = false;
                        }

                        if (device.getString("agree_gps").equals("on")) {
                            agree_gps = true;
                        } else {
                            agree_gps = false;
                        }

                    }

                    String devLang = "";
                    if(device.has("lang")) {
                        devLang = device.getString("lang");
                    }

                    // Missing or empty "lang" falls back to English; that value then selects the
                    // firmware info language.
                    if(devLang == null || devLang.isEmpty())
                        devLang = "English";

                    // Devices without "valid" get no row and are not counted in
                    // mDisplayCamerCount, but their serial is still added below.
                    if (device.has("valid")) {


                        ListCameraRow cameraRow = new ListCameraRow(device.getString("valid"),
                                device.getString("model"), iconId,
                                cameraNick, device.getString("psn"),
                                rowType, device.getString("lb_server_name"),
                                device.getString("lb_http_port"),
                                device.getString("lb_rtmp_port"), share_video, share_audio,
                                share_dev_name, share_gps, agree_gps, device.getString("fw_ver"),
                                device.getString("upload_server"), device.getString("upload_port"),
                                devLang,
                                device.has("cur_ssid") ? device.getString("cur_ssid") : "",
                                device.has("dms_type") ? device.getString("dms_type") : "",
                                device.has("dms_version") ? device.getString("dms_version") : "");

                        if (device.has("sensitivity_level")) {
                            cameraRow.setSignalSensitivity(device.getInt("sensitivity_level"));
                        }

                        if (device.has("communication_identifier")) {
                            String tempCommIdentifier = device.getString("communication_identifier");
                            cameraRow.setCommunicationIdentifier(tempCommIdentifier);
                            if (tempCommIdentifier.compareTo("Cat-M1") == 0) {
                                if (rowType == 1) {
                                    cameraRow.setIconId(R.drawable.img_camera_online);
                                } else {
                                    cameraRow.setIconId(R.drawable.img_camera_offline);
                                }
                            }

                        } else {
                            if (PTA_Application.isLiteServiceModelByModelName(cameraRow.getModel())) {
                                cameraRow.setCommunicationIdentifier("Cat-M1");
                                if (rowType == 1) {
                                    cameraRow.setIconId(R.drawable.img_camera_online);
                                } else {
                                    cameraRow.setIconId(R.drawable.img_camera_offline);
                                }
                            }
                        }


                        // setModel and setLanguage change shared state in mFWUpgradeInfoFile, so
                        // the version getters must follow them in this order for each device. A
                        // result of -1 from setModel means no info for that model.
                        if (mFWUpgradeInfoFile.isLoaded()) {
                            if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("model"))) != -1) {
                                mFWUpgradeInfoFile.setLanguage(devLang);
                                boolean isSupportCloudFOTA = PTA_Application.isSupportModelCloudFOTA(device.getString("model"), device.getString("fw_ver"));
                                cameraRow.setNewFirmwareVersion(isSupportCloudFOTA, mFWUpgradeInfoFile.getFWVersion(), mFWUpgradeInfoFile.getCloudFOTAVersion());

                                // The same file object is pointed at the "dms_type" model with
                                // English; the next device calls setModel again before reading
                                // anything.
                                if (mFWUpgradeInfoFile.isLoaded()) {
                                    if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("dms_type"))) != -1) {
                                        String lang = "English";
                                        mFWUpgradeInfoFile.setLanguage(lang);
                                        cameraRow.setNewDmcFirmwareVersion(mFWUpgradeInfoFile.getFWVersion());
                                    }
                                }
                            } else {
                                cameraRow.setNewFirmwareVersion(false, "", "");
                            }
                        } else {
                            cameraRow.setNewFirmwareVersion(false, "", "");
                        }


                        // Without a search, rows keep server order.
                        if(search == null || search.isEmpty()) {
                            mDeviceListArray.add(cameraRow);
                        }
                        else{
                            // insert right after the last online row
                            int l = mDeviceListArray.size() - 1;
                            // Walks back to the last online row (rowType 1). For row types [1, 2,
                            // 1, 2], l stops at 2 and the new row goes to index 3; with no online
                            // row it goes to index 0.
                            while(l >= 0 && mDeviceListArray.get(l).getRowType() != 1){
                                l--;
                            }
                            mDeviceListArray.add(l + 1, cameraRow);
                        }

                        mDisplayCamerCount++;
                    }

                    mCameraSerialListArray.add(device.getString("psn"));

                }
            }


        } catch (JSONException e) {

            // On a parse error, rows already added stay in the list. The refresh and dialog are
            // posted through mHandler instead of run on the calling thread.
            mHandler.post(new Runnable() {
                public void run() {
                    if (mCameraAdapter != null) {
                        mCameraAdapter.notifyDataSetChanged();
                    }
                    final CustomDialog errorDialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
                            getString(R.string.error_loading_camera_list), true, false);
                    errorDialog.show();
                }
            });
        }
    }

    /**
     * Rebuilds the whole device list from one server reply and updates the registered-camera
     * counters.
     */
    private void parsingJsonDeviceList(String jsonText) {

        try {
            mFWUpgradeInfoFile.isLoadSuccess();

            JSONObject jo;
            JSONObject jo2;
            JSONArray jArray;
            String devLang = "";

            int iconId = 0;
            int rowType = 0;
            boolean share_video = true;
            boolean share_audio = true;
            boolean share_dev_name = true;
            boolean share_gps = true;
            boolean agree_gps = true;

            String tempLimit;
            String tempCount;
            String tempRealCount;

            // Puts commas between objects written back to back, so {"a":1}{"b":2} becomes
            // {"a":1},{"b":2} and the text parses as JSON.
            String modifiedJsonText = jsonText.replace("}{", "},{");
            jo = new JSONObject(modifiedJsonText);
            jo2 = jo.getJSONObject("device list");
            // The limit defaults to 3 when the reply has no "limit" key. "count" has no default
            // and must be present.
            tempLimit = "3";
            if (jo2.has("limit")) {
                tempLimit = jo2.getString("limit");
            }
            if (tempLimit != null && !tempLimit.isEmpty()) {
                // A non-numeric value throws NumberFormatException, which passes this method's
                // JSONException catch.
                mDeviceCountLimit = Integer.valueOf(tempLimit);
            }

            tempCount = jo2.getString("count");
            if (tempCount != null && !tempCount.isEmpty()) {
                mDeviceCurrentCount = Integer.valueOf(tempCount);
            }

            // Receives the limit and "count", not "real_count", which is read after this call.
            mCloudPasswordCtr.setRegisteredCameraCount(mDeviceCountLimit, mDeviceCurrentCount);

            // "real_count" falls back to "count" when absent.
            tempRealCount = tempCount;
            if (jo2.has("real_count")) {
                tempRealCount = jo2.getString("real_count");
            }

            if (tempRealCount != null && !tempRealCount.isEmpty()) {
                mDeviceRealCount = Integer.valueOf(tempRealCount);
            }


            jArray = jo2.getJSONArray("info");


            // Cleared only after the header parsed; a header error keeps the previous list. An
            // error inside the loop leaves it partly filled.
            mDeviceListArray.clear();
            mCameraSerialListArray.clear();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject device;
                device = jArray.getJSONObject(i);
                if (device.getString("active").equals("on")) {
                    rowType = 1;

                    // Unlike addDeviceList, "mode" is ignored here, so online devices never get
                    // the parking icon.
                    iconId = R.drawable.img_camera_online;

                } else {
                    rowType = 2;
                    iconId = R.drawable.img_camera_offline;
                }
                // Flags carry over from the previous device when "share_video" is absent, as in
                // addDeviceList.
                if (device.has("share_video")) {
                    if (device.getString("share_video").equals("on")) {
                        share_video = true;
                    } else {
                        share_video = false;
                    }
                    if (device.getString("share_audio").equals("on")) {
                        share_audio = true;
                    } else {
                        share_audio = false;
                    }

                    if (device.getString("share_dev_name").equals("on")) {
                        share_dev_name = true;
                    } else {
                        share_dev_name = false;
                    }

                    if (device.getString("share_gps").equals("on")) {
                        share_gps = true;
                    } else {
                        share_gps = false;
                    }

                    if (device.getString("agree_gps").equals("on")) {
                        agree_gps = true;
                    } else {
                        agree_gps = false;
                    }

                }

                devLang = "";
                if(device.has("lang")) {
                    devLang = device.getString("lang");
                }

                if(devLang == null || devLang.isEmpty())
                    devLang = "English";

                if (device.has("valid")) {

                    ListCameraRow cameraRow = new ListCameraRow(device.getString("valid"),
                            device.getString("model"), iconId,
                            device.getString("dev_name"),
                            device.getString("psn"), rowType,
                            device.getString("lb_server_name"),
                            device.getString("lb_http_port"),
                            device.getString("lb_rtmp_port"), share_video, share_audio,
                            share_dev_name, share_gps, agree_gps, device.getString("fw_ver"),
                            device.getString("upload_server"), device.getString("upload_port"),
                            devLang,
                            device.has("cur_ssid") ? device.getString("cur_ssid") : "",
                            device.has("dms_type") ? device.getString("dms_type") : "",
                            device.has("dms_version") ? device.getString("dms_version") : "");


                    if (device.has("sensitivity_level")) {
                        cameraRow.setSignalSensitivity(device.getInt("sensitivity_level"));
                    }

                    if (device.has("communication_identifier")) {
                        String tempCommIdentifier = device.getString("communication_identifier");
                        cameraRow.setCommunicationIdentifier(tempCommIdentifier);
                        if (tempCommIdentifier.compareTo("Cat-M1") == 0) {
                            if (rowType == 1) {
                                cameraRow.setIconId(R.drawable.img_camera_online);
                            } else {
                                cameraRow.setIconId(R.drawable.img_camera_offline);
                            }
                        }

                    } else {
                        if (PTA_Application.isLiteServiceModelByModelName(cameraRow.getModel())) {
                            cameraRow.setCommunicationIdentifier("Cat-M1");
                            if (rowType == 1) {
                                cameraRow.setIconId(R.drawable.img_camera_online);
                            } else {
                                cameraRow.setIconId(R.drawable.img_camera_offline);
                            }
                        }
                    }

                    if (mFWUpgradeInfoFile.isLoaded()) {
                        if (mFWUpgradeInfoFile.setModel(PTA_Application.getConfigModelName(device.getString("model"))) != -1) {

                            mFWUpgradeInfoFile.setLanguage(devLang);
                            boolean isSupportCloudFOTA = PTA_Application.isSupportModelCloudFOTA(device.getString("model"), device.getString("fw_ver"));
                            cameraRow.setNewFirmwareVersion(isSupportCloudFOTA, mFWUpgradeInfoFile.getFWVersion(), mFWUpgradeInfoFile.getCloudFOTAVersion());


                        } else {
                            cameraRow.setNewFirmwareVersion(false, "", "");
                        }
                    } else {
                        cameraRow.setNewFirmwareVersion(false, "", "");
                    }

                    mDeviceListArray.add(cameraRow);
                } else {
                    // Devices without "valid" still get a row, built with the shorter constructor
                    // that takes no agree_gps, language or firmware info.
                    mDeviceListArray.add(new ListCameraRow(device.getString("model"), iconId,
                            device.getString("dev_name"),
                            device.getString("psn"), rowType,
                            device.getString("lb_server_name"),
                            device.getString("lb_http_port"),
                            device.getString("lb_rtmp_port"), share_video, share_audio,
                            share_dev_name, share_gps, device.getString("fw_ver")));
                }

                mCameraSerialListArray.add(device.getString("psn"));

            }

            // Runs only when the whole reply parsed.
            setRegCameraCountDisplay(mDeviceCurrentCount, mDeviceCountLimit);
        } catch (JSONException e) {
            PTA_Application.log("d", "totalonecloud", e.toString());

            mHandler.post(new Runnable() {
                public void run() {
                    if (mCameraAdapter != null) {
                        mCameraAdapter.notifyDataSetChanged();
                    }
                    final CustomDialog errorDialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
                            getString(R.string.error_loading_camera_list), true, false);
                    errorDialog.show();
                }
            });
        }
    }

    // fileType: 1 = files on the device, 2 = files in the cloud
    private ArrayList<ListFileRow> parsingJsonFileList(String jsonText, int fileType) {
        JSONArray jsonArray;
        String fileName;
        try {


            // Any other fileType clears nothing and drops ".gps" names.
            if (fileType == 1) {
                mGpsFilesOfDevice.clear();
                mThumbOfDevice.clear();

            } else if (fileType == 2) {
                mGpsFilesOfCloud.clear();
                mThumbOfCloud.clear();
            }



            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jo = new JSONObject(jsonText);
            jsonArray = jo.getJSONArray("filelist");
            ArrayList<String> fileNames = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                fileName = jsonArray.getString(i);

                // Matches with contains, not endsWith, and ".mp4" is tested first, so a name
                // holding both goes to the video rows.
                if (fileName.contains(".mp4")) {
                    fileNames.add(fileName);

                } else if (fileName.contains(".gps")) {
                    if (fileType == 1) {
                        mGpsFilesOfDevice.add(fileName);
                    } else if (fileType == 2) {
                        mGpsFilesOfCloud.add(fileName);
                    }
                }
            }

            // Both thumb lists were cleared above and nothing is added to them here.
            Collections.sort(mThumbOfDevice, byFileNameThenAlpha);
            Collections.sort(mThumbOfCloud, byFileNameThenAlpha);

            Collections.sort(fileNames, byFileNameThenAlpha);
            for (int i = 0, n = fileNames.size(); i < n; i++) {
                fileName = fileNames.get(i);
                fileList.add(new ListFileRow(0, fileName, fileName, fileType));
            }
            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        // Returns null on a JSON error and an empty list for an empty "filelist", so callers must
        // tell the two apart.
        return null;
    }

    // fileType: 1 = files on the device, 2 = files in the cloud
    private ArrayList<ListFileRow> parsingJsonCloudFileList(String jsonText, int fileType) {
        JSONArray jsonArray;
        String fileName;
        String fileExp;
        try {

            if (fileType == 1) {
                mGpsFilesOfDevice.clear();
                mThumbOfDevice.clear();
            } else if (fileType == 2) {
                mGpsFilesOfCloud.clear();
                m3gfFilesOfCloud.clear();
                mThumbnailFilesOfCloud.clear();
                mSubStreamFilesOfCloud.clear();
                mDeselectFilesOfCloud.clear();
                mThumbOfCloud.clear();

            }

            ArrayList<ListFileRow> fileList = new ArrayList<ListFileRow>();
            JSONObject jo = new JSONObject(jsonText);
            jsonArray = jo.getJSONArray("filelist");
            // "s3_usage_limit" is read only when "s3_usage" exists. If it is then missing, the
            // whole parse fails and returns null.
            String s3_usage = "s3_usage";
            if (jo.has(s3_usage)) {
                mCloudStorageUsage = jo.getString(s3_usage);
                mCloudStorageLimit = jo.getString("s3_usage_limit");
            }

            boolean find = false;
            String targetFileName;

            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset for each file. The "L.mp4" branch depends on it still being false when its
                // second search starts.
                find = false;

                JSONObject tempJsonObj = jsonArray.getJSONObject(i);

                fileName = tempJsonObj.getString("filename");
                fileExp = "";
                if (tempJsonObj.has("exp")) {
                    fileExp = tempJsonObj.getString("exp");
                    fileExp = PTA_Application.changeLocalTime(fileExp);

                }

                // Added before any extension check, so hidden sub-streams and non-video files are
                // recorded too.
                mDeselectFilesOfCloud.add(fileName);

                if (fileName.contains(".mp4")) {

                    // a sub-stream file is listed only when its main stream file is missing
                    if (fileName.contains("S.mp4")) {
                        // "A_NS.mp4" looks for "A_N.mp4". The S file becomes a row only when that
                        // main file is absent; otherwise it goes to mSubStreamFilesOfCloud.
                        targetFileName = fileName.replace("S.mp4", ".mp4");
                        // Each S or L file scans the whole list again.
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject subJsonObj = jsonArray.getJSONObject(j);

                            if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                find = true;
                                break;
                            }
                        }

                        if (find == false) {
                            fileList.add(new ListFileRow(0, fileName, fileName, fileType, fileExp));
                        } else {
                            mSubStreamFilesOfCloud.add(fileName);
                        }

                    } else if (fileName.contains("L.mp4")) {
                        // "A_NL.mp4" is hidden if "A_NS.mp4" exists, otherwise if "A_N.mp4"
                        // exists. It becomes a row only when neither is present.
                        targetFileName = fileName.replace("L.mp4", "S.mp4");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject subJsonObj = jsonArray.getJSONObject(j);

                            if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                find = true;
                                break;
                            }
                        }

                        if (find == true) {
                            mSubStreamFilesOfCloud.add(fileName);
                        } else {
                            targetFileName = fileName.replace("L.mp4", ".mp4");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject subJsonObj = jsonArray.getJSONObject(j);

                                if (targetFileName.compareTo(subJsonObj.getString("filename")) == 0) {
                                    find = true;
                                    break;
                                }
                            }

                            ListFileRow listFileRow;
                            if (find == false) {
                                listFileRow = new ListFileRow(0, fileName, fileName, fileType, fileExp);
                                fileList.add(listFileRow);
                            } else {
                                mSubStreamFilesOfCloud.add(fileName);
                            }
                        }
                    } else {
                        fileList.add(new ListFileRow(0, fileName, fileName, fileType, fileExp));
                    }
                } else if (fileName.contains(".gps")) {
                    if (fileType == 1) {
                        mGpsFilesOfDevice.add(fileName);
                    } else if (fileType == 2) {
                        mGpsFilesOfCloud.add(fileName);
                    }
                } else if (fileName.contains(".3gf")) {
                    m3gfFilesOfCloud.add(fileName);

                } else if (fileName.contains(".thm")) {
                    mThumbnailFilesOfCloud.add(fileName);
                }

                // Runs for every file, not only videos. Non-".mp4" names such as ".gps" are stored
                // unchanged as thumb names.
                fileName = fileName.replace(".mp4", ".thm");
                if (fileType == 1) {
                    // Inserting at 0 reverses server order. Only the device list is re-sorted
                    // below, so mThumbOfCloud stays reversed.
                    mThumbOfDevice.add(0, fileName);
                } else if (fileType == 2) {
                    mThumbOfCloud.add(0, fileName);
                }
            }

            Collections.sort(mThumbOfDevice, byFileNameThenAlpha);

            // Rows are ordered by byFileRowThenAlpha, not server order.
            Collections.sort(fileList, byFileRowThenAlpha);

            return fileList;
        } catch (JSONException e) {
            PTA_Application.log("d", "CloudListCameraActivity", e.toString());
        }
        return null;
    }
}
