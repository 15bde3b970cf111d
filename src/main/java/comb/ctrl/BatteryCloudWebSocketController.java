/*
 * Keeps one lazily opened WebSocket to the cloud GPS endpoint and passes each received text frame
 * to a registered listener. sendData sends at once when a socket exists; otherwise it stores the
 * message, notifies the listener and connects, and onOpen sends the stored message after the
 * handshake. A failure clears the socket so the next send reconnects, and a normal close clears
 * the static instance. setListener must be called first, since the callbacks invoke the listener
 * without null checks.
 */
package comb.ctrl;

import comb.blackvuec.PTA_Application;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryCloudWebSocketController {

    /**
     * Static and replaced by every connect, so each connection gets its own client and executor.
     */
    private static OkHttpClient mClient;
    static BatteryCloudWebSocketController mBatteryCloudWebSocketCtr;
    private WebSocket mWebSocket = null;
    /**
     * Message waiting for the socket to open, empty when nothing is pending; a second send before
     * onOpen overwrites the first.
     */
    private String mSendData = "";
    private BatteryCloudWebSocketDataListener mBatteryCloudWebSocketDataListener;


    public interface BatteryCloudWebSocketDataListener {
        void BatteryCloudWebSocketDataReceive(String msg);
        void BatteryCloudWebSocketOpened();
        void BatteryCloudWebSocketOpenStart();
    }

    /**
     * Lazy singleton without locking; after onClosed resets the static field, the next call
     * returns a new instance with no socket or listener.
     */
    public static BatteryCloudWebSocketController getBatteryCloudWebSocketController() {
        if (mBatteryCloudWebSocketCtr == null) {
            mBatteryCloudWebSocketCtr = new BatteryCloudWebSocketController();
        }

        return mBatteryCloudWebSocketCtr;
    }

    private static void initWebSocketController() {
        mClient = new OkHttpClient();
    }

    public void setListener(BatteryCloudWebSocketDataListener gl) {
        mBatteryCloudWebSocketDataListener = gl;
    }

    public void connect() {
        initWebSocketController();

        String url = CloudController.GPS_WEBSOCKET_URL+"?token="+ CloudPasswordController.getCloudPasswordController(null).getJSONWebToken();
        Request request = new Request.Builder()
                .url(url)
                .build();

        BatteryCloudWebSocketListener listener = new BatteryCloudWebSocketListener();
        mWebSocket = mClient.newWebSocket(request, listener);
        // Shutdown lets tasks already submitted, including this handshake, keep running but
        // rejects new work on this client, which is why connect always builds a new client first.
        mClient.dispatcher().executorService().shutdown();
    }


    public void disconnect() {
        // Close code 1000 is a normal closure; clearing the field makes the next sendData
        // reconnect.
        if (mWebSocket != null) mWebSocket.close(1000, "");
        mWebSocket = null;
    }

    /**
     * Holds the same lock as onOpen, so storing and flushing mSendData do not interleave.
     */
    public synchronized void sendData(String data) {
        PTA_Application.log("i", "BatteryCloudWebSocketController", data);
        mSendData = data;
        if (mWebSocket == null) {
            mBatteryCloudWebSocketDataListener.BatteryCloudWebSocketOpenStart();
            connect();
            return;
        }

        mWebSocket.send(data);
        mSendData = "";
    }

    /**
     * Builds a zone query from the corner bounds and group ids and sends it; returns without
     * sending when either bound is empty, and drops JSON errors. For example isMyDevice true with
     * groups ["a","b"] yields action gpsZoneGroupMyDevices and groupIdList ["a","b"].
     */
    private void getBatteryInfo(String ne, String sw, ArrayList<String> groupIdList, boolean isMyDevice) {
        if (!ne.isEmpty() && !sw.isEmpty()) {
            String action = "";
            if (isMyDevice) {
                action = "gpsZoneGroupMyDevices";
            } else {
                action = "gpsZoneGroupAllDevices";
            }
            try {
                JSONObject gpsLiveObject = new JSONObject();
                gpsLiveObject.put("action", action);
                gpsLiveObject.put("email", CloudController.getCloudController(null).getUserEmail());
                gpsLiveObject.put("sw", sw);
                gpsLiveObject.put("ne", ne);
                JSONArray gpsLiveArray = new JSONArray();
                for (int i = 0; i < groupIdList.size(); i++) {
                    gpsLiveArray.put(groupIdList.get(i));
                }
                gpsLiveObject.put("groupIdList", gpsLiveArray);
                // The current time in milliseconds, as a string, tags each request.
                gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
                sendData(gpsLiveObject.toString());
            } catch (JSONException e) {
            }
        }
    }

    private final class BatteryCloudWebSocketListener extends WebSocketListener {
        private static final int CLOSE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            PTA_Application.log("d", "WebSocket", "    onOpen  "+response.code());
            mBatteryCloudWebSocketDataListener.BatteryCloudWebSocketOpened();
            // Sends the message stored by sendData while connecting, then clears it so it goes out
            // once.
            synchronized (BatteryCloudWebSocketController.this) {
                if (!mSendData.isEmpty()) {
                    webSocket.send(mSendData);
                    mSendData = "";
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            PTA_Application.log("d", "GPSWebSocketController", "    onMessage  "+text);
            mBatteryCloudWebSocketDataListener.BatteryCloudWebSocketDataReceive(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            PTA_Application.log("d", "GPSWebSocketController", "    onMessage  "+bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            PTA_Application.log("d", "GPSWebSocketController", "    onClosing  "+reason);
            // Answers the peer's close with code 1000 to finish the closing handshake.
            webSocket.close(CLOSE_STATUS, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            PTA_Application.log("d", "GPSWebSocketController", "    onClosed  "+reason);
            // Drops the static singleton so the next getter call starts a new controller;
            // mWebSocket in this instance is left as is.
            mBatteryCloudWebSocketCtr = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            PTA_Application.log("d", "GPSWebSocketController", "    onFailure  "+t);
            // Clears only when this is still the current socket, so a late failure from an older
            // connection leaves a newer one in place.
            if (mWebSocket == webSocket) {
                mWebSocket = null;
            }
        }
    }
}
