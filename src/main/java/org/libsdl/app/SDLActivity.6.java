package org.libsdl.app;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.MultiLiveCameraSelectDialog;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
    SDL Activity
*/
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener,  SurfaceHolder.Callback
                                                        , CloudController.CloudControllerListener
                                                        , CloudController.LiveGPSDataListener
                                                        , CloudController.LiveRangeGPSDataListener
                                                        , OnMapReadyCallback
                                                        ,MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {

    /**
     * Indexed by display position. Each entry carries its own decoder index.
     */
    static MultiLiveCameraInfo multiLiveCameraInfo[];

    // Client data
    private CloudController mCloudCtr;

    // Google Map
    private GoogleMap mMap;
    private int mMapType;
    private View mMapContainerView;

    private int mCurChannelCount;
    private boolean mIsFullScreen;
    private boolean mMicOn;

    private int mCurSelectChannel;
    private View mCameraSelectMarkerButtonView;
    private View mCameraSelectMarkerBorderView;
    private ToggleButton mFullScreenButton;

    private String mGPSChannelSerial;
    private boolean mGpsUseAllow;
    private getGPSDataHandler mGetGPSDataHandler;

    private double first_latitude, first_longitude;
    boolean mIsReceivedGPSInitData;
    /**
     * Indexed by decoder index, not by display position.
     */
    private boolean mLiveStartedDecoderIndex[];
    private String mUseGpsInfo;

    Handler mHandler;

    /**
     * Holds the last 44-byte GPS payload. mGpsTimeStamp is an 8-byte scratch buffer reused for
     * each timestamp field.
     */
    byte mLiveGpsDataArray[];
    byte mGpsTimeStamp[];

    private static MarkerData markerData;

    private int getCurrentOrientation() {

        return getResources().getConfiguration().orientation;
    }

    private void startLiveGpsDataTimer(String psn) {
        // Clears any pending request first, so at most one delayed request is queued. It fires
        // after 100 ms on mGetGPSDataHandler.
        mGetGPSDataHandler.removeCallbacksAndMessages(null);

        Message msg = mGetGPSDataHandler.obtainMessage();
        msg.what = 1000;    //ID
        msg.obj = psn;
        mGetGPSDataHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Fits array into 8 bytes: shorter input is zero-filled at the front, longer input keeps only
     * its last 8 bytes, and an empty array gives 0. Type 0 reads little-endian, anything else
     * big-endian. For example {0x01, 0x02} read big-endian becomes 0x0102 = 258.
     */
    public long ByteArrayToLong(byte[] array, int type) {
        long value = 0;
        ByteBuffer bb = ByteBuffer.allocate(8);
        byte[] tempArray = new byte[8];

        for (int i = 0; i < 8; i++) {
            if (array.length + i < 8) {
                tempArray[i] = 0;
            } else {
                tempArray[i] = array[(array.length + i) - 8];
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(tempArray);
        if (type == 0) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        value = buffer.getLong();
        return value;
    }

    private void parseLiveGpsData(int length, byte data[]) {
        int parse_cnt = 0;

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("0000", otherSymbols);

        if (length == 44) {

            // Only 44-byte payloads are parsed, and the payload starts 4 bytes into data, so data
            // needs at least 48 bytes and mLiveGpsDataArray at least 44. Any other length is
            // ignored.
            System.arraycopy(data, 0 + parse_cnt + 4, mLiveGpsDataArray, 0, 44);

            System.arraycopy(mLiveGpsDataArray, 0 + parse_cnt, mGpsTimeStamp, 0, 8);
            long gpstimestamp = ByteArrayToLong(mGpsTimeStamp, 1);
            parse_cnt += 8;

            // The second 8-byte field overwrites the first, so the zero check below tests the
            // timestamp at payload offset 8. parse_cnt ends at 16, so the fields below start at
            // payload offset 16.
            System.arraycopy(mLiveGpsDataArray, 0 + parse_cnt, mGpsTimeStamp, 0, 8);
            gpstimestamp = ByteArrayToLong(mGpsTimeStamp, 1);
            parse_cnt += 8;

            // Each value is a big-endian unsigned 16-bit pair. The 0xFF00 mask drops the sign
            // extension of the high byte, so bytes 0x92 0x34 give 37428, not a negative number.
            int lat1 = (((mLiveGpsDataArray[0 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[1 + parse_cnt] & 0xFF);
            int lat2 = (((mLiveGpsDataArray[2 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[3 + parse_cnt] & 0xFF);
            int lon1 = (((mLiveGpsDataArray[5 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[6 + parse_cnt] & 0xFF);
            int lon2 = (((mLiveGpsDataArray[7 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[8 + parse_cnt] & 0xFF);
            int cspeed1 = (((mLiveGpsDataArray[10 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[11 + parse_cnt] & 0xFF);
            int cspeed2 = (((mLiveGpsDataArray[12 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[13 + parse_cnt] & 0xFF);
            int dir1 = (((mLiveGpsDataArray[14 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[15 + parse_cnt] & 0xFF);
            int dir2 = (((mLiveGpsDataArray[16 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[17 + parse_cnt] & 0xFF);

            // The fraction is zero-padded to 4 digits: lat1=3733 and lat2=512 give "3733.0512".
            // Speed and direction below are not padded: cspeed1=12 and cspeed2=5 give 12.5.
            String lat = lat1 + "." + (df.format(lat2));
            String lon = lon1 + "." + (df.format(lon2));

            float current_speed = Float.parseFloat(cspeed1 + "." + cspeed2);
            float current_direction = Float.parseFloat(dir1 + "." + dir2);

            String gpsMode = "0";
            // Absolute payload offsets: 20 is the latitude hemisphere, 25 the longitude
            // hemisphere, 34 the fix flag and 35 the driving status, each one ASCII byte.
            String driving_status = new String(mLiveGpsDataArray, 35, 1);
            if (driving_status.compareToIgnoreCase("V") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (markerData != null) {
                            markerData.setSpeedAndAngle(-1.0f, 0, "0");
                        }
                    }
                });
                return;
            } else if(driving_status.compareToIgnoreCase("P") == 0) {

                gpsMode = "1";
                if(markerData != null &&
                        markerData.getGpsMode() != Integer.parseInt(gpsMode)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            markerData.setSpeedAndAngle(-1.0f, 0, "1");
                        }
                    });
                    return;
                }
            }
            final String finalGpsMode = gpsMode;

            String ewstart = new String(mLiveGpsDataArray, 34, 1);
            // Packets are dropped, in this order, when the fix flag is "0", when the timestamp is
            // 0, when all coordinate words are 0 (the marker is then set to 0,0), and when the
            // value at offsets 36..39 exceeds 3.5 (the marker is then reset).
            if (ewstart.compareTo("0") == 0) {
                PTA_Application.log("w", "SDLActivity", "Live GPS data fcheck return =========  positionFix.compareTo    " + ewstart);
                return;
            } else if (gpstimestamp == 0) {

                return;
            } else if (lat1 == 0 && lat2 == 0 && lon1 == 0 && lon2 == 0) {
                PTA_Application.log("w", "SDLActivity", "Live GPS data return =========  " + lat1 + "  " + lat2 + "  " + lon1 + "  " + lon2);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLiveGPSData(0.0f, 0.0f, 0.0f, 0.0f, true, finalGpsMode);
                    }
                });
                return;
            } else {
                int forcast1 = (((mLiveGpsDataArray[20 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[21 + parse_cnt] & 0xFF);
                int forcast2 = (((mLiveGpsDataArray[22 + parse_cnt]) << 8) & 0xFF00) | (mLiveGpsDataArray[23 + parse_cnt] & 0xFF);
                float forcast = Float.valueOf(forcast1 + "." + forcast2);
                if (forcast > 3.5f) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (markerData != null) {
                                markerData.setSpeedAndAngle(-1.0f, 0, finalGpsMode);
                            }
                        }
                    });

                    return;
                }
            }


            boolean isConvertNumber = true;

                    try {
                        // ddmm.mmmm -> decimal degrees
                        String latDegree = Integer.toString(lat1 / 100);
                        String lonDegree = Integer.toString(lon1 / 100);
                        String latMint = Integer.toString(lat1 % 100) + "." + df.format(lat2);
                        String lonMint = Integer.toString(lon1 % 100) + "." + df.format(lon2);
                        double convertedlat = Double.parseDouble(latDegree) + Double.parseDouble(latMint) / 60.0;
                        double convertedlon = Double.parseDouble(lonDegree) + Double.parseDouble(lonMint) / 60.0;

                        if (lat.compareTo("") != 0 && lon.compareTo("") != 0) {

                            String pos_fix = new String(mLiveGpsDataArray, 34, 1);
                            // Only fix flags "1" and "2" update the map. Results above 1000 are
                            // discarded.
                            if (pos_fix.compareTo("1") == 0 || pos_fix.compareTo("2") == 0) {
                                String slat = Double.toString(convertedlat);
                                String slon = Double.toString(convertedlon);

                                if (convertedlat > 1000.0 || convertedlon > 1000.0) {
                                    isConvertNumber = false;
                                } else {

                                    String lat_direction = new String(mLiveGpsDataArray, 20, 1);
                                    // Any hemisphere byte other than "N" or "E" makes the value
                                    // negative.
                                    if (lat_direction.compareTo("N") != 0)
                                        slat = "-" + slat;
                                    float lati = Float.valueOf(slat);

                                    String lon_direction = new String(mLiveGpsDataArray, 25, 1);

                                    if (lon_direction.compareTo("E") != 0)
                                        slon = "-" + slon;
                                    float longi = Float.valueOf(slon);

                                    if (isConvertNumber) {
                                        final float lati_f = lati;
                                        final float longi_f = longi;
                                        // Speed and direction are truncated toward zero before
                                        // being posted to the UI thread.
                                        int curspeed_i = (int) current_speed;
                                        int curdir_i = (int) current_direction;
                                        Log.i("SDLActivity", "gps   " + lati_f + "     " + longi_f);

                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setLiveGPSData(lati_f, longi_f, curspeed_i, curdir_i, true, finalGpsMode);
                                            }
                                        });

                                    }

                                }
                            }
                        }
                    } catch (NumberFormatException e) {

                    }

        }
    }

    @Override
    public void liveRangeGPSData(int sequence, int resultcode, String response) {

        JSONObject json = null;
        String rc = null;

        if (!mGpsUseAllow) {
            return;
        }

        try {
            json = new JSONObject(response);
            rc = json.getString("resultcode");
            // Reading "message" makes a response without that key throw and be dropped, like a
            // response without "resultcode".
            json.getString("message");
            if (rc.compareTo("BC_ERR_OK") == 0) {

                final String gpsDatastr = json.getJSONObject("response").toString();

                // Parsing and the map update run on mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonRangeGPSData(gpsDatastr);
                    }
                });


            } else {
                mMapContainerView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
        }

    }

    private void parsingJsonRangeGPSData(String gpsDatastr) {

        try {
            PTA_Application.log("i", "livegps", "SDLActivity ===" + gpsDatastr);
            JSONObject responsej = new JSONObject(gpsDatastr);
            JSONObject devices = responsej.getJSONObject("device list");
            JSONArray info = devices.getJSONArray("info");
            // gpsMode is set once, outside the loop, so an entry without "mode" reuses the value
            // from an earlier entry.
            String gpsMode = "0";
            for (int i = 0; i < info.length(); i++) {
                JSONObject infoObject = info.getJSONObject(i);

                String psn = infoObject.getString("psn");
                String latitude = infoObject.getString("latitude");
                String longitude = infoObject.getString("longitude");
                String speed = infoObject.getString("speed");
                String active = infoObject.getString("active");
                // An empty "active" counts the same as "on".
                boolean del_flag = active.isEmpty() || (active.compareTo("on") == 0);

                if (psn.isEmpty() == false) {
                    if(infoObject.has("mode")) {
                        gpsMode = infoObject.getString("mode");
                    }

                    if(infoObject.has("share_video")) {
                        infoObject.getString("share_video");
                    }

                    mUseGpsInfo = "1";
                    if(infoObject.has("UseGpsInfo")) {
                        mUseGpsInfo = infoObject.getString("UseGpsInfo");
                    }

                    // Only the entry whose psn equals mGPSChannelSerial moves the marker. Other
                    // entries only update mUseGpsInfo.
                    if (psn.compareTo(mGPSChannelSerial) == 0) {
                        setLiveGPSData(Float.parseFloat(latitude), Float.parseFloat(longitude), Float.parseFloat(speed), 0, del_flag, gpsMode);
                        mIsReceivedGPSInitData = true;
                    }

                }
            }

            // With no devices at all, recording-off mode is shown and the camera zooms out to
            // level 3 over first_latitude/first_longitude.
            if (info.length() == 0) {
                setGPSRecordOffMode(false);
                LatLng pl = new LatLng(first_latitude, first_longitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pl, 3.0f));
            }
  
        } catch (JSONException e) {
            PTA_Application.log("e", "totalonecloud", e.toString());
        }
    }

    private void setMapImageType(int mapType) {
        if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
            if(mMap != null) {
                if (mapType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        }
    }

    private View mCameraSelectMarkerView;

    private void initCameraSelectMarker() {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_cloud_liveplay_bg);
        LinearLayout layoutMarker = (LinearLayout) findViewById(R.id.channel_select_marker_bg);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to layoutMarker and returns
        // layoutMarker itself.
        mCameraSelectMarkerView = inflater.inflate(R.layout.channel_select_marker, layoutMarker);
        mCameraSelectMarkerView.setVisibility(View.GONE);

        Button removeChannel = (Button) mCameraSelectMarkerView.findViewById(R.id.btn_remove_channel);
        removeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMicOn) {
                    micOff();
                }

                // The decoder index is read before removeSelectChannel runs for this display
                // position.
                mLiveStartedDecoderIndex[multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex()] = false;
                removeSelectChannel(mCurSelectChannel);
                // The action bar spacer is only shown in landscape while more than one channel
                // plays.
                if((mCurChannelCount == 1) && (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
                    View space = findViewById(R.id.cloud_liveplay_actionbar_space);
                    space.setVisibility(View.GONE);
                }
                actionBarInvalidate();
            }
        });

        mFullScreenButton = (ToggleButton) mCameraSelectMarkerView.findViewById(R.id.btn_full_screen);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both branches call fullScreen with the same decoder index. The checked state
                // only decides the marker position, the icon and mIsFullScreen.
                boolean on = mFullScreenButton.isChecked();
                if (on) {
                    fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
                    moveSelectMarker(true, -1);
                    mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_shrink_);
                    mIsFullScreen = true;

                } else {
                    fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
                        moveSelectMarker(false, mCurSelectChannel);
                    mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                    mIsFullScreen = false;
                  }

                changeSurfaceSize();
                changeProgressBarsPosition();
                actionBarInvalidate();
            }
        });
        mCameraSelectMarkerButtonView = mCameraSelectMarkerView.findViewById(R.id.channel_select_marker_button_bg);
        mCameraSelectMarkerBorderView = mCameraSelectMarkerView.findViewById(R.id.channel_select_marker_border);
        frameLayout.addView(mCameraSelectMarkerView);

    }

    /**
     * Programmatic counterpart of the full-screen button. It also sets the checked state, because
     * no click happens here.
     */
    private void changeToFullScreen(boolean on) {

        if(on) {
            fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
            moveSelectMarker(true, -1);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_shrink_);
            mIsFullScreen = true;
            mFullScreenButton.setChecked(true);
        } else {
            fullScreen(multiLiveCameraInfo[mCurSelectChannel].getDecoderIndex());
            moveSelectMarker(false, mCurSelectChannel);
            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
            mIsFullScreen = false;
            mFullScreenButton.setChecked(false);
        }
    }

    @Override
    public void addSelectCameraInfo(ArrayList<MultiLiveCameraSelectDialog.SelectedCameraInfo> selectedDevices) {
        if(null == selectedDevices || 0 == selectedDevices.size()) {
            return;
        }

        int deviceCount = selectedDevices.size();
        String url;
        int channel = -1;
        int displayPosition = -1;
        // The count from before this call. The resize and marker logic below depend on the old
        // value, not the new one.
        int addedCameraCount = mCurChannelCount;

        // Indexed by display position, 0..3, and marks the positions filled in this call so they
        // get a loading indicator.
        boolean addChannel[] = {false, false, false, false};

        for (int i = 0; i < deviceCount; i++) {
            MultiLiveCameraSelectDialog.SelectedCameraInfo device = selectedDevices.get(i);
            url = getLiveUrl(device);
            channel = findEmptyChannel();
            displayPosition = fineEmptyDisplayPosition();

            // Only the decoder channel is checked for -1. displayPosition is used as an index as
            // returned.
            if(channel != -1) {
                addAndPlay(url, channel, displayPosition);

                multiLiveCameraInfo[displayPosition] = new MultiLiveCameraInfo(
                        device.getType(),
                        device.getModel(),
                        device.getSerialNumber(),
                        url, device.getDeviceName(), channel, displayPosition, device.getlbServerName(), device.getLbHttpPort());

                addChannel[displayPosition] = true;

            }

            try {
                // Waits 500 ms between cameras on the calling thread, so three cameras block it
                // for about 1.5 s.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

        if (deviceCount > 0) {

            // The layout is resized when going from two cameras or when ending up with exactly
            // two.
            if ((addedCameraCount == 2) || ((addedCameraCount + deviceCount) == 2)) {
                mHandler.post(new Runnable() {
                    public void run() {
                        changeSurfaceSize();
                    }
                });
            }

            final int finalAddedCameraCount = addedCameraCount;
            // Runs 100 ms later, after the posted resize. Starting from one camera selects
            // position 0. Otherwise an active full screen is left.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (finalAddedCameraCount == 1) {
                        if(mCurChannelCount > 1 && getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                            View space = findViewById(R.id.cloud_liveplay_actionbar_space);
                            space.setVisibility(View.VISIBLE);
                            changeSurfaceSize();
                        }
                        moveSelectMarker(false, 0);
                    } else {
                        if (mIsFullScreen) {
                            mFullScreenButton.setChecked(false);
                            fullScreen(mCurSelectChannel);
                            moveSelectMarker(false, mCurSelectChannel);
                            mFullScreenButton.setBackgroundResource(R.drawable.btn_multi_live_fullscreen);
                            mIsFullScreen = false;
                        }
                    }

                    for(int i = 0; i < 4; i++) {
                        if(addChannel[i]) {
                            addMultiLiveLoadingProgress(i);
                        }
                    }
                }
            }, 100);
        }

        getMultiLiveChannelCount();

    }

    /**
     * The direction is always 1. The URL ends with "&direction=1/blackvue", which getLiveAudioUrl
     * relies on.
     */
    private String getLiveUrl(MultiLiveCameraSelectDialog.SelectedCameraInfo device) {
        String liveUrl;
        String loadBalancerIP = device.getlbServerName();

        String loadBalancerRtmpPort = device.getlbRtmpPort();
        String cameraSerialNumber = device.getSerialNumber();
        int direction = 1;
        liveUrl = "rtmps://" + loadBalancerIP + ":"
                + loadBalancerRtmpPort + "/live?"
                +"email=" + mCloudCtr.getUserEmail()
                + "&user_token=" + mCloudCtr.getUserToken()
                + "&psn=" + cameraSerialNumber
                + "&direction=" + direction
                + "/blackvue";

        return  liveUrl;
    }

    private String getCameraDirectionUrl(String loadBalancerIP, String loadBalancerHttpPort, String cameraSerialNumber, String direction) {
        String url;
        url = "https://" + loadBalancerIP + ":"
                + loadBalancerHttpPort + "/proc/live_direction?"
                +"email=" + mCloudCtr.getUserEmail()
                + "&user_token=" + mCloudCtr.getUserToken()
                + "&psn=" + cameraSerialNumber
                + "&direction=" + direction;

        return  url;
    }

    /**
     * Cuts at the last '&', which removes "&direction=1/blackvue", and appends
     * "&mode=audio/blackvue". The slot must hold a URL containing '&', or substring throws.
     */
    private String getLiveAudioUrl(int channel) {
        String liveUrl = multiLiveCameraInfo[channel].getLiveURL();
        int lastOffset = liveUrl.lastIndexOf("&");
        String common_live_url = new StringBuilder()
                .append(liveUrl.substring(0, lastOffset))
                .append("&mode=") .append("audio")
                .append("/blackvue").toString();
        return  common_live_url;
    }

    /**
     * Returns the lowest decoder index from 0 to 3 that no filled slot uses, or -1 when all are
     * taken. multiLiveCameraInfo must not be longer than 4, or decoderIndex is read out of bounds.
     */
    private int findEmptyChannel(){
        int cameraCount = multiLiveCameraInfo.length;
        boolean[] decoderIndex = {false, false, false, false,};

        for (int i = 0; i < multiLiveCameraInfo.length; i++) {
            if (multiLiveCameraInfo[i] != null) {
                int index = multiLiveCameraInfo[i].getDecoderIndex();
                if (index >= 0 && index < 4) {
                    decoderIndex[index] = true;
                }
            }
        }

        for (int i = 0; i < cameraCount; i++) {
            if (!decoderIndex[i]) {
                return i;
            }
        }

        return  -1;
    }
}
