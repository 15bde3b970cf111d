package comb.blackvuec;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import comb.android.common.MutableBoolean;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.ListFileRow;
import java.util.ArrayList;

/**
 * Player screen for a cloud video. Every exit path returns played_position_array to the caller,
 * with a result code that tells the caller which action ended playback.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
		SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {
private LinearLayout mBufferingLayout;

    private ExoPlayer mVideoView;
    private boolean mIsBufferingSymbolVisible = false;
    /**
     * Set while the disconnect dialog is up, so repeated buffering messages do not stack dialogs.
     * It is cleared only in that dialog's button handler, which also finishes the activity.
     */
    private boolean mIsShowCustomDialog = false;

    private boolean mIsSeekBarMoved = false;

    private Handler mHandler;

    /**
     * Sent back unchanged in every result intent. A null value is passed through as a null extra.
     */
    private ArrayList<Integer> playedPositionArray;

    private String mFileName;
    private String mFileLocation;

    private boolean isFrontCamera;

    private ListFileRow mListFileRow;
    private int mSelectedFileDirection;
    private ArrayList<String> mGpsFilesOfList;
    /**
     * In GPS tracking mode the actions send mSelectedFileDirection or isFrontCamera instead of the
     * file name and location.
     */
    boolean mIsGpsTrackingFilePlay;

    public static boolean isMapsAvailable() {
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private class menuAction extends ActionBar.AbstractAction {
        public menuAction() {
            super(R.drawable.btn_listcamera_menu_on, R.drawable.btn_listcamera_menu_on);
        }

        @Override
        public void performAction(View view) {
            // Menu taps are ignored while the buffering indicator is on screen.
            if(mBufferingLayout.isShown())
                return;

            // GPS tracking playback always opens the menu as file type 3, regardless of the row's
            // own type.
            if(mIsGpsTrackingFilePlay) {
                filePopupMenuShowAndSetPosition(mFileName, view, 3);
            } else {
                filePopupMenuShowAndSetPosition(mFileName, view, mListFileRow.getFileType());
            }
        }
    }

    private class copyToInternalAction extends ActionBar.AbstractAction {
        public copyToInternalAction() {
            super(R.drawable.img_copy_to_internal, R.drawable.img_copy_to_internal_on, R.drawable.img_copy_to_internal_dis);
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            if(!mIsGpsTrackingFilePlay) {
                // Every "S.mp4" in the name becomes ".mp4", so "x_NS.mp4" becomes "x_N.mp4". This
                // overwrites mFileName itself, not just the copy put in the intent.
                mFileName = mFileName.replace("S.mp4", ".mp4");
                intent.putExtra("videopath", mFileName);
                intent.putExtra("filelocation", mFileLocation);
            } else {
                intent.putExtra("SelectedFileDirection", mSelectedFileDirection);
            }
            intent.putExtra("played_position_array", playedPositionArray);
            // 1000 is copy to internal, 1001 is copy to cloud, 1002 is delete, and 3000 and 3200
            // are the two error dialogs. The caller tells these exits apart only by these codes.
            setResult(1000, intent);
            finish();
        }
    }

    private class deleteCloudFileAction extends ActionBar.AbstractAction {
        public deleteCloudFileAction() {
            super(R.drawable.btn_actionbar_delete,
                    R.drawable.btn_actionbar_delete_on,
                    R.drawable.btn_actionbar_delete_dis);
        }

        @Override
        public void performAction(View view) {

            Intent intent = new Intent();
            // The camera side is only sent for GPS tracking playback. Otherwise the caller gets
            // only the positions.
            if(mIsGpsTrackingFilePlay) {
                intent.putExtra("isFrontCamera", isFrontCamera);
            }
            intent.putExtra("played_position_array", playedPositionArray);
            setResult(1002, intent);
            finish();

        }
    }

    private class copyToCloudAction extends ActionBar.AbstractAction {
        public copyToCloudAction() {
            super(R.drawable.btn_actionbar_copy_to_cloud,
                    R.drawable.btn_actionbar_copy_to_cloud_on,
                    R.drawable.btn_actionbar_copy_to_cloud_dis);
        }

        @Override
        public void performAction(View view) {
            mFileName = mFileName.replace("S.mp4", ".mp4");
            Intent intent = new Intent();
            intent.putExtra("videopath", mFileName);
            intent.putExtra("filelocation", mFileLocation);
            intent.putExtra("played_position_array", playedPositionArray);
            setResult(1001, intent);
            finish();
        }
    }

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            back();
        }
    }

    private class cameraCloudConnectDisplayAction extends ActionBar.AbstractAction {
        public cameraCloudConnectDisplayAction() {
            super(R.drawable.img_cloud_connected, R.drawable.img_cloud_connected, R.drawable.img_cloud_disconnected);
        }

        @Override
        public void performAction(View view) {
        }
    }

    /**
     * Reports a playback failure. The buffering indicator is hidden first so it does not stay
     * under the dialog. The dialog cannot be cancelled, so its button is the only way out, and
     * that button finishes with 3000. This handler shows its dialog whether or not
     * mIsShowCustomDialog is set.
     */
    class preparedCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBufferingLayout.setVisibility(View.INVISIBLE);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("played_position_array", playedPositionArray);
                    setResult(3000, intent);
                    finish();
                    mIsShowCustomDialog = false;
                }
            };
            String msgStr;
            msgStr = getResources().getString(R.string.player_playerror_message);
            CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msgStr, listener);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    class bufferingCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first message shows the dialog. Later messages do nothing until the dialog's
            // button finishes the activity.
            if(!mIsShowCustomDialog) {
                Log.i("CloudExoPlayer", "bufferingCheckHandler    ==================== bufferingCheckHandler");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("played_position_array", playedPositionArray);
                        setResult(3200, intent);
                        finish();
                        mIsShowCustomDialog = false;
                    }
                };
                String msgStr;
                msgStr = getResources().getString(R.string.cloud_disconnected_alarm);
                CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msgStr, listener);
                dialog.setCancelable(false);
                dialog.show();
                mIsShowCustomDialog = true;
            }
        }
    }

    /**
     * Text is chosen in this order: the mapped server code first, then the caller's message, then
     * a fallback based on mode. An OK code for a mode not listed below leaves eMsg empty, so one
     * of the later sources is used. code must not be null, and message must not be null whenever
     * no code mapping applies.
     */
    private void showCloudResultMessage(final int mode, String code, String message, boolean isToast) {
        String eMsg = "";
        String eTitle = "";
        if((code.compareTo("BC_ERR_OK") == 0) || (code.compareTo("BC_ERR_OK_WITHOUT_NOTI") == 0)) {
            if((mode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) || (mode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE)
                    || (mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) || (mode == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING)
                    || (mode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO)
                    || (mode == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT)) {
                eMsg = this.getResources().getString(R.string.settings_saved_successfully);
            } else if(mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                eMsg = this.getResources().getString(R.string.settings_saved);
            }
        } else if((code.compareTo("BC_ERR_INVALID_PARAMETER") == 0) || (code.compareTo("BC_ERR_SIGNATURE") == 0)
                || (code.compareTo("BC_ERR_INVALID_DATA") == 0) || (code.compareTo("BC_ERR_AUTHENTICATION") == 0)) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if((code.compareTo("BC_ERR_SERVER") == 0)) {
            eMsg = this.getResources().getString(R.string.error_server_error);
        } else if((code.compareTo("BC_ERR_DUPLICATED") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.upload_file_exist);
            }
        } else if((code.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0)) {
            eMsg = this.getResources().getString(R.string.upgrade_subscription_plan);
        } else if((code.compareTo("BC_ERR_B2B_EXPIRED") == 0)) {
            eMsg = "This Account is Not B2B";
        } else if((code.compareTo("BC_ERR_ALREADY_REQUESTED") == 0)) {
            eMsg = "This request has already expired.";
        } else if((code.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG) {
                eMsg = this.getResources().getString(R.string.camera_reg_count_over);
            } else if(mode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                eMsg = this.getResources().getString(R.string.email_addr_limit_reached);
            } else {
                // For other modes, a limit error is handed to showFileLimitErrorMsg and no toast
                // or dialog is shown here.
                final int finalMode = mode;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg(finalMode);
                    }
                });
                return;
            }
        } else if((code.compareTo("BC_ERR_FILE_NOT_FOUND") == 0)) {
            if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.copy_to_cloud_fail_overwrite);
            } else {
                eMsg = this.getResources().getString(R.string.copy_to_internal_fail_overwrite);
            }
        } else if((code.compareTo("BC_ERR_NOT_CONNECTED") == 0)) {
            eMsg = this.getResources().getString(R.string.blackvue_cloud_disconnected);
        } else if((code.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0)) {
            eMsg = this.getResources().getString(R.string.file_already_queued);
        } else if((code.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0)) {
            eMsg = this.getResources().getString(R.string.upload_file_exist);
        } else if((code.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0)) {
            eMsg = this.getResources().getString(R.string.not_email_certification);
        } else if((code.compareTo("BC_ERR_PERMISSION") == 0) || (code.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0)) {
            eMsg = this.getResources().getString(R.string.not_have_permission);
        } else if((code.compareTo("BC_ERR_DEVICE_S3_OVER") == 0)) {
            eMsg = this.getResources().getString(R.string.cloud_limit_error_msg);
        } else if((code.compareTo("busy") == 0)) {
            eMsg = this.getResources().getString(R.string.camera_busy);
        } else if((code.compareTo("BC_ERR_BLACK_LIST") == 0)) {
            eMsg = "Black List.";
        }
        // No message for the code: fall back to the message given by the caller
        if(eMsg == null || eMsg.isEmpty()) {
            if(message.isEmpty() == false) {
                // The match is case-insensitive, so "Request Timeout" is also replaced by the
                // connection hint.
                if(message.toLowerCase().compareTo("request timeout") == 0) {
                    message = this.getResources().getString(R.string.s_can_not_be_connected_please_check_your);
                }
            }
            eMsg = message;
        }
        if(eMsg.isEmpty() == true) {
            if((mode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) || (mode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) ||
                    (mode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) || (mode == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL)) {
                // eTitle is only ever set for the download modes. Every other dialog has an empty
                // title.
                eTitle = this.getResources().getString(R.string.s_download_failed);
                eMsg = this.getResources().getString(R.string.s_failed_to_save_video_to_your_device_pl);
            } else if(mode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                eMsg = this.getResources().getString(R.string.failed_to_save);
            } else if(mode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                eMsg = this.getResources().getString(R.string.delete_file_error);
            } else if(mode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                eMsg = this.getResources().getString(R.string.file_req_error_msg);
            } else if(mode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.copy_to_cloud_error_msg);
            } else if(mode == CloudController.CLOUD_RESULT_USER_LOGIN) {
                eMsg = this.getResources().getString(R.string.login_fail_message);
            } else if(mode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                eMsg = this.getResources().getString(R.string.delete_file_error);
            } else if(mode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                eMsg = this.getResources().getString(R.string.failed_to_move_file_to_cloud);
            } else if(mode == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                eMsg = this.getResources().getString(R.string.set_camera_setting_info_fail);
            } else {
                eMsg = this.getResources().getString(R.string.failed_please_try_again);
            }
        }
        if(isToast == true) {
            final String finalEMsg = eMsg;
            // Toasts and dialogs are posted through mHandler, so callers need not run on the
            // thread that owns it. mHandler must already be set when this is called.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showCustomToast(CloudFileExoPlayActivity.this, finalEMsg);
                }
            });
        } else {
            final String finalEMsg1 = eMsg;
            final String finalETitle = eTitle;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog msgDlg = new CustomDialog(CloudFileExoPlayActivity.this, 0, finalETitle, finalEMsg1, true, false);
                    msgDlg.show();
                }
            });
        }
    }

    /**
     * Maps an HTTP-style status to text. 401 shows the same text as 400, and 402 goes to
     * showFileLimitErrorMsg without a dialog. The mode is only checked for statuses other than
     * 400, 401, 402, 403 and 500. Each branch assigns eMsg exactly once, which keeps it
     * effectively final for the Runnable.
     */
    private void showCloudResultMessage(final int mode, int returnStatus) {
        String eMsg;
        if(returnStatus == 400) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if(returnStatus == 500) {
            eMsg = this.getResources().getString(R.string.error_server_error);
        } else if(returnStatus == 401) {
            eMsg = this.getResources().getString(R.string.error_invalid_parameter);
        } else if(returnStatus == 402) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFileLimitErrorMsg(mode);
                }
            });
            return;
        } else if(returnStatus == 403) {
            eMsg = this.getResources().getString(R.string.not_have_permission);
        } else if(mode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY)
            eMsg = this.getResources().getString(R.string.can_not_fileplay);
        else {
            eMsg = this.getResources().getString(R.string.error_server_error);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog easyDlg = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.dinfo, "", eMsg, true, false);
                easyDlg.show();
            }
        });
    }

    private void showLoading(boolean status) {
        // Hides the buffering indicator before the global loading view appears, so the two never
        // show together. When status is false, the buffering indicator is left as it is.
        if(status == true) {
            if(mBufferingLayout != null) {
                mBufferingLayout.setVisibility(View.INVISIBLE);
                mIsBufferingSymbolVisible = false;
            }
        }

        PTA_Application.showLoading(CloudFileExoPlayActivity.this, status);
    }

    // The GPS file shares the media file name up to one character past the last underscore
    private boolean isHaveGpsFile(String mediaFileName) {
        String exactFileName = "";
        int startIndex = mediaFileName.lastIndexOf("_");
        if(startIndex == -1) {
            // With no underscore, every "mp4" in the name is replaced, so "clip.mp4" becomes
            // "clip.gps".
            exactFileName = mediaFileName.replace("mp4", "gps");

        } else {
            // The name is kept through the last underscore plus one character. For example,
            // "abc_NF.mp4" gives index 3, then 5, then "abc_N.gps". A name ending in "_" makes the
            // substring end past the string length, which throws StringIndexOutOfBoundsException.
            startIndex += 2;
            exactFileName = mediaFileName.substring(0, startIndex);
            exactFileName += ".gps";
        }

        return findFileInList(exactFileName, mGpsFilesOfList);
    }

    /**
     * cancel_oper must be assigned before start(), because run() reads it on every pass.
     */
    private class FileSeekThread extends Thread {
        private MutableBoolean cancel_oper;

        public void run() {
            long start, end;

            // The loop only ends when the seek bar is released, when cancel_oper is set, or when
            // mVideoView becomes null. It never sleeps while it waits.
            while(true) {
                if(mIsSeekBarMoved == false) {
                    break;
                }
                if(cancel_oper.getBoolean() == true) {
                    break;
                }

                start = System.currentTimeMillis();

                while(true) {
                    if(mIsSeekBarMoved == false) {
                        break;
                    }
                    if(cancel_oper.getBoolean() == true) {
                        break;
                    }

                    end = System.currentTimeMillis();

                    if(mVideoView == null) {
                        break;
                    }
                }

                if(cancel_oper.getBoolean() == true) {
                    break;
                }
                if(mIsSeekBarMoved == false) {
                    break;
                }
            }
        }
    }
}
