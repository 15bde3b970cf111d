/*
 * Sends subscription payment requests to the API server and receives their responses. A caller
 * gets the shared instance from getHttpThread and then calls getSubscribePayload, subscribeVerify
 * or getSubscribeInfo. Each of these records its name and arguments, builds a JSON body or a query
 * string, signs the request and passes it to startHttpsThread, which hands it to
 * CloudHttpThreadManager with request code 1. The manager reports back through
 * CloudHttpThreadManagerResult. The instance, listener and context are static and shared by every
 * caller, and the dialog helpers depend on the Handler that the first request creates.
 */
package comb.ctrl;

import android.content.Context;
import android.os.Handler;

import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSubscribeManager extends CloudAPIDefine implements CloudHttpThreadManager.CloudHttpThreadManagerListener {

    public interface CloudAPIManagerListener {
        public void CloudAPIManagerResult(String functionName, int requestCode, String responcePacket);
    }
    /**
     * Static, so one listener serves all callers; getHttpThread replaces it only when it is given
     * a non-null listener.
     */
    private static CloudAPIManagerListener mCloudAPIManagerListener = null;

    private static CloudSubscribeManager mCloudSubscribeManager = null;
    private static Context mContext = null;
    /**
     * Created on the first request, so it is bound to the Looper of the thread that made that
     * call; showCloudAPIErrorMessage posts through it and therefore needs a request to have been
     * started first.
     */
    private Handler mHandler = null;

    /**
     * Together with mArrayParameters, holds the name and arguments of the most recent request;
     * each request method clears and refills both, so only the latest call is kept.
     */
    private String mLastCallFunction = "";
    private ArrayList<Object> mArrayParameters = new ArrayList<Object>();
    private String mCurrentAPI = "";
    private String mURLString = "";

    /**
     * Returns the one shared instance, creating it on first use; non-null arguments replace the
     * stored listener and context, while null arguments keep the earlier ones.
     */
    public static CloudSubscribeManager getHttpThread(Context context, CloudAPIManagerListener cloudAPIManagerListener) {

        if(mCloudSubscribeManager == null) {
            mCloudSubscribeManager = new CloudSubscribeManager();
        }

        if(cloudAPIManagerListener != null) {
            mCloudAPIManagerListener = cloudAPIManagerListener;
        }

        if(context != null) {
            mContext = context;
        }

        return mCloudSubscribeManager;
    }

    /**
     * The method string is matched exactly and case-sensitively: only "POST" and "GET" start a
     * request, and any other value returns without sending anything.
     */
    private void startHttpsThread(String methodName, String apiName, String URLString, String postData, HashMap<String, String> headers) {

        if(mHandler == null) {
            mHandler = new Handler();
        }

        CloudHttpThreadManager cloudHttpThreadManager = CloudHttpThreadManager.getHttpThread(this);
        cloudHttpThreadManager.setHttpThreadListener(this);
        if(methodName.compareTo("POST") == 0) {
            cloudHttpThreadManager.startHttpsPostThread(1, URLString, postData, headers);
        }
        else if(methodName.compareTo("GET") == 0) {
            cloudHttpThreadManager.startHttpsGetThread(1, URLString, postData, headers);
        }
    }

    public void getSubscribePayload(String itemType, String itemID) {

        mLastCallFunction = "getSubscribePayload";
        mArrayParameters.clear();
        mArrayParameters.add(new String(itemType));
        mArrayParameters.add(new String(itemID));

        String method = "POST";
        mCurrentAPI = "/Payment/Subscribe";
        String postData = "";
        HashMap<String, String> headerData = null;
        // If building the JSON throws, postData stays empty and the request is still sent with an
        // empty body.
        try {
            final JSONObject postJSON = new JSONObject();
            postJSON.put("email", "test");
            postJSON.put("token", "etrs");
            postJSON.put("ostype", "android");
            postJSON.put("step", "payload");
            postJSON.put("itemID", "smart1");
            postData = postJSON.toString();
        }
        catch (Exception e) {
        }

        mURLString = CloudParamManager.getAPIServerUrl() + "/Payment/Subscribe";
        // The date is fetched once and used both inside the signed string and as the bcsDate
        // header, so the server can rebuild the same string and compare digests.
        String dateTimeString = CloudParamManager.getBCSDate();
        // Request signature: SHA-256 over method, host, path, token, date and secret key
        String signatureString = ("POST&gateway.vendor-api.example&/Payment/Subscribe&")+BCS_TOKEN+"&"+dateTimeString+"&"+SECRET_KEY;
        signatureString = CloudParamManager.getSHA256(signatureString);
        headerData = new HashMap<String, String>();
        headerData.put("bcsToken", BCS_TOKEN);
        headerData.put("bcsSignature", signatureString);
        headerData.put("bcsDate", dateTimeString);

        startHttpsThread(method, mCurrentAPI, mURLString, postData, headerData);
    }

    /**
     * Each argument must be non-null, because new String(null) throws NullPointerException before
     * any request is built; apart from the step value and the payload and receiptData fields, the
     * body and signature match getSubscribePayload.
     */
    public void subscribeVerify(String itemType, String itemID, String payload, String receiptData) {

        mLastCallFunction = "subscribeVerify";
        mArrayParameters.clear();
        mArrayParameters.add(new String(itemType));
        mArrayParameters.add(new String(itemID));
        mArrayParameters.add(new String(payload));
        mArrayParameters.add(new String(receiptData));

        String method = "POST";
        mCurrentAPI = "/Payment/Subscribe";
        String postData = "";
        HashMap<String, String> headerData = null;
        try {
            final JSONObject postJSON = new JSONObject();
            postJSON.put("email", "test");
            postJSON.put("token", "etrs");
            postJSON.put("ostype", "android");
            postJSON.put("step", "verify");
            postJSON.put("payload", payload);
            postJSON.put("receiptData", itemID);
            postData = postJSON.toString();
        }
        catch (Exception e) {
        }

        mURLString = CloudParamManager.getAPIServerUrl() + "/Payment/Subscribe";
        String dateTimeString = CloudParamManager.getBCSDate();
        String signatureString = ("POST&gateway.vendor-api.example&/Payment/Subscribe&")+BCS_TOKEN+"&"+dateTimeString+"&"+SECRET_KEY;
        signatureString = CloudParamManager.getSHA256(signatureString);
        headerData = new HashMap<String, String>();
        headerData.put("bcsToken", BCS_TOKEN);
        headerData.put("bcsSignature", signatureString);
        headerData.put("bcsDate", dateTimeString);

        startHttpsThread(method, mCurrentAPI, mURLString, postData, headerData);
    }

    /**
     * Sends a GET whose query parameters appear in both the signed string and the URL, so both
     * must be built from the same parameter value or the digests will differ.
     */
    public void getSubscribeInfo() {

        mLastCallFunction = "getSubscribeInfo";
        mArrayParameters.clear();

        String method = "GET";
        mCurrentAPI = "/Payment/GetSubscrInfo";
        String postData = "";
        HashMap<String, String> headerData = null;

        String parameter = "";
        parameter = "email=" + getUserEmail() + "&user_token=" + getUserToken();

        String dateTimeString = CloudParamManager.getBCSDate();
        String signatureString = "GET&gateway.vendor-api.example&/Payment/GetSubscrInfo"+parameter+"&"+BCS_TOKEN+"&"+dateTimeString+"&"+SECRET_KEY;
        signatureString = CloudParamManager.getSHA256(signatureString);

        mURLString = CloudParamManager.getAPIServerUrl() + "/Payment/GetSubscrInfo" + parameter;

        headerData = new HashMap<String, String>();
        headerData.put("bcsToken", BCS_TOKEN);
        headerData.put("bcsSignature", signatureString);
        headerData.put("bcsDate", dateTimeString);

        startHttpsThread(method, mCurrentAPI, mURLString, postData, headerData);
    }

    /**
     * A response that is not JSON or lacks a resultcode or message key raises JSONException, which
     * is caught and ignored.
     */
    @Override
    public void CloudHttpThreadManagerResult(int requestCode, int resultCode, String responcePacket) {
        // The response is parsed, but the result is not passed on
        try {
            JSONObject rsltPacket = new JSONObject(responcePacket);
            String resultcode = rsltPacket.getString("resultcode");
            rsltPacket.getString("message");
            resultcode.compareTo("BC_ERR_OK");
        } catch (JSONException e) {
        }
    }

    /**
     * Maps a server error code to a string resource and shows it in a dialog posted through
     * mHandler; BC_ERR_INVALID_PARAMETER and BC_ERR_AUTHENTICATION share the same message, and
     * errorCode must be non-null.
     */
    private void showCloudAPIErrorMessage(String functionName, String errorCode, String errorString) {

        String showString = "";
        if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            showString = mContext.getString(R.string.error_invalid_parameter);
        }
        else if(errorCode.compareTo("BC_ERR_AUTHENTICATION") == 0) {
            showString = mContext.getString(R.string.error_invalid_parameter);
        }
        else if(errorCode.compareTo("BC_ERR_SERVER") == 0) {
            showString = mContext.getString(R.string.error_server_error);
        }
        else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 440) {
            showString = mContext.getString(R.string.purchase_verification_fail);
        }

        // The second chain runs only when the first produced no text: BC_ERR_UNAVAILABLE returns
        // without a dialog, and other codes the first chain did not match fall through to
        // purchase_verification_fail.
        if(showString.isEmpty() == true) {
            if(errorCode.compareTo("BC_ERR_SIGNATURE") == 0) {
                showString = mContext.getString(R.string.purchase_verification_fail);
            }
            else if(errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0) {
                mContext.getString(R.string.product_no_longer_exists);
                return;
            }
            else {
                showString = mContext.getString(R.string.purchase_verification_fail);
            }
        }

        // A local copy is needed because the anonymous Runnable can capture only final or
        // effectively final locals, and showString is reassigned above.
        final String finalShowString = showString;
        // Posting runs the dialog on the thread that created mHandler, whichever thread calls this
        // method.
        mHandler.post(new Runnable() {
            public void run() {
                showCustomDialog(finalShowString);
            }
        });

    }

    private void showCustomDialog(String message) {
        CustomDialog circleDialogManager = new CustomDialog(mContext, 0, "", message, true, false);
        circleDialogManager.show();
    }

    /**
     * Returns an empty string, so getSubscribeInfo sends an empty email value; getUserToken does
     * the same for user_token.
     */
    private String getUserEmail() {

        String email = "";

        return email;
    }

    private String getUserToken() {

        String userToken = "";

        return userToken;
    }
}
