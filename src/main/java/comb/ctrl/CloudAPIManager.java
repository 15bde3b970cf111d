/*
 * Builds signed requests for a cloud payment service, hands them to the HTTP thread manager, and
 * passes each response to one registered listener. Each request method records its name and
 * arguments, then builds a JSON body or a query string. It signs the request with the SHA-256 hex
 * of method, host, path, token, a UTC timestamp and a key joined by "&", and sends the token,
 * signature and timestamp as headers. Responses come back on a worker thread; a result code other
 * than BC_ERR_OK becomes a localized message shown in a dialog, posted through a Handler created
 * by the first request. The context and listener are static and shared by the one instance.
 */
package comb.ctrl;

import android.content.Context;
import android.os.Handler;

import comb.blackvuec.R;
import comb.gui.CustomDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAPIManager extends CloudAPIDefine implements CloudHttpThreadManager.CloudHttpThreadManagerListener {

    /**
     * Receives every response; the cmd string passed by this class is always empty, so callers
     * cannot tell requests apart by it.
     */
    public interface CloudAPIManagerListener {
        public void CloudAPIManagerResult(String cmd, int resultCode, String contentCallback);
    }

    private static Context mContext;

    private static CloudAPIManager mCloudAPIManager;

    private static CloudAPIManagerListener mCloudAPIManagerListener;

    /**
     * Creates the single instance on first use. A null context or listener leaves the earlier one
     * in place, so callers can fetch the instance without replacing them.
     */
    public static CloudAPIManager getHttpThread(Context context, CloudAPIManagerListener listener) {
        if (mCloudAPIManager == null) {
            mCloudAPIManager = new CloudAPIManager();
        }
        if(listener != null) mCloudAPIManagerListener = listener;
        if(context != null) mContext = context;
        return mCloudAPIManager;
    }

    /**
     * Name of the most recent request method, overwritten at the start of each request.
     */
    private String mLastCallFunction = "";
    private ArrayList<Object> mArrayParameters =  new ArrayList<Object>();
    private String mCurrentAPI = "";
    private String mURLString = "";
    /**
     * Created on the thread that makes the first request, which therefore needs a Looper (for
     * example the UI thread); error dialogs are posted to it from the HTTP worker thread.
     */
    private Handler mHandler = null;

    /**
     * Picks the HTTP method by exact string match; any value other than "POST" or "GET" sends
     * nothing. The command id is always 1.
     */
    private void startHttpsThread(String type, String api, String url, String body, HashMap<String, String> requestProperty) {
        if(mHandler == null) mHandler = new Handler();
        CloudHttpThreadManager httpThread = CloudHttpThreadManager.getHttpThread(this);
        httpThread.setHttpThreadListener(this);
        if(type.compareTo("POST") == 0) {
            httpThread.startHttpsPostThread(1, url, body, requestProperty);
        } else if(type.compareTo("GET") == 0) {
            httpThread.startHttpsGetThread(1, url, body, requestProperty);
        }

    }

    /**
     * Returns the current time in UTC as 16 characters: four-digit year, month, day, a literal T,
     * hours, minutes, seconds and a literal Z. Each request calls it once and uses the result in
     * both the signed string and the bcsDate header, so the two values always match.
     */
    private String getBCSDate() {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        return nowAsISO;
    }

    /**
     * Hashes the platform-default bytes of str and renders the 32-byte digest as 64 lowercase hex
     * characters; returns null if SHA-256 is unavailable.
     */
    public String getSHA256(String str){
        MessageDigest md = null;
        String hex = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(str.getBytes());

            byte[] mb = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < mb.length; i++) {
                // The mask turns a signed byte into 0 to 255: byte -1 becomes 255, giving "ff"
                // rather than "ffffffff". A byte of 10 gives "a", which the check below pads to
                // "0a".
                String hex2 = Integer.toHexString(0xff & mb[i]);
                if (hex2.length() == 1)
                    hexString.append(0);
                hexString.append(hex2);
            }
            hex = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * First step of the subscription exchange: a POST whose body carries step "payload" and the
     * item id.
     */
    public void getSubscribePayload(String email, String token) {

        mLastCallFunction = "getSubscribePayload";

        // Cleared first, so the list holds only this call's arguments.
        mArrayParameters.clear();

        mArrayParameters.add(new String(email));
        mArrayParameters.add(new String(token));

        mCurrentAPI = "/Payment/Subscribe";
        String userInfo = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("email", "test");
            obj.put("token", "etrs");
            obj.put("ostype", "android");
            obj.put("step", "payload");
            obj.put("itemID", "smart1");
            // If building the JSON fails, userInfo stays empty and an empty body is sent.
            userInfo = obj.toString();
        } catch (Exception e) {
        }

        mURLString = getAPIServerUrl() + "/Payment/Subscribe";
        String bcsDate = getBCSDate();
        // The signed string joins method, host, path, token, timestamp and key with "&". The
        // timestamp is computed once because the same value must also go in the bcsDate header.
        String hashSHA = "POST"+"&"+ "gateway.dashcam-cloud.example"+"&"+"/Payment/Subscribe"+"&"+CloudAPIDefine.BCS_TOKEN+
                "&"+bcsDate+"&"+CloudAPIDefine.SECRET_KEY;
        String bcsSignature = getSHA256(hashSHA);

        HashMap<String, String> requestProperty = new HashMap<String, String>();
        requestProperty.put("bcsToken", CloudAPIDefine.BCS_TOKEN);
        requestProperty.put("bcsSignature", bcsSignature);
        requestProperty.put("bcsDate", bcsDate);


        startHttpsThread("POST", mCurrentAPI, mURLString, userInfo, requestProperty);

    }

    /**
     * Second step of the subscription exchange: a POST with step "verify", carrying the payload
     * from the first step and the receipt data.
     */
    public void subscribeVerify(String email, String receiptData, String payload, String token) {

        mLastCallFunction = "subscribeVerify";

        mArrayParameters.clear();

        mArrayParameters.add(new String(email));
        mArrayParameters.add(new String(receiptData));
        mArrayParameters.add(new String(payload));
        mArrayParameters.add(new String(token));

        mCurrentAPI = "/Payment/Subscribe";
        String userInfo = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("email", "test");
            obj.put("token", "etrs");
            obj.put("ostype", "android");
            obj.put("step", "verify");
            obj.put("payload", payload);
            obj.put("receiptData", receiptData);
            userInfo = obj.toString();
        } catch (Exception e) {
        }

        mURLString = getAPIServerUrl() + "/Payment/Subscribe";
        String bcsDate = getBCSDate();
        String hashSHA = "POST"+"&"+ "gateway.dashcam-cloud.example"+"&"+"/Payment/Subscribe"+"&"+CloudAPIDefine.BCS_TOKEN+
                "&"+bcsDate+"&"+CloudAPIDefine.SECRET_KEY;
        String bcsSignature = getSHA256(hashSHA);

        HashMap<String, String> requestProperty = new HashMap<String, String>();
        requestProperty.put("bcsToken", CloudAPIDefine.BCS_TOKEN);
        requestProperty.put("bcsSignature", bcsSignature);
        requestProperty.put("bcsDate", bcsDate);

        startHttpsThread("POST", mCurrentAPI, mURLString, userInfo, requestProperty);

    }

    /**
     * Requests subscription info with GET. The query text is part of both the signed string and
     * the URL, so the two must be built from the same userInfo value.
     */
    public void getSubscribeInfo() {

        mLastCallFunction = "getSubscribeInfo";

        mArrayParameters.clear();

        mCurrentAPI = "/Payment/GetSubscrInfo";
        String userInfo = "email=" + getUserEmail() + "&user_token=" + getUserToken();

        String bcsDate = getBCSDate();
        String str = "GET&gateway.dashcam-cloud.example"+"&"+"/Payment/GetSubscrInfo"+userInfo+"&"+CloudAPIDefine.BCS_TOKEN+"&"+bcsDate+"&"+CloudAPIDefine.SECRET_KEY;
        String bcsSignature = getSHA256(str);
        mURLString = getAPIServerUrl() + "/Payment/GetSubscrInfo" + userInfo;

        HashMap<String, String> requestProperty = new HashMap<String, String>();
        requestProperty.put("bcsToken", CloudAPIDefine.BCS_TOKEN);
        requestProperty.put("bcsSignature", bcsSignature);
        requestProperty.put("bcsDate", bcsDate);

        // GET sends no body, so an empty string is passed.
        startHttpsThread("GET", mCurrentAPI, mURLString, "", requestProperty);
    }

    /**
     * Runs on the HTTP worker thread. It parses the content for "resultcode" and "message" and
     * shows a dialog when the code is not BC_ERR_OK. The listener gets the raw content and HTTP
     * status either way. Content that is not JSON, such as the transport's "IOException" text,
     * skips the dialog and is still forwarded.
     */
    @Override
    public void CloudHttpThreadManagerResult(int cmd, int resultCode, String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            String result = jsonObject.getString("resultcode");
            String message = jsonObject.getString("message");

            if(result.compareTo("BC_ERR_OK") != 0) {
                showCloudAPIErrorMessage("", result, message);
            }

        } catch (JSONException e) {
            mCloudAPIManagerListener.CloudAPIManagerResult("", resultCode, content);
            return;
        }

        mCloudAPIManagerListener.CloudAPIManagerResult("", resultCode, content);

    }

    /**
     * Maps a server result code to a string resource. Codes not matched by the first chain fall to
     * the second, where any unknown code gets the purchase-verification message.
     */
    private void showCloudAPIErrorMessage(String func, String errorCode, String errorMessage) {

        String divideMessage = "";
        if(errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            divideMessage = mContext.getString(R.string.error_invalid_parameter);
        } else if(errorCode.compareTo("BC_ERR_AUTHENTICATION") == 0) {
            divideMessage = mContext.getString(R.string.error_invalid_parameter);
        } else if(errorCode.compareTo("BC_ERR_SERVER") == 0) {
            divideMessage = mContext.getString(R.string.error_server_error);

        } else if(errorCode.compareTo("BC_ERR_INVALID_DATA") == 440) {
            divideMessage = mContext.getString(R.string.purchase_verification_fail);
        }

        if(divideMessage.isEmpty()) {
            if (errorCode.compareTo("BC_ERR_SIGNATURE") == 0) {
                divideMessage = mContext.getString(R.string.purchase_verification_fail);
            } else if (errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0) {
                divideMessage = mContext.getString(R.string.product_no_longer_exists);
                // Returns before posting, so this code shows no dialog.
                return;
            } else{
                divideMessage = mContext.getString(R.string.purchase_verification_fail);
            }
        }

        final String msg = divideMessage;
        // The dialog must be created on the Handler's thread, not the worker thread running this
        // method. mHandler is always set by the time a response arrives, because startHttpsThread
        // creates it before sending.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCustomDialog(msg);
            }
        });

    }

    /**
     * Uses the shared static context, so it must be one that can host a dialog, such as an
     * Activity.
     */
    private void showCustomDialog(String msg) {
        CustomDialog customDialog = new CustomDialog(mContext,
                0,
                "",
                msg,
                true,
                false);
        customDialog.show();
    }


    /**
     * Base address with an explicit port; each API path is appended directly to it.
     */
    private String getAPIServerUrl() {
        return "https://gateway.dashcam-cloud.example:443";
    }

    private String getUserEmail() {
        return "";
    }

    private String getUserToken() {
        return "";
    }

}
