/*
 * Holds a list of cameras parsed from a JSON device list, the raw JSON it came from and a separate
 * SNS live camera string, all in static fields reached through a lazily created shared instance.
 * setMyCameraList rebuilds the list with a header row first and one camera row per "info" entry,
 * and unselectAll clears selection across all rows. Callers get the list object itself, so their
 * changes affect the shared state.
 */
package comb.ctrl;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCameraListManager {
    private Context mContext;
    /**
     * Static, so every caller of getMyCameraListManager gets the same object and list.
     */
    private static MyCameraListManager mMyCameraListManager;
    private int mPendingCameraCnt = 0;
    private static ArrayList<MyCameraInfo> mMyCameraList;
    private static String mMyCameraListString = "";
    private static String mSNSLiveCameraString = "";

    // MyCameraListManager Constructor
    public MyCameraListManager(Context context) {
        // Each construction replaces the static list with a new empty one, dropping rows any
        // earlier instance built.
        mContext = context;
        mMyCameraList = new ArrayList<MyCameraInfo>();    
    }

    // Returns the shared instance, creating it on first use
    public static MyCameraListManager getMyCameraListManager(Context context)
    {
        // Only the first call's context is kept; later contexts are ignored.
        if (mMyCameraListManager == null) {
            mMyCameraListManager = new MyCameraListManager(context);
        }

        return mMyCameraListManager;
    }

    public ArrayList<MyCameraInfo> getMyCameraList()
    {
        return mMyCameraList;
    }

    public String getMyCameraListString()
    {
        return mMyCameraListString;
    }

    public void setSNSCameraString(String str)
    {
        mSNSLiveCameraString = str;
    }

    public String getSNSCameraString()
    {
        return mSNSLiveCameraString;
    }

    // Parses the device list JSON into a header row followed by camera rows
    public void setMyCameraList(String str) {
        // Stored before parsing, so the raw text is kept even when parsing fails.
        mMyCameraListString = str;

        try {
            // Adjacent objects with nothing between them, e.g. {"a":1}{"b":2}, become
            // {"a":1},{"b":2} so a list of them can parse as an array.
            String joinedList = str.replace("}{", "},{");
            JSONObject jo = new JSONObject(joinedList);
            JSONObject jo_si = jo.getJSONObject("device list");
            JSONArray ja = jo_si.getJSONArray("info");
            // Clearing happens only after "device list" and its "info" array are found, so a
            // payload without them keeps the old list.
            mMyCameraList.clear();
            // After a rebuild the header row is at index 0, ahead of every camera row.
            mMyCameraList.add(new MyCameraInfo(MyCameraInfo.MY_CAMERA_TYPE_HEADER));
            for (int i=0; i<ja.length(); i++) {
                JSONObject jo_model = ja.getJSONObject(i);
                boolean isActive = false;
                boolean isValid = false;
                // Only the exact string "on" counts as active, and only "valid" as valid; any
                // other value gives false.
                if(jo_model.getString("active").equals("on"))
                    isActive = true;
                if(jo_model.getString("valid").equals("valid"))
                    isValid = true;
                // getString and getInt throw on a missing or unconvertible key, ending the loop
                // with the header plus the rows already added.
                mMyCameraList.add(new MyCameraInfo(jo_model.getString("model"),
                                                   jo_model.getString("psn"),
                                                   jo_model.getString("dev_name"),
                                                   isActive, isValid,
                                                   jo_model.getString("lb_server_name"),
                                                   jo_model.getString("lb_rtmp_port"),
                                                   jo_model.getString("lb_http_port"),
                                                   jo_model.getInt("dev_shared_cnt")));
            }
        } catch (JSONException e) {

        }
    }

    public void unselectAll()
    {
        int cnt = mMyCameraList.size();
        for(int i = 0; i < cnt; ++i){
            // Header rows are cleared too, since every row carries a selection flag.
            mMyCameraList.get(i).setSelected(false);
        }
    }

    public static class MyCameraInfo{
        /**
         * Either MY_CAMERA_TYPE_HEADER (0) or MY_CAMERA_TYPE_CAMERA (1).
         */
        private int rowType = 0;
        private boolean isSelected = false;

        // JSON DATA
        private int sharedCount = 0;
        private String model;
        private String serialNumber;
        private String deviceName;
        private boolean isActive;
        private boolean isValid;
        private String lbServerName;
        private String lbRtmpPort;
        private String lbHttpPort;

        public static int MY_CAMERA_TYPE_HEADER		= 0;
        public static int MY_CAMERA_TYPE_CAMERA		= 1;

        /**
         * Header rows leave model and lbHttpPort null while the other strings are empty.
         */
        public MyCameraInfo(int rType) {
            rowType = rType;

            serialNumber = "";
            deviceName = "";
            isActive = false;
            isValid = false;
            lbServerName = "";
            lbRtmpPort = "";
        }

        public MyCameraInfo(String modelName, String serial, String dName, boolean isActive, boolean isValid,
                            String lbServerName, String lbRtmpPort, String lbHttpPort, int sharedCount) {
            rowType = MY_CAMERA_TYPE_CAMERA;
            model = modelName;
            serialNumber = serial;
            deviceName = dName;
            this.isActive = isActive;
            this.isValid = isValid;
            this.lbServerName = lbServerName;
            this.lbRtmpPort = lbRtmpPort;
            this.lbHttpPort = lbHttpPort;
            this.sharedCount = sharedCount;
        }

        public int getRowType() {
            return rowType;
        }

        public String getModel() {
            return model;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public boolean isActive() {
            return isActive;
        }

        public boolean isValid() {
            return isValid;
        }

        public String getlbServerName() {
            return lbServerName;
        }

        public String getlbRtmpPort() {
            return lbRtmpPort;
        }

        public String getLbHttpPort() {
            return lbHttpPort;
        }

        public void setSelected(boolean val)
        {
            isSelected = val;
        }

        public boolean getSelected()
        {
            return isSelected;
        }

        public int getSharedCount()
        {
            return sharedCount;
        }
    }
}
