/*
 * Turns a push broadcast into navigation, and then acts as the listener for the cloud requests
 * that play the pushed event live or from a file. onReceive copies the push extras into fields,
 * looks through the running tasks for an app activity, and picks a target screen from that result,
 * the image URL and the message code. It then sends that screen a one-shot PendingIntent.
 * cloudControllerResult runs a chain of steps on the same fields: device info, then VOD token,
 * then a check that the file exists on the camera, then the download, then file play. Each later
 * step reads the mServerInfo, mVodToken and mReqSubStream values that the earlier steps stored, so
 * the device info result must arrive first.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

// 1. 푸시메시지를 수신하고, 각 페이지로 이동한다
//
public class CustomFirebaseMessageBroadcastReceiver extends BroadcastReceiver implements CloudController.CloudControllerListener{

    /**
     * Context from the most recent onReceive; the callbacks later use it for strings, toasts,
     * dialogs and starting activities.
     */
    private Context mContext = null;
    /**
     * Created with this receiver passed as the CloudControllerListener, so the controller's
     * results for the requests made here are delivered to cloudControllerResult.
     */
    private CloudController mCloudCtr = null;
    String mSerialNum = "";                                    /// 실시간 화면 진입시, 해당 비디오채널의 시리얼정보
    String mMessageCodeStr = "";
    String mMessageStr = "";
    String mImageUrl = "";
    String mEventFilename = "";
    String mEventTime = "";
    long mEventTimeStamp = 0;  // 이벤트 발생 시간
    String mSIMCardId = "";
    private Handler mHandler;
    //

    private int mMultiFilesSupport  = 0;
    /**
     * Set from the stream type setting when the VOD token is requested; when true, file names get
     * "S" before ".mp4", e.g. "a.mp4" becomes "aS.mp4".
     */
    boolean mReqSubStream           = false;
    /**
     * Only the value 1010 makes the token callback go on to the file-exists check; it is set back
     * to 1010 before each token request.
     */
    private int mVodTokenMode = 1010;// 1010 : req vod token after live
    int mLastTouchPos               = -100;
    /**
     * Trimmed token from the token response, reused by the download step and by the VOD URL handed
     * to the player.
     */
    private String mVodToken = "";
    /**
     * Filled only by a successful device info result; the VOD and download URLs dereference it, so
     * those steps depend on that result arriving first.
     */
    private CloudListCameraActivity.ServerInfo mServerInfo = null;
    /**
     * Built in onReceive and sent again from the file play callback when the result is not a
     * cancel.
     */
    private PendingIntent mPpendingIntent = null;
    private String mPushAlarmFileName = "";


    /**
     * Stores the push fields, decides whether an app activity is already running, and sends a
     * PendingIntent for the screen chosen from that answer, the image URL and the message code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        mCloudCtr = CloudController.getCloudController(this);
        // Created on the thread that runs onReceive; the callbacks post their toasts, dialogs and
        // activity starts through it so those run on this thread.
        mHandler = new Handler();
        //

        mSerialNum = intent.getStringExtra("push_message_serial");
        // getStringExtra gives null for a missing key; the image URL and event file name are
        // checked for null before they are used, and the same fields are forwarded to the target
        // screen unchanged.
        mMessageCodeStr = intent.getStringExtra("push_message_code");
        mMessageStr = intent.getStringExtra("push_message_str");
        mImageUrl = intent.getStringExtra("image_url");
        mEventFilename = intent.getStringExtra("event_filename");
        mEventTime = intent.getStringExtra("event_time");
        // Defaults to 0 when the push carries no timestamp.
        mEventTimeStamp = intent.getLongExtra("push_message_time_stamp",0);
        mSIMCardId = intent.getStringExtra("push_message_sim_card_id");
        //
        String top_activity_class_name = "";
        getRecentTaskInfo("comb.blackvuec");
        Log.d("FCMBroadcastReceiver", "======= FCMBroadcastReceiver onReceive ");

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks are checked in the order they are returned, and the loop stops at the first top
        // activity whose class name contains "blackvue".
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(9999);
        int size = tasks.size();
        mPpendingIntent = null;
        int i;
        for (i = 0; i < size; i++) {
            top_activity_class_name = tasks.get(i).topActivity.getClassName();

            Log.d("FCMBroadcastReceiver", "class name     :  " + top_activity_class_name);
            // Order matters: a name that contains "LauncherActivity", "FCMPopUpActivity" or
            // "launcher" takes one of the empty branches and the scan continues, even if the name
            // also contains "blackvue".
            if (top_activity_class_name.contains("LauncherActivity")) {        // 실행중이 Activity 중에 luncher Activity 가 있는지 확인한다.

            }else if(top_activity_class_name.contains("FCMPopUpActivity")) {   // 실행중이 Activity 중에 FCMPopUpActivity Activity 가 있는지 확인한다.

            }else if (top_activity_class_name.contains("launcher")) {          // 실행중이 Activity 중에 luncher 가 있는지 확인한다.

            }else if (top_activity_class_name.contains("blackvue")) {         // 실행중이 Activity 중에 blackvuec 가 있는지 확인한다.
                // 1.1 어플리케이션이 실행중이면서, 실행중인 Activity 정보를 가져온다.
                break;
            }

        }
        // 실행중인 blackvue Activity 를 찾지 못한 경우
        if (i >= size) {
            // Without a break the loop ends with i == size and the name still holds the last
            // task's class; clearing it makes an empty name mean no app activity was found, which
            // selects MainActivity below.
            top_activity_class_name = "";
        }
        //
        Intent notificationIntent = null;
        // A non-empty image URL marks a push that can be watched live, and the next check picks
        // its target; without one, the SIM codes or the generic push screen are used.
        if ((mImageUrl != null) && (!mImageUrl.isEmpty())) {
            if (top_activity_class_name.isEmpty()) {
                notificationIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);         // 2.1  MainActivity 를 호출한다.
                // GOTO separates the two cold-start cases for MainActivity: 600 for a push with an
                // image, 601 for one without.
                notificationIntent.putExtra("GOTO", 600);
            }else {
                // 실시간 영상 보기 진입하기 위한 PushAlarmLiveAndFilePlayActivity 를 호출한다.
                notificationIntent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
                // The found activity's class name is passed on so the push screen knows which app
                // screen was on top.
                notificationIntent.putExtra("class_name", top_activity_class_name);
            }
        }else {
            // 2.2  MainActivity 를 호출한다.
            if (top_activity_class_name.isEmpty()) {
                notificationIntent = new Intent(PTA_Application.getAppContext(), MainActivity.class);         // 2.1  MainActivity 를 호출한다.
                notificationIntent.putExtra("GOTO", 601);
            } else if ((mMessageCodeStr.compareTo("ALARM_SIM_STATE_CHANGES") == 0) || (mMessageCodeStr.compareTo("ALARM_SIM_LIMIT_REACHED") == 0) ||
                    (mMessageCodeStr.compareTo("ALARM_SIM_USAGE_WARNING") == 0)) {
                // The three SIM alarm codes open the SIM list for the given card, but only when an
                // app activity was found; otherwise MainActivity with 601 is used.
                notificationIntent = new Intent(PTA_Application.getAppContext(), BlackVueSIMSettingActivity.class);         //SIM 리스트
                notificationIntent.putExtra("start_mode", "sim_list");
                notificationIntent.putExtra("sim_card_id", mSIMCardId);
            } else {
                // PushAlarmLiveAndFilePlayActivity 를 호출한다.
                notificationIntent = new Intent(PTA_Application.getAppContext(), PushAlarmLiveAndFilePlayActivity.class);
                notificationIntent.putExtra("GOTO", 601);
            }
        }
        // Every target gets the same push fields under the same keys.
        notificationIntent.putExtra("push_message_serial", mSerialNum);
        notificationIntent.putExtra("push_message_code", mMessageCodeStr);
        notificationIntent.putExtra("push_message_str", mMessageStr);
        notificationIntent.putExtra("image_url", mImageUrl);
        notificationIntent.putExtra("event_filename", mEventFilename);
        notificationIntent.putExtra("event_time", mEventTime);
        notificationIntent.putExtra("push_message_time_stamp", mEventTimeStamp);
        notificationIntent.putExtra("push_message_sim_card_id", mSIMCardId);
        //
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        //
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //
        mPpendingIntent = PendingIntent.getActivity(PTA_Application.getAppContext(), 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        //
        if (mPpendingIntent != null) {
            try {
                mPpendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

    }

	 ///
	 private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageName) {

		// Returns the first of up to 10 recent tasks whose base intent component has the given
		// package name, or null; a NullPointerException, for example from a task with no
		// component, also gives null.
		ActivityManager mAM   = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		try {
			List<ActivityManager.RecentTaskInfo> recentTasks = mAM.getRecentTasks(10, 0);

			for (ActivityManager.RecentTaskInfo info : recentTasks) {
				if (info.baseIntent.getComponent().getPackageName().equals(packageName))
					return info;
			}
		}catch (NullPointerException e) { }
		return null;
	}


	//CloudController callback
	@Override
	public void cloudControllerResult(int reqApiId, int statusCode, final String resultData)  {
		// Each branch handles one step of the playback chain, keyed by reqApiId: device info
		// starts either live play or a token request, the token result starts the file check, the
		// file check starts the download, and the play result opens the player.
		if(reqApiId == CloudController.CLOUD_RESULT_DEVICE_INFO){
			//
			if(statusCode == 200) {
				// [서버정보 및 디바이스 정보 요청]
				final CloudListCameraActivity.ServerInfo info = CloudListCameraActivity.parsingJsonServerInfoData(resultData);
				//
				mServerInfo             = info;
				//
				mMultiFilesSupport = PTA_Application.getChannelCountOfCamera(info.modelName);
				//
				if(mMultiFilesSupport == 1) // 멀티프레임을 지원하지 않는 모델
					mMultiFilesSupport = 0;
				else                        // 멀티프레임을 지원하는 모델//
					mMultiFilesSupport = 1;

				//

				if ((mEventFilename != null) && (!mEventFilename.isEmpty()) && (mMessageCodeStr.compareTo("ALARM_EVENT_SAVED") == 0)) {
					// A setting of "1" selects the sub stream and the "S" file name, e.g. "X.mp4"
					// becomes "XS.mp4"; any other number, or text that does not parse, keeps the
					// main stream and the name unchanged.
					String streamType = ConfigurationAppSettingAct.ReadStreamTypeConfig();
					int iStreamType = 0;
					String strFileName = "";
					try {
						iStreamType = Integer.parseInt(streamType);
						if (iStreamType == 1) { // 서브 스트림
							mReqSubStream = true;
							strFileName = mEventFilename.replace(".mp4", "S.mp4");
						} else { // 메인 스트림
							mReqSubStream = false;
							strFileName = mEventFilename;
						}
					} catch (NumberFormatException e) {
						mReqSubStream = false;
						strFileName = mEventFilename;
					}
					// The mode and touch position are reset before the request so the token
					// callback takes the file-check path.
					mVodTokenMode = 1010;
					mLastTouchPos = -100; // first connect
					mCloudCtr.getVODToken(mSerialNum, strFileName);
				}else {
					// 실시간 재생인 경우
					if ((mImageUrl != null) && (!mImageUrl.isEmpty())) {
						destroyCustomProgress();
						//
						String strLiveUrl = "";
						strLiveUrl = "rtmps://" + info.serverName + ":" + info.rtmpPort + "/live?";
						strLiveUrl += ("email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + info.serialNum + "&direction=1" + "/blackvue");
						final String liveUrl = strLiveUrl;
						// Posted so the player activity starts on the handler's thread rather than
						// the controller's callback thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								startLivePlay(info, liveUrl);
							}
						});
					}
					//
				}
			} else {
				/// PUSHALARM LIVE 재생시 정보가 없습니다 메시지
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On a failed device info request, a push with an event file gets the
						// file-play message, and one with only an image gets the live-failure
						// message; with neither, nothing is shown.
						if ((mEventFilename != null) && (!mEventFilename.isEmpty())) {
							final String error_msg = mContext.getString(R.string.can_not_fileplay);
							Toast toast = PTA_Application.showCustomToast(mContext, error_msg, Toast.LENGTH_SHORT);
							toast.show();
						}else {
							if ((mImageUrl != null) && (!mImageUrl.isEmpty())){
								final String error_msg = mContext.getString(R.string.live_fail);
								Toast toast = PTA_Application.showCustomToast(mContext, error_msg, Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
				});
			}
		}

		else if (reqApiId == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
			if (statusCode == 200) {
				try {
					JSONObject object = new JSONObject(resultData);
					// Stored in the field for later steps and in a final local so the posted
					// Runnable can use it.
					final String vodToken = mVodToken = object.getString("vod_token").trim();
					//
					// vod 토큰을 받았으니, 카메라에 파일이 있는지 확인한다.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mVodTokenMode == 1010) { // req vod token after live(Camera)
								String strFileName = mEventFilename;
								if (mReqSubStream) {
									// Applies the same "S" naming rule as the token request, so
									// the checked file is the stream that was requested.
									strFileName = mEventFilename.replace(".mp4", "S.mp4");
								}
								String strVodUrl = "";
								// VOD URL: server name and HTTP port from mServerInfo, email with
								// '@' kept, the encoded user token, the camera serial, the file
								// name and the new token.
								strVodUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
								strVodUrl += ("email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + mServerInfo.serialNum + "&filename=" + strFileName + "&vod_token=" + vodToken);
								//
								mCloudCtr.checkFileExistInDevice(strVodUrl);
							}
						}
					});
					//
				} catch (JSONException e) {
					// 토큰정보를 가져오는데 실패하여, 파일 재생불가능 메시지
					destroyCustomProgress();
					// 서버측 오류 표시
					showVodTokenErrorMsg(10000);
				}
			} else {
				// 토큰정보를 가져오는데 실패하여, 파일 재생불가능 메시지
				destroyCustomProgress();
				// 서버측 오류 표시
				showVodTokenErrorMsg(statusCode);
			}

		} else if (reqApiId == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
			// On 200 the file exists on the camera, and the download starts on the handler thread
			// with the stored token.
			if (statusCode == 200) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						touchFilePlay(mLastTouchPos, mVodToken);
					}
				});
			} else {
				destroyCustomProgress();
				// 서버측 오류 표시
				showFileNotExistErrorMsg(statusCode);
			}
		} else if (reqApiId == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
			// The progress indicator is cleared for every file play result, cancel or not.
			destroyCustomProgress();
			// A cancel only shows a toast; any other status resends the pending intent and then
			// opens the file player.
			if (statusCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String error_msg = mContext.getString(R.string.message_cancel);
						Toast toast = PTA_Application.showCustomToast(mContext, error_msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				});
			} else {
				if (mPpendingIntent != null) {
					try {
						mPpendingIntent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
				}
				startFilePlay(mEventFilename, mVodToken);
			}
		}
	}

	/**
	 * Uses the controller's live URL for the serial with "1" when no URL is given. Note that
	 * SECOND_EXIST is 0 here for multi-channel models, while startFilePlay passes
	 * mMultiFilesSupport as is.
	 */
	private void startLivePlay(CloudListCameraActivity.ServerInfo info, String liveUrl) {
		String strLiveUrl = "";
		if((liveUrl == null) || (liveUrl.isEmpty())){
			strLiveUrl = mCloudCtr.getLiveUrl(info.serialNum, "1");
		}else{
			strLiveUrl = liveUrl;
		}
		Intent intent = new Intent(mContext, SDLActivity.class);
		intent.putExtra("MEDIA_PATH", strLiveUrl);
		intent.putExtra("SECOND_EXIST", mMultiFilesSupport == 1 ? 0 : 1);
		intent.putExtra("CAMERA_MODEL", "");
		intent.putExtra("CAMERA_LABEL", info.devName);
		intent.putExtra("CAMERA_SERIAL", info.serialNum);
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		intent.putExtra("MY_CAMERA", true);
		intent.putExtra("ORIENTATION", mContext.getResources().getConfiguration().orientation);
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("ZOOM_VALUE", -1.0f);
		intent.putExtra("USE_GPS_ALLOW", true);
		intent.putExtra("IS_SHARED_CAMERA", false);
		intent.putExtra("CAMERA_HOST", info.serverName);
		intent.putExtra("CAMERA_HTTP_POST", info.httpPort);
		//
		intent.putExtra("LIVE_BY_PUSH_ALARM", true); //푸시메시지를 수신하여, 실시간 재생화면으로 진입한경우
		intent.putExtra("AUTO_RESTART", false);

		mContext.startActivity(intent);
	}

	/**
	 * Deletes any leftover tmp.gps in the app's files directory, then asks the controller to fetch
	 * the event file and extract GPS data to that path.
	 */
	private void touchFilePlay(final int touchPos, final String vodToken) {
		//
		// 기존에 다운로드 된 GPS  정보는 삭제시킨다.
		String filename = mEventFilename;
		//
		String strTargetGpsFileName = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strGpsFileName = strTargetGpsFileName + "tmp.gps";
		File f = new File(strGpsFileName);
		if (f.exists()) f.delete();

		String strFileName = "";
		if (mReqSubStream) {
			// "S" is added only when the name does not already contain "S.mp4", so "aS.mp4" stays
			// "aS.mp4" instead of becoming "aSS.mp4".
			if (filename.indexOf("S.mp4") == -1) {
				strFileName = filename.replace(".mp4", "S.mp4");
			} else {
				strFileName = filename;
			}
		} else {
			strFileName = filename;
		}
		String temp_media_path = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort;
		mCloudCtr.fileDownloadFromSDAndExtraction(mSerialNum, strFileName, strGpsFileName, vodToken, Integer.toString(0x4B400), temp_media_path);
	}

	/**
	 * Builds the same VOD URL as the token step, using the same "S" rule as touchFilePlay, and
	 * opens CloudFilePlayActivity marked as started by a push.
	 */
	private void startFilePlay(final String filename, String vodToken) {
		String strFileName = "";
		if (mReqSubStream) {
			if (filename.indexOf("S.mp4") == -1) {
				strFileName = filename.replace(".mp4", "S.mp4");
			} else {
				strFileName = filename;
			}
		} else {
			strFileName = filename;
		}

		String strVodUrl = "https://" + mServerInfo.serverName + ":" + mServerInfo.httpPort + "/proc/vod_file?";
		strVodUrl += ("email=" + Uri.encode(mCloudCtr.getUserEmail(), "@") + "&user_token=" + Uri.encode(mCloudCtr.getUserToken()) + "&psn=" + mServerInfo.serialNum + "&filename=" + strFileName + "&vod_token=" + vodToken);

		//

		Intent intent = new Intent(mContext, CloudFilePlayActivity.class);
		intent.putExtra("CAMERA_SERIAL", mSerialNum);
		intent.putExtra("MEDIA_PATH", strVodUrl);
		intent.putExtra("SECOND_EXIST", mMultiFilesSupport);
		intent.putExtra("FILE_NAME", strFileName);
		intent.putExtra("FILE_LOCATION", "FILE_CAMERA");
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("USE_GPS_ALLOW", true);
		//
		intent.putExtra("FILE_PLAY_BY_PUSH_ALARM", true); //푸시메시지를 수신하여, 파일재생화면으로 진입한경우
		//
		mContext.startActivity(intent);
	}
	
	/**
	 * 400 and 401 both give the invalid-parameter text and 500 the server-error text; anything
	 * else, including the 10000 used for a bad token response, gives the generic file request
	 * message.
	 */
	private void showVodTokenErrorMsg(int statusCode) {
		final String msg;
		if (statusCode == 400) {
			msg = mContext.getString(R.string.error_invalid_parameter);
		} else if (statusCode == 500) {
			msg = mContext.getString(R.string.error_server_error);
		} else if (statusCode == 401) {
			msg = mContext.getString(R.string.error_invalid_parameter);
		} else {
			msg = mContext.getString(R.string.file_req_error_msg);
		}
		//
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(msg);
			}
		});
		//
	}

	/**
	 * Maps the file check status to a message: 404 means overwritten, 409 disconnected, 422 busy,
	 * and codes not listed fall back to the cannot-play text.
	 */
	private void showFileNotExistErrorMsg(int statusCode) {
		final String msg;
		if (statusCode == 400) {
			msg = this.mContext.getString(R.string.error_invalid_parameter);
		} else if (statusCode == 404) {
			msg = this.mContext.getString(R.string.overwritten_file_refresh_file_list);
		} else if (statusCode == 500) {
			msg = this.mContext.getString(R.string.error_server_error);
		} else if (statusCode == 409) {
			msg = this.mContext.getString(R.string.blackvue_cloud_disconnected);
		}  else if (statusCode == 422) {
			msg = this.mContext.getString(R.string.camera_busy);
		}  else {
			msg = this.mContext.getString(R.string.can_not_fileplay);
		}
		//
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				alert_ok_dialog(msg);
			}
		});
		//
	}

	/**
	 * Shows a one-button dialog with no title using the stored context.
	 */
	public void alert_ok_dialog(String strMessage)  {
		CustomDialog customDialog = new CustomDialog(
				this.mContext,
				0,
				"",
				strMessage,
				true, false);
		customDialog.show();
	}

	private ProgressDialog progress_dialog = null;
	public void createCustomProgress(String title, String msg) {
		PTA_Application.createCustomProgress(mContext, title, msg);
	}

	/**
	 * Closes the app-wide progress indicator, and also this receiver's own dialog if one exists,
	 * clearing the field so a repeated call does nothing more.
	 */
	public void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();
		if(progress_dialog != null) {
			progress_dialog.dismiss();
			progress_dialog = null;
		}
	}

	/**
	 * Always returns "0", which both players receive as USE_MAP_TYPE.
	 */
	public String ReadUseMapTypeConfig ()
    {
        // use open street map, at default....
        return "0";
    }


}
