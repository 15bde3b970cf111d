/*
 * Sends live GPS position queries over a lazily opened WebSocket and hands each text reply to a
 * registered listener. Each public query builds a JSON request with an action name, the user's
 * email (except in free mode), optional ne/sw bounds and a millisecond sequenceId, then passes it
 * to sendData. sendData sends at once when a socket exists; otherwise it stores the message,
 * notifies the listener and connects, and onOpen sends the stored message after the handshake. A
 * failure clears the socket so the next send reconnects; a normal close drops the static instance.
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

public class GPSWebSocketController {

    /**
     * Static and rebuilt by every connect, since connect shuts down the previous client's
     * executor.
     */
    private static OkHttpClient mClient;
    static GPSWebSocketController mGPSWebSocketController;
    private WebSocket mWebSocket = null;
    /**
     * Message waiting for the socket to open, empty when nothing is pending; a second send before
     * onOpen overwrites the first.
     */
    private String mSendData = "";
    private GPSWebSocketDataListener mGPSWebSocketDataListener;


    public interface GPSWebSocketDataListener {
        void GPSWebSocketDataReceive(String msg);
        void GPSWebSocketOpened();
        void GPSWebSocketOpenStart();
    }

    /**
     * Lazy singleton without locking; once onClosed clears the field, the next call returns a
     * fresh instance with no listener or socket.
     */
    public static GPSWebSocketController getGPSWebSocketController() {
        if (mGPSWebSocketController == null) {
            mGPSWebSocketController = new GPSWebSocketController();
        }

        return mGPSWebSocketController;
    }

    private static void initWebSocketController() {
        mClient = new OkHttpClient();
    }

    public void setListener(GPSWebSocketDataListener gl) {
        mGPSWebSocketDataListener = gl;
    }

    public void connect() {
        initWebSocketController();

        // Appends the JSON Web Token as the token query parameter of the handshake URL.
        String url = CloudController.GPS_WEBSOCKET_URL+"?token="+ CloudPasswordController.getCloudPasswordController(null).getJSONWebToken();
        Request request = new Request.Builder()
                .url(url)
                .build();

        GPSWebSocketListener listener = new GPSWebSocketListener();
        mWebSocket = mClient.newWebSocket(request, listener);
        // Tasks already submitted, including the handshake just enqueued, still run, but this
        // client accepts no new calls; the next connect makes a new one.
        mClient.dispatcher().executorService().shutdown();
    }

    public synchronized void disconnect() {
        if (mWebSocket != null) mWebSocket.close(1000, "");
        mWebSocket = null;
    }

    /**
     * Shares the lock with onOpen and onFailure, so storing, flushing and clearing the socket do
     * not interleave. A listener must already be set, since it is called when no socket exists.
     */
    public synchronized void sendData(String data) {
        PTA_Application.log("i", "GPSWebSocketController", data);
        mSendData = data;
        if (mWebSocket == null) {
            mGPSWebSocketDataListener.GPSWebSocketOpenStart();
            connect();
            return;
        }

        mWebSocket.send(data);
        mSendData = "";
    }

    /**
     * Chooses the query by bounds: if either bound is empty it asks for all of the user's devices,
     * ignoring groups and isMyDevice; otherwise it sends a zone query for the groups. For example
     * ne "" and sw "x" sends gpsPsnsMyDevices.
     */
    public void liveRangeGPS(String boundsNE, String boundsSW, ArrayList<String> selectedGroups, boolean isMyDevice) {
        if (boundsNE.isEmpty() || boundsSW.isEmpty()) {
            liveRangeGPSMyAll();
        } else {
            liveRangeGPSGroupAndDevice(boundsNE, boundsSW, selectedGroups, isMyDevice);
        }
    }

    /**
     * Repeats the empty-bound check, so it sends nothing if a bound is empty. Group ids are copied
     * into a JSON array in list order; JSON errors are dropped and nothing is sent.
     */
    private void liveRangeGPSGroupAndDevice(String ne, String sw, ArrayList<String> groupIdList, boolean isMyDevice) {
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
                gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
                sendData(gpsLiveObject.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Queries all of the user's devices without bounds; this no-argument form is the one
     * liveRangeGPS reaches, while the two-argument overload below sends a zone query for all
     * devices.
     */
    private void liveRangeGPSMyAll() {
        try {
            JSONObject gpsLiveObject = new JSONObject();
            gpsLiveObject.put("action", "gpsPsnsMyDevices");
            gpsLiveObject.put("email", CloudController.getCloudController(null).getUserEmail());
            gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
            sendData(gpsLiveObject.toString());
        } catch (JSONException e) {
        }
    }

    private void liveRangeGPSMyAll(String ne, String sw) {
        try {
            JSONObject gpsLiveObject = new JSONObject();
            gpsLiveObject.put("action", "gpsZoneAllDevices");
            gpsLiveObject.put("email", CloudController.getCloudController(null).getUserEmail());
            gpsLiveObject.put("sw", sw);
            gpsLiveObject.put("ne", ne);
            gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
            sendData(gpsLiveObject.toString());
        } catch (JSONException e) {
        }
    }

    private void liveMyCameraRangeGPS(String ne, String sw) {
        try {
            JSONObject gpsLiveObject = new JSONObject();
            gpsLiveObject.put("action", "gpsZoneMyDevices");
            gpsLiveObject.put("email", CloudController.getCloudController(null).getUserEmail());
            gpsLiveObject.put("sw", sw);
            gpsLiveObject.put("ne", ne);
            gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
            sendData(gpsLiveObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Queries one device by its psn; no bounds or groups are sent.
     */
    public void liveRangeGPS(String psn) {
        try {
            JSONObject gpsLiveObject = new JSONObject();
            gpsLiveObject.put("action", "gpsPsnsSpecificDevice");
            gpsLiveObject.put("email", CloudController.getCloudController(null).getUserEmail());
            gpsLiveObject.put("psn", psn);
            gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
            sendData(gpsLiveObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Zone query sent without the user's email, unlike the other queries here.
     */
    public void liveRangeGPSFreeMode(String ne, String sw) {
        try {
            JSONObject gpsLiveObject = new JSONObject();
            gpsLiveObject.put("action", "gpsZoneNoAuth");
            gpsLiveObject.put("sw", sw);
            gpsLiveObject.put("ne", ne);
            gpsLiveObject.put("sequenceId", String.valueOf(System.currentTimeMillis()));
            sendData(gpsLiveObject.toString());
        } catch (JSONException e) {
        }
    }



    private final class GPSWebSocketListener extends WebSocketListener {
        private static final int CLOSE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            PTA_Application.log("d", "WebSocket", "    onOpen  "+response.code());
            mGPSWebSocketDataListener.GPSWebSocketOpened();
            // Sends the message stored by sendData while connecting, then clears it so it goes out
            // once.
            synchronized (GPSWebSocketController.this) {
                if (!mSendData.isEmpty()) {
                    webSocket.send(mSendData);
                    mSendData = "";
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            PTA_Application.log("d", "GPSWebSocketController", "    onMessage  "+text);
            mGPSWebSocketDataListener.GPSWebSocketDataReceive(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            PTA_Application.log("d", "GPSWebSocketController", "    onMessage  "+bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            PTA_Application.log("d", "GPSWebSocketController", "    onClosing  "+reason);
            // Replies to the peer's close with code 1000 to finish the closing handshake.
            webSocket.close(CLOSE_STATUS, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            PTA_Application.log("d", "GPSWebSocketController", "    onClosed  "+reason);
            // Clears the static singleton rather than mWebSocket, so the next getter call builds a
            // new controller.
            mGPSWebSocketController = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            PTA_Application.log("d", "GPSWebSocketController", "    onFailure  "+t);
            // Clears the field only when the failing socket is the current one, so a late failure
            // from an older connection does not drop a newer socket.
            synchronized (GPSWebSocketController.this) {
                if (mWebSocket == webSocket) {
                    mWebSocket = null;
                }
            }
        }
    }
}
