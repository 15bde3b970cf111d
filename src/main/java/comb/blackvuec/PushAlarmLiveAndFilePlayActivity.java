/*
 * Shows a push-alarm dialog for one camera event and lets the user start a cloud live view or play
 * back the event's video file. onCreate copies the alarm extras into static fields. It then either
 * forwards to MainActivity when a GOTO target is set, or builds the dialog through setLayout,
 * which fills the title, message and date and can download a preview image. Button taps go through
 * startLiveOrFilePlay, which asks CloudController for device info. cloudControllerResult handles
 * each reply and chains the next request (VOD token, file existence check, file download) or
 * launches the live, lite-service or file player. The later steps read mServerInfo, mVodToken and
 * mReqSubStream, so the device-info reply must be handled before them. A result from any activity
 * started here finishes this screen.
 */
package comb.blackvuec;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.SwipeTouchListener;
import comb.gui.CustomDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

public class PushAlarmLiveAndFilePlayActivity  extends AppCompatActivity
        implements View.OnClickListener,  CloudController.CloudControllerListener {

    public static final String OK_CLICK_LISTENER = "ok_click_listener";
    // The result of a file play that failed on the cloud; the extra holds its result code.
    public static final int CLOUD_FILE_PLAY_RESULT = 30200;
    public static final String FILE_PLAY_ERROR_TYPE = "file_play_error_type";

    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mMessageDate;
    private View mBtnLiveView;
    private TextView mBtnFilePlay;
    private TextView mBtnCancel;
    /**
     * These static fields keep the last alarm's values between instances. onCreate overwrites them
     * only when the intent has extras, and mPushAlarmDisplayAfterLogin is raised before the app is
     * sent to MainActivity for login.
     */
    public static int mGotoActivity = 0;
    public static String mSerialNum = "";
    public static String mMessageCodeStr = "";
    public static String mMessageStr = "";
    public static String mImageUrl = "";
    public static String mEventFilename = "";
    public static long mEventTimeStamp = 0;

    public static String mEventTime = "";
    public static boolean mPushAlarmDisplayAfterLogin = false;

    private View.OnClickListener mLeftClickListener;

    private ImageView mLiveImage = null;
    private CloudListCameraActivity.ServerInfo mServerInfo = null;
    /**
     * Channel count from PTA_Application.getChannelCountOfCamera for the device model. It feeds
     * the live players' channel_count and the lite player's SECOND_EXIST flag.
     */
    private int mMultiFilesSupport = 0;
    /**
     * Set while handling device info for file play. When true, the requested file name gets "S"
     * inserted before ".mp4". The VOD token branch, touchFilePlay and startFilePlay all read it.
     */
    boolean mReqSubStream = false;
    /**
     * Only the value 1010 is ever assigned. The VOD token branch issues the file existence check
     * only while the mode equals 1010.
     */
    private int mVodTokenMode =  1010;
    /**
     * Reset to -100 before each VOD token request and passed on as the position argument of
     * touchFilePlay.
     */
    int mLastTouchPos = -100;
    /**
     * Filled from the trimmed "vod_token" of a successful token reply. The file check URL, the
     * download request and the player URL all use it.
     */
    private String mVodToken = "";
    private Handler mHandler;

    private ProgressDialog progress_dialog = null;

    // Cloud Controller
    private CloudController mCloudCtr = null;
    private CloudPasswordController mCloudPasswordCtr = null;
    /**
     * Cleared in onActivityResult, so a later setLayout call would skip the preview download.
     */
    private boolean mDoImageDownload = true;
    /**
     * Set by onClick before the cloud requests start. The device-info branch uses it to choose
     * between file play and live view.
     */
    private boolean mIsLiveMode = false;
    /**
     * Starts at "1" and is replaced by getLiveDirection before the RTMPS URL is built. It is also
     * passed to the player as LIVE_DIRECTION.
     */
    private String mLiveDirection = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTA_Application.setStatusBarColor(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while the dialog is shown, and blurs whatever is behind the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        mHandler = new Handler();
        Intent in = getIntent();
        // With no extras, the static fields keep the values of the previous alarm.
        if(in.getExtras() != null) {
            mGotoActivity = in.getIntExtra("GOTO", 0);
            mSerialNum = in.getStringExtra("push_message_serial");
            mMessageCodeStr = in.getStringExtra("push_message_code");
            mMessageStr = in.getStringExtra("push_message_str");
            mImageUrl = in.getStringExtra("image_url");
            mEventFilename = in.getStringExtra("event_filename");
            mEventTime = in.getStringExtra("event_time");
            mEventTimeStamp = in.getLongExtra("push_message_time_stamp", 0);
        }

        // A non-zero GOTO only forwards the intent. The start is posted so it runs after onCreate
        // returns, and all original extras plus GOTO go to MainActivity with CLEAR_TOP before this
        // activity finishes. The return skips the layout and the controller setup.
        if(mGotoActivity != 0) {
            mHandler.post(new Runnable() {
                public void run() {
                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtras(getIntent());
                    in.putExtra("GOTO", mGotoActivity);
                    startActivityForResult(in, 0);
                    finish();
                }
            });
            return;

        } else {
            setContentView(R.layout.activity_push_alarm_live_and_fileplay);
            setLayout();

            // An alarm without an event file gets no play button; a cancel button takes its place.
            if(mEventFilename.isEmpty()) {
                findViewById(R.id.view_push_alarm_file_play).setVisibility(View.GONE);
                findViewById(R.id.view_push_alarm_btn_space).setVisibility(View.GONE);
                findViewById(R.id.view_push_alarm_cancel_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.view_push_alarm_cancel_btn_space).setVisibility(View.VISIBLE);

            } else if (mEventTimeStamp != 0 && !mEventFilename.isEmpty() && mMessageCodeStr.compareTo("ALARM_EVENT_SAVED") != 0) {
                // 발생 이후 1.5분이 넘었는지 확인
                long timestamp = System.currentTimeMillis();
                long after_time = timestamp - (mEventTimeStamp + 90 * 1000); //1.5분이 지났는지
                // The file only becomes playable 90 seconds after the event. For example, if the
                // event stamp is 30 000 ms in the past, after_time is -60 000. The button is then
                // enabled by a task posted with a 60 000 ms delay. Saved-event alarms are excluded
                // here because setLayout already enabled them.
                if(after_time >= 0) {
                    mBtnFilePlay.setEnabled(true);
                    mBtnFilePlay.setText(R.string.playback);

                } else {
                    mHandler.postDelayed(new Runnable() {
                       public void run() {
                           mBtnFilePlay.setEnabled(true);
                           mBtnFilePlay.setText(R.string.playback);
                       }
                    },((mEventTimeStamp + 90 * 1000) - timestamp));
                }
            }
        }
        // The controllers are fetched on the normal path only, after the layout is built. The
        // activity passes itself to getCloudController, and its replies are handled in
        // cloudControllerResult.
        mCloudCtr = CloudController.getCloudController(this);
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
    }

    private void setLayout() {

        // Swiping down anywhere on the background closes the dialog.
        findViewById(R.id.view_push_alarm_live_and_fileplay_bg).setOnTouchListener(new SwipeTouchListener(this) {
            public void onSwipeBottom() {
                finish();
            }
        });

        // The title is the text between the first "[" and the last "]", and the message is
        // everything after the last "]". For example, "[Cam] Motion" gives the title "Cam" and the
        // message " Motion".
        String title = mMessageStr.substring(mMessageStr.indexOf("[") + 1, mMessageStr.lastIndexOf("]"));
        mTitleView = findViewById(R.id.custom_dialog_push_title);
        mTitleView.setText(title);

        mMessageDate = findViewById(R.id.custom_dialog_push_date);
        String message = mMessageStr.substring(mMessageStr.lastIndexOf("]") + 1);
        mMessageView = findViewById(R.id.custom_dialog_push_message);
        mMessageView.setText(message);

        mBtnLiveView = findViewById(R.id.view_push_alarm_live_bg);
        mBtnFilePlay = findViewById(R.id.view_push_alarm_file_play);
        mBtnCancel = findViewById(R.id.view_push_alarm_cancel_bg);

        mBtnLiveView.setOnClickListener(this);
        mBtnFilePlay.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // Without an event file, the date comes from mEventTime, which is parsed whole rather than
        // cut at its last "_".
        if(mEventFilename == null || mEventFilename.isEmpty()) {
            findViewById(R.id.view_push_alarm_file_play).setVisibility(View.GONE);
            findViewById(R.id.view_push_alarm_btn_space).setVisibility(View.GONE);
            findViewById(R.id.view_push_alarm_cancel_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.view_push_alarm_cancel_btn_space).setVisibility(View.VISIBLE);
            if (mEventTime != null && !mEventTime.isEmpty()) {
                String dateStr = getDateFormatStr(mEventTime, false);
                mMessageDate.setText(dateStr);
                mMessageDate.setVisibility(View.VISIBLE);
            }

        } else {
            // Saved-event alarms only offer playback. Live view is hidden, and the play button is
            // enabled at once with no waiting period.
            if(mMessageCodeStr.compareTo("ALARM_EVENT_SAVED") == 0) {
                findViewById(R.id.view_push_alarm_live_bg).setVisibility(View.GONE);
                findViewById(R.id.view_push_alarm_btn_space).setVisibility(View.GONE);
                mBtnFilePlay.setEnabled(true);
                mBtnFilePlay.setText(R.string.playback);
            }
            // The date is taken from the file name up to its last "_". If that part does not
            // parse, the date view becomes INVISIBLE, which keeps its space in the layout.
            String dateStr = getDateFormatStr(mEventFilename, true);
            if(!dateStr.isEmpty()) {
                mMessageDate.setText(dateStr);
                mMessageDate.setVisibility(View.VISIBLE);
            }
            else {
                mMessageDate.setVisibility(View.INVISIBLE);
            }
        }

        mLiveImage = findViewById(R.id.custom_dialog_push_live_image);
        // An empty image URL hides the preview. Otherwise the download is posted to the handler
        // and runs only while mDoImageDownload is still set.
        if(mImageUrl.isEmpty()) {
            mLiveImage.setVisibility(View.GONE);
        }
        else {
            if (mDoImageDownload) {
                mHandler.post(new Runnable() {
                    public void run() {
                        new DownloadImageTask(mLiveImage).execute(mImageUrl);//URL
                    }
                });
            }
        }
    }

    /**
     * Parses yyyyMMdd_HHmmss and prints it as yyyy-MM-dd HH:mm:ss. Both formats use GMT, so the
     * digits are only re-punctuated, never shifted by a time zone. With forward parsing,
     * everything from the last "_" onward is dropped first, so "<date>_<time>_<rest>" becomes
     * "<date>_<time>". Any parse failure returns an empty string, which callers treat as "no
     * date".
     */
    private String getDateFormatStr(String eventName, boolean isForwardParsing) {
        String dateStr = isForwardParsing ? eventName.substring(0, eventName.lastIndexOf("_")) : eventName;
        String newDateStr = "";

        try {
            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = df.parse(dateStr);

            SimpleDateFormat nDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    getResources().getConfiguration().locale);
            nDf.setTimeZone(TimeZone.getTimeZone("GMT"));
            newDateStr = nDf.format(date);

        } catch (Exception e) {

        }
        return newDateStr;
    }

    @Override
    public void onClick(View v) {
        // Live view on lite-service models starts at once. Other models first request
        // RECORD_AUDIO, and the flow continues in onRequestPermissionsResult.
        if(v == mBtnLiveView) {
            mIsLiveMode = true;
            if(PTA_Application.isLiteServiceModelBySerialNum(mSerialNum)) {
               startLiveOrFilePlay();

            } else {
                micPermissionCheck();
            }

        } else if(v == mBtnFilePlay) {
            mIsLiveMode = false;
            startLiveOrFilePlay();

        } else if(v == mBtnCancel) {
            finish();
        }
    }

    /**
     * Online and logged in, it shows a progress dialog and requests device info; the reply arrives
     * as CLOUD_RESULT_DEVICE_INFO, and the progress stays open across the chained requests. When
     * not logged in, it flags that the alarm should be shown after login, opens MainActivity with
     * GOTO 11 and finishes. When offline, it only shows a non-cancelable notice.
     */
    private void startLiveOrFilePlay() {
        boolean onLineState = PTA_Application.isOnline();
        if (onLineState) {
            if (mCloudPasswordCtr.isLogin()) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                mCloudCtr.getDeviceInfo(mSerialNum);

            } else {
                mPushAlarmDisplayAfterLogin = true;

                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.putExtra("GOTO", 11);
                startActivityForResult(in, 0);
                finish();
            }
        } else {
            CustomDialog customDialog = new CustomDialog(this, R.drawable.dinfo, "", getString(R.string.not_in_network), true, false);
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    /**
     * Reads the "device info" object of the response. Every key read with getString must be
     * present, except communication_identifier, which defaults to an empty string. On any JSON
     * error it logs the error and returns null.
     */
    private CloudListCameraActivity.ServerInfo parsingJsonServerInfoData(String response) {
        CloudListCameraActivity.ServerInfo serverInfo = null;

        try {
            JSONObject jObjData = new JSONObject(response);
            JSONObject jObjDeviceInfo = jObjData.getJSONObject("device info");

            String modelName = jObjDeviceInfo.getString("model");
            String serialNum = jObjDeviceInfo.getString("psn");
            String active = jObjDeviceInfo.getString("active");
            String devName = jObjDeviceInfo.getString("dev_name");
            String serverName = jObjDeviceInfo.getString("lb_server_name");
            String httpPort = jObjDeviceInfo.getString("lb_http_port");
            String rtmpPort = jObjDeviceInfo.getString("lb_rtmp_port");
            String cloudLiveSwitchStr = jObjDeviceInfo.getString("share_video");
            String cloudAudioSwitchStr = jObjDeviceInfo.getString("share_audio");
            String shareDevName = jObjDeviceInfo.getString("share_dev_name");

            String communication_identifier = "";
            if (jObjDeviceInfo.has("communication_identifier")) {
                communication_identifier = jObjDeviceInfo.getString("communication_identifier");
            }

            serverInfo = new CloudListCameraActivity.ServerInfo(serialNum, active, devName, serverName, httpPort, rtmpPort, communication_identifier);
            serverInfo.setModelName(modelName);

        } catch (JSONException e) {
            PTA_Application.log("e", "totalonecloud", e.toString());
        }

        return serverInfo;
    }

    @Override
    public void cloudControllerResult(int cmd, int reasonCode, String result) {
        // Each cmd branch handles one reply in the request chain. The chain is device info, then
        // VOD token, then file existence check, then file download and play. Live view goes from
        // device info to either the lite-service usage info or the RTMPS player.
        if (cmd == CloudController.CLOUD_RESULT_DEVICE_INFO) {
            try {
                JSONObject jObjData = new JSONObject(result);
                String resultCodeStr = jObjData.getString("resultcode");
                String msgStr = jObjData.getString("message");
                if(resultCodeStr.compareTo("BC_ERR_OK") == 0) {
                    mServerInfo = parsingJsonServerInfoData(jObjData.getJSONObject("response").toString());

                    mMultiFilesSupport = PTA_Application.getChannelCountOfCamera(mServerInfo.modelName);
                    // A device whose "active" value is "off" cannot be reached. The progress is
                    // closed and only a disconnected notice is shown.
                    if(mServerInfo.active.compareTo("off") == 0) {

                        destroyCustomProgress();
                        mHandler.post(new Runnable() {
                            final String msg = getString(R.string.blackvue_cloud_disconnected);

                            public void run() {
                                alert_ok_dialog(this.msg);
                            }
                        });

                    }  else {
                        mMultiFilesSupport = PTA_Application.getChannelCountOfCamera(mServerInfo.modelName);

                        if(mEventFilename != null && !mEventFilename.isEmpty() && !mIsLiveMode) {
                            String reqFileName;

                            // Models supporting the sub-stream request the "S" variant of the
                            // file; for example, "abc_NF.mp4" becomes "abc_NFS.mp4". replace
                            // changes every ".mp4" in the name.
                            if(PTA_Application.isSupportSubStreamModel(mServerInfo.modelName,"9.99")) {
                                mReqSubStream = true;
                                reqFileName = mEventFilename.replace(".mp4", "S.mp4");

                            } else {
                                mReqSubStream = false;
                                reqFileName = mEventFilename;
                            }

                            // Both values are reset before each token request, so the token reply
                            // always takes the 1010 path and passes -100 on to touchFilePlay.
                            mVodTokenMode = 1010;
                            mLastTouchPos = -100;

                            mCloudCtr.getVODToken(mSerialNum, reqFileName);

                        } else if(mIsLiveMode) {

                            // Devices reporting the "Cat-M1" identifier use the lite service.
                            // Their usage counters are fetched first, and the progress stays open
                            // until that reply.
                            if(!mServerInfo.communicationIdentifier.isEmpty()
                                    && mServerInfo.communicationIdentifier.compareTo("Cat-M1") == 0) {
                                mCloudCtr.getCloudLiteServiceLiveImageInfo(CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO, mServerInfo.serialNum);

                            } else {
                                mLiveDirection = getLiveDirection(mServerInfo.modelName, mMessageCodeStr);
                                destroyCustomProgress();
                                // Builds the RTMPS live URL from the device's server and RTMP
                                // port. The e-mail is encoded with "@" left as is, and the user
                                // token is fully encoded. The direction from getLiveDirection
                                // comes just before "/blackvue".
                                String defUrl = "rtmps://" + mServerInfo.serverName + ":" + mServerInfo.rtmpPort + "/live?";
                                String url = defUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn="
                                        + mServerInfo.serialNum + "&direction=" + mLiveDirection + "/blackvue";

                                mHandler.post(new Runnable() {
                                    public void run() {
                                        startLivePlay(mServerInfo, url);
                                    }
                                });
                            }
                        }
                    }

                } else {
                    // On a failed result code, the toast depends on the alarm's content. An event
                    // file gives the cannot-play message, otherwise an image URL gives live
                    // failure, and with neither no toast appears.
                    mHandler.post(new Runnable() {
                        public void run() {
                            destroyCustomProgress();

                            if (mEventFilename != null && !mEventFilename.isEmpty()) {
                                PTA_Application.showCustomToast(PushAlarmLiveAndFilePlayActivity.this, getString(R.string.can_not_fileplay));

                            } else if(mImageUrl != null && !mImageUrl.isEmpty()) {
                                PTA_Application.showCustomToast(PushAlarmLiveAndFilePlayActivity.this, getString(R.string.live_fail));
                            }
                        }
                    });
                }

            } catch (Exception e) {
                destroyCustomProgress();
                PTA_Application.showCustomToast(this, getString(R.string.error_server_error));
            }

        } else if (cmd == CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO) {
            // The progress is closed first, since this is the last cloud step before the lite
            // player starts.
            destroyCustomProgress();
            try {
                JSONObject jObjData = new JSONObject(result);
                String resultCodeStr = jObjData.getString("resultcode");
                String msgStr = jObjData.getString("message");
                if(resultCodeStr.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonResponse = jObjData.getJSONObject("response");
                    int usageCount = jsonResponse.getInt("usage");
                    int limitCount = jsonResponse.getInt("limit");
                    String resetDate = jsonResponse.getString("resetDate");

                    // resetDate is read as seconds since the epoch. A value that is not a number
                    // leaves it at 0, and the reset time text then stays empty.
                    Long resetDateSec = 0L;
                    try {
                        resetDateSec = Long.parseLong(resetDate);   //Timestamp 형태
                    } catch (Exception e) {

                    }

                    String resetDateTime = "";
                    if (resetDateSec != 0) {
                        TimeZone timeZone = Calendar.getInstance().getTimeZone();
                        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
                        DateFormat sdtdf = new SimpleDateFormat(dateTimeFormat, Locale.US);
                        sdtdf.setTimeZone(timeZone);
                        // The seconds are multiplied by 1000 for Date and formatted in the
                        // device's default time zone.
                        resetDateTime = sdtdf.format(new Date(resetDateSec * 1000));
                    }
                    final int usage = usageCount;
                    final int limit = limitCount;
                    final String resetDateTimeStr = resetDateTime;

                    mHandler.post(new Runnable() {
                        public void run() {
                            // When usage equals the limit, it shows the limit notice with the
                            // reset time instead of starting the player.
                            if (usage == limit) {
                                String resetStr = getString(R.string.reset_date) + " : " + resetDateTimeStr;
                                CustomDialog mCustomDialog = new CustomDialog(PushAlarmLiveAndFilePlayActivity.this, 0, "",
                                        getString(R.string.reached_your_live_view_limit), true, false);
                                mCustomDialog.setNoteText(resetStr);
                                mCustomDialog.show();

                            } else {
                                startCloudLiteServiceLivePlay(mServerInfo, usage, limit);
                            }
                        }
                    });

                } else {
                    // A permissions error gets its own message; every other failure shows the
                    // generic live failure toast.
                    if(resultCodeStr.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                PTA_Application.showCustomToast(PushAlarmLiveAndFilePlayActivity.this, getString(R.string.not_have_permission));
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {
                            public void run() {
                                PTA_Application.showCustomToast(PushAlarmLiveAndFilePlayActivity.this, getString(R.string.live_fail));
                            }
                        });
                    }
                }

            } catch (JSONException e) {
                PTA_Application.showCustomToast(this, getString(R.string.live_fail));
            }
        } else if (cmd == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            try {
                JSONObject jObjData = new JSONObject(result);
                String resultCodeStr = jObjData.getString("resultcode");
                String msgStr = jObjData.getString("message");

                // On success, the file existence check is built on the handler. It uses the same
                // vod_file URL form as startFilePlay, and its reply comes back as
                // CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE.
                if(resultCodeStr.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonRsp = jObjData.getJSONObject("response");
                    mVodToken = jsonRsp.getString("vod_token").trim();

                    mHandler.post(new Runnable() {
                        public void run() {
                            if(mVodTokenMode == 1010) {
                                String reqFileName = mEventFilename;
                                if(mReqSubStream) {
                                    reqFileName = mEventFilename.replace(".mp4", "S.mp4");
                                }
                                String reqDefUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
                                String reqUrl = reqDefUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn="
                                        + mServerInfo.serialNum + "&filename=" + reqFileName + "&vod_token=" + mVodToken;

                                mCloudCtr.checkFileExistInDevice(reqUrl);
                            }
                        }
                    });

                } else {
                    // Failures close the progress here. A JSON error passes "error", which
                    // showVodTokenErrorMsg maps to its generic message.
                    destroyCustomProgress();
                    showVodTokenErrorMsg(resultCodeStr, msgStr);
                }

            } catch (JSONException e) {
                destroyCustomProgress();
                showVodTokenErrorMsg("error", "");
            }

        } else if (cmd == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            // Only reason code 200 goes on to the download. Every other code closes the progress
            // and is mapped to a message by showFileNotExistErrorMsg.
            if(reasonCode == 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        touchFilePlay(mLastTouchPos, mVodToken);
                    }
                });

            } else {
                destroyCustomProgress();
                showFileNotExistErrorMsg(reasonCode);
            }

        } else if (cmd == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            destroyCustomProgress();

            // A cancelled download only shows a toast. Any other reason code starts the file
            // player with the stored token.
            if (reasonCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                mHandler.post(new Runnable() {
                    public void run() {
                        String strMessage = getString(R.string.message_cancel);
                        PTA_Application.showCustomToast(PushAlarmLiveAndFilePlayActivity.this, strMessage);
                    }
                });

            } else {
                startFilePlay(mEventFilename, mVodToken);
            }

        } else if (cmd == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();
            // If the reply does not parse, resultCodeStr stays empty and only the reason code
            // decides what happens next.
            String resultCodeStr = "";
            try {
                JSONObject jObjData = new JSONObject(result);
                resultCodeStr = jObjData.getString("resultcode");
            } catch (JSONException e) {
            }
            // A duplicated login flags InfoActivity for logout and closes this screen.
            if(resultCodeStr.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler.post(new Runnable() {
                    public void run() {
                        InfoActivity.mGotoLogout = true;
                        finish();
                    }
                });

            } else if (reasonCode == 406) {
                // Reason code 406 shows a notice whose OK button sends the user to login, the same
                // way startLiveOrFilePlay does when logged out.
                mHandler.post(new Runnable() {
                    public void run() {

                        View.OnClickListener listener1 = new View.OnClickListener() {
                            public void onClick(View v) {
                                mPushAlarmDisplayAfterLogin = true;
                                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.putExtra("GOTO", 11);
                                startActivityForResult(in, 0);
                                finish();
                            }
                        };
                        CustomDialog dialog = new CustomDialog(PushAlarmLiveAndFilePlayActivity.this, R.drawable.dinfo, "",
                                getString(R.string.other_user_using_msg), listener1, false);
                        dialog.show();
                    }
                });

            } else if(reasonCode != 200) {
                mHandler.post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Starts the lite-service live screen with the device details and the usage and limit counts.
     * SECOND_EXIST is 0 for a single-channel camera and 1 otherwise; for example, a two-channel
     * camera gives 1.
     */
    private void startCloudLiteServiceLivePlay(CloudListCameraActivity.ServerInfo serverInfo, int usageCount, int limitCount) {
        String hostNameStr = serverInfo.devName;
        Intent intent = new Intent(this, CloudLiteServiceLiveActivity.class);
        String cameraModel = serverInfo.modelName;
        intent.putExtra("channel_count", mMultiFilesSupport);
        intent.putExtra("SECOND_EXIST", (mMultiFilesSupport == 1 ? 0 : 1));
        intent.putExtra("CAMERA_MODEL", cameraModel);
        intent.putExtra("CAMERA_LABEL", serverInfo.devName);
        intent.putExtra("CAMERA_SERIAL", serverInfo.serialNum);
        intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        intent.putExtra("ORIENTATION", getResources().getConfiguration().orientation);
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        intent.putExtra("ZOOM_VALUE", -1f);
        intent.putExtra("USE_GPS_ALLOW", true);
        intent.putExtra("CAMERA_HOST", serverInfo.serverName);
        intent.putExtra("CAMERA_HTTP_POST", serverInfo.httpPort);
        intent.putExtra("MY_CAMERA", true);
        intent.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_USAGE, usageCount);
        intent.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_LIMIT, limitCount);

        startActivityForResult(intent, 0);
    }

    /**
     * An empty URL falls back to the controller's live URL with direction "1". The extras mark the
     * start as coming from a push alarm and turn automatic restart off.
     */
    private void startLivePlay(CloudListCameraActivity.ServerInfo serverInfo, String url) {
        if(url == null || url.isEmpty()) {
            url =  mCloudCtr.getLiveUrl(serverInfo.serialNum, "1");
        }
        Intent intent = new Intent(this, SDLActivity.class);

        intent.putExtra("MEDIA_PATH", url);
        int channel_count = mMultiFilesSupport;
        String cameraModel = serverInfo.modelName;
        intent.putExtra("channel_count", channel_count);
        intent.putExtra("CAMERA_MODEL", cameraModel);
        intent.putExtra("CAMERA_LABEL", serverInfo.devName);
        intent.putExtra("CAMERA_SERIAL", serverInfo.serialNum);
        intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        intent.putExtra("MY_CAMERA", true);
        intent.putExtra("ORIENTATION", getResources().getConfiguration().orientation);
        intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        intent.putExtra("ZOOM_VALUE", -1f);
        intent.putExtra("USE_GPS_ALLOW", true);
        intent.putExtra("IS_SHARED_CAMERA", false);
        intent.putExtra("CAMERA_HOST", serverInfo.serverName);
        intent.putExtra("CAMERA_HTTP_POST", serverInfo.httpPort);

        intent.putExtra("LIVE_BY_PUSH_ALARM", true);
        intent.putExtra("LIVE_DIRECTION", mLiveDirection);
        intent.putExtra("AUTO_RESTART", false);

        startActivityForResult(intent, 0);
    }

    /**
     * Deletes any earlier tmp.gps in the app's files directory, then asks the controller to fetch
     * the event file from the device's storage into that path over HTTPS. The position argument is
     * not read. The check for "S.mp4" stops the sub-stream suffix from being added twice.
     */
    private void touchFilePlay(int position, String mToken) {

        final String reqStr = mEventFilename;
        final String tmpPath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
        File file = new File(tmpPath + "tmp.gps");
        file.delete();

        String reqFileName = reqStr;
        if(mReqSubStream && reqFileName.indexOf("S.mp4") == -1) {
            reqFileName = reqStr.replace(".mp4", "S.mp4");
        }
        String url = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort;
        mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNum,
                reqFileName, tmpPath  + "tmp.gps", mToken, Integer.toString(308224), url);
    }

    /**
     * Builds the same vod_file URL as the file existence check and opens CloudFilePlayActivity.
     */
    private void startFilePlay(String eventFileName, String token) {
        String reqFileName = eventFileName;
        if(mReqSubStream && reqFileName.indexOf("S.mp4") == -1) {
            reqFileName = eventFileName.replace(".mp4", "S.mp4");
        }
        String reqDefUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
        String url = reqDefUrl + "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn="
                + mServerInfo.serialNum + "&filename=" + reqFileName + "&vod_token=" + token;


        Intent in = new Intent(this, CloudFilePlayActivity.class);
        int channel_count = PTA_Application.getChannelCountOfCamera(mServerInfo.modelName);
        int second_exist = 0;
        // SECOND_EXIST holds one low bit per channel, plus bit 16 plus the play direction. For
        // example, a two-channel camera (bits 0 and 1, value 3) playing a rear file (direction 1)
        // sets bit 17 (131072), giving 131075.
        for(int i = 0; i < channel_count; i++) {
            second_exist += 1 << i;
        }
        second_exist += 1 << ((getFilePlayDirection(eventFileName) + 16));    // Play direction: 0 (F), 1 (R), 2 (I)

        in.putExtra("CAMERA_SERIAL",  mSerialNum);
        in.putExtra("MEDIA_PATH", url);
        in.putExtra("SECOND_EXIST", second_exist);
        in.putExtra("FILE_NAME", reqFileName);
        in.putExtra("FILE_LOCATION", "FILE_CAMERA");
        in.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
        in.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
        in.putExtra("USE_GPS_ALLOW", true);
        in.putExtra("FILE_PLAY_BY_PUSH_ALARM", true);
        startActivityForResult(in, 0);
    }

    /**
     * Maps known VOD token error codes to local strings. For the authentication, signature and
     * unavailable codes the server's own message is kept, and any other code gets a generic
     * message. The dialog is posted to the handler.
     */
    private void showVodTokenErrorMsg(String errorCode, String msg) {
        if (errorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
            msg = getString(R.string.error_invalid_parameter);

        } else if (errorCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
            msg = getString(R.string.vod_limit_error_msg);

        } else if (errorCode.compareTo("BC_ERR_SERVER") == 0) {
            msg = getString(R.string.error_server_error);

        } else if (errorCode.compareTo("BC_ERR_AUTHENTICATION") == 0 ||
                errorCode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                errorCode.compareTo("BC_ERR_UNAVAILABLE") == 0) {
            // keep the message from the server

        } else {
            msg = getString(R.string.file_req_error_msg);
        }

        final String finalMsg = msg;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(finalMsg);
            }
        });
    }

    /**
     * Maps the file check's HTTP-style status to a message: 400, 404, 409, 422 and 500 each get
     * their own text, and any other code gets the cannot-play text.
     */
    private void showFileNotExistErrorMsg(int errorCode) {
        String msg;

        if (errorCode == 400) {
            msg = getString(R.string.error_invalid_parameter);

        } else if (errorCode == 404) {
            msg = getString(R.string.overwritten_file_refresh_file_list);

        } else if (errorCode == 500) {
            msg = getString(R.string.error_server_error);

        } else if(errorCode == 409) {
            msg = getString(R.string.blackvue_cloud_disconnected);

        } else if (errorCode == 422) {
            msg = getString(R.string.camera_busy);

        } else {
            msg = getString(R.string.can_not_fileplay);
        }

        final String finalMsg = msg;
        mHandler.post(new Runnable() {
            public void run() {
                alert_ok_dialog(finalMsg);
            }
        });
    }

    public void alert_ok_dialog(String message) {
        CustomDialog customDialog = new CustomDialog(this, 0, "", message, true, false);
        customDialog.show();
    }

    public void createCustomProgress(String title, String message) {
        PTA_Application.createCustomProgress(this, title, message);
    }

    public void destroyCustomProgress() {
        PTA_Application.destroyCustomProgress();
    }

    /**
     * Any activity started here with request code 0 ends this screen when it returns. The preview
     * download flag is cleared first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDoImageDownload = false;
        finish();
    }

    /**
     * From Android M onward, the microphone is requested at runtime with code 1000, and the flow
     * continues in onRequestPermissionsResult. Older versions go straight to playback.
     */
    private void micPermissionCheck() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO
            };
            requestPermissions(permissions, 1000);

        } else {
            startLiveOrFilePlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000: {
                // A grant is checked again with checkSelfPermission before playback starts. A
                // denial, or an empty result, offers to open the app's settings page instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int permissonCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    if (permissonCheck == PackageManager.PERMISSION_GRANTED) {
                        startLiveOrFilePlay();
                    }

                } else {
                    String message = getString(R.string.permission_microphone_msg);
                    showGotoPermissionSetting(message);
                }
            }
        }
    }

    /**
     * The first button opens this app's details page in the system settings. It starts from the
     * application context, so FLAG_ACTIVITY_NEW_TASK is required. The second button's listener
     * does nothing.
     */
    private void showGotoPermissionSetting(String message) {
        View.OnClickListener listener1 = new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 패키지 정보 가져오기
                intent.setData(Uri.parse("package:" + PTA_Application.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        };

        View.OnClickListener listener2 = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        CustomDialog dialog = new CustomDialog(this, R.drawable.dinfo, "", message, listener1, listener2);
        dialog.setButtonText(getString(R.string.permission_setting), getString(R.string.str_no));
        dialog.show();
    }

    /**
     * The listed alarm codes select direction "3" on the "DR750X-3CH Plus" model and "2" on any
     * other model. Every other message code keeps "1".
     */
    private String getLiveDirection(String modelName, String messageCode) {
        String direction = "1";

        if(messageCode.compareTo("ALARM_DROWSY") == 0 || messageCode.compareTo("ALARM_CALLING") == 0 ||
                messageCode.compareTo("ALARM_SMOKING") == 0 || messageCode.compareTo("ALARM_MASK_OFF") == 0 ||
                messageCode.compareTo("ALARM_DISTRACTED") == 0 || messageCode.compareTo("ALARM_UNDETECTED") == 0 ||
                messageCode.compareTo("ALARM_DETECTED") == 0) {
            if(modelName.compareTo("DR750X-3CH Plus") == 0) {
                direction = "3";

            } else {
                direction = "2";
            }

        } else {
            direction = "1";
        }
        return direction;
    }

    private int getFilePlayDirection(String filename) {
        String[] filenameTokens = filename.substring(filename.lastIndexOf("_") + 2).split("_"); // camera direction part
        String modeStr = filenameTokens[0];

        if(Pattern.matches("^F\\S*.mp4", modeStr)) {
            return 0;

        } else if(Pattern.matches("^R\\S*.mp4", modeStr)) {
            return 1;

        } else if(Pattern.matches("^I\\S*.mp4", modeStr)) {
            return 2;

        } else {
            return 0;
        }
    }

    /**
     * Always returns "0" as the map type passed to every player.
     */
    public String ReadUseMapTypeConfig() {
        return "0";
    }

    /**
     * Fetches the alarm's preview image off the main thread and fits it into mLiveImage.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Opens the URL stream and decodes it into a bitmap. Any failure is printed and yields
         * null, which onPostExecute skips.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap image = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                try {
                    image = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        /**
         * Shows the please-wait progress while the image loads; onPostExecute closes it.
         */
        protected void onPreExecute() {
            createCustomProgress("", getResources().getString(R.string.please_wait));
            super.onPreExecute();
        }

        /**
         * Even when the image loaded, going offline shows the network notice instead of the image.
         */
        protected void onPostExecute(Bitmap result) {
            destroyCustomProgress();

            boolean onLineState = PTA_Application.isOnline();
            if (onLineState) {
                if (result != null) {
                    bmImage.setImageBitmap(result);

                    int srcWidth = result.getWidth();
                    int srcHeight = result.getHeight();

                    // Keeps the image's aspect ratio at the view's current width. For example, a
                    // 640x360 image in a 1080-pixel-wide view gives 360 * 1080 / 640 = 607 after
                    // integer division.
                    int scaleViewHeight = (srcHeight * mLiveImage.getWidth()) / srcWidth;

                    mLiveImage.getLayoutParams().height = scaleViewHeight;
                    mLiveImage.requestLayout();
                }

            } else {
                CustomDialog customDialog = new CustomDialog(PushAlarmLiveAndFilePlayActivity.this, R.drawable.dinfo, "", getString(R.string.not_in_network), true, false);
                customDialog.setCancelable(false);
                customDialog.show();
            }
        }
    }
}
