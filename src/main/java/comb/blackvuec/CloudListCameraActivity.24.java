package comb.blackvuec;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

/**
 * Activity for the cloud camera list and each camera's file list. It receives controller,
 * thumbnail, scroll, refresh, map and touch callbacks through the interfaces listed here.
 */
public class CloudListCameraActivity extends AppCompatActivity
        implements CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, CameraMap.CameraMapFragmentListener, View.OnTouchListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener
{
    private String mCameraLabel;
    private String mSerialNumber;

    private Handler mHandler;
    private Handler mThumbnailDownloadHandler;

    private CloudPasswordController mCloudPasswordCtr;

    multiSelectAction mMultiSelectAction;
    searchAction mCameraSearchAction;

    private Button mShowFileFilterBtn;
    private Button mCalendarFileFilterBtn;
    private Button mBtnFileMultiSelect;

    private Boolean mCalendarFilterChanged, mFileTypeFilterChanged;

    private ListCameraRow mLastTouchCameraRow;
    private int mLastTouchCamera;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private int mDisplayCamerCount;
    private int nDisplayGroupCount;
    private int mSelectFileListType, mCurMode, mCurListMode;

    private ActionBar mActionBar;

    private RadioButton mRadioBtnFileListTypeDevice;
    private RadioButton mRadioBtnFileListTypeEvent;
    private RadioButton mRadioBtnFileListTypeCloud;
    private ListFileAdapter mFileAdapter;

    /**
     * Opens GPS tracking for the last touched camera. When tracking is not enabled, or the
     * subscription type is 1, it offers a subscription purchase instead.
     */
    private void gotoGPSTrackingView() {
        CloudPasswordController passwordCtr = CloudPasswordController.getCloudPasswordController(null);
        // Only the exact string "true" enables tracking; the comparison is case-sensitive.
        // Subscription type 1 blocks tracking even when it is enabled.
        if (passwordCtr.isEnableGPSTracking().compareTo("true") != 0
                || passwordCtr.getSubscribingType() == 1) {
            String msg = getString(R.string.feature_only_available_subscription)+"\n"+getString(R.string.more_info);
            View.OnClickListener yesListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            };

            View.OnClickListener noListener = new View.OnClickListener() {
                // "No" only dismisses the dialog.
                @Override
                public void onClick(View arg0) { }
            };

            CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, 0, getString(R.string.gps_tracking), msg, yesListener, noListener);
            dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));
            dialog.show();
        } else {
            String isFleetUserType = passwordCtr.getIsFleetUserTypeInfo();

            Intent intent = new Intent(CloudListCameraActivity.this, GPSTrackingActivity.class);
            // mLastTouchCamera must be a valid index into mDeviceListArray, or get() throws
            // IndexOutOfBoundsException.
            ListCameraRow deviceInfo=mDeviceListArray.get(mLastTouchCamera);
            intent.putExtra("CAMERA_MODEL", deviceInfo.getModel());
            intent.putExtra("CAMERA_LABEL", mCameraLabel);
            intent.putExtra("CAMERA_SERIAL", mSerialNumber);
            intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
            intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
            intent.putExtra("IS_B2B_USER", isFleetUserType);
            intent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());
            // mode 1 means the camera is online
            boolean bIsCameraOnlineStatus = (deviceInfo.getMode() == 1);
            intent.putExtra("IS_CAMERA_ONLINE", bIsCameraOnlineStatus);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Shows the result as a dialog, never as a toast.
     */
    public void showCloudResultMessage(final int nCloudAction, String strCode, String errMsg){
        showCloudResultMessage(nCloudAction, strCode, errMsg, false);
    }

    /**
     * Maps a cloud result code to a message. Precedence is: the code-specific text, then the
     * server's errMsg, then a per-action failure text. strCode and errMsg are dereferenced, so
     * neither may be null. All UI work is posted through mHandler.
     */
    private void showCloudResultMessage(final int nCloudAction, String strCode, String errMsg, final boolean bIsShortResultMessage){
        final View.OnClickListener dialogOkClickListener;
        final String strMsg;

        if(strCode.compareTo("BC_ERR_OK")== 0 || strCode.compareTo("BC_ERR_OK_WITHOUT_NOTI")== 0){
            if(nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE ||
                    nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING || nCloudAction == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING ||
                    nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO ||
                    nCloudAction == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT)
                strMsg = getString(R.string.settings_saved_successfully);
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO)
            {
                strMsg = getString(R.string.camera_share_info_save_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                strMsg = getString(R.string.camera_name_change_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                strMsg = getString(R.string.gcm_dereg_success_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                strMsg = getString(R.string.settings_saved);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE || nCloudAction == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                strMsg = getString(R.string.delete_file_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                strMsg = getString(R.string.delete_file_success);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                strMsg = getString(R.string.selected_files_moved_successfully);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO){
                strMsg = getString(R.string.invite_sent);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                // Mode 2 of the touched camera selects the "saved once connected" text. This reads
                // mDeviceListArray at mLastTouchCamera, so that index must be valid.
                if(mDeviceListArray.get(mLastTouchCamera).getMode() == 2) {
                    strMsg = getString(R.string.s_after_blackvue_is_connected_to_the_cloud_the_settings_will_be_saved_);
                } else {
                    strMsg = getString(R.string.camera_setting_info_save_success);
                }
            }
            else strMsg="";
        } else if(strCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0 ||
                strCode.compareTo("BC_ERR_SIGNATURE") == 0 ||
                strCode.compareTo("BC_ERR_INVALID_DATA") == 0 ||
                strCode.compareTo("BC_ERR_AUTHENTICATION") == 0) {
            strMsg = getString(R.string.error_invalid_parameter);
        } else if(strCode.compareTo("BC_ERR_SERVER") == 0) {
            strMsg = getString(R.string.error_server_error);
        } else if(strCode.compareTo("BC_ERR_DUPLICATED") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                strMsg = getString(R.string.upload_file_exist);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                strMsg = getString(R.string.user_reg_error_already_reg);
            }else {
                strMsg = getString(R.string.camera_reg_error_already_reg);
            }
        } else if(strCode.compareTo("BC_ERR_NEED_TO_PURCHASE") == 0) {
            strMsg = getString(R.string.upgrade_subscription_plan);
        } else if(strCode.compareTo("BC_ERR_B2B_EXPIRED") == 0) {
            strMsg = "This Account is Not B2B";
        } else if(strCode.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
            strMsg = "This request has already expired.";
        } else if(strCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG) {
                strMsg = getString(R.string.camera_reg_count_over);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO) {
                strMsg = getString(R.string.email_addr_limit_reached);
            } else {
                // For any other action, a limit error shows the file-limit message instead. The
                // method returns here, so no result dialog or toast follows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
                return;
            }
        } else if(strCode.compareTo("BC_ERR_FILE_NOT_FOUND") == 0) {
            if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                strMsg = getString(R.string.copy_to_cloud_fail_overwrite);
            } else {
                strMsg = getString(R.string.copy_to_internal_fail_overwrite);
            }
        } else if(strCode.compareTo("BC_ERR_NOT_CONNECTED") == 0) {
            strMsg = getString(R.string.blackvue_cloud_disconnected);
        } else if(strCode.compareTo("BC_ERR_ALREADY_EXIST_FILE") == 0) {
            strMsg = getString(R.string.file_already_queued);
        } else if(strCode.compareTo("BC_ERR_ALREADY_EXIST_S3") == 0) {
            strMsg = getString(R.string.upload_file_exist);
        } else if(strCode.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
            strMsg = getString(R.string.not_email_certification);
        } else if(strCode.compareTo("BC_ERR_PERMISSION") == 0 || strCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0) {
            strMsg = getString(R.string.not_have_permission);
        } else if(strCode.compareTo("BC_ERR_DEVICE_S3_OVER") == 0) {
            strMsg = getString(R.string.cloud_limit_error_msg);
        } else if(strCode.compareTo("BC_ERR_BLACK_LIST") == 0) {
            strMsg = "Black List.";
        } else strMsg = "";

        String str;
        // A non-empty locally chosen message always wins over the server's errMsg.
        if(!strMsg.isEmpty())
            str = strMsg;
        else if(!errMsg.isEmpty())
            str = errMsg;
        else str = strMsg;

        // Reached only when both the mapped text and errMsg are empty; picks a failure text by
        // action.
        if(str.isEmpty()) {
            if(nCloudAction == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
                str = getString(R.string.camera_reg_fail);
            } else if (nCloudAction == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE || nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) {
                str = getString(R.string.failed_to_save);
            } else if (nCloudAction == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO) {
                str = getString(R.string.camera_share_setting_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
                str = getString(R.string.camera_name_change_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
                str = getString(R.string.gcm_reg_fail_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
                str = getString(R.string.gcm_dereg_fail_msg);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD || nCloudAction == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD || nCloudAction == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
                str = getString(R.string.file_download_fail);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
                str = getString(R.string.failed_to_save);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
                str = getString(R.string.delete_file_error);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
                str = getString(R.string.delete_file_error);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
                str = getString(R.string.file_req_error_msg);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
                str = getString(R.string.copy_to_cloud_error_msg);
            } else if(nCloudAction == CloudController.CLOUD_RESULT_USER_LOGIN) {
                str = getString(R.string.login_fail_message);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE) {
                str = getString(R.string.delete_file_error);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
                str = getString(R.string.failed_to_move_file_to_cloud);
            }
            else if(nCloudAction == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING) {
                str = getString(R.string.set_camera_setting_info_fail);
            }
            else {
                str = getString(R.string.failed_please_try_again);
            }
        }
        final String strResult = str;

        // Only multi-file delete gets an OK handler. Pressing OK shows a progress dialog and
        // reloads the list, so the deleted files disappear. Every other action gets a plain
        // dialog.
        if(nCloudAction== CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE){
            dialogOkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMsg = getResources().getString(R.string.please_wait);
                    createCustomProgress("", strMsg);
                    refreshFileList(2);
                }
            };
        } else {
            dialogOkClickListener=null;
        }

        // A short message becomes a toast and skips any OK handler, so a multi-delete shown this
        // way does not reload the list.
        if( bIsShortResultMessage )
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PTA_Application.showCustomToast(CloudListCameraActivity.this, strResult);
                }
            });
        }
        else if( dialogOkClickListener != null )
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0, "", strResult, dialogOkClickListener, false);
                    dlg.show();
                }
            });
        }
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0, "", strResult, true, false);
                    dlg.show();
                }
            });
        }
    }

    /**
     * Maps a numeric error status to a message. 400 and 401 mean invalid parameter, 500 means
     * server error, and 403 means no permission. 402 shows the file-limit message and returns
     * without a dialog. Any other value means a playback failure for file play, and a server error
     * otherwise.
     */
    private void showCloudResultMessage(int nCloudAction, int nErrorCode){
        final String strMsg;
        switch (nErrorCode) {
            case 401:
                strMsg = getString(R.string.error_invalid_parameter);
                break;
            case 500:
                strMsg = getString(R.string.error_server_error);
                break;
            case 400:
                strMsg = getString(R.string.error_invalid_parameter);
                break;
            case 402:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
                return;
            case 403:
                strMsg = getString(R.string.not_have_permission);
                break;
            default:
                if (nCloudAction == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
                    strMsg = getString(R.string.can_not_fileplay);
                } else {
                    strMsg = getString(R.string.error_server_error);
                }
                break;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", strMsg, true, false);
                dlg.show();
            }
        });
    }

    /**
     * Updates toolbar actions from the camera and group counts. This does nothing in list modes
     * 101 and 103.
     */
    private void checkCameraCount() {
        // list modes 101 and 103 are the calendar file lists
        if( mCurListMode != 101 && mCurListMode != 103 )
        {
            // Accounts of type "User" never get multi-select, whatever the camera count.
            if (mCloudPasswordCtr.getUserType().compareTo("User") == 0) {
                mActionBar.enableAction(mMultiSelectAction, false);
            } else {
                // Multi-select needs at least two displayed cameras.
                if (mDisplayCamerCount == 0 || mDisplayCamerCount == 1)
                    mActionBar.enableAction(mMultiSelectAction, false);
                else mActionBar.enableAction(mMultiSelectAction, true);
            }

            // Search stays available while there is at least one camera or one group.
            if (mDisplayCamerCount == 0 && nDisplayGroupCount == 0) mActionBar.enableAction(mCameraSearchAction, false);
            else mActionBar.enableAction(mCameraSearchAction, true);

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the file-list controls after the adapter changes. An empty list also picks the
     * empty-state text.
     */
    private void checkFileCount() {
        if( mFileAdapter.getCount() == 0 ) {
            mBtnFileMultiSelect.setEnabled(false);

            // With an empty list, the filter buttons stay enabled only when a filter was changed,
            // so that filter can still be altered. Without a changed filter they are disabled.
            if (mCalendarFilterChanged || mFileTypeFilterChanged) {
                mShowFileFilterBtn.setEnabled(true);
                mCalendarFileFilterBtn.setEnabled(true);
            } else {
                mShowFileFilterBtn.setEnabled(false);
                mCalendarFileFilterBtn.setEnabled(false);
            }

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.VISIBLE);

            // The empty-state text is chosen only for a touched camera, in mode 0, in list mode
            // 101 or 103. Otherwise the text already shown stays.
            if (mLastTouchCameraRow != null && mCurMode == 0) {
                if (mCurListMode == 101 || mCurListMode == 103) {
                    if (mCalendarFilterChanged || mFileTypeFilterChanged) {
                        ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.no_results);
                        findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
                    } else {
                        // An empty firmware version shows the cloud connection guide and its
                        // connect button. A non-empty one shows the "no videos yet" text.
                        if(mLastTouchCameraRow.getFWVersion().isEmpty()) {
                            ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.cloud_connection_guide_d1);
                            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.text_cloud_filelist_no_video_yet_msg)).setText(R.string.no_videos_yet2);
                            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        else {

            mBtnFileMultiSelect.setEnabled(true);
            mCalendarFileFilterBtn.setEnabled(true);
            mShowFileFilterBtn.setEnabled(true);

            findViewById(R.id.view_file_empty_message_bg).setVisibility(View.GONE);
            findViewById(R.id.btn_cloud_filelist_connect_to_cloud).setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnails load only for file list types 1 to 3, after a 1.5 s delay on the thumbnail
     * handler. Each call queues one more run; earlier queued runs are not cancelled.
     */
    private void getThumbnailImages()
    {
        if (mSelectFileListType == 1 || mSelectFileListType == 2 || mSelectFileListType == 3)
        {
            mThumbnailDownloadHandler.postDelayed(new Runnable() {
                public void run() {
                    startGetThumbnailImage();
                }
            }, 1500L);
        }
    }

    private void setFileTypeRadioBtnWidth() {
        // The widths are read inside a posted Runnable rather than directly, because getWidth()
        // returns 0 for a view that has not been laid out yet.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Refills dm with the default display's metrics before the widths are compared.
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int w1 = mRadioBtnFileListTypeDevice.getWidth();
                int w2 = mRadioBtnFileListTypeCloud.getWidth();
                int w3 = mRadioBtnFileListTypeEvent.getWidth();

                int wMax = w1;
                if(wMax < w2) wMax = w2;
                if(wMax < w3) wMax = w3;

                // When the widest button fits three times across the display, every button gets an
                // equal third. With a 1080 px display and a widest button of 300 px, 900 < 1080,
                // so each becomes 360 px wide.
                if(dm.widthPixels > wMax * 3) {
                    mRadioBtnFileListTypeDevice.setWidth(dm.widthPixels / 3);
                    mRadioBtnFileListTypeCloud.setWidth(dm.widthPixels / 3);
                    mRadioBtnFileListTypeEvent.setWidth(dm.widthPixels / 3);
                }
                else {
                    // spread the remaining space evenly over the three buttons
                    int wSum = w1 + w2 + w3;
                    // When the buttons already fill the display or overflow it, their widths are
                    // left unchanged.
                    if (wSum < dm.widthPixels) {
                        // Integer division drops the remainder. With widths 400, 300 and 350 on
                        // 1080 px, the sum is 1050, so each button gains 10 px and 0 px of the 30
                        // px gap stays unused. With widths 400, 300 and 381, 1 px stays unused.
                        int wExtra = ((dm.widthPixels - wSum) / 3);
                        mRadioBtnFileListTypeDevice.setWidth(w1 + wExtra);
                        mRadioBtnFileListTypeCloud.setWidth(w2 + wExtra);
                        mRadioBtnFileListTypeEvent.setWidth(w3 + wExtra);
                    }
                }
            }
        });
    }
}
