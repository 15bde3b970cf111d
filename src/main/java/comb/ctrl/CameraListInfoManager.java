package comb.ctrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last camera list response and the fields parsed from it.
 */
public class CameraListInfoManager {

    private final String TAG = "CameraListInfoManager";
    private static CameraListInfoManager mCameraListInfoManager;
    private static CloudController mContorller;

    private String mCameraListInfo = "";
    private String mResultCode = "";
    private String mMessage = "";
    private JSONObject mResultObject = null;
    private JSONObject mResponseObject = null;
    private boolean mIsCameraListUpdated = false;


    private CameraListInfoManager() {

    }

    public static CameraListInfoManager getCameraListInfoManager() {
        if (mCameraListInfoManager == null) {
            mCameraListInfoManager = new CameraListInfoManager();
        }

        return mCameraListInfoManager;
    }

    /**
     * mResultObject and the parsed fields are reset before parsing, and mResultObject is set before
     * the fields are read. After a parse failure it stays null. If a field is missing, the fields
     * not yet read keep their reset values.
     */
    public void setCameraListInfo(String cameraList) {
        mIsCameraListUpdated = true;
        mCameraListInfo = cameraList;
        mResultObject = null;
        mResultCode = "";
        mMessage = "";
        mResponseObject = null;
        JSONObject resultObject;
        try {
            resultObject = new JSONObject(mCameraListInfo);
            mResultObject = resultObject;
            mResultCode = resultObject.getString("resultcode");
            mMessage = resultObject.getString("message");
            mResponseObject = mResultObject.getJSONObject("response");
        } catch (JSONException e) {
        }
    }

    /**
     * Reading the list clears the updated flag. Each update counts as consumed once.
     */
    public String getCameraListInfo() {
        mIsCameraListUpdated = false;
        return mCameraListInfo;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public JSONObject getResultObject() {
        return mResultObject;
    }

    public JSONObject getResponseObject() {
        return mResponseObject;
    }
}
