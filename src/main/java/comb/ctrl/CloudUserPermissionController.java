/*
 * Keeps the user's cloud type and a permission JSON string in a string map, saved to a file in the
 * app's data directory with Java serialization. It answers permission lookups through static
 * getters. The first getter call creates the single instance and loads the file, and the
 * permission string is parsed into a static JSONObject. getIsEnableInfo and getValue query that
 * object and reload from the file whenever it is null or empty. Each setter writes the whole map
 * back at once.
 */
package comb.ctrl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import comb.blackvuec.PTA_Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudUserPermissionController {

    private static CloudUserPermissionController mCloudUserPermissionController = null;
    private HashMap<String, String> mHashMapCloudPermission = null;
    private static JSONObject mUserPermissionJSONObject = null;
    private Context mContext = null;

    /**
     * If this call creates the instance, there is no context, so the file path falls back to the
     * fixed default.
     */
    public static CloudUserPermissionController getCloudUserPermissionController() {
        return getCloudUserPermissionController(null);
    }

    /**
     * Only the first call's context is kept; later contexts are ignored because the existing
     * instance returns early.
     */
    public static CloudUserPermissionController getCloudUserPermissionController(Context context) {

        if(mCloudUserPermissionController != null) {
            return mCloudUserPermissionController;
        }

        if(mCloudUserPermissionController == null) {
            mCloudUserPermissionController = new CloudUserPermissionController();
            if(context != null) mCloudUserPermissionController.mContext = context;
            mCloudUserPermissionController.init();
        }

        return mCloudUserPermissionController;
    }

    /**
     * Any read failure (missing file, bad or foreign content) leaves the map null, and it becomes
     * a new empty map. An empty map leaves the static JSON object as it was.
     */
    private void init() {
        String filePath = getCloudPermissionDataFilePath();

        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The file must hold a HashMap of strings, as written by saveData.
            mHashMapCloudPermission = (HashMap<String, String>)ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.toString();
        } finally {
            FileManager.closeQuietly(fis);
        }

        if(mHashMapCloudPermission == null)  {
            mHashMapCloudPermission = new HashMap<String, String>();
        } else {
            initCloudPermissionData();
        }

    }

    /**
     * Overwrites the whole file with the current map. Write errors are swallowed, so the in-memory
     * values stay even when saving fails.
     */
    private void saveData() {

        String filePath = getCloudPermissionDataFilePath();
        if(filePath == "") {
            return;
        }

        try {
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(mHashMapCloudPermission);
            oos.close();
        } catch (Exception e) {

        }

    }

    /**
     * After clearing, the next permission lookup reloads an empty map and finds no data, so it
     * returns false or -1.
     */
    public void cleanCloudInfo() {
        mHashMapCloudPermission.clear();
        mUserPermissionJSONObject = null;
        saveData();
    }

    /**
     * Uses the package's data directory; if the context is missing or the lookup fails, the fixed
     * path is returned.
     */
    public String getCloudPermissionDataFilePath() {
        String filePath = "/data/user/0/comb.blackvuec/cloud_permission.dat";

        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String name = packageInfo.applicationInfo.dataDir;

            filePath = name+"/cloud_permission.dat";
        } catch (Exception e) {
        }
        return filePath;
    }

    private final String USER_TYPE = "user_type";
    public void setUserType(String type) {
        mHashMapCloudPermission.put(USER_TYPE, type);
        saveData();
    }
    public String getUserType() {

        if(mHashMapCloudPermission != null) {
            String type = mHashMapCloudPermission.get(USER_TYPE);
            if (type == null || type.isEmpty()) return "";
            return type.trim();
        }

        return "";
    }


    private final String PERMISSION = "permission";
    /**
     * Logs and stores the raw string, saves it, then parses it. If parsing fails, the earlier
     * parsed object stays in use.
     */
    public void setCloudPermissionData(String permission) {
        PTA_Application.log("i", "UserPermissiong", permission);
        mHashMapCloudPermission.put(PERMISSION, permission);
        saveData();
        initCloudPermissionData();
    }
    public String getCloudPermissionData() {
        if(mHashMapCloudPermission != null) {
            String time = mHashMapCloudPermission.get(PERMISSION);
            if (time == null || time.isEmpty()) return "";
            return time.trim();
        }
        return "";
    }

    private void initCloudPermissionData() {

        try {
            String str = getCloudPermissionData();
            // An empty string returns without clearing the previously parsed object.
            if(str.isEmpty()) return;

            mUserPermissionJSONObject = new JSONObject(str);
        } catch (JSONException je) {
        }
    }

    /**
     * Key names expected in the permission JSON object.
     */
    public static String PERMISSION_REGISTER_DASHCAM = "registerDashcam";
    public static String PERMISSION_CHANGE_DASHCAM_NAME = "changeDashcamName";
    public static String PERMISSION_DELETE_DASHCAM = "deleteDashcam";
    public static String PERMISSION_FIRMWARE_UPDATE = "firmwareUpdate";
    public static String PERMISSION_FIRMWARE_SETTINGS = "firmwareSettings";
    public static String PERMISSION_LIVE = "liveView";
    public static String PERMISSION_DEVICE_FILE_PLAY = "myBlackVueFilePlay";
    public static String PERMISSION_CLOUD_FILE_PLAY = "cloudFilePlay";
    public static String PERMISSION_AUTO_UPLOAD = "eventAutoUpload";
    public static String PERMISSION_UPLOAD_TO_CLOUD = "cloudUploadManual";
    public static String PERMISSION_FILE_DOWNLOAD = "vodDownload";
    public static String PERMISSION_FILE_DELETE = "fileDelete";
    public static String PERMISSION_GPS_TRACKING = "gpsTracking";
    public static String PERMISSION_DRIVE_REPORTS = "driveReports";
    public static String PERMISSION_PUSH_NOTIFICATION = "setPushNotification";
    public static String PERMISSION_EMAIL_NOTIFICATION = "setEmailNotification";
    public static String PERMISSION_PRIVACY_SETTINGS = "privacy";
    public static String PERMISSION_SHARE_TO_EVENTMAP = "shareToEventMap";

    /**
     * The instance must already exist, because the reload calls init on it. Returns false when the
     * key is missing or not a boolean; org.json's getBoolean also accepts the strings "true" and
     * "false".
     */
    public static boolean getIsEnableInfo(String key) {


        // While no permission data is loaded, each lookup rereads the file.
        if(mUserPermissionJSONObject == null || mUserPermissionJSONObject.toString().equals("{}")) {
            mCloudUserPermissionController.init();
        }

        if(mUserPermissionJSONObject == null) return  false;

        boolean result = false;

        try {
            result = mUserPermissionJSONObject.getBoolean(key);
        } catch (JSONException je) {
        }

        return result;
    }

    /**
     * Returns -1 when the key is missing or not numeric. org.json's getInt truncates decimals, so
     * 2.7 gives 2, and it also parses numeric strings.
     */
    public static int getValue(String key) {

        if(mUserPermissionJSONObject == null || mUserPermissionJSONObject.toString().equals("{}")) {
            mCloudUserPermissionController.init();
        }

        if(mUserPermissionJSONObject == null) return  -1;

        int result = -1;

        try {
            result = mUserPermissionJSONObject.getInt(key);
        } catch (JSONException je) {
        }

        return result;
    }



}
