package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraEmailNotificationsSendInvite;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

/**
 * Camera list screen. Most popups and action bar actions act on the camera at
 * mDeviceListArray[mLastTouchCamera], and they read that entry when the button is pressed, not
 * when the popup opens.
 */
public class CloudListCameraActivity
extends AppCompatActivity
implements View.OnTouchListener,
CloudController.CloudControllerListener,
CloudController.LiveGPSDataListener,
CloudController.LiveRangeGPSDataListener,
CloudController.FileListListener,
DrawerHomeMenu.DrawerHomeMenuTouchListener,
ThumbnailDownloadController.ThumbnailDownloadControllerListener,
CloudController.CloudCtrFileDownloadProgressListener,
AbsListView.OnScrollListener,
CloudController.SNSControllerListener,
CloudController.CloudFOTAListener,
CameraMap.CameraMapFragmentListener,
SwipeRefreshLayout.OnRefreshListener {
    private Handler mHandler;
    private int mCurMode;
    private int mCurListMode;
    private CloudController mCloudCtr;
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ListFileAdapter mFileAdapter;
    /**
     * Index into mDeviceListArray. It must be in range whenever a popup button or action bar
     * action fires, or get() throws IndexOutOfBoundsException.
     */
    private int mLastTouchCamera;
    private String mSerialNumber;
    private CameraEmailNotificationsSendInvite mEmailNotificationsSendInvite;
    private ListCameraRow mLastTouchCameraRow;
    private CameraConnectionInfoManager mConnectionInfoManager;
    EditText mEditActionBarSearch;
    TextView mTextCameraGroupSearchResult;
    boolean mCameraSearching;
    Dialog mGotoCloudConnectionSettingPopup;
    Dialog mFWUpdateAvailablePopup;
    Dialog mPopup_allowEventFileForAccount;
    Dialog mPopup_smartPlanUpgradeMsg;

    private void showPopup_gotoCloudConnectionSetting() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.view_goto_cloud_connection_setting_root);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_goto_cloud_connection_setting, layout);
        mGotoCloudConnectionSettingPopup = new Dialog(this);
        // requestWindowFeature must be called before setContentView, or Android throws. 1 is
        // Window.FEATURE_NO_TITLE.
        mGotoCloudConnectionSettingPopup.requestWindowFeature(1);
        mGotoCloudConnectionSettingPopup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mGotoCloudConnectionSettingPopup.setContentView(view);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mGotoCloudConnectionSettingPopup.getWindow().setLayout(-1, -2);
        ImageView statusImage = (ImageView) view.findViewById(R.id.image_goto_cloud_connection_setting_popup_status);
        TextView statusText = (TextView) view.findViewById(R.id.text_goto_cloud_connection_setting_popup_status);
        TextView msgText = (TextView) view.findViewById(R.id.text_goto_cloud_connection_setting_popup_msg);
        // Mode 1 shows the connected image and text. Any other mode shows disconnected.
        if (mDeviceListArray.get(mLastTouchCamera).getMode() == 1) {
            statusImage.setBackgroundResource(R.drawable.img_cloud_connected_big);
            statusText.setText(getString(R.string.s_cloud_connected));
            msgText.setText(getString(R.string.s_to_set_up_a_cloud_connection_the_camera_must_be_close_to_the_phone));
        } else {
            statusImage.setBackgroundResource(R.drawable.img_cloud_disconnected_big);
            statusText.setText(getString(R.string.s_cloud_disconnected));
            msgText.setText(getString(R.string.s_to_set_up_a_cloud_connection_the_camera_must_be_turned_on));
        }
        view.findViewById(R.id.btn_goto_cloud_connection_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mGotoCloudConnectionSettingPopup.dismiss();
                // Posting lets the dismiss finish before the next activity starts. The camera
                // index is read when the Runnable runs, so a change to mLastTouchCamera in between
                // picks another camera.
                CloudListCameraActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CloudListCameraActivity.this.gotoCloudConnectionActivity(
                                CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera).getSerialNumber());
                    }
                });
            }
        });
        view.findViewById(R.id.btn_goto_cloud_connection_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mGotoCloudConnectionSettingPopup.dismiss();
            }
        });
        mGotoCloudConnectionSettingPopup.show();
    }

    private void gotoCloudConnectionActivity(String serialNumber) {
        // With no saved connection info for this serial, the same screen is still opened, but with
        // empty ssid and password.
        CameraConnectionInfoManager.ConnectedCameraInfo connectionInfo = mConnectionInfoManager.getConnectionInfo(serialNumber);
        if (connectionInfo != null) {
            Intent intent = new Intent(this, CameraConnectionActivity.class);
            intent.putExtra("serial", serialNumber);
            intent.putExtra("mode", 102);
            intent.putExtra("ssid", connectionInfo.ssid);
            intent.putExtra("password", connectionInfo.password);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(this, CameraConnectionActivity.class);
            intent.putExtra("serial", serialNumber);
            intent.putExtra("mode", 102);
            intent.putExtra("ssid", "");
            intent.putExtra("password", "");
            startActivityForResult(intent, 0);
        }
    }

    private void showRebootCameraMsg() {
        View.OnClickListener rebootListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = CloudListCameraActivity.this;
                // The loading indicator is shown before the request goes out, so it covers the
                // whole reboot round trip.
                PTA_Application.showLoading(activity, true, activity.getString(R.string.s_rebooting_camera));
                ListCameraRow row = CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera);
                CloudListCameraActivity.this.mCloudCtr.deviceReboot(row.getServerName(), row.getHttpPort(),
                        row.getSerialNumber());
            }
        };
        String title = getString(R.string.s_reboot_camera);
        String message = getString(R.string.s_camera_will_be_rebooted);
        CustomDialog dialog = new CustomDialog(this, 0, title, message, rebootListener, true);
        dialog.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
        // Not cancelable, so the user has to choose reboot or no.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * row, updateStatus and percentage are captured by the button listeners and passed on
     * unchanged when a button is pressed.
     */
    private void showPopup_FWUpdateAvailable(ListCameraRow row, String updateStatus, String percentage) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.view_firmware_update_available_2_root);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_firmware_update_available_2, layout);
        mFWUpdateAvailablePopup = new Dialog(this);
        mFWUpdateAvailablePopup.requestWindowFeature(1);
        mFWUpdateAvailablePopup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mFWUpdateAvailablePopup.setContentView(view);
        mFWUpdateAvailablePopup.getWindow().setLayout(-1, -2);
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_blackvue_mode_name))
                .setText("[" + row.getModel() + "]");
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_blackvue_version))
                .setText("v" + row.getNewFWVersion());
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_dsm_mode_name))
                .setText("[" + row.getDMCType() + "]");
        ((TextView) view.findViewById(R.id.text_Firmware_update_available_dsm_version))
                .setText("v" + row.getNewDMCVersion());
        view.findViewById(R.id.btn_firmware_update_available_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_blackvue_update)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
                CloudListCameraActivity.this.startBlackVueFirmwareUpdate(row, updateStatus, percentage);
            }
        });
        view.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mFWUpdateAvailablePopup.dismiss();
                // This runs only while the button is enabled, and the button is disabled further
                // down.
                CloudListCameraActivity.this.startDSMFirmwareUpdate(row, updateStatus, percentage);
            }
        });
        // DSM update is shown greyed out and disabled
        view.findViewById(R.id.view_firmware_update_available_dsm_bg)
                .setBackgroundResource(R.drawable.border_gray6_bg_transparent);
        view.findViewById(R.id.btn_firmware_update_availabel_dsm_update).setEnabled(false);
        mFWUpdateAvailablePopup.show();
    }

    private void startBlackVueFirmwareUpdate(ListCameraRow row, String updateStatus, String percentage) {
        Intent intent = new Intent(this, CloudFOTAActivity.class);
        // The BlackVue update passes both release flags. The DSM update below passes only one.
        intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewFirmware());
        intent.putExtra("NEW_DMC_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
        intent.putExtra("FOTA_STATUS", updateStatus);
        intent.putExtra("FOTA_PERCENTAGE", percentage);
        intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
        intent.putExtra("MODEL_NAME", row.getModel());
        intent.putExtra("NOW_FIRMWARE_VERSION", row.getFWVersion());
        intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewFWVersion());
        intent.putExtra("CAMERA_SERVER", row.getServerName());
        intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
        intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
        startActivityForResult(intent, 0);
    }

    private void startDSMFirmwareUpdate(ListCameraRow row, String updateStatus, String percentage) {
        Intent intent = new Intent(this, CloudFOTAActivity.class);
        // Same extra keys as the BlackVue update, filled with the DMC values. The receiving screen
        // gets the DMC type as MODEL_NAME, and NEW_DMC_FIRMWARE_RELEASED is not sent.
        intent.putExtra("NEW_FIRMWARE_RELEASED", row.getIsReleasedNewDMCFirmware());
        intent.putExtra("FOTA_STATUS", updateStatus);
        intent.putExtra("FOTA_PERCENTAGE", percentage);
        intent.putExtra("SERIAL_NUMBER", row.getSerialNumber());
        intent.putExtra("MODEL_NAME", row.getDMCType());
        intent.putExtra("NOW_FIRMWARE_VERSION", row.getDMCVersion());
        intent.putExtra("NEW_FIRMWARE_VERSION", row.getNewDMCVersion());
        intent.putExtra("CAMERA_SERVER", row.getServerName());
        intent.putExtra("CAMERA_SERVER_PORT", row.getHttpPort());
        intent.putExtra("FIRMWARE_LANGUAGE", row.getFWLanguage());
        startActivityForResult(intent, 0);
    }

    private void showPopup_allowShareEventFileForAccount() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.popup_allow_share_event_file_to_event_map_for_account_bg);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_allow_share_event_file_to_event_map_for_account, layout);
        CheckBox allowShareCheckBox = (CheckBox) view.findViewById(R.id.check_share_event_file_to_event_map_for_account);
        view.findViewById(R.id.btn_allow_share_event_file_to_event_map_for_account_ok)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss this popup. It sends "on" or "off" from the checkbox state
                // at click time and shows loading. The popup stays open until it is dismissed
                // elsewhere.
                PTA_Application.showLoading(CloudListCameraActivity.this, true);
                CloudListCameraActivity.this.mCloudCtr.setAllowShareEventFileForAccount(allowShareCheckBox.isChecked()
                        ? "on" : "off");
            }
        });
        mPopup_allowEventFileForAccount = new Dialog(this);
        mPopup_allowEventFileForAccount.requestWindowFeature(1);
        mPopup_allowEventFileForAccount.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mPopup_allowEventFileForAccount.setContentView(view);
        // Not cancelable and full screen (-1, -1), so back and outside taps cannot close it.
        mPopup_allowEventFileForAccount.setCancelable(false);
        mPopup_allowEventFileForAccount.getWindow().setLayout(-1, -1);
        mPopup_allowEventFileForAccount.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way this popup is dismissed restarts the camera list auto refresh.
                CloudListCameraActivity.this.startCameraListAutoRefresh();
            }
        });
        mPopup_allowEventFileForAccount.show();
    }

    private void showPopup_SmartPlanUpgradeMsg() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.view_smart_plan_upgrade_msg);
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.popup_smart_plan_upgrade_msg, layout);
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read mPopup_smartPlanUpgradeMsg at click time. The field is
                // assigned below, before show(), so it is set by the time any button can be
                // pressed.
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
            }
        });
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
            }
        });
        view.findViewById(R.id.btn_smart_plan_upgrade_msg_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudListCameraActivity.this.mPopup_smartPlanUpgradeMsg.dismiss();
                Intent intent = new Intent(CloudListCameraActivity.this, InAppBillingActivity.class);
                // GOTO 400 is passed to InAppBillingActivity, and request code 0 is used, as for
                // the other screens started here.
                intent.putExtra("GOTO", 400);
                CloudListCameraActivity.this.startActivityForResult(intent, 0);
            }
        });
        mPopup_smartPlanUpgradeMsg = new Dialog(this);
        mPopup_smartPlanUpgradeMsg.requestWindowFeature(1);
        mPopup_smartPlanUpgradeMsg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mPopup_smartPlanUpgradeMsg.setContentView(view);
        mPopup_smartPlanUpgradeMsg.setCancelable(false);
        mPopup_smartPlanUpgradeMsg.getWindow().setLayout(-1, -2);
        mPopup_smartPlanUpgradeMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {}
        });
        mPopup_smartPlanUpgradeMsg.show();
    }

    // For DMS files, swaps the channel character before the extension for the camera's DMS channel
    // and uses that name if such a file is in the list.
    private String getDMSFileName(ArrayList<ListFileRow> list, String fileName) {
        if (PTA_Application.checkDMSFileType(fileName)) {
            String channel = PTA_Application.checkDMSChannel(mLastTouchCameraRow.getModel(),
                    mLastTouchCameraRow.getFWVersion());
            // fileName must contain a '.' with at least one character before it. Otherwise the
            // substring below throws StringIndexOutOfBoundsException.
            int extIndex = fileName.lastIndexOf(".");
            int found = 0;
            // Replaces the single character just before the extension with the channel. For
            // example, "A_F.mp4" with channel "I" becomes "A_I.mp4".
            String dmsFileName = fileName.substring(0, extIndex - 1) + channel + fileName.substring(extIndex);
            // Exact match on the file path. The scan stops at the first hit.
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getFilePath().compareTo(dmsFileName) == 0) {
                    found = 1;
                    break;
                }
            }
            // The swapped name is used only if that file is in the list. Otherwise the name passed
            // in is returned unchanged.
            if (found != 0) {
                fileName = dmsFileName;
            }
            return fileName;
        }
        return fileName;
    }

    private void getDeviceList() {}

    public String ReadUseMapTypeConfig() {
        return "0";
    }

    @Override
    public void liveRangeGPSDataError(int error, int code, String message) {}

    public void menuTouch_Delete() {}

    public void menuTouch_Rename() {}

    public void returnWebViewError(int error) {}

    class ShareCameraRow {
        public String email;
        public boolean accepted;

        public ShareCameraRow(String email, boolean accepted) {
            this.email = email;
            this.accepted = accepted;
        }
    }

    private class myCameraInfo {
        public String serialNum = "";
        public String label = "";

        public myCameraInfo(String serial, String label) {
            this.serialNum = serial;
            this.label = label;
        }
    }

    private class emailNotificationsSendInvite
    extends ActionBar.AbstractAction {
        public emailNotificationsSendInvite() {
            super(R.drawable.img_clean_bg);
        }

        @Override
        public void performAction(View view) {
            CloudListCameraActivity.this.mEmailNotificationsSendInvite.getName();
            String email = CloudListCameraActivity.this.mEmailNotificationsSendInvite.getEmail();
            CloudListCameraActivity.this.mEmailNotificationsSendInvite.showKeyboard(false);
            // The keyboard is already hidden at this point. An address that fails
            // Patterns.EMAIL_ADDRESS only switches the field to error mode and sends nothing.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                CloudListCameraActivity.this.mEmailNotificationsSendInvite.setEmailErrorMode(true);
                return;
            }
            // The progress dialog goes up before the request, so it covers the server round trip.
            CloudListCameraActivity.this.createCustomProgress("", CloudListCameraActivity.this.getResources().getString(R.string.please_wait));
            CloudListCameraActivity.this.mCloudCtr.addEmailNotificationInfo(email, CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera).getSerialNumber());
        }
    }

    private class emailNotificationsAddAction
    extends ActionBar.AbstractAction {
        public emailNotificationsAddAction() {
            super(R.drawable.btn_actionbar_add_user, R.drawable.btn_actionbar_add_user_on);
        }

        @Override
        public void performAction(View view) {
            CloudListCameraActivity.this.createCustomProgress("", CloudListCameraActivity.this.getResources().getString(R.string.please_wait));
            CloudListCameraActivity.this.mCloudCtr.getEmailNotificationInfo(CloudListCameraActivity.this.mDeviceListArray.get(CloudListCameraActivity.this.mLastTouchCamera).getSerialNumber());
        }
    }

    private class searchAction
    extends ActionBar.AbstractAction {
        public searchAction() {
            super(R.drawable.btn_actionbar_search, R.drawable.btn_actionbar_search_on, R.drawable.btn_actionbar_search_dis);
        }

        @Override
        public void performAction(View view) {
            // mCameraSearching stays false while the field is cleared, the list is rebuilt and
            // focus moves. It becomes true 100 ms later.
            CloudListCameraActivity.this.mCameraSearching = false;
            CloudListCameraActivity.this.mEditActionBarSearch.setText("");
            // Empty search text rebuilds the full group and camera list.
            CloudListCameraActivity.this.initGroupAndCameraList("", true);
            CloudListCameraActivity.this.mEditActionBarSearch.setFocusableInTouchMode(true);
            CloudListCameraActivity.this.mEditActionBarSearch.requestFocus();
            ((InputMethodManager)CloudListCameraActivity.this.getSystemService("input_method")).showSoftInput(CloudListCameraActivity.this.mEditActionBarSearch, 0);
            CloudListCameraActivity.this.mTextCameraGroupSearchResult.setText(CloudListCameraActivity.this.getString(R.string.search));
            CloudListCameraActivity.this.mTextCameraGroupSearchResult.setVisibility(View.VISIBLE);
            CloudListCameraActivity.this.mCurListMode = 104;
            CloudListCameraActivity.this.setActionBarMode(0);
            // The 100 ms delay starts after the mode switch to 104 and the action bar change
            // above.
            CloudListCameraActivity.this.mEditActionBarSearch.postDelayed(new Runnable(){

                @Override
                public void run() {
                    CloudListCameraActivity.this.mCameraSearching = true;
                }
            }, 100);
        }

    }

    // Periodically reloads the open cloud or auto-upload file list; skipped while editing events.
    private final class FileListAutoRefresh implements Runnable {
        @Override
        public void run() {
            // In modes 30 and 31 this run does nothing. It requests no list, does not re-arm
            // itself and does not stop the refresh.
            if (CloudListCameraActivity.this.mCurMode != 31 && CloudListCameraActivity.this.mCurMode != 30) {
                // The cloud list is checked first, so if both lists are open only the cloud list
                // is reloaded.
                if (CloudListCameraActivity.this.mFileAdapter.cloudFileListOpen) {
                    CloudListCameraActivity.this.mFileAdapter.showProgressCloud(0);
                    // The 30 ms delay lets the progress indicator set just above show before the
                    // request is made.
                    CloudListCameraActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudListCameraActivity.this.mCloudCtr.fileListFromCloud(CloudListCameraActivity.this.mSerialNumber);
                        }
                    }, 30L);
                    // Re-arms the next refresh right after posting the request, without waiting
                    // for its result.
                    CloudListCameraActivity.this.startFileListAutoRefresh();
                } else if (CloudListCameraActivity.this.mFileAdapter.eventAutoUploadFileListOpen) {
                    CloudListCameraActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CloudListCameraActivity.this.mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
                        }
                    }, 30L);
                    CloudListCameraActivity.this.startFileListAutoRefresh();
                } else {
                    // With neither list open, the periodic refresh is stopped instead of re-armed.
                    CloudListCameraActivity.this.stopFileListAutoRefresh();
                }
            }
        }
    }
}
