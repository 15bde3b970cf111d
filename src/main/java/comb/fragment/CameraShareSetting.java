/*
 * Shows the sharing check boxes for one cloud camera and sends changes through the cloud
 * controller. The camera row passed to newInstance holds the last saved values. onCreateView seeds
 * the boxes from it, checkSettingChange compares the boxes with it, and
 * successChangeCameraShareInfo copies the boxes back into it. Each send puts the video, audio,
 * device-name, GPS, GPS-allow and event-file states as "on"/"off" strings into one
 * setBCSGpsUseAgreeAndShareInfo call, after the activity shows a progress dialog. The boxes depend
 * on each other: with GPS use not allowed every share box is disabled, the GPS share box gates
 * video, audio and device name, and video gates audio.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;

public class CameraShareSetting extends Fragment {

    private Bundle mBundle;
    /**
     * Used for the progress dialog, back navigation and the mCameraStatusChange flag.
     */
    private CloudListCameraActivity mActivity;
    private CloudController mCloudCtr;

    private View mSubSettingsBg;

    /**
     * Baseline of saved values; the share boxes are diffed against it and written back into it.
     */
    private CloudListCameraActivity.ListCameraRow cameraInfo = null;
    private CheckBox shareGpsBtn;
    private CheckBox shareVideoBtn;
    private CheckBox shareAudioBtn;
    private CheckBox shareDevNameBtn;
    private CheckBox mCheckBoxGPSAllow = null;
    private CheckBox mCheckBoxShareEventFile = null;

    public static CameraShareSetting newInstance(CloudListCameraActivity activity, CloudController cloudCtr, CloudListCameraActivity.ListCameraRow cameraInfo) {
        CameraShareSetting f = new CameraShareSetting();
        f.mActivity = activity;
        f.mCloudCtr = cloudCtr;
        f.cameraInfo = cameraInfo;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_share_setting, container, false);

        mSubSettingsBg = v.findViewById(R.id.view_camera_share_setting_sug_bg);

        shareVideoBtn = (CheckBox) v.findViewById(R.id.check_share_video);
        // Checking video re-enables audio; unchecking only disables audio and leaves it checked,
        // so audio's checked state is still sent.
        shareVideoBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CheckBox temp = (CheckBox) v;
                if(temp.isChecked()){
                    enableShareBtns(true, true, true, true);
                } else{
                    enableShareBtns(true, true, false, true);
                }
                savePublicSettings();
            }
        });
        // Kept in a local so the audio box below can start dimmed when video sharing is off.
        boolean videoShareInfo = cameraInfo.getShareVideoInfo();
        // setChecked does not fire the OnClickListener, so seeding a box here sends nothing.
        shareVideoBtn.setChecked(videoShareInfo);

        shareAudioBtn = (CheckBox) v.findViewById(R.id.check_share_audio);
        shareAudioBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CheckBox temp = (CheckBox) v;
                savePublicSettings();
            }
        });
        shareAudioBtn.setChecked(cameraInfo.getShareAudioInfo());
        if(videoShareInfo == false){
            shareAudioBtn.setEnabled(false);
            shareAudioBtn.setAlpha(0.5f);

            shareAudioBtn.setTextColor(Color.parseColor("#a0a0a0"));
        }

        shareDevNameBtn = (CheckBox) v.findViewById(R.id.check_share_dev_name);
        shareDevNameBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CheckBox temp = (CheckBox) v;
                savePublicSettings();
            }
        });
        shareDevNameBtn.setChecked(cameraInfo.getShareDevNameInfo());

        shareGpsBtn = (CheckBox) v.findViewById(R.id.check_share_gps);
        // Unchecking GPS disables video, audio and device name. Checking it re-enables video and
        // device name, and re-enables audio only if video is checked.
        shareGpsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CheckBox temp = (CheckBox) v;
                if(temp.isChecked()){
                    enableShareBtns(true, true, shareVideoBtn.isChecked(), true);
                } else{
                    enableShareBtns(true, false, false, false);
                }
                savePublicSettings();
            }
        });
        shareGpsBtn.setChecked(cameraInfo.getShareGpsInfo());

        mCheckBoxGPSAllow = (CheckBox) v.findViewById(R.id.check_allow_gps);
        // Skips savePublicSettings and sends the GPS agreement at once: all four share flags go
        // "off", the allow flag follows this box, and the event-file flag keeps its current state.
        // The request code marks it as an agree or a not-agree call.
        mCheckBoxGPSAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox temp = (CheckBox) v;
                mActivity.mCameraStatusChange = true;
                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                if(temp.isChecked()) {
                    // mCheckBoxShareEventFile is assigned below, but before the view is returned,
                    // so it is set by the time a click can run.
                    mCloudCtr.setBCSGpsUseAgreeAndShareInfo(
                            String.valueOf(CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE),
                            cameraInfo.getSerialNumber(),
                            "off", "off", "off", "off", "on",
                            (mCheckBoxShareEventFile.isChecked() ? "on" : "off"));
                } else{
                    mCloudCtr.setBCSGpsUseAgreeAndShareInfo(
                            String.valueOf(CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE),
                            cameraInfo.getSerialNumber(),
                            "off", "off", "off", "off", "off",
                            (mCheckBoxShareEventFile.isChecked() ? "on" : "off"));
                }
            }
        });

        mCheckBoxShareEventFile = (CheckBox) v.findViewById(R.id.check_event_auto_upload_file_share);
        // Sends even when nothing else changed, because checkSettingChange ignores the event-file
        // box.
        mCheckBoxShareEventFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShareEventFileSettings();
            }
        });


        // When use is allowed, the allow box is checked and the share boxes are gated by the saved
        // GPS flag. Otherwise every share box is disabled and the allow box is left untouched.
        boolean showGpsBtns = cameraInfo.getUseGpsAllowInfo();
        if (showGpsBtns) {
            // Must come after the setChecked calls above, because setGPSShareAllowed reads the
            // boxes' checked states.
            setGPSShareAllowed(true);
        } else {
            enableShareBtns(false, false, false, false);
        }

        mCheckBoxShareEventFile.setChecked(cameraInfo.getShareEventFileToEventMapAllowInfo());

        // Exact, case-sensitive match; only the "Cat-M1" identifier hides the public-sharing
        // section.
        if(cameraInfo.getCommunicationIdentifier().compareTo("Cat-M1") == 0){
            v.findViewById(R.id.view_privacy_public_setting_bg).setVisibility(View.GONE);
        }

        Button b_Btn_cancel = (Button)v.findViewById(R.id.btn_share_setting_cancel);
        b_Btn_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mActivity.back();
            }
        });

        Button ok_btn = (Button)v.findViewById(R.id.btn_share_setting_ok);
        ok_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sends only if a share box differs from the saved values; with no change this
                // does nothing.
                savePublicSettings();
            }
        });

        return v;
    }

    /**
     * The GPS-allow and event-file states are sent, but on their own they don't cause a send. For
     * example, if video is saved as on and the box is now unchecked, a change is found and the
     * request carries video "off".
     */
    private void savePublicSettings() {
        if(checkSettingChange() == true){
            mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

            String serialNumber = cameraInfo.getSerialNumber();
            String videoShare = getShareVideoInfo()? "on":"off";
            String audioShare = getShareAudioInfo()? "on":"off";
            String devNameShare = getShareDevNameInfo()? "on":"off";
            String gpsShare = getShareGpsInfo()? "on":"off";

            mCloudCtr.setBCSGpsUseAgreeAndShareInfo(
                    String.valueOf(CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO),
                    serialNumber,
                    videoShare,
                    audioShare,
                    devNameShare,
                    gpsShare,
                    (mCheckBoxGPSAllow.isChecked() ? "on" : "off"),
                    (mCheckBoxShareEventFile.isChecked() ? "on" : "off"));
        }
    }

    /**
     * Same request as savePublicSettings without the change check, so a change to the event-file
     * box alone reaches the server.
     */
    private void saveShareEventFileSettings() {
            mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

            String serialNumber = cameraInfo.getSerialNumber();
            String videoShare = getShareVideoInfo()? "on":"off";
            String audioShare = getShareAudioInfo()? "on":"off";
            String devNameShare = getShareDevNameInfo()? "on":"off";
            String gpsShare = getShareGpsInfo()? "on":"off";

            mCloudCtr.setBCSGpsUseAgreeAndShareInfo(
                    String.valueOf(CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO),
                    serialNumber,
                    videoShare,
                    audioShare,
                    devNameShare,
                    gpsShare,
                    (mCheckBoxGPSAllow.isChecked() ? "on" : "off"),
                    (mCheckBoxShareEventFile.isChecked() ? "on" : "off"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * When on, gating uses the saved GPS flag from cameraInfo, not the box. With saved GPS on, GPS
     * and video checked and audio enabled, video and device name enabled; with saved GPS off, only
     * the GPS box is enabled. When off, every share box is also unchecked, and nothing is sent.
     */
    public void setGPSShareAllowed(boolean isOn) {
        if (isOn) {
            mCheckBoxGPSAllow.setChecked(true);

            boolean gpsInfo = cameraInfo.getShareGpsInfo();
            if (gpsInfo) {
                enableShareBtns(true, shareGpsBtn.isChecked(),
                        shareVideoBtn.isChecked(), shareGpsBtn.isChecked());
            } else {
                enableShareBtns(true, false, false, false);
            }
        } else {
            mCheckBoxGPSAllow.setChecked(false);
            enableShareBtns(false, false, false, false);
            setNotAgree();
        }
    }


    /**
     * Compares only the four share boxes and returns at the first difference; the allow and
     * event-file boxes are ignored.
     */
    public boolean checkSettingChange() {
        if (cameraInfo.getShareVideoInfo() != shareVideoBtn.isChecked()) {
            return true;
        }
        if (cameraInfo.getShareAudioInfo() != shareAudioBtn.isChecked()) {
            return true;
        }
        if (cameraInfo.getShareDevNameInfo() != shareDevNameBtn.isChecked()) {
            return true;
        }
        return cameraInfo.getShareGpsInfo() != shareGpsBtn.isChecked();
    }

    /**
     * Makes the current four box states the new baseline, so checkSettingChange then reports no
     * change; the allow and event-file values are not copied.
     */
    public void successChangeCameraShareInfo() {
        cameraInfo.setShareInfo_video(shareVideoBtn.isChecked());
        cameraInfo.setShareInfo_Audio(shareAudioBtn.isChecked());
        cameraInfo.setShareInfo_Dev_Name(shareDevNameBtn.isChecked());
        cameraInfo.setShareInfo_Gps(shareGpsBtn.isChecked());
    }

    public boolean getShareVideoInfo() {
        return shareVideoBtn.isChecked();
    }
    public boolean getShareAudioInfo() {
        return shareAudioBtn.isChecked();
    }
    public boolean getShareDevNameInfo() {
        return shareDevNameBtn.isChecked();
    }
    public boolean getShareGpsInfo() {
        return shareGpsBtn.isChecked();
    }
    public boolean getShareEventFileInfo() {return mCheckBoxShareEventFile.isChecked();}

    // Enables or dims each share check box; the sub-settings area is hidden when video, audio and device name are all disabled.
    private void enableShareBtns(boolean enableGps, boolean enableVideo, boolean enableAudio, boolean enableDevName) {
        // The GPS flag affects only its own box, not the sub-settings area below.
        if (enableGps) {
            shareGpsBtn.setEnabled(true);
            shareGpsBtn.setAlpha(1.0f);
        } else {
            shareGpsBtn.setEnabled(false);
            shareGpsBtn.setAlpha(0.5f);
        }
        if (enableVideo) {
            shareVideoBtn.setEnabled(true);
            shareVideoBtn.setAlpha(1.0f);
        } else {
            shareVideoBtn.setEnabled(false);
            shareVideoBtn.setAlpha(0.5f);
        }
        if (enableAudio) {
            shareAudioBtn.setEnabled(true);
            shareAudioBtn.setAlpha(1.0f);
        } else {
            shareAudioBtn.setEnabled(false);
            shareAudioBtn.setAlpha(0.5f);
        }
        if (enableDevName) {
            shareDevNameBtn.setEnabled(true);
            shareDevNameBtn.setAlpha(1.0f);
        } else {
            shareDevNameBtn.setEnabled(false);
            shareDevNameBtn.setAlpha(0.5f);
        }
        if(!enableVideo && !enableAudio && !enableDevName){
            mSubSettingsBg.setVisibility(View.GONE);
        }else{
            mSubSettingsBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only unchecks the boxes. Enabled states and the saved cameraInfo values stay as they are, so
     * any flag saved as on now shows up as a change.
     */
    private void setNotAgree() {
        shareGpsBtn.setChecked(false);
        shareVideoBtn.setChecked(false);
        shareAudioBtn.setChecked(false);
        shareDevNameBtn.setChecked(false);
    }
}
