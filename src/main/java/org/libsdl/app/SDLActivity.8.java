package org.libsdl.app;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import comb.blackvuec.PTA_Application;
import comb.ctrl.CloudController;
import comb.gui.MultiLiveCameraSelectDialog;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SDLActivity extends AppCompatActivity
        implements View.OnTouchListener, SurfaceHolder.Callback, CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, OnMapReadyCallback,
        MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {
    public class GPSMarker {
        private String mLabel;
        private Double mLatitude;
        private Double mLongitude;
        private String mIcon;
        public GPSMarker(String label, String icon, Double latitude, Double longitude) {
            mLabel = label;
            mLatitude = latitude;
            mLongitude = longitude;
            mIcon = icon;
        }
        public void setPosition(Double latitude, Double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }
        public String getmLabel(){
            return mLabel;
        }
        public void setmLabel(String strLabel){
            mLabel = strLabel;
        }
        public String getmIcon(){
            return mIcon;
        }
        public void setmIcon(String strIcon){
            mIcon = strIcon;
        }
        public Double getmLatitude(){
            return mLatitude;
        }
        public void setmLatitude(Double strLatitude){
            mLatitude = strLatitude;
        }
        public Double getmLongitude(){
            return mLongitude;
        }
        public void setmLongitude(Double strLongitude){
            mLongitude = strLongitude;
        }
    }

    /**
     * Per-camera state for one map marker: the last speed, angle and GPS mode, plus the timer that
     * blinks an event icon over the normal one.
     */
    class MarkerData {
        Marker googleMapmarker;
        float speed_knots = -100;
        float angle_degree = 0;
        String serial = "";
        boolean eventHappen = false;
        int eventType = 3;
        int gpsMode;
        int eventCount = 0;
        Timer eventTimer = null;
        Handler handler = new Handler();
        boolean userBaiduMap = false;
        Bitmap markerBitmap = null;          // Marker正常時Bitmap
        boolean eventTimerStarted = false;
        boolean mMarkerRepeatTimerStart = true; // 入場或出場事件時設為 false

        public MarkerData(Marker googleMapMarker, float speed_knots, float angle_degree, String serial, Bitmap markerBitmap, String GPSMode) {
            this.googleMapmarker = googleMapMarker;
            this.speed_knots = speed_knots;
            this.angle_degree = angle_degree;
            this.serial = serial;
            this.markerBitmap = markerBitmap;
            // GPSMode must parse as a decimal integer, or the constructor throws
            // NumberFormatException.
            this.gpsMode = Integer.valueOf(GPSMode);

            userBaiduMap = false;
            this.markerBitmap = markerBitmap;
        }
        public Marker getGoogleMapMarker() {
            return googleMapmarker;
        }

        /**
         * Recycles markerBitmap, so it must not be used afterward; eventTimer is left running, and
         * stopEventTimer cancels it.
         */
        public void DeleteMarker() {
            if (googleMapmarker != null){
                googleMapmarker.remove();
            }

            if (markerBitmap != null) {
                markerBitmap.recycle();
                PTA_Application.log("i", "SDLActivity",
                        "MarkerData Delete Bitmap   " + serial );
            }
        }
        public void setMarkerPosition(double Latitude, double Longitude) {
            if (!userBaiduMap) {
                LatLng position = new LatLng(Latitude, Longitude);
                // googleMapmarker must be non-null here, unlike setIcon, which checks it.
                googleMapmarker.setPosition(position);
            }
        }
        public void setSpeedAndAngle(float speed_knots, float angle_degree, String GPSMode) {
            // The icon is rebuilt only when speed, angle or mode changed; a non-numeric GPSMode
            // throws NumberFormatException.
            if ( (this.speed_knots != speed_knots) || (this.angle_degree != angle_degree) || (gpsMode != Integer.valueOf(GPSMode)) ) {
                int GPSModeValue = Integer.valueOf(GPSMode);
                if (!eventHappen) { // 沒有Event才會改Marker icon
                    Bitmap normal_marker = null;
                    if (mMyCamera) {
                        if(GPSModeValue == 1) {
                            normal_marker = makeMarkerBitmap(1, speed_knots, angle_degree, mSpeedUnit);
                        }
                        else {
                            normal_marker = makeMarkerBitmap(0, speed_knots, angle_degree, mSpeedUnit);
                        }
                    } else {
                        if(GPSModeValue == 1) {
                            normal_marker = makeMarkerBitmap(11, speed_knots, angle_degree, mSpeedUnit);
                        }
                        else {
                            normal_marker = makeMarkerBitmap(10, speed_knots, angle_degree, mSpeedUnit);
                        }
                    }

                    if (normal_marker != null) {
                        setIcon(normal_marker, false);//設定新的icon
                    }
                    if (normal_marker != null) {
                        // Recycled right after setIcon, so this bitmap must not be used again.
                        normal_marker.recycle();
                    }
                    // gpsMode only moves while no event is showing, so a mode change during an
                    // event still differs on a later call and is applied then.
                    gpsMode =  GPSModeValue;
                }
                // Speed and angle are stored even during an event, so the timer's next icon uses
                // the latest values.
                this.speed_knots = speed_knots;
                this.angle_degree = angle_degree;
            }
        }
        public float getSpeed() { return speed_knots; }

        public float getAngle() { return angle_degree; }

        public String getSerial() {
            return serial;
        }

        public boolean isEventHappen() {
            return eventHappen;
        }

        public int getGpsMode() { return gpsMode; }

        private void setIcon(Bitmap bitmap, boolean autoShowInfo) {
            if (!userBaiduMap) {
                BitmapDescriptor markNodeIconDescription = BitmapDescriptorFactory.fromBitmap(bitmap);
                if ((markNodeIconDescription != null) && (googleMapmarker != null)) {
                    googleMapmarker.setIcon(markNodeIconDescription);
                    if(autoShowInfo){
                        googleMapmarker.showInfoWindow();
                    }
                }
            }
        }

        public void setEventHappen(boolean happen, String event) {
            eventHappen = happen;
            // event must be non-null, since compareTo on null throws NullPointerException; an
            // unmatched string keeps the previous eventType, which starts at 3.
            if(event.compareTo("ALARM_MANUAL")==0) {//手動錄影
                eventType = 3 ;
            }else if(event.compareTo("ALARM_PARKING")==0){//停車事件
                eventType = 4 ;
            }else if(event.compareTo("ALARM_PARK_EVENT")==0){//停車事件
                eventType = 4 ;
            }else if(event.compareTo("ALARM_EVENT")==0){//EVENT 事件
                eventType = 6 ;
            }else if(event.compareTo("ALARM_SPEED")==0){//超速
                eventType = 7 ;
            }else if(event.compareTo("ALARM_PARK_OUT")==0){//出場
                eventType = 8 ;
            }else if(event.compareTo("ALARM_PARK_IN")==0){//入場
                eventType = 9 ;
            }
            mMarkerRepeatTimerStart = true;
            // Resets eventCount to 0, so a timer that is already running counts a full 20 ticks
            // again.
            increaseEventCount(true);

            // Only the first event starts a timer; later events while it runs just reset the count
            // and change eventType, which extends the blinking.
            if (eventTimer == null) {
                // 每秒交替顯示正常與事件Marker，計數結束後回到正常Marker
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs once a second on the Timer's thread: ticks 1 to 20 alternate icons,
                        // and tick 21 returns -1, so blinking ends about 21 seconds after the last
                        // event.
                        int count = increaseEventCount(false);
                        if (count == -1) {
                            // Cancelling from inside the task ends this timer, and clearing the
                            // field lets the next event create a new one.
                            eventTimer.cancel();
                            eventTimer = null;

                            Bitmap normal_marker = null;
                            if (getOuterActivity().mMyCamera) {
                                if(getGpsMode() == 1) {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(1, getSpeed(), getAngle(), mSpeedUnit);
                                }
                                else {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(0, getSpeed(), getAngle(), mSpeedUnit);
                                }
                            } else {
                                if(getGpsMode() == 1) {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(11, getSpeed(), getAngle(), mSpeedUnit);
                                }
                                else {
                                    normal_marker = getOuterActivity().makeMarkerBitmap(10, getSpeed(), getAngle(), mSpeedUnit);
                                }
                            }

                            if (normal_marker != null) {
                                Bitmap finalDesiredIcon = normal_marker;
                                // The Timer thread must not touch the marker; the handler posts to
                                // the looper of the thread that created this MarkerData.
                                handler.post(new Runnable() {
                                        @Override
                                        public void run () {
                                            setIcon(finalDesiredIcon, false);
                                            // Recycled once set; the bitmap is not used after this
                                            // runnable.
                                            finalDesiredIcon.recycle();
                                        }
                                });
                            }

                        }else {
                            Bitmap event_marker =null;
                            // Even counts show the normal icon and odd counts the event icon, so
                            // the first tick (count 1) shows the event.
                            if (count % 2 == 0) {
                                if (mMyCamera) {
                                    if(getGpsMode() == 1) {
                                        event_marker = getOuterActivity().makeMarkerBitmap(1, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                    else {
                                        event_marker = getOuterActivity().makeMarkerBitmap(0, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                } else {
                                    if(getGpsMode() == 1) {
                                        event_marker = getOuterActivity().makeMarkerBitmap(11, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                    else {
                                        event_marker = getOuterActivity().makeMarkerBitmap(10, getSpeed(), getAngle(), mSpeedUnit);
                                    }
                                }
                            } else {
                                /* 停車事件且 GPS 模式不為 1 時使用 6 號Marker */
                                if ((eventType == 4) && (getGpsMode() != 1)){
                                    event_marker = getOuterActivity().makeMarkerBitmap(6, getSpeed(), getAngle(), mSpeedUnit);
                                } else {
                                    // Other events draw with their eventType number as the marker
                                    // kind, for example ALARM_SPEED as 7.
                                    event_marker = getOuterActivity().makeMarkerBitmap(eventType, getSpeed(), getAngle(), mSpeedUnit);
                                }

                                if ((eventType == 9) || (eventType == 8)) {
                                    mMarkerRepeatTimerStart = false;
                                }
                            }

                            if (event_marker != null) {
                                Bitmap finalDesiredIcon1 = event_marker;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(eventTimerStarted == false) { /* timer already stopped: do not set the marker */
                                            return;
                                        }
                                        setIcon(finalDesiredIcon1, true);
                                        finalDesiredIcon1.recycle();
                                    }
                                });
                            }
                        }
                    }
                };

                if(mMarkerRepeatTimerStart == true) {
                    eventTimer = new Timer();
                    // First tick after 1000 ms, then one every 1000 ms.
                    eventTimer.schedule(task, 1000, 1000 );
                    eventTimerStarted = true;
                }
            } else {
                eventCount = 0;
            }
        }

        /**
         * With bReset, or once the count passes 20, clears the count and eventHappen and returns
         * -1; otherwise returns the new count, 1 to 20.
         */
        public int increaseEventCount(boolean bReset) {
            if (bReset) {
                eventCount = 0;
                eventHappen = false;
                return -1;
            }

            eventCount++;
            if (eventCount > 20) {
                eventCount = 0;
                eventHappen = false;
                return -1;
            }
            return eventCount;
        }

        public void stopEventTimer() {
            // Cleared before cancelling, so event-icon runnables the timer has already posted skip
            // setting their icon.
            eventTimerStarted = false;
            if(eventTimer != null){
                eventTimer.cancel();
                eventTimer = null;
            }
        }

        /**
         * Gives the anonymous TimerTask a direct reference to the activity for makeMarkerBitmap
         * and mMyCamera.
         */
        final SDLActivity getOuterActivity() {
            return SDLActivity.this;
        }
    }

    public static class FCMMessageHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a destroyed activity; messages
         * arriving after it is collected are dropped.
         */
        private final WeakReference<SDLActivity> mActivity;

        public FCMMessageHandler(SDLActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SDLActivity activity = mActivity.get();
            if (activity != null) {
                activity.FCMhandleMessage(msg);
            }
        }
    }

    private boolean mMyCamera;
    private int mSpeedUnit;
}
