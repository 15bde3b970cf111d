package org.libsdl.app;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.SharedCameraListManager;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.MultiLiveCameraSelectDialog;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

public class SDLActivity extends AppCompatActivity implements View.OnTouchListener, SurfaceHolder.Callback
    , CloudController.CloudControllerListener
    , CloudController.LiveGPSDataListener
    , CloudController.LiveRangeGPSDataListener
    , OnMapReadyCallback
    , MultiLiveCameraSelectDialog.MultiLiveSelectedCameraInfoListener
{
    RadioButton mRadioBtnDirectionFront;
    RadioButton mRadioBtnDirectionRear;
    RadioButton mRadioBtnDirectionInterior;


    // Main components
    protected static SDLActivity mSingleton;
    Handler mHandler;
    Handler mGetDeviceListHandler;

    static MultiLiveCameraInfo multiLiveCameraInfo[];
    private static Handler gcmMessageHandlerLive;

    private View mMarker;
    private TextView mSpeedTxt;

    private GoogleMap mMap;
    private static MarkerData markerData;
    private boolean mMapsInitialized;
    private View mMapContainerView;
    private TextView mMapDisplayMsg;
    private boolean mIsGpsRecordOffMode;
    private CloudController mCloudCtr;

    private boolean mGetDeviceList;
    private boolean mBookmarkChanged;
    private ActionBar mActionBar;
    private bookmarkAction mBookmarkAction;

    private double first_latitude;
    private double first_longitude;

    private float mMapZoomValue;
    private Bundle mBundle;
    private MapView mMapView;
    private int mCurSelectChannel;

    protected static AudioTrack mAudioTrack;

    /**
     * Holds the activity weakly so the static gcmMessageHandlerLive does not keep it alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    public static class FCMMessageHandler extends Handler {
        private final WeakReference<SDLActivity> mActivity;

        public FCMMessageHandler(SDLActivity activity) {
            mActivity = new WeakReference<SDLActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SDLActivity activity = mActivity.get();
            if (activity != null) {
                activity.FCMhandleMessage(msg);
            }
        }
    }

    // Fetches a system service on the UI thread and waits for the result
    public Object getSystemServiceFromUiThread(final String name) {
        final Object lock = new Object();
        final Object[] results = new Object[2];
        synchronized (lock) {
            runOnUiThread(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        results[0] = SDLActivity.this.getSystemService(name);
                        results[1] = Boolean.valueOf(true);
                        lock.notify();
                    }
                }
            });
            // results[1] marks completion, because results[0] may legitimately be null. If the
            // wait is interrupted, whatever is in results[0] is returned, possibly null.
            if (results[1] == null) {
                try {
                    lock.wait();
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
        }
        return results[0];
    }


    public static boolean setActivityTitle(String title) {
        return mSingleton.sendCommand(1, 0, title);
    }

    public static boolean sendMessage(int command, int param1, int param2) {
        PTA_Application.log("d", "SDL", "sendMessage" + command + "   "+ param1);
        return mSingleton.sendCommand(command, param1,  param2);
    }

    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame, for example stereo 16-bit gives 2 * 2 = 4. Rounding up the minimum
        // buffer to whole frames: 4098 bytes / 4 gives 1025 frames, not 1024.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        PTA_Application.log("i", "SDL", "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        // Use at least the minimum buffer size the platform requires
        desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        // The track is created only once. Later calls reuse it whatever their parameters and still
        // return 0.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

            // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid

            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Log.e("SDL", "Failed during initialization of Audio Track");
                // Cleared so that the next audioInit call tries to build a new track.
                mAudioTrack = null;
                return -1;
            }

            mAudioTrack.play();
        }

        PTA_Application.log("i", "SDL", "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + (mAudioTrack.getSampleRate() / 1000.0f) + "kHz, " + desiredFrames + " frames buffer");

        return 0;
    }

    /**
     * write may accept only part of the buffer, so the loop resumes from the returned offset. A
     * zero return means the track is full, so it sleeps 1 ms and retries. A negative return ends
     * the call and drops the rest of the buffer. An interrupted sleep is ignored and the loop
     * keeps going.
     */
    public static void audioWriteShortBuffer(short[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                PTA_Application.log("w", "SDL", "SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Same partial-write loop as audioWriteShortBuffer, for 8-bit data.
     */
    public static void audioWriteByteBuffer(byte[] buffer) {
        for (int i = 0; i < buffer.length; ) {
            int result = mAudioTrack.write(buffer, i, buffer.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                }
            } else {
                PTA_Application.log("w", "SDL", "SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    public static void audioQuit() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack = null;
        }
    }

    // Input
    public static int[] inputGetInputDeviceIds(int sources) {
        // Keeps devices whose source bitmask shares any bit with sources. Ids whose device has
        // gone away return null and are skipped. The result is trimmed to the number kept.
        int[] ids = InputDevice.getDeviceIds();
        int[] filtered = new int[ids.length];
        int used = 0;
        for (int i = 0; i < ids.length; ++i) {
            InputDevice device = InputDevice.getDevice(ids[i]);
            if ((device != null) && ((device.getSources() & sources) != 0)) {
                filtered[used++] = device.getId();
            }
        }
        return Arrays.copyOf(filtered, used);
    }

    @Override
    public void onLowMemory() {
        PTA_Application.log("w", "SDL", "onLowMemory()");
        super.onLowMemory();
        nativeLowMemory();
        if(mMapView != null)
            mMapView.onLowMemory();
    }

    /**
     * The MapView is built in code and receives the saved bundle through onCreate before the map
     * is requested. onMapReady completes the setup.
     */
    private void initMapView() {
        FrameLayout view = (FrameLayout) findViewById(R.id.cloud_liveplay_mapview_container);
        mMapView = new MapView(this, new GoogleMapOptions());
        view.addView(mMapView);
        mMapView.onCreate(mBundle);
        mMapView.getMapAsync(this);

        /* 지도 로고의 위치 바꾸기 */
        View zoomControls = mMapView.findViewById(1); // get the View, ID = 1
        if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            zoomParams.setMargins(px, px, px, 6*px);
        }

        // Short-circuits, so initialize runs only while mMapsInitialized is false. On failure the
        // map view is hidden.
        if(!mMapsInitialized && MapsInitializer.initialize(this) != ConnectionResult.SUCCESS){
            PTA_Application.log("i", "SDLActivity", "=====================  != ConnectionResult.SUCCESS");
            mMapView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMyLocationEnabled(false);
        // The custom raw style is applied for every language except Korean.
        if (Locale.getDefault().getLanguage().compareTo("ko") != 0) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style));
        }

        // 0,0 is treated as "no position yet" and replaced with a fixed fallback centre.
        if (first_latitude == 0 && first_longitude == 0) {
            first_latitude = 39.71613;
            first_longitude = -97.046701;
        }
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        mMapZoomValue = 15;
        if (mMapZoomValue != -1) {
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(first_latitude, first_longitude), mMapZoomValue));
        } else {
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(first_latitude, first_longitude), 15));
        }
        // Returning true consumes marker taps, so the map's default tap handling does not run.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        setMapImageType(PTA_Application.getMapImageType());
    }

    @Override
    public void cloudControllerResult(int type, int resultCode, String msg) {
        // A 503 from any request ends the activity with result 999 and GOTO=503, before any
        // per-type handling.
        if(resultCode == 503) {
            Intent return_data = new Intent();
            return_data.putExtra("GOTO", 503);
            setResult(999, return_data);
            this.finish();

            return;
        }

        if (type == CloudController.CLOUD_RESULT_LIVE_DIRECTION) {
            showLiveDirectionChangeErrorMsg(resultCode);
        } else if (type == CloudController.CLOUD_RESULT_DEVICE_LIST) {
            // The shared-camera list is requested next even when the device list request failed.
            if (resultCode == 200) {
                MyCameraListManager.getMyCameraListManager(this).setMyCameraList(msg);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mCloudCtr.getSharedCameraList();
                }
            });
        } else if (type == CloudController.CLOUD_RESULT_GET_SHARED_CAMERA_LIST) {
            if (resultCode == 200) {
                SharedCameraListManager.getSharedCameraListManager(null).setSharedCameraList(msg);
            }
        } else if (type == CloudController.CLOUD_RESULT_GET_BOOKMARK_LIST) {
            destroyCustomProgress();
            if (resultCode == 200) {
                BookmarkCameraListManager.getBookmarkCameraListManager(this).setBookmarkList(msg);
            }
            // The flag is consumed once, so the add popup appears only after a bookmark list that
            // was explicitly requested.
            if (mGetDeviceList == true) {
                mGetDeviceList = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMultiLiveCameraAddPopup();
                        mGetDeviceListHandler.removeCallbacksAndMessages(null);
                    }
                });
            }
        } else if (type == CloudController.CLOUD_RESULT_ADD_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // On failure the bookmark toggle is switched back before the message is shown.
            if (resultCode != 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        mActionBar.toggleAction(mBookmarkAction, false, true);
                    }
                });
            }
            if (resultCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmark_added), -1);
                    }
                });
                mBookmarkChanged = true;
            } else if (resultCode == 423) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.already_bookmarked_camera), -1);
                    }
                });
            } else if (resultCode == 422) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmarks_limit_reached), -1);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        mBookmarkAction.setToggleStatus(false);
                    }
                });
                showAddBookmarkCameraErrorMsg(resultCode);
            }
            // The bookmark list is refreshed after every add attempt, whether it succeeded or
            // failed.
            mCloudCtr.getBookmarkCameraList();
        } else if (type == CloudController.CLOUD_RESULT_REMOVE_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            if (resultCode != 200) {
                mActionBar.toggleAction(mBookmarkAction, true, true);
            }
            if (resultCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        showToastMessage(getString(R.string.bookmark_removed), -1);
                    }
                });
                mBookmarkChanged = true;
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        mBookmarkAction.setToggleStatus(true);
                    }
                });
                showRemoveBookmarkCameraErrorMsg(resultCode);
            }
            // As with adding, the list is refreshed regardless of the result.
            mCloudCtr.getBookmarkCameraList();
        }
    }

    private void showLiveDirectionChangeErrorMsg(int resultCode) {
        // On success the progress is dismissed after the same 2 s delay used for errors, and
        // nothing else changes.
        if (resultCode == 200) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    destroyCustomProgress();
                    return;
                }
            }, 2000L);
            return;
        }

        String msg;
        if (resultCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 500) {
            msg = getString(R.string.error_server_error);
        } else if (resultCode == 401) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 420) {
            msg = getString(R.string.camera_not_connect);
        } else if (resultCode == 421) {
            msg = getString(R.string.select_camera_not_connect);
        } else {
            msg = getString(R.string.live_direction_change_fail_msg);
        }

        final String m = msg;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                destroyCustomProgress();
                PTA_Application.showCustomToast(SDLActivity.this, m, 0).show();
            }
        }, 2000L);

        if (resultCode != 200) {
            // The channel is captured now so that a later selection change does not redirect the
            // posted runnables.
            final int selectChannel = mCurSelectChannel;
            // Restores the previous direction in both the data and the radio buttons. Values other
            // than 0, 1 and 2 leave both unchanged.
            int displayCameraDirection = multiLiveCameraInfo[selectChannel].getPreDisplayCameraDirection();
            if (displayCameraDirection == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(0);
                        mRadioBtnDirectionFront.setChecked(true);
                    }
                });
            } else if (displayCameraDirection == 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(1);
                        mRadioBtnDirectionRear.setChecked(true);
                    }
                });
            } else if (displayCameraDirection == 2) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        multiLiveCameraInfo[selectChannel].setDisplayCameraDirection(2);
                        mRadioBtnDirectionInterior.setChecked(true);
                    }
                });
            }
        }
    }

    private void showRemoveBookmarkCameraErrorMsg(int resultCode) {
        String msg;
        if (resultCode == 400) {
            msg = getString(R.string.error_invalid_parameter);
        } else if (resultCode == 500) {
            msg = getString(R.string.error_server_error);
        } else {
            msg = getString(R.string.setup_failed_please_try_again);
        }

        final String m = msg;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(m);
            }
        });
    }

    public void alert_ok_dialog(String msg) {
        CustomDialog errorDialog = new CustomDialog(this, R.drawable.dinfo, "", msg, true, false);
        errorDialog.show();
    }

    @Override
    public void liveGPSData(int result, int type, String serial, final float lat, final float lon, final float speed, final String finalGPSMode) {
        if (type == CloudController.CLOUD_RESULT_LIVE_GPS_DATA) {
            // Posts to the looper of the thread that delivered the callback; the speed argument is
            // followed by a fixed 0.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.log("i", "SDLActivity", "************************** liveGPSData  old gps  ");
                    setLiveGPSData(lat, lon, speed, 0, true, finalGPSMode);
                }
            });
        }
    }

    @Override
    public void liveGPSDataError(int result, int type, String serial, int error_code) {
        if (type == CloudController.CLOUD_RESULT_LIVE_GPS_DATA_ERROR) {

        }
    }

    /**
     * Hands out the live handler only for the serial of the current marker. Returns null when no
     * marker exists or the serial differs.
     */
    public static Handler getGcmMessageHandler (String serial) {
        if (markerData == null)
            return null;

        if (markerData.getSerial().equals(serial)) {
            return gcmMessageHandlerLive;
        }

        return null;
    }
    /**
     * Only "event" messages are handled, and only when they belong to the current marker's serial.
     */
    public void FCMhandleMessage(Message msg) {
        if (msg.getData().getString("type").compareTo("event") == 0) {
            String serial = msg.getData().getString("serial");
            String alarm_type = msg.getData().getString("alarm_type");

            if (markerData != null && markerData.getSerial().equals(serial)) {
                markerData.setEventHappen(true, alarm_type);
            }
        }
    }

    private void initGCMMessageHandler() {
        gcmMessageHandlerLive = new FCMMessageHandler(this);
    }

    /**
     * The marker view is never attached to a window, so it is measured and laid out by hand to the
     * screen size so that it has dimensions before use.
     */
    private void initMarkerSize() {
        mMarker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_direction, null);
        mSpeedTxt = (TextView) mMarker.findViewById(R.id.custom_marker_speed);

        DisplayMetrics dispMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dispMetrics);
        mMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMarker.measure(dispMetrics.widthPixels, dispMetrics.heightPixels);
        mMarker.layout(0, 0, dispMetrics.widthPixels, dispMetrics.heightPixels);
    }
    /**
     * Enabling is a no-op when already in record-off mode. Disabling is a no-op while the map
     * container is shown.
     */
    private void setGPSRecordOffMode(boolean enable) {
        if (enable == true) {
            if (mIsGpsRecordOffMode)
                return;
            mMapContainerView.setVisibility(View.INVISIBLE);
            mMapDisplayMsg.setText(getString(R.string.gps_location_recording_off));
            mIsGpsRecordOffMode = true;
        } else {
            if (mMapContainerView.isShown())
                return;
            mMapContainerView.setVisibility(View.VISIBLE);
            mMapDisplayMsg.setText("");
            mIsGpsRecordOffMode = false;
        }
    }
}
