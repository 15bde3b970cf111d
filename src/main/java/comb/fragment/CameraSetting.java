/*
 * Builds the settings menu for one cloud camera. Each row gets the parent activity as its touch
 * listener and is enabled from the user's cloud permissions. Rows are then shown or hidden by the
 * camera's model, firmware version and communication identifier. Visibility is set in layers, and
 * later steps override earlier ones: the lite-service and event-upload checks run first, then the
 * second-renewal branch, and last an empty firmware version hides every row except sharing. The
 * camera row and password controller come only from newInstance, and setParentActivity must be
 * called before the view is built for touch handling to be wired.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;

public class CameraSetting extends Fragment {

    private Bundle mBundle;
    /**
     * Only its fleet-user flag is read, and only when second renewal is unsupported.
     */
    private CloudPasswordController mCloudPasswordkCtr = null;
    /**
     * Dereferenced in onCreateView without a null check, so the fragment has to be created through
     * newInstance.
     */
    private CloudListCameraActivity.ListCameraRow mCameraInfo = null;
    private Activity mParentActivity;

    /**
     * The parent is cast to View.OnTouchListener for every row, so an activity that does not
     * implement it would throw ClassCastException when the view is created.
     */
    public void setParentActivity(Activity parent){
        mParentActivity = parent;
    }

    public static CameraSetting newInstance(CloudListCameraActivity.ListCameraRow cameraInfo, CloudPasswordController userMgr) {
        CameraSetting f = new CameraSetting();
        f.mCameraInfo = cameraInfo;
        f.mCloudPasswordkCtr = userMgr;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_setting, container, false);

        // Both flags are computed once and reused by the visibility branches below.
        boolean enableSecondRenewalInfo = PTA_Application.isSupportSecondRenewal(mCameraInfo.getModel(), mCameraInfo.getFWVersion());
        boolean isLiteServiceModelInfo = PTA_Application.isLiteServiceModel(mCameraInfo.getCommunicationIdentifier());

        View shareSetting = v.findViewById(R.id.view_camera_setting_share);
        if(mParentActivity != null){
            shareSetting.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        shareSetting.setClickable(true);
        shareSetting.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_PRIVACY_SETTINGS));
        if(isLiteServiceModelInfo){
            shareSetting.setVisibility(View.GONE);
        }

        View liveEventUploadSetting = v.findViewById(R.id.view_live_event_upload_setting);
        if(mParentActivity != null){
            liveEventUploadSetting.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        liveEventUploadSetting.setClickable(true);
        liveEventUploadSetting.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_AUTO_UPLOAD));

        View eventAutoUploadSetting = v.findViewById(R.id.view_event_auto_upload_setting);
        if(mParentActivity != null){
            eventAutoUploadSetting.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        eventAutoUploadSetting.setClickable(true);
        eventAutoUploadSetting.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_AUTO_UPLOAD));
        // A result of -1 hides this row here, and it also stops the non-renewal branch below from
        // showing it again.
        int isRetVal = PTA_Application.isSupportEventAutoUploadModel(mCameraInfo.getModel(), mCameraInfo.getFWVersion());
        if(isRetVal == -1){
            eventAutoUploadSetting.setVisibility(View.GONE);
        }

        View notifySetting = v.findViewById(R.id.view_notifications_setting);
        if(mParentActivity != null){
            notifySetting.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        notifySetting.setClickable(true);
        // The notifications row stays enabled if either the push or the email notification
        // permission is granted.
        notifySetting.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_PUSH_NOTIFICATION) ||
                CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_EMAIL_NOTIFICATION));

        View camera_setting_details = v.findViewById(R.id.view_camera_setting_details);
        if(mParentActivity != null){
            camera_setting_details.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        camera_setting_details.setClickable(true);
        camera_setting_details.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_SETTINGS));

        View v_Email_setting_old = v.findViewById(R.id.view_camera_setting_notifications_email_old);
        if(mParentActivity != null){
            v_Email_setting_old.setOnTouchListener((View.OnTouchListener)mParentActivity);
        }
        v_Email_setting_old.setClickable(true);
        v_Email_setting_old.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FIRMWARE_SETTINGS));

        TextView cameraVersion = (TextView) v.findViewById(R.id.text_camera_firmware_version);
        // The label is the localized prefix, then ": ", then the raw firmware string, which may be
        // empty (handled at the end).
        String version = getString(R.string.current_version)+ ": " + mCameraInfo.getFWVersion();
        cameraVersion.setText(version);

        // Without second-renewal support, notifications and live upload are hidden, event
        // auto-upload returns unless its check gave -1, and the old email row shows only for fleet
        // users. With support, notifications show, live upload shows except on lite-service
        // models, and event auto-upload and old email are hidden.
        if (!enableSecondRenewalInfo) {
            notifySetting.setVisibility(View.GONE);
            liveEventUploadSetting.setVisibility(View.GONE);
            if(isRetVal != -1){
                eventAutoUploadSetting.setVisibility(View.VISIBLE);
            }

            // The flag is a string compared exactly with "true", so a value such as "TRUE" counts
            // as not fleet and hides the row.
            if(mCloudPasswordkCtr.getIsFleetUserTypeInfo().compareTo("true") == 0) {
                v_Email_setting_old.setVisibility(View.VISIBLE);
            } else {
                v_Email_setting_old.setVisibility(View.GONE);
            }
        } else {
            notifySetting.setVisibility(View.VISIBLE);
            if(isLiteServiceModelInfo) {
                liveEventUploadSetting.setVisibility(View.GONE);
            }else {
                liveEventUploadSetting.setVisibility(View.VISIBLE);
            }
            eventAutoUploadSetting.setVisibility(View.GONE);
            v_Email_setting_old.setVisibility(View.GONE);
        }

        // Runs last so that an empty firmware version overrides every earlier visibility choice;
        // the share row is the only one left as set above.
        if(mCameraInfo.getFWVersion().isEmpty()){
            liveEventUploadSetting.setVisibility(View.GONE);
            notifySetting.setVisibility(View.GONE);
            eventAutoUploadSetting.setVisibility(View.GONE);
            camera_setting_details.setVisibility(View.GONE);
            v_Email_setting_old.setVisibility(View.GONE);
        }


        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



}
