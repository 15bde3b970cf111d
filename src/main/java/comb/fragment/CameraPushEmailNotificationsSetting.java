/*
 * Shows and edits a camera's notification switches for one channel, phone push or email, as a
 * fragment of CloudListCameraActivity. The factory stores the activity, both controllers, the
 * camera row and the mode. The caller must pass the saved settings through setSettingInfo before
 * the view is built, because onCreateView ends by loading them into the checkboxes. Which rows
 * appear depends on model and firmware (DMS type, low-voltage support), on the lite-service flag
 * and on the fleet-user flag. Each checkbox click rebuilds the whole on/off map from the widgets
 * and sends it through CloudController. setApplyModifiedSettingInfo then copies the last sent map
 * back into the stored settings object.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.CloudListCameraActivity.ListCameraRow;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the event checkboxes share one onClick that saves; the master
 * switch and the info buttons use their own listeners.
 */
public class CameraPushEmailNotificationsSetting extends Fragment implements OnClickListener{

    /**
     * Modes are compared with ==. Any other value leaves the title unset and skips both branches
     * of saveSettingInfo. It also passes a null settings object to setSettingUI, whose catch then
     * stops right after the master switch is set.
     */
    public static int SETTING_MODE_PUSH = 100;
	public static int SETTING_MODE_EMAIL = 101;

	private CloudListCameraActivity mActivity = null;
    private CloudController mCloudCtr = null;
    private CloudPasswordController mCloudPasswordCtr = null;
    private ListCameraRow cameraInfo = null;
    
    /**
     * Fixed by newInstance; it selects the phone or email key names both when loading and when
     * saving.
     */
    private int mSettingMode = SETTING_MODE_PUSH;
    private int mEventUploadMode = -1;

    /**
     * Settings as held by the caller: PhoneSend/EmailSend are "on"/"off" strings and
     * PhoneSettings/EmailSettings are JSON text. Must be set through setSettingInfo before
     * onCreateView.
     */
    private JSONObject mJsonObjectSettingInfo = null;

    /**
     * Master switch for the channel; its state becomes phoneSend or emailSend, while the
     * individual event keys are still sent in both states.
     */
    private CheckBox mCheckNotificaionSettingEnable = null;
    
    // Video Event (Impact)
    private CheckBox mCheckNormalImpact = null;
    private CheckBox mCheckNormalOverSpeed = null;
    private CheckBox mCheckNormalHarchBraking = null;
    private CheckBox mCheckNormalAcceleration = null;
    private CheckBox mCheckNormalShartTurn = null;
    
    private CheckBox mCheckParkingImpact = null;
    private CheckBox mCheckParkingMotion = null;
    private CheckBox mCheckManulaRecording = null;
    /**
     * A single checkbox for parking enter and exit: saving writes its state to both ALARM_PARK_IN
     * and ALARM_PARK_OUT, while loading reads only ALARM_PARK_IN.
     */
    private CheckBox mCheckParkingEnterExit = null;

    private CheckBox mCheckCloudConnected = null;
    private CheckBox mCheckCloudDisconnected = null;

    private CheckBox mCheckGeofencingEntering = null;
    private CheckBox mCheckGeofencingExiting = null;
    private CheckBox mCheckGeofencingPassing = null;


    // dms
    private CheckBox mCheckDMSDrowsy = null;
    /**
     * The DMS checkboxes stay null unless onCreateView binds them for DMS_DMC_200 or DMS_DMC_100,
     * and the second-drowsy one only when mDMSAdvancement is also true. Every use therefore sits
     * behind the same type checks.
     */
    private CheckBox mCheckDMSSecondDrowsy = null;
    private CheckBox mCheckDMSDistracted = null;
    private CheckBox mCheckDMSUndetected = null;
    private CheckBox mCheckDMSDetected = null;
    private CheckBox mCheckDMSSmoking = null;
    private CheckBox mCheckDMSHandDistraction = null;
    private CheckBox mCheckDMSMaskOff = null;

    private CheckBox mCheckCloudStorage = null;

    private CheckBox mCheckLowVoltage = null;
    
    private CheckBox mCheckFWSettingSaved = null;
    
    /**
     * Swapped against mDisableBg so that exactly one of the two is visible, following the master
     * switch.
     */
    private View mSettingBg = null;
    private View mDisableBg = null;
    
    /**
     * Set only by setSettingUI from the model's low-voltage support; saveSettingInfo includes
     * ALARM_LOW_VOLTAGE only while it is true.
     */
    private boolean mShowCheckLowVoltageSetting = false;
    
    private View mViewLowVoltageSettingBg = null;
    private View mViewLowVoltageSettingSpace = null;
    
    private boolean mIsLiteServiceModel = false;
    
    private int mDMSType = PTA_Application.DMS_NOT_SUPPORT;

    /**
     * True only in push mode on models that checkDMSAdvancement accepts; email mode forces false,
     * so second drowsy never appears for email.
     */
    private boolean mDMSAdvancement = false;
    
    /**
     * Last master-switch value sent by saveSettingInfo, kept so setApplyModifiedSettingInfo can
     * store the same value; starts as "off".
     */
    private String mPhoneSendStr = "off";
    private String mEmailSendStr = "off";
    /**
     * Event map built by the latest saveSettingInfo; null until the first save.
     */
    private JSONObject mModifiedSettingInfo = null;

    private Bundle mBundle = null;

    /**
     * Sets the fields directly instead of through a Bundle of fragment arguments, so these
     * references exist only on the instance built here.
     */
    public static CameraPushEmailNotificationsSetting newInstance(CloudListCameraActivity activity, CloudController cloudCtr, CloudPasswordController cloudPasswordCtr, ListCameraRow cameraInfo, int settingMode) {
        CameraPushEmailNotificationsSetting f = new CameraPushEmailNotificationsSetting();
        f.mActivity = activity;
        f.mCloudCtr = cloudCtr;
        f.mCloudPasswordCtr = cloudPasswordCtr;
        f.cameraInfo = cameraInfo;
        f.mSettingMode = settingMode;
        f.mEventUploadMode = PTA_Application.isSupportEventAutoUploadModel(cameraInfo.getModel(), cameraInfo.getFWVersion());

        return f;
    }

    @Override
    public void onCreate( Bundle bundle ) {
        super.onCreate( bundle);
        mBundle = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Lite-service models hide the motion, geofencing and cloud-storage rows further down.
    	mIsLiteServiceModel = PTA_Application.isLiteServiceModel(cameraInfo.getCommunicationIdentifier());
    	
        View view = inflater.inflate(R.layout.fragment_camera_push_notifications_setting, container, false);

        mSettingBg = view.findViewById(R.id.view_notifications_setting_bg);
        mDisableBg = view.findViewById(R.id.view_notifications_setting_disable_bg);
        // Swallows all touches while notifications are disabled
        mDisableBg.setOnTouchListener(new View.OnTouchListener() {
  		     @Override
  		     public boolean onTouch(View v, MotionEvent e) {
  		          return true;
  		         }
  		});
    	
        // The DMS type decides which of the two DMS layouts is shown and which DMS keys are loaded
        // and saved.
        mDMSType = PTA_Application.getDMSType(cameraInfo.getModel(), cameraInfo.getFWVersion());
    	
        if (mSettingMode == SETTING_MODE_PUSH) {
        	mDMSAdvancement = PTA_Application.checkDMSAdvancement(cameraInfo.getModel(), cameraInfo.getFWVersion());
        } else {
        	mDMSAdvancement = false;
        }

        mCheckNotificaionSettingEnable = (CheckBox) view.findViewById(R.id.check_notifications_setting_enable);
        // Unlike the other checkboxes, the master switch first swaps the two backgrounds.
        // Unchecking hides the event rows and shows the touch-blocking layer, and checking
        // reverses that. It then saves like the others.
        mCheckNotificaionSettingEnable.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox)v;
				if (!check.isChecked()) {
					mSettingBg.setVisibility(View.GONE);
					mDisableBg.setVisibility(View.VISIBLE);
				} else {
					mSettingBg.setVisibility(View.VISIBLE);
					mDisableBg.setVisibility(View.GONE);
				}
				
				saveSettingInfo();
			}
		});
        
        mCheckManulaRecording = (CheckBox) view.findViewById(R.id.check_notifications_setting_manual_recording);
        mCheckManulaRecording.setOnClickListener(this);

        mCheckNormalImpact = (CheckBox) view.findViewById(R.id.check_notifications_setting_impact_detection);
        mCheckNormalImpact.setOnClickListener(this);
        mCheckNormalOverSpeed = (CheckBox) view.findViewById(R.id.check_notifications_setting_over_speed);
        mCheckNormalOverSpeed.setOnClickListener(this);
        mCheckNormalHarchBraking = (CheckBox) view.findViewById(R.id.check_notifications_setting_harsh_braking);
        mCheckNormalHarchBraking.setOnClickListener(this);
        mCheckNormalAcceleration = (CheckBox) view.findViewById(R.id.check_notifications_setting_acceleration);
        mCheckNormalAcceleration.setOnClickListener(this);
        mCheckNormalShartTurn = (CheckBox) view.findViewById(R.id.check_notifications_setting_sharp_turn);
        mCheckNormalShartTurn.setOnClickListener(this);

        mCheckParkingImpact = (CheckBox) view.findViewById(R.id.check_notifications_setting_parking_impact_detection);
        mCheckParkingImpact.setOnClickListener(this);
        mCheckParkingMotion = (CheckBox) view.findViewById(R.id.check_notifications_setting_parking_motion_detection);
        mCheckParkingMotion.setOnClickListener(this);
        mCheckParkingEnterExit = (CheckBox) view.findViewById(R.id.check_notifications_setting_parking_enter_exit);
        mCheckParkingEnterExit.setOnClickListener(this);
        
        mCheckGeofencingEntering = (CheckBox) view.findViewById(R.id.check_notifications_setting_geofencing_entering);
        mCheckGeofencingEntering.setOnClickListener(this);
        mCheckGeofencingExiting = (CheckBox) view.findViewById(R.id.check_notifications_setting_geofencing_exiting);
        mCheckGeofencingExiting.setOnClickListener(this);
        mCheckGeofencingPassing = (CheckBox) view.findViewById(R.id.check_notifications_setting_geofencing_passing);
        mCheckGeofencingPassing.setOnClickListener(this);

        Button btnDMSInfo = (Button)view.findViewById(R.id.btn_notification_driver_monitoring_system_info);
        btnDMSInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupDMC200EventGuide();
			}
		});
        
        // The DMC_200 layout binds up to eight DMS checkboxes and DMC_100 binds four. Both reuse
        // the same drowsy, distracted, undetected and detected fields, so later code can use those
        // fields for either type.
        if (mDMSType == PTA_Application.DMS_DMC_200) {
        	view.findViewById(R.id.view_notification_dmc200_bg).setVisibility(View.VISIBLE);
        	
        	mCheckDMSDetected = (CheckBox) view.findViewById(R.id.check_notification_dmc200_detected);
        	mCheckDMSDetected.setOnClickListener(this);
        	mCheckDMSUndetected = (CheckBox) view.findViewById(R.id.check_notification_dmc200_undetected);
        	mCheckDMSUndetected.setOnClickListener(this);
        	mCheckDMSDrowsy = (CheckBox) view.findViewById(R.id.check_notification_dmc200_drowsy);
        	mCheckDMSDrowsy.setOnClickListener(this);
        	if (mDMSAdvancement) {
        		view.findViewById(R.id.view_notification_dmc200_second_drowsy_bg).setVisibility(View.VISIBLE);
        		
        		mCheckDMSSecondDrowsy = (CheckBox) view.findViewById(R.id.check_notification_dmc200_second_drowsy);
        		mCheckDMSSecondDrowsy.setOnClickListener(this);
        		
        		Button btnSecondDrowsyInfo = (Button)view.findViewById(R.id.btn_notification_second_drowsy_info);
        		btnSecondDrowsyInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.showCustomDialog(getString(R.string.s_second_drowsy_alert), getString(R.string.s_second_drowsy_is_a_drwosy_that_occurred_within_30_second), true);
					}
				});
        	}
        	mCheckDMSDistracted = (CheckBox) view.findViewById(R.id.check_notification_dmc200_distracted);
        	mCheckDMSDistracted.setOnClickListener(this);
        	mCheckDMSSmoking = (CheckBox) view.findViewById(R.id.check_notification_dmc200_smoking);
        	mCheckDMSSmoking.setOnClickListener(this);
        	mCheckDMSHandDistraction = (CheckBox) view.findViewById(R.id.check_notification_dmc200_hand_distraction);
        	mCheckDMSHandDistraction.setOnClickListener(this);
        	mCheckDMSMaskOff = (CheckBox) view.findViewById(R.id.check_notification_dmc200_mask_off);
        	mCheckDMSMaskOff.setOnClickListener(this);
        } else if (mDMSType == PTA_Application.DMS_DMC_100) {
        	view.findViewById(R.id.view_notification_dmc100_bg).setVisibility(View.VISIBLE);
        	
        	mCheckDMSDrowsy = (CheckBox) view.findViewById(R.id.check_notification_dmc100_drowsy);
        	mCheckDMSDrowsy.setOnClickListener(this);
        	mCheckDMSDistracted = (CheckBox) view.findViewById(R.id.check_notification_dmc100_distracted);
        	mCheckDMSDistracted.setOnClickListener(this);
        	mCheckDMSUndetected = (CheckBox) view.findViewById(R.id.check_notification_dmc100_undetected);
        	mCheckDMSUndetected.setOnClickListener(this);
        	mCheckDMSDetected = (CheckBox) view.findViewById(R.id.check_notification_dmc100_detected);
        	mCheckDMSDetected.setOnClickListener(this);
        }
        
        // The low-voltage row is always bound here; setSettingUI later shows or hides it according
        // to the model.
        mCheckLowVoltage = (CheckBox) view.findViewById(R.id.check_notifications_setting_low_voltage);
        mCheckLowVoltage.setOnClickListener(this);
        
        mViewLowVoltageSettingBg = view.findViewById(R.id.view_setting_low_voltage_bg);
        mViewLowVoltageSettingSpace = view.findViewById(R.id.view_setting_low_voltage_space);

        mCheckCloudConnected = (CheckBox) view.findViewById(R.id.check_notifications_setting_cloud_connected);
        mCheckCloudConnected.setOnClickListener(this);
        mCheckCloudDisconnected = (CheckBox) view.findViewById(R.id.check_notifications_setting_cloud_disconnected);
        mCheckCloudDisconnected.setOnClickListener(this);

        mCheckCloudStorage = (CheckBox) view.findViewById(R.id.check_notifications_setting_cloud_storage);
        mCheckCloudStorage.setOnClickListener(this);

        mCheckFWSettingSaved = (CheckBox) view.findViewById(R.id.check_notifications_setting_fw_setting_saved);
        mCheckFWSettingSaved.setOnClickListener(this);
        
        // Hiding these rows leaves their checkboxes in place, so their states are still read and
        // sent on every save.
        if (mIsLiteServiceModel) {
        	view.findViewById(R.id.view_notifications_motion_detection_bg).setVisibility(View.GONE);
        	view.findViewById(R.id.check_notifications_geofencing_bg).setVisibility(View.GONE);
        	view.findViewById(R.id.check_notifications_cloud_storage_bg).setVisibility(View.GONE);
        }
        
        // Geofencing stays visible only when the fleet-user flag is exactly the string "true", so
        // this can hide it for non-lite models too.
        if(mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") != 0) {
        	view.findViewById(R.id.check_notifications_geofencing_bg).setVisibility(View.GONE);
        }
        
        TextView textSettingMode = (TextView)view.findViewById(R.id.text_camera_notification_setting_mode);
        if (mSettingMode == CameraPushEmailNotificationsSetting.SETTING_MODE_PUSH) {
            textSettingMode.setText(R.string.alarm_receive);
        } else if (mSettingMode == CameraPushEmailNotificationsSetting.SETTING_MODE_EMAIL) {
            textSettingMode.setText(R.string.email_notifications);
        }
        
        // Loading runs last, after every checkbox is bound and the DMS and lite flags are known.
        // setChecked does not fire the click listeners, so loading does not trigger a save.
        initNotificationSetting();
        
        return view;
    }

	@Override
	public void onClick(View v) {
		saveSettingInfo();
	}
	
	/**
	 * Builds the request body: account email and user token from CloudController, tokenType "app",
	 * the camera serial as psn, setType, the master flag and the nested settings map. It then
	 * hands the body as a string to setNotificatonsSetting. A JSONException returns before
	 * anything is sent.
	 */
	private void saveSettingInfo() {
		mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
		
	    JSONObject json = new JSONObject();
        try {
        	json.put("email", mCloudCtr.getUserEmail());
            json.put("user_token", mCloudCtr.getUserToken());
            json.put("tokenType", "app");
            json.put("psn", cameraInfo.getSerialNumber());

        	mModifiedSettingInfo = new JSONObject();
        	
            // The push and email branches write the same keys; only setType, the send-flag name
            // and the settings-object name differ.
            if (mSettingMode == CameraPushEmailNotificationsSetting.SETTING_MODE_PUSH) {
            	 json.put("setType", "phone"); 
	           	 // Each value is the string "on" or "off", which is exactly what setSettingUI
	           	 // compares against on load.
	           	 mModifiedSettingInfo.put("ALARM_EVENT", mCheckNormalImpact.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_SPEED", mCheckNormalOverSpeed.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_HARSHBRAKING", mCheckNormalHarchBraking.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_ACCELERATION", mCheckNormalAcceleration.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_SHARPTURN", mCheckNormalShartTurn.isChecked() ? "on" : "off");

	           	 mModifiedSettingInfo.put("ALARM_PARK_EVENT", mCheckParkingImpact.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_PARK_MOTION", mCheckParkingMotion.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_MANUAL", mCheckManulaRecording.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_PARK_IN", mCheckParkingEnterExit.isChecked() ? "on" : "off");
	           	 mModifiedSettingInfo.put("ALARM_PARK_OUT", mCheckParkingEnterExit.isChecked() ? "on" : "off");
	           	 
           	 	 mModifiedSettingInfo.put("DEVICE_CONNECT", mCheckCloudConnected.isChecked() ? "on" : "off");
           	 	 mModifiedSettingInfo.put("DEVICE_DISCONNECT", mCheckCloudDisconnected.isChecked() ? "on" : "off");
           	 
           	 	 mModifiedSettingInfo.put("ALARM_GEOFENCE_ENTER", mCheckGeofencingEntering.isChecked() ? "on" : "off");
           	 	 mModifiedSettingInfo.put("ALARM_GEOFENCE_EXIT", mCheckGeofencingExiting.isChecked() ? "on" : "off");
           	 	 mModifiedSettingInfo.put("ALARM_GEOFENCE_PASS", mCheckGeofencingPassing.isChecked() ? "on" : "off");

           	 	 // For DMC_200 the hand-distraction checkbox fills both ALARM_CALLING and
           	 	 // ALARM_SMOKING. This mirrors setSettingUI, which checks it when either key is
           	 	 // on.
           	 	 if (mDMSType == PTA_Application.DMS_DMC_200) {
           	 		 mModifiedSettingInfo.put("ALARM_DROWSY", mCheckDMSDrowsy.isChecked() ? "on" : "off");
           	 		 if (mDMSAdvancement) {
           	 			// Second drowsy depends on drowsy. With drowsy off it is cleared and
           	 			// disabled before its value is read, so drowsy off plus second drowsy
           	 			// previously on sends both keys "off". Turning drowsy back on re-enables
           	 			// it unchecked.
           	 			if (!mCheckDMSDrowsy.isChecked()) {
           	 				mCheckDMSSecondDrowsy.setChecked(false);
           	 			}
           	 			mCheckDMSSecondDrowsy.setEnabled(mCheckDMSDrowsy.isChecked());
           	 			mCheckDMSSecondDrowsy.invalidate();
           	 			mModifiedSettingInfo.put("ALARM_DROWSY_SECOND", mCheckDMSSecondDrowsy.isChecked() ? "on" : "off");
           	 		 }
           	 		 mModifiedSettingInfo.put("ALARM_DISTRACTED", mCheckDMSDistracted.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_CALLING", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_SMOKING", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_MASK_OFF", mCheckDMSMaskOff.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DETECTED", mCheckDMSDetected.isChecked() ? "on" : "off");
               	 	 mModifiedSettingInfo.put("ALARM_UNDETECTED", mCheckDMSUndetected.isChecked() ? "on" : "off");
           		 } else if (mDMSType == PTA_Application.DMS_DMC_100) {
           			 mModifiedSettingInfo.put("ALARM_DROWSY", mCheckDMSDrowsy.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DISTRACTED", mCheckDMSDistracted.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_UNDETECTED", mCheckDMSUndetected.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DETECTED", mCheckDMSDetected.isChecked() ? "on" : "off");
           		 }

           	 	 mModifiedSettingInfo.put("ALARM_CLOUDSTORAGE", mCheckCloudStorage.isChecked() ? "on" : "off");
           	 	 
           	 	// Left out when the model lacks low-voltage support, so the map then has no such
           	 	// key rather than "off".
           	 	if (mShowCheckLowVoltageSetting) {
           	 		mModifiedSettingInfo.put("ALARM_LOW_VOLTAGE", mCheckLowVoltage.isChecked() ? "on" : "off");
           	 	}
           	 	 
           	 	 mModifiedSettingInfo.put("ALARM_SETTING_SAVED", mCheckFWSettingSaved.isChecked() ? "on" : "off");
           	 	
           	 	 // Kept in a field so that setApplyModifiedSettingInfo can later store the same
           	 	 // value.
           	 	 mPhoneSendStr = mCheckNotificaionSettingEnable.isChecked() ? "on" : "off";
           	 	 
           	 	 json.put("phoneSend", mPhoneSendStr);
           	 	 json.put("phoneSettings", mModifiedSettingInfo);
           	 	 
            } else if (mSettingMode == CameraPushEmailNotificationsSetting.SETTING_MODE_EMAIL) {
           	 	// Same key set as the push branch. mDMSAdvancement is always false in email mode,
           	 	// so the second-drowsy block below is skipped.
           	 	json.put("setType", "email"); 
           	 	mModifiedSettingInfo.put("ALARM_EVENT", mCheckNormalImpact.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_SPEED", mCheckNormalOverSpeed.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_HARSHBRAKING", mCheckNormalHarchBraking.isChecked() ? "on" : "off");
           		mModifiedSettingInfo.put("ALARM_ACCELERATION", mCheckNormalAcceleration.isChecked() ? "on" : "off");
           		mModifiedSettingInfo.put("ALARM_SHARPTURN", mCheckNormalShartTurn.isChecked() ? "on" : "off");

           	 	mModifiedSettingInfo.put("ALARM_PARK_EVENT", mCheckParkingImpact.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_PARK_MOTION", mCheckParkingMotion.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_MANUAL", mCheckManulaRecording.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_PARK_IN", mCheckParkingEnterExit.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_PARK_OUT", mCheckParkingEnterExit.isChecked() ? "on" : "off");

           	 	mModifiedSettingInfo.put("DEVICE_CONNECT", mCheckCloudConnected.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("DEVICE_DISCONNECT", mCheckCloudDisconnected.isChecked() ? "on" : "off");
           	 
           	 	mModifiedSettingInfo.put("ALARM_GEOFENCE_ENTER", mCheckGeofencingEntering.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_GEOFENCE_EXIT", mCheckGeofencingExiting.isChecked() ? "on" : "off");
           	 	mModifiedSettingInfo.put("ALARM_GEOFENCE_PASS", mCheckGeofencingPassing.isChecked() ? "on" : "off");
           	 	
           	 	 if (mDMSType == PTA_Application.DMS_DMC_200) {
           	 		 mModifiedSettingInfo.put("ALARM_DROWSY", mCheckDMSDrowsy.isChecked() ? "on" : "off");
           	 		 if (mDMSAdvancement) {
           	 			if (!mCheckDMSDrowsy.isChecked()) {
           	 				mCheckDMSSecondDrowsy.setChecked(false);
           	 			}
           	 			mCheckDMSSecondDrowsy.setEnabled(mCheckDMSDrowsy.isChecked());
           	 			mCheckDMSSecondDrowsy.invalidate();
           	 			mModifiedSettingInfo.put("ALARM_DROWSY_SECOND", mCheckDMSSecondDrowsy.isChecked() ? "on" : "off");
           	 		 }
           	 		 mModifiedSettingInfo.put("ALARM_DISTRACTED", mCheckDMSDistracted.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_CALLING", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_SMOKING", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_MASK_OFF", mCheckDMSMaskOff.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DETECTED", mCheckDMSDetected.isChecked() ? "on" : "off");
               	 	 mModifiedSettingInfo.put("ALARM_UNDETECTED", mCheckDMSUndetected.isChecked() ? "on" : "off");
           		 } else if (mDMSType == PTA_Application.DMS_DMC_100) {
           			mModifiedSettingInfo.put("ALARM_DROWSY", mCheckDMSDrowsy.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DISTRACTED", mCheckDMSDistracted.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_UNDETECTED", mCheckDMSUndetected.isChecked() ? "on" : "off");
           	 		 mModifiedSettingInfo.put("ALARM_DETECTED", mCheckDMSDetected.isChecked() ? "on" : "off");
           		 }
           
           	 	 mModifiedSettingInfo.put("ALARM_CLOUDSTORAGE", mCheckCloudStorage.isChecked() ? "on" : "off");
           	 	 
           	 	if (mShowCheckLowVoltageSetting) {
           	 		mModifiedSettingInfo.put("ALARM_LOW_VOLTAGE", mCheckLowVoltage.isChecked() ? "on" : "off");
           	 	}
           	 	 
           	 	 mModifiedSettingInfo.put("ALARM_SETTING_SAVED", mCheckFWSettingSaved.isChecked() ? "on" : "off");
           	 	 
           	 	 mEmailSendStr = mCheckNotificaionSettingEnable.isChecked() ? "on" : "off";

           	 	 // The settings map goes under emailSettings as a nested JSON object, not as text,
           	 	 // unlike the EmailSettings string kept in mJsonObjectSettingInfo.
           	 	 json.put("emailSend", mEmailSendStr);
           	 	 json.put("emailSettings", mModifiedSettingInfo);
           	 	 
            }
    
        } catch (JSONException e) {
            return;
        }

        // The controller receives the body as one JSON string; this method does not look at any
        // reply.
        mCloudCtr.setNotificatonsSetting(json.toString());
	}

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
    }
    
    /**
     * Stores the object by reference, so setApplyModifiedSettingInfo later changes the caller's
     * object as well.
     */
    public void setSettingInfo(JSONObject objSettingInfo) {
    	mJsonObjectSettingInfo = objSettingInfo;
    }
    
    /**
     * Picks PhoneSend/PhoneSettings or EmailSend/EmailSettings by mode. The settings value is read
     * as text and parsed into its own JSONObject. A missing key or unparsable text throws
     * JSONException, which leaves the screen through back() and shows a retry message.
     */
    private void initNotificationSetting() {

    	try {
    		Boolean isEnabled = false;
    		JSONObject settingObj = null;
    		
    		if (mSettingMode == SETTING_MODE_PUSH) {
    			// Only an exact "on" enables; for example "on" gives true, while "On", "off" or ""
    			// give false.
    			isEnabled = mJsonObjectSettingInfo.getString("PhoneSend").compareTo("on") == 0 ? true : false;
    			String str = mJsonObjectSettingInfo.getString("PhoneSettings");
    			settingObj = new JSONObject(str);
    		} else if (mSettingMode == SETTING_MODE_EMAIL) {
    			isEnabled = mJsonObjectSettingInfo.getString("EmailSend").compareTo("on") == 0 ? true : false;
    			String str = mJsonObjectSettingInfo.getString("EmailSettings");
    			settingObj = new JSONObject(str);
    		}
    		
            setSettingUI(isEnabled, settingObj);
		} catch (JSONException e) {
			mActivity.back();
            mActivity.showCustomDialog(getString(R.string.failed_please_try_again));
            return;
		}
    }
    
    /**
     * Applies the stored values to the checkboxes. A missing key reads as "" (optString), so only
     * its own checkbox is left unchecked, its layout default, and the keys after it are still read.
     */
    public void setSettingUI(Boolean isEnabled,JSONObject settingObj) {
    	
    	// Any exception inside, such as from a null settingObj, ends the update at that point and
    	// leaves the remaining widgets and mShowCheckLowVoltageSetting as they were.
    	try {
    		// The backgrounds follow the flag just as a click on the master switch would make
    		// them, but nothing is saved from here.
    		mCheckNotificaionSettingEnable.setChecked(isEnabled);
    		
    		if (isEnabled) {
    			mSettingBg.setVisibility(View.VISIBLE);
    			mDisableBg.setVisibility(View.GONE);
    		} else {
    			mSettingBg.setVisibility(View.GONE);
    			mDisableBg.setVisibility(View.VISIBLE);
    		}

      		String strSetting = settingObj.optString("ALARM_EVENT");
      		mCheckNormalImpact.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		strSetting = settingObj.optString("ALARM_SPEED");
      		mCheckNormalOverSpeed.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  	  
      		strSetting = settingObj.optString("ALARM_HARSHBRAKING");
      		mCheckNormalHarchBraking.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  	  
      		strSetting = settingObj.optString("ALARM_ACCELERATION");
      		mCheckNormalAcceleration.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  		  
      		strSetting = settingObj.optString("ALARM_SHARPTURN");
  		  	mCheckNormalShartTurn.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  		  
      		strSetting = settingObj.optString("ALARM_PARK_EVENT");
      		mCheckParkingImpact.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		strSetting = settingObj.optString("ALARM_PARK_MOTION");
      		mCheckParkingMotion.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		strSetting = settingObj.optString("ALARM_MANUAL");
      		mCheckManulaRecording.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		// ALARM_PARK_OUT is never read; the single enter/exit checkbox follows ALARM_PARK_IN,
      		// while saving writes both keys.
      		strSetting = settingObj.optString("ALARM_PARK_IN");
      		mCheckParkingEnterExit.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      		  
      		strSetting = settingObj.optString("DEVICE_CONNECT");
          	mCheckCloudConnected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		strSetting = settingObj.optString("DEVICE_DISCONNECT");
      		mCheckCloudDisconnected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      		
      		strSetting = settingObj.optString("ALARM_GEOFENCE_ENTER");
      		mCheckGeofencingEntering.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  
      		strSetting = settingObj.optString("ALARM_GEOFENCE_EXIT");
      		mCheckGeofencingExiting.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      		
	  		strSetting = settingObj.optString("ALARM_GEOFENCE_PASS");
	  		mCheckGeofencingPassing.setChecked(strSetting.compareTo("on") == 0 ? true : false);

      		 if (mDMSType == PTA_Application.DMS_DMC_200) {
      		  	strSetting = settingObj.optString("ALARM_DROWSY");
      			mCheckDMSDrowsy.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      			if (mDMSAdvancement) {
      				// Second drowsy is loaded from its key only while drowsy is on. With drowsy
      				// off it is forced unchecked and disabled, matching the rule applied on save.
      				if (mCheckDMSDrowsy.isChecked()) {
      					strSetting = settingObj.optString("ALARM_DROWSY_SECOND");
      					mCheckDMSSecondDrowsy.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      				} else {
      					mCheckDMSSecondDrowsy.setChecked(false);
      				}
      				mCheckDMSSecondDrowsy.setEnabled(mCheckDMSDrowsy.isChecked());
      			}
      	  		strSetting = settingObj.optString("ALARM_DISTRACTED");
      			mCheckDMSDistracted.setChecked(strSetting.compareTo("on") == 0 ? true : false);

      	  		strSetting = settingObj.optString("ALARM_SMOKING");
      			mCheckDMSSmoking.setChecked(strSetting.compareTo("on") == 0 ? true : false);

      			// Hand distraction is checked when ALARM_CALLING or ALARM_SMOKING is "on". For
      			// example, CALLING off and SMOKING on gives checked, and the next save then writes
      			// both keys "on".
      			strSetting = settingObj.optString("ALARM_CALLING");
      	  		boolean checkHandDriver = strSetting.compareTo("on") == 0 ? true : false;
      	  		strSetting = settingObj.optString("ALARM_SMOKING");
      	  		checkHandDriver = checkHandDriver || (strSetting.compareTo("on") == 0 ? true : false);
      			mCheckDMSHandDistraction.setChecked(checkHandDriver);
      			
      			strSetting = settingObj.optString("ALARM_MASK_OFF");
      			mCheckDMSMaskOff.setChecked(strSetting.compareTo("on") == 0 ? true : false);

      	  		strSetting = settingObj.optString("ALARM_DETECTED");
      	  		mCheckDMSDetected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      	  		strSetting = settingObj.optString("ALARM_UNDETECTED");
      	  		mCheckDMSUndetected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      		 } else if (mDMSType == PTA_Application.DMS_DMC_100) {
  		  		strSetting = settingObj.optString("ALARM_DROWSY");
  				mCheckDMSDrowsy.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  				strSetting = settingObj.optString("ALARM_DISTRACTED");
  				mCheckDMSDistracted.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  	  			strSetting = settingObj.optString("ALARM_UNDETECTED");
  	  			mCheckDMSUndetected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
  	  			strSetting = settingObj.optString("ALARM_DETECTED");
  	  			mCheckDMSDetected.setChecked(strSetting.compareTo("on") == 0 ? true : false);
      		 }

  	  		strSetting = settingObj.optString("ALARM_CLOUDSTORAGE");
  	  		mCheckCloudStorage.setChecked(strSetting.compareTo("on") == 0 ? true : false);

  	  		// On a supported model the row is shown and the flag set even when the key is missing,
  	  		// with the checkbox off, so the next save adds ALARM_LOW_VOLTAGE. Unsupported models
  	  		// hide the row and leave the key out of saves.
  	  		if (PTA_Application.isSupportLowVoltageAlarm(cameraInfo.getModel(), cameraInfo.getFWVersion())) {
  	  			if (settingObj.has("ALARM_LOW_VOLTAGE")) {
	  	  	  		strSetting = settingObj.getString("ALARM_LOW_VOLTAGE");
	  	  	    	mCheckLowVoltage.setChecked(strSetting.compareTo("on") == 0 ? true : false);
	  	  	    	mShowCheckLowVoltageSetting = true;
  	  	  	    	mViewLowVoltageSettingBg.setVisibility(View.VISIBLE);
  	  	  	    	mViewLowVoltageSettingSpace.setVisibility(View.VISIBLE);
  	  			} else {
  	  				mCheckLowVoltage.setChecked(false);
  	  				mShowCheckLowVoltageSetting = true;
  	  				mViewLowVoltageSettingBg.setVisibility(View.VISIBLE);
  		  	    	mViewLowVoltageSettingSpace.setVisibility(View.VISIBLE);
  	  			}
  	  		} else {
  	  			mShowCheckLowVoltageSetting = false;
  	  			mViewLowVoltageSettingBg.setVisibility(View.GONE);
  	  			mViewLowVoltageSettingSpace.setVisibility(View.GONE);
  	  		}
  	  		
      		// If it is missing, only this checkbox keeps its default.
      		strSetting = settingObj.optString("ALARM_SETTING_SAVED");
      		mCheckFWSettingSaved.setChecked(strSetting.compareTo("on") == 0 ? true : false);

		} catch(Exception e) {

		}
    }

    /**
     * Writes the last saved map back as text, the same form that initNotificationSetting parses,
     * together with the send flag, so rebuilding this screen shows the new values. It needs a
     * prior saveSettingInfo call, because mModifiedSettingInfo is null until then.
     */
    public void setApplyModifiedSettingInfo() {
    	try {
			if (mSettingMode == SETTING_MODE_PUSH) {
				mJsonObjectSettingInfo.put("PhoneSettings", mModifiedSettingInfo.toString());
				mJsonObjectSettingInfo.put("PhoneSend", mPhoneSendStr);
			} else if (mSettingMode == SETTING_MODE_EMAIL) {
				mJsonObjectSettingInfo.put("EmailSettings", mModifiedSettingInfo.toString());
				mJsonObjectSettingInfo.put("EmailSend", mEmailSendStr);
			}
    	} catch(JSONException e) {
    		
    	}
    }
    
    /**
     * Builds a dialog without a title from popup_dmc200_event_guide, with a transparent background
     * inset 16 dp on each side (converted by dpTopx). The window is stretched to full width with
     * wrapped height, and the OK button only dismisses it.
     */
    private void showPopupDMC200EventGuide() {
    	LinearLayout linearPopup = (LinearLayout)mActivity.findViewById(R.id.popup_dmc200_event_guide_bg);
        LayoutInflater inflaterPopup = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutPopup = inflaterPopup.inflate(R.layout.popup_dmc200_event_guide, linearPopup);
        final Dialog popup = new Dialog(mActivity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, PTA_Application.dpTopx(16));
        popup.getWindow().setBackgroundDrawable(inset);
        popup.setContentView(layoutPopup);
        popup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnOk = (Button)layoutPopup.findViewById(R.id.btn_dmc200_event_guide_popup_ok);
        btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
        
        popup.show();
    }
}
