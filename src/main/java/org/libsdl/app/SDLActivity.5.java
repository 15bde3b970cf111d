package org.libsdl.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.GPS;
import comb.ctrl.TransformGPSCoordinates;
import comb.gui.MultiLiveCameraSelectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that plays camera live video through SDL on a map with GPS markers, and sends two-way
 * voice; camera, GPS and audio events arrive through JNI and CloudController callbacks, so UI work
 * from those paths is posted to mHandler.
 */
public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback, CloudController.CloudControllerListener,
                                                                CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, OnMapReadyCallback, MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener {
    static MultiLiveCameraInfo[] multiLiveCameraInfo;
    protected static SDLSurface mSDLSurface;
    private GoogleMap mMap;
    private TextView mSpeedTxt;
    private SDLSurface mPreview;
    public static Thread mSDLThread;
    private boolean mMyCamera;
    public static SurfaceHolder mHolder;
    public static boolean mExitCalledFromJava;
    public boolean surface_created = false;
    private static MarkerData markerData;
    private Audio mMicCapture;
    private boolean mMicOn;
    private AudioDataController mAudioDataCtl;
    Handler mHandler;
    private boolean mIsActivityBack;
    private boolean mAudioReadyProcessing;
    private Timer mDataCallBackCheckTimer;
    private long[] mDataCallBackTime;
    private long[] mDataCallBackPrevTime;
    private float mSpeed_knots;
    private int mSpeed_km;
    private int mSpeed_miles;
    private int mMapType;
    private int mSpeedUnit;
    private float mMapZoomValue;
    private boolean mGpsUseAllow;
    private int mCurSelectChannel;
    private int mCurChannelCount;
    private getGPSDataHandler mGetGPSDataHandler;
    private Handler mActionBarHidehandler;
    private boolean mIsGpsRecordOffMode;
    private String mUseGpsInfo;
    private boolean mIsResume;
    private int mCurrentVolume;
    private boolean mAudioDataSended;
    private int mAudioSendAutoStopCount;
    private int[] mTimeCheckCount;
    boolean mIsReceivedGPSInitData;
    boolean gpsDataReceived;
    TextView mTextTwoWayVoiceCommunicationTime;
    TextView mTextTwoWayVoiceCommunicationInfo;
    ToggleButton mBtnTwoWayVoiceCommunication;

    private void setLiveGPSData(float latitude, float longitude, float speed, float angle, boolean isLive, String parkInfo) {
        double lat = latitude;
        double lng = longitude;
        int index;
        PTA_Application.log("i", "SDLActivity","SDLActivity setLiveGPSData  " + latitude + "   " + longitude + "   " + speed + "   " + angle + "    " + parkInfo);
        // A fix of exactly (0, 0), or mUseGpsInfo equal to "0", puts the screen in GPS-record-off
        // mode and draws no marker.
        if ((lat == 0.0d && lng == 0.0d) || mUseGpsInfo.compareTo("0") == 0) {
            setGPSRecordOffMode(true);
        }  else {
            setGPSRecordOffMode(false);
            // Baidu needs BD-09, so WGS-84 goes to GCJ-02 first and then to BD-09; the order of
            // the two steps matters.
            if (mMapType == PTA_Application.MAP_TYPE_BAIDU) {
                GPS gps = TransformGPSCoordinates.gps84_To_Gcj02(lat, lng);
                gps = TransformGPSCoordinates.gcj02_To_Bd09(gps.getWgLat(), gps.getWgLon());
                lat = gps.getWgLat();
                lng = gps.getWgLon();
            }
            // markerData is static, so the first fix in the process creates the marker and every
            // later fix only moves and updates it.
            if (markerData == null) {
                Handler handler = mGetGPSDataHandler;
                if (handler != null) {
                    // Pending GPS handler work is cleared before the first marker is added.
                    handler.removeCallbacksAndMessages(null);
                }

                // Not live: blue (non active) marker without speed
                Bitmap markerBitmap = isLive ?
                        mMyCamera ?
                                parkInfo.compareTo("1") == 0 ? makeMarkerBitmap(1, speed, angle, mSpeedUnit) :
                                        makeMarkerBitmap(0, speed, angle, mSpeedUnit) :
                                parkInfo.compareTo("1") == 0 ? makeMarkerBitmap(11, speed, angle, mSpeedUnit) :
                                        makeMarkerBitmap(10, speed, angle, mSpeedUnit) :
                                makeMarkerBitmap(2, -1.0f, angle, mSpeedUnit);

                if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
                    // With no map yet the fix is dropped and markerData stays null, so the next
                    // fix tries again.
                    if (mMap == null) {
                        return;
                    }

                    LatLng curPosition = new LatLng(lat, lng);
                    Marker marker = mMap.addMarker(new MarkerOptions().position(curPosition)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            .anchor(0.5f, 0.5f));
                    // -1 means no zoom was chosen, so 15 is used; zoom is applied before centring.
                    if (this.mMapZoomValue == -1.0f) {
                        this.mMapZoomValue = 15;
                    }
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(this.mMapZoomValue));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(curPosition));
                    index = mCurSelectChannel;
                    // If there is no camera info for the selected channel, markerData stays null
                    // and the next fix adds another marker.
                    if (multiLiveCameraInfo[index] != null) {
                        markerData = new MarkerData(marker, speed, angle, multiLiveCameraInfo[index].getSerialNum(), markerBitmap, parkInfo);
                    }
                }
            } else {
                markerData.setMarkerPosition(lat, lng);
                setMapCenterPosition(lat, lng);
                markerData.setSpeedAndAngle(speed, angle, parkInfo);
                // The log always shows km/h, whatever the chosen unit.
                PTA_Application.log("i", "SDLActivity","SDLActivity set gps mode    " + (int) (speed * 1.852) + "   " + parkInfo);
            }
        }
    }

    /**
     * Only reached once markerData exists, which on Google maps requires mMap to be set.
     */
    private void setMapCenterPosition(double latitude, double longitude) {
        if (mMapType == PTA_Application.MAP_TYPE_GOOGLE) {
            LatLng curPosition = new LatLng(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(curPosition));
        }
    }

    private View mMarker;

    /**
     * Indexes 3 to 9 only change the icon; speed text and rotation stay as they were. Indexes 1
     * and 11 show the parked label instead of a speed.
     */
    private Bitmap makeMarkerBitmap(int index, float speed, float rotation, int unit) {
        mSpeed_knots = speed;
        if (index < 3 || index > 9) {
            if (index != 1 && index != 11) {
                // Speed -1 means unknown. It shows "--" and stores -1 in both converted fields.
                if (mSpeed_knots == -1.0f) {
                    if (unit == PTA_Application.SPEED_UNIT_KILOMETER) {
                        mSpeedTxt.setText("--km/h");
                    } else if (unit == PTA_Application.SPEED_UNIT_MILES) {
                        mSpeedTxt.setText("--MPH");
                    }
                    mSpeed_km = -1;
                    mSpeed_miles = -1;

                } else {
                    // Knots to whole units, truncated: 10 knots gives 18 km/h (18.52) or 11 MPH
                    // (11.51). Any other unit leaves the text unchanged.
                    if (unit == PTA_Application.SPEED_UNIT_KILOMETER) {
                        mSpeed_km = (int) (mSpeed_knots * 1.852);
                        mSpeedTxt.setText(mSpeed_km + "km/h");
                    } else if (unit == PTA_Application.SPEED_UNIT_MILES) {
                        mSpeed_miles = (int) (mSpeed_knots * 1.150779);
                        mSpeedTxt.setText(mSpeed_miles + "MPH");
                    }
                }
            } else {
                mSpeedTxt.setText(getString(R.string.parked));
            }
        }

        ImageView markerView = (ImageView) mMarker.findViewById(R.id.custom_marker_bg);
        if (index < 3 || index > 9) {
            if (index != 1 && index != 11) {
                markerView.setRotation(rotation);
                markerView.setBackgroundResource(R.drawable.img_map_marker_direction);
                mSpeedTxt.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
                mSpeedTxt.setVisibility(View.INVISIBLE);
            }
        }


        ImageView iconView = (ImageView) mMarker.findViewById(R.id.custom_marker_icon);
        if (index == 0) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
        } else if (index == 1) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
        } else if (index == 2) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_non_active);
        } else if (index == 3) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 4) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
        } else if (index == 5) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park_event);
        } else if (index == 6) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 7) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_event);
        } else if (index == 8) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera);
        } else if (index == 9) {
            iconView.setBackgroundResource(R.drawable.img_map_marker_my_camera_park);
        } else if (index == 10) {
            iconView.setBackgroundResource(R.drawable.map_marker_auto_other);
        } else if (index == 11) {
            iconView.setBackgroundResource(R.drawable.map_marker_auto_other_parking);
        }

        // Text, rotation and visibility must be set before this draw so that the bitmap captures
        // them. mMarker must already be measured, because Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(mMarker.getMeasuredWidth(), mMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        mMarker.draw(canvas);

        return returnedBitmap;
    }

    /**
     * This method is called by SDL using JNI.
     */
    public int cbJniCallBackLiveAudioResult(int result, int code) {

        PTA_Application.log("e", "AUDIO","cbJniCallBackLiveAudioResult    " + result);

        int remain_data = 0;
        // For 8, the return value is how many bytes were handed to the native side: 1024 or 0.
        if (result == 8) {
            mAudioDataSended = true;
            if (!mMicOn) {
                PTA_Application.log("e", "AUDIO","cbJniCallBackLiveAudioResult close ");
                return 0;
            }

            remain_data = mAudioDataCtl.getAudioData();

            if (remain_data != 0) {

                liveaudiodataset(mAudioDataCtl.getReadData(), 1024);
                // -1 means this is the last chunk. It is still sent, and then sending stops.
                if (remain_data == -1) {
                    audioSendStop();
                }
                return 1024;
            } else {
                return 0;
            }
        } else if (result == 9) {
            // Cancelling audioSendFail here keeps the failure handler from firing after a
            // successful start.
            mAudioDataSended = false;
            audioSendStart();
            mHandler.removeCallbacks(audioSendFail);
            return 0;
        } else if (result == 10) {
            // Nothing was sent before the end: every pending handler task, including speak-now and
            // failure, is cleared, the UI is reset and an error is shown. The progress is
            // dismissed after 10 s.
            if (mAudioDataSended == false) {
                mHandler.removeCallbacksAndMessages(null);
                audioSendForceStop();

                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getResources().getString(R.string.error_server_error), -1);
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        destroyCustomProgress();
                    }
                }, 10000);

            }

            audioSendStop();
            mHandler.removeCallbacks(showSpeekNowToast);

            // When data was sent, the progress is dismissed after 1 s instead.
            if (mAudioDataSended == true) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        destroyCustomProgress();
                    }
                }, 1000);
            }
            return 0;
        } else if (result == 3) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showToastMessage(getString(R.string.select_camera_not_connect), -1);
                    micDataSendThreadError();
                }
            });
            audioSendStop();
        }
        return 0;
    }

    Runnable audioSendAutoStop;
    /**
     * The mic opens and the speak-now toast appears together after 1.5 s. Both run on mHandler in
     * the order they were posted.
     */
    private void audioSendStart() {
        PTA_Application.log("i", "AUDIO", "audioSendStart ");
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mMicCapture = new Audio();
                mMicOn = true;
                mAudioReadyProcessing = false;
                destroyCustomProgress();
            }
        }, 1500);

        mHandler.postDelayed(showSpeekNowToast, 1500);
    }

    Runnable showSpeekNowToast;

    Runnable audioSendFail;

    private void showToastMessage(String msg, int color) {
        Toast toast = PTA_Application.showCustomToast(this, msg, Toast.LENGTH_SHORT);
        // -1 keeps the toast's default text colour.
        if (color != -1) {
            TextView textview = (TextView) (toast.getView().findViewById(android.R.id.message));
            textview.setTextColor(color);
        }
        toast.show();
    }

    private void audioSendStop() {
        PTA_Application.log("i", "AUDIO","audioSendStop");
        // Teardown runs 500 ms later. The native side is closed before the mic is released, and
        // quit() runs only if back was pressed during sending.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mMicOn = false;
                liveaudioclose();

                if (mMicCapture != null) {
                    mMicCapture.close();
                    mMicCapture = null;
                }

                if (mIsActivityBack) {
                    quit();
                }
            }
        }, 500);

        // The auto-stop runnable stays cancellable for 5 s after a stop.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mHandler.removeCallbacks(audioSendAutoStop);
            }
        }, 5000);
    }

    /**
     * Only clears the flag; the capture object and the native channel stay open.
     */
    private void audioDataSendEnd() {
        PTA_Application.log("i", "AUDIO","audioDataSendEnd");
        mMicOn = false;
    }

    /**
     * Resets the UI to a 30-second talk window and restores the music volume saved in
     * mCurrentVolume.
     */
    private void audioSendForceStop() {
        mTextTwoWayVoiceCommunicationInfo.setText(getString(R.string.tap_to_talk));
        mAudioSendAutoStopCount = 0;
        mTextTwoWayVoiceCommunicationTime.setText("00:30");
        mBtnTwoWayVoiceCommunication.setChecked(false);

        if (mMicCapture != null) {
            mMicCapture.close();
            mMicCapture = null;
        }
        mAudioDataCtl.reqDataSendEnd(true);
        AudioManager audioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManger.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume,0);
        mHandler.post(new Runnable() {

            public void run() {
                createCustomProgress("" , getResources().getString(R.string.please_wait));
            }
        });
    }

    void createCustomProgress(String title, String text) {
        PTA_Application.createCustomProgress(this, title, text);
    }

    void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * The old SDL thread must finish, through nativeQuit and join, before initialize() runs again.
     */
    private void restartPlay() {
        quitPlay();
        SDLActivity.mExitCalledFromJava = true;
        SDLActivity.nativeQuit();

        if (SDLActivity.mSDLThread != null) {
            try {
                SDLActivity.mSDLThread.join();
            } catch(Exception e) {
                PTA_Application.log("e", "SDL", "Problem stopping thread: " + e);
            }
            SDLActivity.mSDLThread = null;
        }

        initialize();
        // Stays false until the new surface reports creation through the holder callback.
        surface_created = false;

        PTA_Application.log("i", "SDLActivity", "SDLActivity.initialize()");
        // So we can call stuff from static callbacks
        mSDLSurface = (SDLSurface) findViewById(R.id.sdlsurface_cloud_liveplay);
        mSDLSurface.setSDLSurface(true);
        mPreview = mSDLSurface;
        mPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mActionBarHidehandler.removeCallbacksAndMessages(null);
                surfaceViewTouch();
                return false;
            }
        });
        mHolder = mSDLSurface.getHolder();
        mHolder.addCallback(this);

        if (Build.VERSION.SDK_INT < 11) {
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // init_runnable runs 10 ms later, after the view has been set up again.
        mPreview.postDelayed(init_runnable, 10);
    }

    final Runnable init_runnable;

    private void pushBeepSound(String fileName, boolean isSendBeep) {
        AssetManager am = getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName, 3);

            // The length is rounded up to whole 1024-byte blocks with zero padding: 2500 bytes
            // gives 3 blocks (3072), and 2048 gives 3 blocks whose last block is all zeros.
            int count = is.available();
            int r_count = count / 1024;
            byte[] buffer = new byte[(r_count + 1) * 1024];
            Arrays.fill(buffer, (byte) 0);

            // All reading happens before any queuing, so an IOException queues nothing.
            is.read(buffer);
            is.close();

            byte[] temp_buffer = new byte[1024];
            Arrays.fill(temp_buffer, (byte) 0);
            // Silent padding: with isSendBeep there are 5 blocks before and 2 after; otherwise 2
            // before and 5 after.
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            mAudioDataCtl.putAudioData(temp_buffer, 1024);

            if (isSendBeep) {
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
            }
            byte[] new_buffer = new byte[1024];
            for(int i = 0 ; i <= r_count ; i++) {
                System.arraycopy(buffer, i * 1024, new_buffer, 0, 1024);

                mAudioDataCtl.putAudioData(new_buffer, 1024);
            }
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            mAudioDataCtl.putAudioData(temp_buffer, 1024);
            if (!isSendBeep) {
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
                mAudioDataCtl.putAudioData(temp_buffer, 1024);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Checks every 5 s, starting after 5 s. A channel whose callback time has not changed for 4
     * checks in a row (about 20 s) counts as stalled.
     */
    private void startDataCallBackCheckTimer() {
        TimerTask checkTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Cancelling from inside its own task is allowed, because Timer then runs no
                    // further tasks; this tick still finishes its loop.
                    if (!mIsResume && mDataCallBackCheckTimer != null) {
                        mDataCallBackCheckTimer.cancel();
                        mDataCallBackCheckTimer.purge();
                        mDataCallBackCheckTimer = null;
                    }
                    for (int ch = 0; ch < mCurChannelCount; ch++) {
                        // no new data for four checks in a row
                        if (mTimeCheckCount[ch] >= 4) {
                            // With a single channel, a stall ends the screen with result 10000.
                            if (mCurChannelCount == 1) {
                                PTA_Application.log("i", "SDLActivity",
                                        "startdDataCallBackCheckTimer cancel   " + mTimeCheckCount);
                                if (mDataCallBackCheckTimer != null) {
                                    mDataCallBackCheckTimer.cancel();
                                    mDataCallBackCheckTimer.purge();
                                    mDataCallBackCheckTimer = null;
                                }
                                Intent intent = new Intent();
                                setResult(10000, intent);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        back();
                                    }
                                });
                                return;
                            }
                            // With several channels, only the camera decoding this channel is
                            // removed, on the UI thread. The method then returns, so later
                            // channels are not checked until the next tick.
                            int cameraIndex = -1;
                            for (int i = 0; i < multiLiveCameraInfo.length; i++) {
                                if (multiLiveCameraInfo[i] != null && multiLiveCameraInfo[i].getDecoderIndex() == ch) {
                                    cameraIndex = i;
                                    break;
                                }
                            }
                            if (cameraIndex != -1) {
                                final int selIndex = cameraIndex;
                                final int decoderIndex = ch;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeSelectChannel(selIndex);
                                        removeMultiLiveLoadingProgress(decoderIndex);
                                    }
                                });
                            }
                            mTimeCheckCount[ch] = 0;
                            return;
                        }
                        if (mDataCallBackPrevTime[ch] != mDataCallBackTime[ch]) {
                            mDataCallBackPrevTime[ch] = mDataCallBackTime[ch];
                            mTimeCheckCount[ch] = 0;
                        } else {
                            mTimeCheckCount[ch]++;
                            PTA_Application.log("i", "SDLActivity",
                                    "startDataCallBackCheckTimer no data   " + mTimeCheckCount[ch]);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are caught here because an uncaught exception would end the Timer
                    // thread and stop all further checks.
                    e.printStackTrace();
                }
            }
        };
        mDataCallBackCheckTimer = new Timer();
        mDataCallBackCheckTimer.schedule(checkTask, 5000, 5000);
    }

    public void cbJniCallBackLiveGPS(int result, int dataType, byte[] data) {
        PTA_Application.log("i", "SDLActivity", "cbJniCallBackLiveGPS  ======================================");
        // GPS packets are dropped unless GPS use is allowed, the initial GPS data has arrived and
        // record-off mode is not active; only dataType 48 is parsed, and only while resumed.
        if (mGpsUseAllow && mIsReceivedGPSInitData && !mIsGpsRecordOffMode) {
            gpsDataReceived = true;
            // Example channel: data[2] = 0x01 and data[3] = 0x02 give channel 258.
            if (mIsResume && dataType == 48) {
                // bytes 2..3 hold the channel, big endian
                parseLiveGpsData((data[2] & 0xff) << 8 | data[3] & 0xff, data);
            }
        }
    }
}
