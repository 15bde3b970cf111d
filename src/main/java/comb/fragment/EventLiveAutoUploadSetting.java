/*
 * Shows and edits a camera's event live auto-upload settings: three event-type checkboxes plus a
 * front/rear default-camera choice that is offered only for cameras with two or more channels.
 * onCreateView builds the screen, adds an on/off action to the action bar and, after a short
 * delay, asks the cloud controller for the camera's current settings by serial number.
 * setEventAutoUploadSettings pushes received values into the views and caches them, and
 * refreshLiveAutoUploadSettings later restores the views from that cache. The OK button sends the
 * checkbox states and default camera back through the cloud controller. The default-camera radios
 * are enabled only while at least one checkbox is ticked.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;

public class EventLiveAutoUploadSetting extends Fragment {
    private CloudListCameraActivity mActivity;
    private Bundle mBundle;
    /**
     * Default camera last applied by setEventAutoUploadSettings: 1 for front, 2 for rear, 0 for
     * any other value; refreshLiveAutoUploadSettings reads it to re-check the radio group.
     */
    private int mCamDir;
    private CloudListCameraActivity.ListCameraRow cameraInfo;

    private RadioGroup mRadioGroup;
    private View mCameraSelectRadioBg;

    private CheckBox mEAUCheck_NormalEvent;
    private CheckBox mEAUCheck_NormalManual;
    private CheckBox mEAUCheck_ParkingImpact;
    private CloudController mCloudCtr;
    private ActionBar mActionBar;
    private eventLiveAutoUploadOnOffAction mEventLiveAutoUploadOnOffAction;
    /**
     * Global flag from the last setEventAutoUploadSettings call; updateLiveAutoUploadDeviceSetting
     * checks it after sending.
     */
    private boolean mGlobalConfEnable;

    /**
     * Cached copies of the last received settings, so refreshLiveAutoUploadSettings can put the
     * three checkboxes back to those values after the user has changed them.
     */
    private boolean mEAUNormalEvent;
    private boolean mEAUNormalManual;
    private boolean mEAUParkingImpact;
    private boolean mEAUParkingMotion;

    private boolean mMustSetEAUGlobalSetting;


    public EventLiveAutoUploadSetting() {

    }

    /**
     * Toggle for the action bar, built with the off image for its first two states and the on
     * image for its last two.
     */
    private class eventLiveAutoUploadOnOffAction extends ActionBar.AbstractAction {

        public eventLiveAutoUploadOnOffAction() {
            super( R.drawable.btn_off, R.drawable.btn_off, R.drawable.btn_on, R.drawable.btn_on, true);
        }

        @Override
        public void performAction(final View view) {
            super.getToggleStatus();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cameraInfo, mActivity, mActionBar and mCloudCtr must be non-null by the time this runs,
        // since it and its click handlers dereference them.
        View mView = inflater.inflate(R.layout.fragment_event_live_auto_upload_setting, container, false);

        ((TextView) mView.findViewById(R.id.text_el_event_rec_normal)).setText(getString(R.string.impact)+" ("+getString(R.string.normal_mode) +")");
        ((TextView) mView.findViewById(R.id.text_el_event_rec_parking)).setText(getString(R.string.impact)+" ("+getString(R.string.parking_mode) +")");
        ((TextView) mView.findViewById(R.id.text_el_motion_detection_parking)).setText(getString(R.string.motion)+" ("+getString(R.string.parking_mode) +")");
        ((TextView) mView.findViewById(R.id.text_el_manual_rec)).setText(getString(R.string.manual_trigger));

        mEAUCheck_NormalEvent = (CheckBox) mView.findViewById(R.id.check_el_event_rec_normal);
        // Each of the three checkboxes re-runs checkDefaultCameraEnable on click, so the radios
        // follow the ticked state at once without waiting for OK.
        mEAUCheck_NormalEvent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkDefaultCameraEnable();
            }
        });

        mEAUCheck_NormalManual = (CheckBox) mView.findViewById(R.id.check_el_manual_rec);
        mEAUCheck_NormalManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkDefaultCameraEnable();
            }
        });

        mEAUCheck_ParkingImpact = (CheckBox) mView.findViewById(R.id.check_el_event_rec_parking);
        mEAUCheck_ParkingImpact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkDefaultCameraEnable();
            }
        });

        mCameraSelectRadioBg = mView.findViewById(R.id.event_auto_upload_default_setting_bg);
        // A single-channel camera (channel 1) gets no default-camera choice, and
        // updateLiveAutoUploadDeviceSetting then sends an empty default camera.
        if(cameraInfo.getChannel() < 2) {
            mCameraSelectRadioBg.setVisibility(View.GONE);
        }

        mView.findViewById(R.id.event_auto_upload_default_camera_bg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.showCustomDialog(getString(R.string.live_auto_upload_desc2));
            }
        });

        mRadioGroup = (RadioGroup) mView.findViewById(R.id.event_auto_upload_default_setting_radio);

        mView.findViewById(R.id.btn_event_auto_upload_device_setting_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateLiveAutoUploadDeviceSetting();
            }
        });

        mView.findViewById(R.id.btn_event_auto_upload_device_setting_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.back();
            }
        });

        mView.findViewById(R.id.btn_event_live_auto_upload_live_info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.showCustomDialog(getString(R.string.live_footage_desc1));
            }
        });

        mEventLiveAutoUploadOnOffAction = new eventLiveAutoUploadOnOffAction();
        mActionBar.addActionEx(mEventLiveAutoUploadOnOffAction,
                ActionBar.ACTION_TYPE_ON_OFF);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
                String regNum = cameraInfo.getSerialNumber();
                mCloudCtr.getLiveAutoUploadDeviceSetting(regNum);
            }
        }, 10);


        return mView;
    }

    /**
     * Sends the current screen state to the cloud controller as "1"/"0" strings. Example: normal
     * event ticked, manual unticked, parking impact ticked, rear selected on a two-channel camera
     * gives "1", "0", "1", "0", "2".
     */
    private void updateLiveAutoUploadDeviceSetting() {
        mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));

        String defaultCamera = "";
        // Only multi-channel cameras send a camera; if neither radio is checked, defaultCamera
        // stays "".
        if(cameraInfo.getChannel() >= 2) {
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.event_auto_upload_default_front_camera) {
                defaultCamera = "1";
            } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.event_auto_upload_default_rear_camera) {
                defaultCamera = "2";
            }
        }

        // The fourth flag is always sent as "0", whatever mEAUParkingMotion holds.
        mCloudCtr.setLiveAutoUploadDeviceSetting(cameraInfo.getSerialNumber(),
                mEAUCheck_NormalEvent.isChecked() ? "1" : "0",
                mEAUCheck_NormalManual.isChecked() ? "1" : "0",
                mEAUCheck_ParkingImpact.isChecked() ? "1" : "0",
                "0",
                defaultCamera);

        // When the global setting is off and any event type is ticked, this flag is set; nothing
        // in this class resets it.
        if(!mGlobalConfEnable) {
            if(mEAUCheck_NormalEvent.isChecked() == true ||
                    mEAUCheck_NormalManual.isChecked() == true ||
                    mEAUCheck_ParkingImpact.isChecked() == true ){
                mMustSetEAUGlobalSetting = true;
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Must run after onCreateView because it writes to the views, and defaultCamera must be
     * non-null because compareTo is called on it.
     */
    public void setEventAutoUploadSettings(boolean globalEnable, String regId, boolean nEvent, boolean nManual, boolean parkingImpact, boolean parkingMotion, String defaultCamera) {
        if(globalEnable) {
            mGlobalConfEnable = true;
        } else {
            mGlobalConfEnable = false;
        }

        mEAUCheck_NormalEvent.setChecked(nEvent);
        mEAUCheck_NormalManual.setChecked(nManual);
        mEAUCheck_ParkingImpact.setChecked(parkingImpact);

        // "1" checks front and "2" checks rear; any other string hides the radio area and stores
        // 0, so a later refresh hides it again.
        if(defaultCamera.compareTo("1") == 0) {
            mRadioGroup.check(R.id.event_auto_upload_default_front_camera);
            mCamDir = 1;
        } else if(defaultCamera.compareTo("2") == 0) {
            mRadioGroup.check(R.id.event_auto_upload_default_rear_camera);
            mCamDir = 2;
        } else {
            mCameraSelectRadioBg.setVisibility(View.GONE);
            mCamDir = 0;
        }

        mEAUNormalEvent = nEvent;
        mEAUNormalManual = nManual;
        mEAUParkingImpact = parkingImpact;
        mEAUParkingMotion = parkingMotion;

        // The radios are enabled when any of the three checkbox flags is true; parkingMotion has
        // no effect on this.
        if(nEvent == false && nManual == false && parkingImpact == false) {

            enableDefaultCameraSelect(false);

        } else {
            enableDefaultCameraSelect(true);
        }
    }


    /**
     * Discards unsaved edits by reapplying the cached values, then recomputes the radio enable
     * state from the restored checkboxes.
     */
    public void refreshLiveAutoUploadSettings() {

        mEAUCheck_NormalEvent.setChecked(mEAUNormalEvent);
        mEAUCheck_NormalManual.setChecked(mEAUNormalManual);
        mEAUCheck_ParkingImpact.setChecked(mEAUParkingImpact);

        if(mCamDir == 1) {            // front camera
            mRadioGroup.check(R.id.event_auto_upload_default_front_camera);
        } else if(mCamDir == 2) {     // rear camera
            mRadioGroup.check(R.id.event_auto_upload_default_rear_camera);
        } else {
            mCameraSelectRadioBg.setVisibility(View.GONE);
        }

        checkDefaultCameraEnable();
    }


    /**
     * Enables or disables both radios together, turning their text black when enabled or the fixed
     * grey 0xFFA0A0A0 when disabled.
     */
    private void enableDefaultCameraSelect(boolean enable) {

        RadioButton mFrontCamera = (RadioButton)mRadioGroup.findViewById(R.id.event_auto_upload_default_front_camera);
        RadioButton mRearCamera = (RadioButton)mRadioGroup.findViewById(R.id.event_auto_upload_default_rear_camera);

        mFrontCamera.setEnabled(enable);
        mRearCamera.setEnabled(enable);

        if(enable == true) {
            mFrontCamera.setTextColor(Color.BLACK);
            mRearCamera.setTextColor(Color.BLACK);

        } else {
            mFrontCamera.setTextColor(0xFFA0A0A0);
            mRearCamera.setTextColor(0xFFA0A0A0);
        }

    }


    /**
     * Enabled state of the radios equals the OR of the three checkboxes; all unticked disables
     * them.
     */
    private void checkDefaultCameraEnable() {

        if(mEAUCheck_NormalEvent.isChecked() == true
                || mEAUCheck_NormalManual.isChecked() == true
                || mEAUCheck_ParkingImpact.isChecked() == true ) {
            enableDefaultCameraSelect(true);
        } else {
            enableDefaultCameraSelect(false);
        }
    }

}
