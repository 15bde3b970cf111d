/*
 * Receives a broadcast carrying push-alarm extras and relaunches them as an activity intent. It
 * picks the target from which app screen is on top and whether an image URL is present. It also
 * implements the cloud controller's result callback, chaining the steps for an alarm. A
 * device-info result leads either to a VOD token request for a saved event file or to live play.
 * The token leads to a file-existence check, that leads to a download into tmp.gps, and the play
 * result opens the file player. The m-prefixed fields carry the alarm values and server info
 * between these asynchronous results, and most UI work is posted through mHandler, which is
 * created in onReceive.
 */
package comb.blackvuec;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

public class FCMBroadcastReceiver extends BroadcastReceiver implements CloudController.CloudControllerListener {

    /**
     * Context from the latest onReceive; every message, dialog and activity start uses it, so
     * results must not arrive before onReceive has run.
     */
    private Context mContext = null;
    /**
     * Obtained with this receiver as listener, so cloudControllerResult below receives the
     * controller's results.
     */
    private CloudController mCloudCtr = null;
    /**
     * Bound to the looper of the thread that calls onReceive; result callbacks post their UI work
     * to it.
     */
    private Handler mHandler;

    /**
     * Alarm values copied from the broadcast extras; each string is null when its extra is absent,
     * and the time stamp defaults to 0.
     */
    String mSerialNum = "";
    String mMessageCodeStr = "";
    String mMessageStr = "";
    String mImageUrl = "";
    String mEventFilename = "";
    long   mEventTimeStamp = 0;

    /**
     * 0 when the camera model reports one channel, otherwise 1; set from the device-info result.
     */
    private int mMultiFilesSupport = 0;
    /**
     * True when the stream-type setting reads 1, which makes requested file names use the S.mp4
     * suffix.
     */
    boolean mReqSubStream = false;
    /**
     * Preset to 1010 before a token request; the token callback builds the existence-check URL
     * only while it still equals 1010.
     */
    private int    mVodTokenMode  = 1010;
    /**
     * Preset to -100 before a token request and handed to touchFilePlay as its position.
     */
    int    mLastTouchPos  = -100;
    /**
     * Token from the last successful token result, reused for the download and for the final play
     * URL.
     */
    private String mVodToken = "";
    /**
     * Server details from the last successful device-info result; the token, download and play
     * steps read it and need it to be non-null.
     */
    private CloudListCameraActivity.ServerInfo mServerInfo = null;

    /**
     * Set in onReceive; the file-play result sends it again, if it is non-null, before opening the
     * player.
     */
    private PendingIntent mPpendingIntent = null;
    private String  mPushAlarmFileName = "";
    private ProgressDialog progress_dialog = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mCloudCtr = CloudController.getCloudController(this);
        mHandler = new Handler();

        // getStringExtra returns null for a missing extra, which is why later checks test these
        // fields for null.
        mSerialNum     	  = intent.getStringExtra("push_message_serial");
        mMessageCodeStr = intent.getStringExtra("push_message_code");
        mMessageStr 	  = intent.getStringExtra("push_message_str");
        mImageUrl       = intent.getStringExtra("image_url");
        mEventFilename  = intent.getStringExtra("event_filename");
        mEventTimeStamp  = intent.getLongExtra("push_message_time_stamp", 0);

        getRecentTaskInfo("comb.blackvuec");
        Log.d("FCMBroadcastReceiver", "======= FCMBroadcastReceiver onReceive ");

        ActivityManager activityManager =(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(9999);

        Intent pushAlarmIntent = null;
        int size = tasks.size();
        int i;
        String CurrentActivityClassName = "";
        String simpleClassName = "";
        mPpendingIntent = null;

        for (i = 0; i < size; i++) {
            simpleClassName = tasks.get(i).topActivity.getClassName();
            Log.d("FCMBroadcastReceiver", "class name     :  " + simpleClassName);
            // Same filter as the web-link activity, except that no class is excluded by this
            // receiver's own name.
            if( simpleClassName.contains("LauncherActivity") == true  || simpleClassName.contains("FCMPopUpActivity") == true  || simpleClassName.contains("launcher") == true || simpleClassName.contains("blackvue") == false ) {
                continue;
            } else {
                CurrentActivityClassName = simpleClassName;
                break;
            }
        }

        // Four cases. Without an image URL both targets get GOTO 601. With an image URL, no app
        // screen gives MainActivity with GOTO 600, and an app screen gives the play activity with
        // class_name and no GOTO. Example: an image URL is set and an app activity is on top, so
        // the play activity gets that class name.
        if( mImageUrl == null || mImageUrl.isEmpty() == true ) {
            if( CurrentActivityClassName.isEmpty() == true ) {
                pushAlarmIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);
                pushAlarmIntent.putExtra("GOTO", 601);
            } else {
                pushAlarmIntent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
                pushAlarmIntent.putExtra("GOTO", 601);
            }
        } else {
            if( CurrentActivityClassName.isEmpty() == true ) {
                pushAlarmIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);
                pushAlarmIntent.putExtra("GOTO", 600);
            } else {
                pushAlarmIntent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
                pushAlarmIntent.putExtra("class_name", CurrentActivityClassName);
            }
        }

        pushAlarmIntent.putExtra("push_message_serial", mSerialNum);
        pushAlarmIntent.putExtra("push_message_code", mMessageCodeStr);
        pushAlarmIntent.putExtra("push_message_str", mMessageStr);
        pushAlarmIntent.putExtra("image_url", mImageUrl);
        pushAlarmIntent.putExtra("event_filename", mEventFilename);
        // Only this path forwards the time stamp; the web-link activity sends no time stamp extra.
        pushAlarmIntent.putExtra("push_message_time_stamp", mEventTimeStamp);

        pushAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pushAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mPpendingIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 1, pushAlarmIntent, PendingIntent.FLAG_ONE_SHOT);
        if( mPpendingIntent != null ) {
            try  {
                mPpendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    // 특정 패키지ID 의 해당 액티비티 여부확인
    private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageID) {
        // Same lookup as in the web-link activity: the first of 10 recent tasks whose component is
        // in packageID, or null, including when a base intent has no component.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks;

        try {
            // 현재 액티비티정보를 가져옴
            recentTasks = activityManager.getRecentTasks(10, 0);

            // 현재 액티비티가 있을때
            for (ActivityManager.RecentTaskInfo info : recentTasks) {
                // 패키지ID가 일치할때
                if (info.baseIntent.getComponent().getPackageName().equals(packageID)) {
                    // 즉 백그라운드에서 실행중인 경우임으로 리턴
                    return info;
                }
            }
        } catch(NullPointerException e) {
            return null;
        }

        return null;
    }

    @Override
    public void cloudControllerResult(int command, int errorCode, String resultData) {
        // Device info: status 200 parses the server data and chooses between file play and live
        // play; any other status posts a toast chosen by which optional field is set.
        if( command == CloudController.CLOUD_RESULT_DEVICE_INFO ) {
            if( errorCode == 200 ) {
                CloudListCameraActivity.ServerInfo serverInfo = CloudListCameraActivity.parsingJsonServerInfoData(resultData);
                mServerInfo = serverInfo;

                // Example: a channel count of 1 gives mMultiFilesSupport 0, and a count of 2 gives
                // 1.
                mMultiFilesSupport = PTA_Application.getChannelCountOfCamera(serverInfo.modelName);
                if( mMultiFilesSupport == 1 ) {
                    mMultiFilesSupport = 0;
                } else {
                    mMultiFilesSupport = 1;
                }

                // File play needs a non-empty event file name and the message code
                // ALARM_EVENT_SAVED; otherwise an image URL selects live play, and with neither
                // nothing further happens.
                if( (mEventFilename) != null && mEventFilename.isEmpty() == false && (mMessageCodeStr).compareTo("ALARM_EVENT_SAVED") == 0) {
                    String useSubStream = ConfigurationAppSettingAct.ReadStreamTypeConfig();
                    String reqFileName;
                    try {
                        // A setting of 1 requests the sub stream, so event.mp4 becomes eventS.mp4;
                        // a non-numeric setting falls back to the main stream.
                        if(Integer.parseInt(useSubStream) == 1) {
                            mReqSubStream = true;
                            reqFileName = mEventFilename.replace(".mp4", "S.mp4");
                        } else {
                            mReqSubStream = false;
                            reqFileName = mEventFilename;
                        }
                    } catch (NumberFormatException e) {
                        mReqSubStream = false;
                        reqFileName = mEventFilename;
                    }
                    // These presets must be set before getVODToken so that the token callback
                    // takes the 1010 branch.
                    mVodTokenMode  = 1010;
                    mLastTouchPos  = -100;
                    mCloudCtr.getVODToken(mSerialNum, reqFileName);
                } else if( mImageUrl != null && mImageUrl.isEmpty() == false ) {
                    destroyCustomProgress();
                    // Live URL: rtmps to serverName:rtmpPort, with the email encoded but keeping
                    // @, the encoded user token and the serial.
                    String rtspUrl = "rtmps://" + serverInfo.serverName + ":" + serverInfo.rtmpPort + "/live?";
                    final String url = rtspUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + serverInfo.serialNum + "&direction=1/blackvue";
                    mHandler.post(new Runnable() {
                        public void run() {
                            startLivePlay(serverInfo, url);
                        }
                    });
                }
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        if( (mEventFilename) != null && mEventFilename.isEmpty() == false ) {
                            PTA_Application.showCustomToast(mContext, mContext.getString(R.string.can_not_fileplay), Toast.LENGTH_SHORT).show();
                        } else if( mImageUrl != null && mImageUrl.isEmpty() == false ) {
                            PTA_Application.showCustomToast(mContext, mContext.getString(R.string.live_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if( command == CloudController.CLOUD_RESULT_GET_VOD_TOKEN ) {
            // Token: a 200 reply must hold vod_token, which is trimmed and saved before the
            // existence check; unparsable JSON is reported as code 10000, which gets the generic
            // message in showVodTokenErrorMsg.
            if( errorCode == 200 ) {
                try {
                    JSONObject jsonObj = new JSONObject(resultData);
                    mVodToken = jsonObj.getString("vod_token").trim();
                    final String vod_token = mVodToken;

                    mHandler.post(new Runnable() {
                        public void run() {
                            if( mVodTokenMode == 1010 ) {
                                String file_name = mEventFilename;
                                if(mReqSubStream == true) {
                                    file_name = mEventFilename.replace(".mp4", "S.mp4");
                                }
                                // The file name goes through encodeQueryValue, while the email and
                                // user token use Uri.encode.
                                String rtspUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
                                String url = rtspUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + mServerInfo.serialNum + "&filename=" + encodeQueryValue(file_name) + "&vod_token=" + vod_token;
                                mCloudCtr.checkFileExistInDevice(url);
                            }
                        }
                    });
                } catch (JSONException e) {
                    destroyCustomProgress();
                    showVodTokenErrorMsg(10000);
                }
            } else {
                destroyCustomProgress();
                showVodTokenErrorMsg(errorCode);
            }
        } else if( command == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE ) {
            // A 200 existence result starts the download on the handler; other codes are mapped to
            // messages by showFileNotExistErrorMsg.
            if(errorCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        touchFilePlay(mLastTouchPos,mVodToken);
                    }
                });
            } else {
                destroyCustomProgress();
                showFileNotExistErrorMsg(errorCode);
            }
        } else if( command == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY ) {
            // Progress is cleared for every play result; the cancel code only shows a toast, and
            // any other code resends the pending intent and opens the player.
            destroyCustomProgress();
            if( errorCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL ) {
                mHandler.post(new Runnable() {
                    public void run() {
                        String message = mContext.getString(R.string.message_cancel);
                        PTA_Application.showCustomToast(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                if( mPpendingIntent != null ) {
                    try  {
                        mPpendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                startFilePlay(mEventFilename,mVodToken);
            }
        }
    }

    /**
     * A null or empty URL falls back to mCloudCtr.getLiveUrl with the serial and the argument "1".
     */
    private void startLivePlay(CloudListCameraActivity.ServerInfo serverInfo ,String temp_live_url) {
        String liveUrl = "";
        if( temp_live_url == null || temp_live_url.isEmpty() == true ) {
            liveUrl = mCloudCtr.getLiveUrl(serverInfo.serialNum, "1");
        } else {
            liveUrl = temp_live_url;
        }

        Intent intent = null;
        intent = new Intent(mContext, SDLActivity.class);
        intent.putExtra("MEDIA_PATH", liveUrl);
        // SECOND_EXIST inverts mMultiFilesSupport here, giving 1 for a one-channel camera, while
        // startFilePlay passes the value unchanged.
        intent.putExtra("SECOND_EXIST", (mMultiFilesSupport == 1? 0 : 1));
        intent.putExtra("CAMERA_MODEL", "");
        intent.putExtra("CAMERA_LABEL", serverInfo.devName );
        intent.putExtra("CAMERA_SERIAL", serverInfo.serialNum);
        intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        intent.putExtra("MY_CAMERA", true);
        intent.putExtra("ORIENTATION", mContext.getResources().getConfiguration().orientation);
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        intent.putExtra("ZOOM_VALUE", (float) -1.0);

        intent.putExtra("USE_GPS_ALLOW", true);
        intent.putExtra("IS_SHARED_CAMERA", false);
        intent.putExtra("CAMERA_HOST", serverInfo.serverName);
        intent.putExtra("CAMERA_HTTP_POST",serverInfo.httpPort);
        intent.putExtra("LIVE_BY_PUSH_ALARM", true);
        intent.putExtra("AUTO_RESTART", false);
        mContext.startActivity(intent);
    }

    /**
     * Deletes any earlier tmp.gps in the app files directory, then asks the controller to download
     * the file from the device with the token, a start offset passed as its decimal string,
     * tmp.gps as destination, and the https base URL of the server.
     */
    private void touchFilePlay(int position, String vod_token) {
        String file_name = mEventFilename;
        String path = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(path + "tmp.gps");
        file.delete();

        // The indexOf check stops a name that already has the suffix from getting it twice, so
        // eventS.mp4 stays eventS.mp4.
        if(mReqSubStream == true &&  file_name.indexOf("S.mp4") == -1) {
            file_name = file_name.replace(".mp4", "S.mp4");
        }
        int stampe_startpos = 0x4B400;
        mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNum, file_name, path + "tmp.gps", vod_token, Integer.toString(stampe_startpos), "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort);
    }

    /**
     * Builds the same vod_file URL as the existence check and opens CloudFilePlayActivity with it,
     * the FILE_CAMERA location and the push-alarm flag.
     */
    private void startFilePlay(String filename, String vod_token) {
        String fileName = filename;
        String movie_path = "";
        if(mReqSubStream == true) {
            if(fileName.indexOf("S.mp4") == -1) {
                fileName = fileName.replace(".mp4", "S.mp4");
            }
        }
        String rtspUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
        movie_path = rtspUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + mServerInfo.serialNum + "&filename=" + encodeQueryValue(fileName) + "&vod_token=" + vod_token;

        Intent intent = new Intent(mContext, CloudFilePlayActivity.class);
        intent.putExtra("CAMERA_SERIAL",mSerialNum);
        intent.putExtra("MEDIA_PATH", movie_path);
        intent.putExtra("SECOND_EXIST", mMultiFilesSupport);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("FILE_LOCATION", "FILE_CAMERA");
        intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());

        intent.putExtra("USE_GPS_ALLOW", true);
        intent.putExtra("FILE_PLAY_BY_PUSH_ALARM", true);
        mContext.startActivity(intent);
    }

    /**
     * 400 and 401 both show the invalid-parameter text, 500 shows the server error, and any other
     * code, including 10000, shows the generic file request error; the dialog is posted to the
     * handler.
     */
    private void showVodTokenErrorMsg(int errorConde) {
        String message;
        if( errorConde == 400 ) {
            message = mContext.getString(R.string.error_invalid_parameter);
        } else if( errorConde == 500 ) {
            message = mContext.getString(R.string.error_server_error);
        } else if( errorConde == 401 ) {
            message = mContext.getString(R.string.error_invalid_parameter);
        } else {
            message = mContext.getString(R.string.file_req_error_msg);
        }
        final String errorMessage = message;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(errorMessage);
            }
        });
    }

    /**
     * 404 means the file is no longer on the device, 409 that the cloud is disconnected, 422 that
     * the camera is busy, 400 and 500 as for the token error, and any other code gives the
     * cannot-play text.
     */
    private void showFileNotExistErrorMsg(int errorConde) {
        String message;
        if( errorConde == 400 ) {
            message = mContext.getString(R.string.error_invalid_parameter);
        } else if( errorConde == 404 ) {
            message = mContext.getString(R.string.overwritten_file_refresh_file_list);
        } else if( errorConde == 500 ) {
            message = mContext.getString(R.string.error_server_error);
        } else if( errorConde == 409 ) {
            message = mContext.getString(R.string.blackvue_cloud_disconnected);
        } else if( errorConde == 422 ) {
            message = mContext.getString(R.string.camera_busy);
        } else {
            message = mContext.getString(R.string.can_not_fileplay);
        }
        final String errorMessage = message;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(errorMessage);
            }
        });
    }

    public void alert_ok_dialog(String message) {
        CustomDialog customDialog = new CustomDialog( mContext, 0, "", message, true, false );
        customDialog.show();
    }

    public void createCustomProgress( String caption, String message ) {
        PTA_Application.createCustomProgress(mContext, caption, message);
    }

    public void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
        if(progress_dialog != null) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }

    /**
     * Always returns "0", the map type passed to both players.
     */
    public String ReadUseMapTypeConfig() {
        return "0";
    }

    /**
     * URLEncoder form-encodes its input, so a space becomes + and @ becomes %40; an encoding
     * failure yields an empty string.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
