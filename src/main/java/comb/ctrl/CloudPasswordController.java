/*
 * Keeps the signed-in cloud account's settings (credentials, session tokens, server addresses,
 * subscription and camera counts) in one String-to-String map, saved as a serialized HashMap in
 * cloud.dat under the app's data directory. One shared instance comes from
 * getCloudPasswordController. Its constructor loads the file, and each setter that can resolve the
 * file path changes the map and then rewrites the whole file, so the in-memory map is the source
 * of truth and the file is a snapshot of it. Some values pass through PittaEncode before they are
 * stored and must be read back through the matching getter, which applies PittaDecode; others are
 * stored exactly as given. A missing key never throws: getters return a per-key default such as
 * "", "false", 0 or 1, and the numeric getters parse the stored text.
 */
package comb.ctrl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Patterns;

import comb.android.etc.PittaCrypto;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CloudPasswordController {

    /**
     * The shared instance. It is created on the first getCloudPasswordController call and kept for
     * the life of the process.
     */
    private static CloudPasswordController mCloudPasswordController = null;

    /**
     * Holds every persisted value under the key constants below. The constructor guarantees it is
     * non-null, putting an empty map in place of a missing or unreadable file.
     */
    private HashMap<String, String> mHashMapCloudPassword = null; // Key, value
    /**
     * Applies PittaEncode and PittaDecode to the values kept in encoded form; this one instance
     * serves every getter and setter.
     */
    private PittaCrypto mPittaCrypto = null;
    /**
     * Used to find the data directory and to load plan-name strings. getCloudPasswordController
     * fills it from the application context when it is null.
     */
    private Context mContext = null;

    /**
     * Compare this with getUserType() to test for the master role; getUserType falls back to "Etc"
     * when nothing is stored.
     */
    public static final String USER_TYPE_MASTER = "Master";
    /**
     * Process-wide copy of the stored GPS-sharing choice. It is true unless that choice is exactly
     * "off", and it is refreshed by the constructor and by setGPSShareAgree, but not by
     * cleanCloudInfo.
     */
    public static boolean mGpsShareAgree=true;

    /**
     * The strings below are the keys written into cloud.dat. Renaming one leaves any value saved
     * under the old key unreadable.
     */
    private final String PASSWORD = "password";
    private final String ID = "id";
    private final String BLACKVUE_ACCOUNT_PASSWORD = "blackvue_account_password";
    private final String BLACKVUE_ACCOUNT_ID = "blackvue_account_id";
    private final String USER_TOKEN = "user_token";
    private final String USER_TOKEN_TIMESTAMP = "user_token_timestamp";
    private final String WAS_SERVER = "was_server";
    private final String WAS_PORT = "was_port";
    private final String GPS_SERVER = "gps_server";
    private final String GPS_PORT = "gps_port";
    private final String GPS_SHARE_AGREE = "gps_share_agree";
    private final String SAVE_ID = "save_id";
    private final String SAVE_PASSWORD = "save_password";
    private final String SAVE_ID_PASSWORD = "save_id_password"; // account save 된 값을 가지고 있음
    /**
     * The key text differs from the constant name. Saved files use "b2b_user", so the string has
     * to stay as it is.
     */
    private final String FLEET_USER = "b2b_user";
    private final String ENABLE_GPS_TRACKING = "enable_gps_tracking";
    private final String GPS_TRACKING_SERVER = "gps_tracking_server";
    private final String GPS_TRACKING_PORT = "gps_tracking_port";
    private final String ENABLE_GEO_FENCING = "enable_geo_fencing";
    private final String GEO_FENCE_SERVER = "geo_fence_server";
    private final String GEO_FENCE_PORT = "geo_fence_port";
    private final String SUBSCRIPTION_ID = "subscription_id";
    private final String SUBSCRIPTION_PAYMENT_METHOD = "payment_method";
    private final String SUBSCRIPTION_PAYMENT_REGISTERED = "subscription_registered";
    private final String ADVERT_VIEW_TIME = "advert_view_time";
    private final String CAMERA_REGISTERED_COUNT = "camera_registered_count";
    private final String CAMERA_LIMIT_COUNT = "camera_limit_count";
    private final String USER_TYPE = "user_type";
    private final String LOGIN_TYPE = "login_type";  //어떤 계정으로 로그인 했는지
    private final String FIREBASE_ID_TOKEN = "firebase_id_token";
    private final String LINKAGE_INFO = "linkage_info";
    private final String JSON_WEB_TOKEN = "json_web_token";
    private final String SUBSCRIPTION_TYPE = "subscription_type";
    private final String SUBSCRIBING_FIRST_TIME = "subscribing_first_time";
    private final String END_OF_MONTH_DT = "end_of_month_dt";
    private final String MASTER_EMAIL = "master_email";


    /**
     * Handles three cases. With a null context and an existing instance, it returns that instance
     * after filling a null mContext from the application context. With no instance yet, it builds
     * one from the given context, or from the application context if that is null. With a non-null
     * context and an existing instance, it ignores the argument and returns the existing instance.
     */
    public static CloudPasswordController getCloudPasswordController(Context context) {
        if(context == null && mCloudPasswordController != null) {
            if(mCloudPasswordController.mContext == null) {
                mCloudPasswordController.mContext = PTA_Application.getAppContext();
            }
            return mCloudPasswordController;
        }

        if (mCloudPasswordController == null) {
            if (context == null)
                context = PTA_Application.getAppContext();

            mCloudPasswordController = new CloudPasswordController(context);
        }

        return mCloudPasswordController;
    }


    /**
     * The constructor is public, so a caller can build a second instance, which loads its own copy
     * of the map. Because each setter rewrites the whole file, whichever instance writes last
     * decides what cloud.dat holds.
     */
    public CloudPasswordController(Context context) {

        mContext = context;
        mPittaCrypto = new PittaCrypto();

        // The path is built from mContext, so mContext must be assigned before this call.
        String filePathCloudInfo = get_Cloud_info_file_path();

        // 기존에 저장된 cloud 정보 파일이 있으면 불러온다.
        FileInputStream wifiPasswordFileInputStream = null;
        // Any failure here is swallowed and leaves the map null, which is handled just below.
        // Failures include no file yet on first run, an unreadable stream, or a stored object that
        // is not a HashMap.
        try {
            File WiFiPasswordFile = new File(filePathCloudInfo);
            wifiPasswordFileInputStream = new FileInputStream(WiFiPasswordFile);
            ObjectInputStream wifiPasswordInputStream = new ObjectInputStream(wifiPasswordFileInputStream);
            mHashMapCloudPassword = (HashMap<String, String>) wifiPasswordInputStream.readObject();
            wifiPasswordInputStream.close();
        } catch (Exception e) {
        } finally {
            // Closing the file stream here also covers the paths where readObject throws before
            // the object stream is closed.
            FileManager.closeQuietly(wifiPasswordFileInputStream);
        }

        if (mHashMapCloudPassword == null)
            mHashMapCloudPassword = new HashMap<>();


        // get_gps_share_agree returns "" rather than null when nothing is stored, so the flag is
        // set on every construction. Since "" is not "off", a fresh state starts with sharing on.
        String gpsAgree = get_gps_share_agree();
        if(gpsAgree!=null){
            setFlagGpsShareAgree(gpsAgree);
        }

    }


    /**
     * Logs the session out: afterwards the user token is empty and isLogin returns false. Keys not
     * listed here keep their values, including the token timestamp, subscription data, camera
     * counts, user type, the separate account copy and the JSON web token.
     */
    public void cleanCloudInfo() {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        // The ID and password are kept only when the stored flag is exactly 1. A flag of 0, an
        // unset flag (read as 0) or any other number clears them.
        int savePw = get_is_save_id_password();
        // 패스워드를 저장 안하면 ID 와 패스워드를 초기화 한다.
        if (savePw != 1) {
            mHashMapCloudPassword.put(PASSWORD, "");

            mHashMapCloudPassword.put(ID, "");
        }

        mHashMapCloudPassword.put(USER_TOKEN, "");

        mHashMapCloudPassword.put(WAS_SERVER, "");

        mHashMapCloudPassword.put(WAS_PORT, "");
        mHashMapCloudPassword.put(GPS_SERVER, "");
        mHashMapCloudPassword.put(GPS_PORT, "");

        // Only the stored value is cleared. get_gps_share_agree then returns "" until
        // setGPSShareAgree runs again, while mGpsShareAgree keeps its current value.
        mHashMapCloudPassword.put(GPS_SHARE_AGREE, "");

        mHashMapCloudPassword.put(LOGIN_TYPE, "");
        mHashMapCloudPassword.put(FIREBASE_ID_TOKEN, "");

        // store settings info
        try {
            // Writes the whole map over the previous file. A write failure is swallowed, which
            // leaves the cleared values in memory only.
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    /**
     * Tests the stored entry without decoding it. Any non-empty entry counts, and the "" written
     * by cleanCloudInfo makes this false.
     */
    public boolean isSavedPassword() {
        if(mHashMapCloudPassword != null) {
            String password = mHashMapCloudPassword.get(PASSWORD);
            if(password != null && !password.isEmpty())
                return true;
        }

        return false;
    }

    /**
     * The session state is inferred only from a non-empty decoded user token. cleanCloudInfo
     * resets the token to "", so this turns false after logout.
     */
    public boolean isLogin() {
        String UserToken = get_cloud_user_token();
        if(UserToken != null && !UserToken.isEmpty())
            return true;

        return false;
    }

    /**
     * Builds <dataDir>/cloud.dat from the package's ApplicationInfo and returns "" if the lookup
     * fails. Every setter returns without touching the map when it receives that "".
     */
    public String get_Cloud_info_file_path() {

        String filePathCloudInfo= "";

        try {
            PackageInfo p = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            filePathCloudInfo = p.applicationInfo.dataDir + "/cloud.dat";
            return filePathCloudInfo;

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Encodes and saves only the password. Other keys, including the save flag, are left as they
     * are.
     */
    public void set_cloud_password(String password) {

        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        String encryptPassword = mPittaCrypto.PittaEncode(password);
        mHashMapCloudPassword.put(PASSWORD, encryptPassword);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    /**
     * Returns "" for a missing or empty entry; otherwise returns the decoded text with surrounding
     * whitespace trimmed.
     */
    public String get_cloud_password( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(PASSWORD);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }

    /**
     * Stores the account in encoded form, whereas setCloudUserInfo stores the ID as given.
     * get_cloud_id accepts both forms.
     */
    public void set_cloud_id(String account) {

        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        String encryptPassword = mPittaCrypto.PittaEncode(account);
        mHashMapCloudPassword.put(ID, encryptPassword);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    public String get_cloud_id( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(ID);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        String result = encryptStr;
        // A value that already matches the email pattern is treated as a plain ID written by
        // setCloudUserInfo and returned unchanged. Anything else is taken to be encoded and is
        // passed through PittaDecode.
        if (!Patterns.EMAIL_ADDRESS.matcher(encryptStr).matches()) {
            result = mPittaCrypto.PittaDecode(encryptStr);
        }
        return result.trim();
    }

    /**
     * Saves the encoded token together with the save time, in epoch milliseconds, under
     * USER_TOKEN_TIMESTAMP. Callers can then work out the token's age through
     * get_cloud_user_token_timestamp.
     */
    public void set_cloud_user_token(String token) {

        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        String encryptPassword = mPittaCrypto.PittaEncode(token);
        mHashMapCloudPassword.put(USER_TOKEN, encryptPassword);

        String tmp = Long.toString(System.currentTimeMillis());
        mHashMapCloudPassword.put(USER_TOKEN_TIMESTAMP, tmp);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    public String get_cloud_user_token( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(USER_TOKEN);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }

    /**
     * Returns 0 when no token has ever been saved. cleanCloudInfo does not clear this key, so the
     * value can stay non-zero after logout. Stored text that is not a number throws
     * NumberFormatException.
     */
    public long get_cloud_user_token_timestamp( ) {
        String str = mHashMapCloudPassword.get(USER_TOKEN_TIMESTAMP);
        if(str == null) return 0;
        if(str.isEmpty()) return 0;

        return Long.parseLong(str);
    }

    /**
     * Saves a full login in one write: the plain ID, the encoded password and token, and a fresh
     * token timestamp. An isPasswordSaved of -1 leaves the stored save flag alone; any other value
     * replaces it, and cleanCloudInfo keeps the ID and password only when the flag is 1.
     */
    public void setCloudUserInfo(String id, String password, String cloudUserToken, int isPasswordSaved) {

    	String filePathCloudPasswordInfo = get_Cloud_info_file_path();
    	if (filePathCloudPasswordInfo == "")
    		return;

    	// The ID is stored unencoded, unlike in set_cloud_id; get_cloud_id tells the two forms
    	// apart by the email pattern.
    	mHashMapCloudPassword.put(ID, id);

        String encryptPasssword = mPittaCrypto.PittaEncode(password);
        mHashMapCloudPassword.put(PASSWORD, encryptPasssword);

        String encryptCloudUserToken = mPittaCrypto.PittaEncode(cloudUserToken);
        mHashMapCloudPassword.put(USER_TOKEN, encryptCloudUserToken);

        String tmp = Long.toString(System.currentTimeMillis());
        mHashMapCloudPassword.put(USER_TOKEN_TIMESTAMP, tmp);


        // Blackvue 계정으로 로그인하는 경우 별도의 값을 저장해 놓는다.
        if(getLoginType().compareTo("blackvue")==0)
        {
            // getLoginType reads the value saved earlier by setLoginType, and its default when
            // nothing is stored is the very value tested here. setLoginType therefore has to run
            // before this method if another login type should skip this copy.
            mHashMapCloudPassword.put(BLACKVUE_ACCOUNT_ID, id);
            String en_str = mPittaCrypto.PittaEncode(password);
            mHashMapCloudPassword.put(BLACKVUE_ACCOUNT_PASSWORD, en_str);
        }

        // A value of -1 means "leave unchanged". Any other value is stored as its decimal text, so
        // 1 becomes "1" and 0 becomes "0".
        if (isPasswordSaved != -1) {
            tmp = Integer.toString(isPasswordSaved);
            mHashMapCloudPassword.put(SAVE_ID_PASSWORD, tmp);
        }

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    /**
     * All four values are encoded. They are read back one at a time through get_was_server,
     * get_was_port, get_gps_server and get_gps_port.
     */
    public void setCloudServerInfo(String wasServer, String wasPort, String gpsServer, String gpsPort)
    {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        String encryptStr = mPittaCrypto.PittaEncode(wasServer);
        mHashMapCloudPassword.put(WAS_SERVER, encryptStr);

        encryptStr = mPittaCrypto.PittaEncode(wasPort);
        mHashMapCloudPassword.put(WAS_PORT, encryptStr);

        encryptStr = mPittaCrypto.PittaEncode(gpsServer);
        mHashMapCloudPassword.put(GPS_SERVER, encryptStr);

        encryptStr = mPittaCrypto.PittaEncode(gpsPort);
        mHashMapCloudPassword.put(GPS_PORT, encryptStr);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Updates the static flag before storing, so mGpsShareAgree changes even if the file write
     * then fails.
     */
    public void setGPSShareAgree(String agree){
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        setFlagGpsShareAgree(agree);

        String encryptStr = mPittaCrypto.PittaEncode(agree);
        mHashMapCloudPassword.put(GPS_SHARE_AGREE, encryptStr);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }


    /**
     * Like the other encoded getters, this returns "" when the key is unset and the trimmed
     * decoded value otherwise. Ports also come back as text, for the caller to parse.
     */
    public String get_was_server( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(WAS_SERVER);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }


    public String get_was_port( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(WAS_PORT);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }


    public String get_gps_server( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(GPS_SERVER);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }


    public String get_gps_port( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(GPS_PORT);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }


    /**
     * Returns the decoded choice as it was stored, such as "off". An empty result means nothing
     * was stored or cleanCloudInfo cleared it.
     */
    public String get_gps_share_agree( ) {
        if(mHashMapCloudPassword==null){
                return "";
        }
        String encryptStr = mHashMapCloudPassword.get(GPS_SHARE_AGREE);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";
        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }

    /**
     * Only the exact, case-sensitive text "off" turns sharing off. "off" gives false, while "OFF",
     * "on" and "" all give true.
     */
    private static void setFlagGpsShareAgree(String mgpsAgree){
        mGpsShareAgree = mgpsAgree.compareTo("off") != 0;
    }

    /**
     * Returns 0 when the key is unset or empty, and otherwise the parsed number. Text that is not
     * an integer throws NumberFormatException.
     */
    public int get_is_save_id_password() {
        int save_password = 0;
        if(mHashMapCloudPassword==null){
            return save_password;
        }

        String str = mHashMapCloudPassword.get(SAVE_ID_PASSWORD);
        if(str == null) return save_password;
        if(str.isEmpty()) return save_password;

        save_password = Integer.parseInt(str.trim());

        return save_password;
    }

    /**
     * Stored unencoded. setSubscribingType overwrites this key from the plan ID, so whichever of
     * the two runs later wins.
     */
    public void setIsFleetUserType(String isFleetUser) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(FLEET_USER, isFleetUser);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Returns the stored text trimmed, or "false" when unset. Callers compare strings here, not
     * booleans.
     */
    public String getIsFleetUserTypeInfo() {
        String strInfo;
        if(mHashMapCloudPassword==null){
            return "false";
        }

        strInfo = mHashMapCloudPassword.get(FLEET_USER);
        if(strInfo == null) return "false";
        if(strInfo.isEmpty()) return "false";

        return strInfo.trim();
    }

    /**
     * The enable value is stored as given, while the server and port are encoded. The getters
     * mirror this: isEnableGPSTracking returns the raw text and the other two decode.
     */
    public void setGPSTrackingInfo(String enable, String server, String port) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(ENABLE_GPS_TRACKING, enable);

        String strTrac;
        strTrac = mPittaCrypto.PittaEncode(server);
        mHashMapCloudPassword.put(GPS_TRACKING_SERVER, strTrac);

        strTrac = mPittaCrypto.PittaEncode(port);
        mHashMapCloudPassword.put(GPS_TRACKING_PORT, strTrac);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Changes only the enable flag and keeps the server and port last set by setGPSTrackingInfo.
     */
    public void setEnableGpsTracking(String enable) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(ENABLE_GPS_TRACKING, enable);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Returns a String, not a boolean: the trimmed stored text, or "" when unset.
     */
    public String isEnableGPSTracking() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(ENABLE_GPS_TRACKING);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return str.trim();
    }

    public String getGPSTrackingServer() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(GPS_TRACKING_SERVER);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(str).trim();
    }

    public String getGPSTrackingPort() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(GPS_TRACKING_PORT);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(str).trim();
    }

    /**
     * Uses the same layout as setGPSTrackingInfo under the geo-fence keys: a plain enable flag
     * with an encoded server and port.
     */
    public void setGEOFencingInfo(String enable, String server, String port) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(ENABLE_GEO_FENCING, enable);

        String strTrac;
        strTrac = mPittaCrypto.PittaEncode(server);
        mHashMapCloudPassword.put(GEO_FENCE_SERVER, strTrac);

        strTrac = mPittaCrypto.PittaEncode(port);
        mHashMapCloudPassword.put(GEO_FENCE_PORT, strTrac);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Returns the trimmed raw text as stored, or "" when unset.
     */
    public String isEnableGEOFencing() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(ENABLE_GEO_FENCING);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return str.trim();
    }

    public String getGEOFenceServer() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(GEO_FENCE_SERVER);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(str).trim();
    }

    public String getGEOFencePort() {
        String str;
        if(mHashMapCloudPassword==null){
            return "";
        }

        str = mHashMapCloudPassword.get(GEO_FENCE_PORT);
        if(str == null) return "";
        if(str.isEmpty()) return "";

        return mPittaCrypto.PittaDecode(str).trim();
    }


    /**
     * Shorthand that records the payment method as "android" and marks the payment as not
     * registered.
     */
    public void setSubscribingType(int type) {
        setSubscribingType(type, "android", false);
    }

    /**
     * Writes the plan ID, payment method, registration flag and the derived fleet flag in one
     * save. This replaces whatever setIsFleetUserType stored earlier.
     */
    public void setSubscribingType(int type, String paymentMethod, boolean isRegistered) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(SUBSCRIPTION_ID, Integer.toString(type));
        mHashMapCloudPassword.put(SUBSCRIPTION_PAYMENT_METHOD, paymentMethod);
        mHashMapCloudPassword.put(SUBSCRIPTION_PAYMENT_REGISTERED, isRegistered ? "true" : "false");

        String isFleetUser = "false";
        // For example, type 4015 or 20500 stores "true", while 1004 or 6101 stores "false".
        if (checkFleetUser(type)) {
            isFleetUser = "true";
        }

        mHashMapCloudPassword.put(FLEET_USER, isFleetUser);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Defaults to 1 when unset, which getSubscribedName maps to the free plan. Non-numeric text
     * throws NumberFormatException.
     */
    public int getSubscribingType() {
        String info;
        if(mHashMapCloudPassword==null){
            return 1;
        }

        info = mHashMapCloudPassword.get(SUBSCRIPTION_ID);
        if(info == null) return 1;
        if(info.isEmpty()) return 1;

        return Integer.valueOf(info.trim());
    }

    /**
     * Returns the trimmed stored method, or "android" when unset, matching what the one-argument
     * setSubscribingType writes.
     */
    public String getPaymentMethod() {
        String smethod;
        if(mHashMapCloudPassword==null){
            return "android";
        }

        smethod = mHashMapCloudPassword.get(SUBSCRIPTION_PAYMENT_METHOD);
        if(smethod == null) return "android";
        if(smethod.isEmpty()) return "android";

        return smethod.trim();
    }

    /**
     * Returns "true" or "false" as text, with "false" when unset.
     */
    public String getSubscribRegistered() {
        String result;
        if(mHashMapCloudPassword==null){
            return "false";
        }

        result = mHashMapCloudPassword.get(SUBSCRIPTION_PAYMENT_REGISTERED);
        if(result == null) return "false";
        if(result.isEmpty()) return "false";

        return result.trim();
    }

    /**
     * Starts from the free-plan name and replaces it at the first range that matches. ID 1 and any
     * ID not listed keep the free plan.
     */
    public String getSubscribedName() {
        String class_name = mContext.getString(R.string.free_plan);
        int subscribingType = getSubscribingType();
        if (subscribingType == 1004
                || subscribingType == 6004) {
            class_name  = mContext.getString(R.string.basic_plan);

        } else if (subscribingType == 1005
                || subscribingType == 6005) {
            class_name  = mContext.getString(R.string.smart_plan);

        } else if((subscribingType>=4001 && subscribingType<4030)
                || subscribingType == 1002
                || subscribingType ==1998
                || subscribingType ==1999){
            // Upper bounds in this chain are exclusive unless written with <=. So 4029 gets the
            // fleet plan but 4030 falls through to the free plan, while 10001 to 10003 are all
            // inclusive.
            class_name  = mContext.getString(R.string.fleet_plan);

        } else if(subscribingType >= 10001 && subscribingType <= 10003){
            class_name  = mContext.getString(R.string.smart_plan);

        } else if((subscribingType>=6101 && subscribingType<6130)){
            class_name  = mContext.getString(R.string.fleet_plan);

        } else if((subscribingType>=20001 && subscribingType<21000)){
            class_name  = mContext.getString(R.string.fleet_plan);

        } else if((subscribingType>=30001 && subscribingType<31000)){
            class_name  = mContext.getString(R.string.fleet_plan);
        }else if((subscribingType>=40001 && subscribingType<41000)){
            // IDs 40001 to 40999 get the fleet_eld string, and 50001 to 50999 get the plus plan.
            class_name  = mContext.getString(R.string.fleet_eld);
        }else if((subscribingType>=50001 && subscribingType<51000)){
            class_name  = mContext.getString(R.string.plus_plan);
        }

        return class_name;
    }

    /**
     * Accepts 4001 to 4029, 1002, 1998, 1999, 20001 to 20999 and 30001 to 30999. IDs from 6101 to
     * 6129 and from 40001 to 40999, which getSubscribedName names with fleet strings, return false
     * here.
     */
    private boolean checkFleetUser(int subscribType) {
        if ((subscribType >= 4001 && subscribType <= 4029)
                || subscribType == 1002
                || subscribType == 1998
                || subscribType == 1999) {
            return true;
        }

        if(subscribType>= 20001 && subscribType< 21000) {
            return true;
        }

        if(subscribType>= 30001 && subscribType< 31000) {
            return true;
        }

        return false;
    }


    /**
     * Either argument may be -1 to leave its stored count untouched. For example, (-1, 3) updates
     * only the registered count, to 3. The file is rewritten even when both arguments are -1.
     */
    public void setRegisteredCameraCount(int limitCount, int registeredCount) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        if (limitCount != -1) {
            mHashMapCloudPassword.put(CAMERA_LIMIT_COUNT, Integer.toString(limitCount));
        }

        if(registeredCount != -1) {
            mHashMapCloudPassword.put(CAMERA_REGISTERED_COUNT, Integer.toString(registeredCount));
        }

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * With nothing stored, the limit reads as 1, so a fresh state allows one camera. Non-numeric
     * text throws NumberFormatException.
     */
    public int getCameraLimitCount() {
        String count;
        if(mHashMapCloudPassword==null){
            return 1;
        }

        count = mHashMapCloudPassword.get(CAMERA_LIMIT_COUNT);
        if(count == null) return 1;
        if(count.isEmpty()) return 1;

        return Integer.valueOf(count.trim());
    }

    /**
     * Reads 0 when unset. Like the limit, it parses trimmed text.
     */
    public int getCameraRegisteredCount() {
        String count;
        if(mHashMapCloudPassword==null){
            return 0;
        }

        count = mHashMapCloudPassword.get(CAMERA_REGISTERED_COUNT);
        if(count == null) return 0;
        if(count.isEmpty()) return 0;

        return Integer.valueOf(count.trim());
    }


    public void init_wifi_password_hashmap( ) {
    }

    /**
     * Records the current local time to the minute. The zero-padded yyyy-MM-dd HH:mm text sorts in
     * time order, so stored times can be compared as strings.
     */
    public void setAdvertViewTime() {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String today = sdf.format(date);

        mHashMapCloudPassword.put(ADVERT_VIEW_TIME, today);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    /**
     * Returns the stored text unparsed and untrimmed, or a fixed fallback in the same format when
     * unset.
     */
    public String getAdvertViewTime() {
        String advertViewTime;
        if(mHashMapCloudPassword==null){
            return "2019-01-01 00:00";
        }

        advertViewTime = mHashMapCloudPassword.get(ADVERT_VIEW_TIME);
        if(advertViewTime == null) return "2019-01-01 00:00";
        if(advertViewTime.isEmpty()) return "2019-01-01 00:00";

        return advertViewTime;
    }



    /**
     * Stored as given. Test for the master role by comparing getUserType with USER_TYPE_MASTER.
     */
    public void setUserType(String userType) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(USER_TYPE, userType);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    /**
     * Defaults to "Etc" when unset. The stored value is returned without trimming.
     */
    public String getUserType() {
        String userType;
        if(mHashMapCloudPassword==null){
            return "Etc";
        }

        userType = mHashMapCloudPassword.get(USER_TYPE);
        if(userType == null) return "Etc";
        if(userType.isEmpty()) return "Etc";

        return userType;
    }

    /**
     * Stores the login type and the ID token together, both unencoded. setCloudUserInfo reads the
     * login type, so this call has to come first.
     */
    public void setLoginType(String loginType, String id_token) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(LOGIN_TYPE, loginType);
        mHashMapCloudPassword.put(FIREBASE_ID_TOKEN, id_token);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    /**
     * When unset, this returns the default login type that setCloudUserInfo tests for.
     */
    public String getLoginType() {
        String type;
        if(mHashMapCloudPassword==null){
            return "blackvue";
        }

        type = mHashMapCloudPassword.get(LOGIN_TYPE);
        if(type == null) return "blackvue";
        if(type.isEmpty()) return "blackvue";

        return type;
    }

    /**
     * Stored and returned exactly as given, with "" when unset.
     */
    public void setLinkageInfo(String info) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(LINKAGE_INFO, info);

        // store settings info
        try {
            File WifiPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(WifiPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}

    }

    public String getLinkageInfo(){
        String info;
        if(mHashMapCloudPassword==null){
            return "";
        }
        info = mHashMapCloudPassword.get(LINKAGE_INFO);
        if(info == null) return "";
        if(info.isEmpty()) return "";
        return info;
    }

    /**
     * Returns the ID token saved by setLoginType. cleanCloudInfo resets it to "".
     */
    public String getFirebaseIdToken() {
        String result;
        if(mHashMapCloudPassword==null){
            return "";
        }

        result = mHashMapCloudPassword.get(FIREBASE_ID_TOKEN);
        if(result == null) return "";
        if(result.isEmpty()) return "";

        return result;
    }

    /**
     * Reads the copy that setCloudUserInfo keeps for the default login type. As in get_cloud_id, a
     * value matching the email pattern is returned unchanged and anything else is decoded.
     * cleanCloudInfo does not clear this copy.
     */
    public String get_blackvue_account_cloud_id( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }

        String encryptStr = mHashMapCloudPassword.get(BLACKVUE_ACCOUNT_ID);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";

        String result = encryptStr;
        if (!Patterns.EMAIL_ADDRESS.matcher(encryptStr).matches()) {
            result = mPittaCrypto.PittaDecode(encryptStr);
        }
        return result.trim();
    }

    /**
     * Returns the decoded password copy written by setCloudUserInfo, or "" when none exists.
     */
    public String get_blackvue_account_cloud_password( ) {
        if(mHashMapCloudPassword==null){
            return "";
        }
        String encryptStr = mHashMapCloudPassword.get(BLACKVUE_ACCOUNT_PASSWORD);
        if(encryptStr == null) return "";
        if(encryptStr.isEmpty()) return "";
        return mPittaCrypto.PittaDecode(encryptStr).trim();
    }

    /**
     * Stored unencoded, unlike the user token, and cleanCloudInfo does not clear it.
     */
    public void setJSONWebToken(String token) {
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(JSON_WEB_TOKEN, token);

        // store cloud info
        try {
            File CloudPasswordFile = new File(filePathCloudPasswordInfo);
            FileOutputStream CloudPasswordFileOutputStream = new FileOutputStream(CloudPasswordFile);
            ObjectOutputStream CloudPasswordObjectOutputStream = new ObjectOutputStream(CloudPasswordFileOutputStream);
            CloudPasswordObjectOutputStream.writeObject(mHashMapCloudPassword);
            CloudPasswordObjectOutputStream.close();
        } catch (Exception e) {}
    }

    public String getJSONWebToken() {
        String result;
        if(mHashMapCloudPassword==null){
            return "";
        }

        result = mHashMapCloudPassword.get(JSON_WEB_TOKEN);
        if(result == null) return "";
        if(result.isEmpty()) return "";

        return result;
    }

    /**
     * Stores one value and writes the info file, as the setters above do.
     */
    private void putAndStore(String key, String value) {
        // Uses the same early return as the other setters: with no resolvable path, the map is
        // left unchanged as well.
        String filePathCloudPasswordInfo = get_Cloud_info_file_path();
        if (filePathCloudPasswordInfo == "")
            return;

        mHashMapCloudPassword.put(key, value);

        try {
            // A failed write is swallowed. The new value then lives only in memory until a later
            // save succeeds.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(filePathCloudPasswordInfo)));
            out.writeObject(mHashMapCloudPassword);
            out.close();
        } catch (Exception e) {}
    }

    /**
     * Treats a stored empty string the same as a missing key and returns defaultValue for both.
     * Values come back untrimmed and undecoded, so this suits only keys stored in plain form.
     */
    private String getStored(String key, String defaultValue) {
        if (mHashMapCloudPassword == null)
            return defaultValue;
        String value = mHashMapCloudPassword.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * How the subscription is paid, as the cloud names it ("android", "coupon", "oneplan"...).
     * Kept apart from the payment method setSubscribingType stores.
     */
    public void setSubscriptionType(String paymentMethod) {
        // Stored as given, not encoded.
        putAndStore(SUBSCRIPTION_TYPE, paymentMethod);
    }

    public String getSubscriptionType() {
        return getStored(SUBSCRIPTION_TYPE, "");
    }

    /** The plan comes with the camera's SIM (the one plan) rather than from a store purchase. */
    public boolean getIsOnePlan() {
        // The match ignores case, so "OnePlan" also counts. An unset type reads as "" and gives
        // false.
        return getSubscriptionType().equalsIgnoreCase("oneplan");
    }

    /** Whether the user has never paid for a subscription yet (the cloud's "firstTime"). */
    public void setSubscribingFirstTime(boolean firstTime) {
        putAndStore(SUBSCRIBING_FIRST_TIME, firstTime ? "true" : "false");
    }

    public boolean getSubscribingFirstTime() {
        // Only the exact text "true" counts; an unset key reads as "false".
        return getStored(SUBSCRIBING_FIRST_TIME, "false").equals("true");
    }

    /** When the current subscription period ends. */
    public void setEndOfMonthDT(String endOfMonthDT) {
        // Stored as given, with no parsing or format check.
        putAndStore(END_OF_MONTH_DT, endOfMonthDT);
    }

    /** The account a sub-user belongs to; its cameras are the ones the sub-user sees. */
    public void setMasterEmail(String masterEmail) {
        // Stored unencoded and read back by getMasterEmail, which returns "" when unset.
        putAndStore(MASTER_EMAIL, masterEmail);
    }

    public String getMasterEmail() {
        return getStored(MASTER_EMAIL, "");
    }

    /**
     * The tier of a fleet plan by its service plan ID (the ranges UserProfileProfile names):
     * STARTER, STANDARD, PRO or ENTERPRISE; "" for any other plan.
     */
    public String getSubscribedTypeName() {
        // Reads the same plan ID as getSubscribedName, so an unset ID, which reads as 1, gives "".
        int id = getSubscribingType();
        if (id == 100001)
            return "STARTER";
        // The bounds differ by tier. 110001 to 110010 are inclusive, so 110010 is STANDARD, while
        // the PRO and ENTERPRISE upper bounds are exclusive, so 120100 gives "".
        if (id >= 110001 && id <= 110010)
            return "STANDARD";
        if ((id >= 120001 && id < 120100) || (id >= 125001 && id < 125100))
            return "PRO";
        if ((id >= 130001 && id < 131000) || (id >= 135001 && id < 136000))
            return "ENTERPRISE";
        return "";
    }
}
