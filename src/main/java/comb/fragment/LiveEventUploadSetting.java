/*
 * Edits a camera's live event upload settings held by the cloud service. onCreateView wires the
 * checkboxes and hides rows the camera or user cannot use. After a short delay it shows a progress
 * dialog and asks CloudController for the current settings. setLiveEventUploadSettingUI applies a
 * reply message to every checkbox. Each user click, through onClick or the enable listener, calls
 * saveLiveEventUploadSetting, which sends the complete set as one JSON document. Create the
 * fragment with newInstance, since the view code reads the activity, controllers and camera that
 * only newInstance sets.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEventUploadSetting extends Fragment implements View.OnClickListener{
	private CloudListCameraActivity mActivity;
	private Bundle mBundle;
	private CloudController mCloudCtr;
	private CloudPasswordController mCloudPasswordCtr;
	
	private final int UPLOAD_LIVE = 100;
	private final int UPLOAD_FILE_LOW = 101;
	private final int UPLOAD_FILE_ORIGINAL = 102;
	
	private CloudListCameraActivity.ListCameraRow cameraInfo = null;
	/**
	 * Stays -1 until newInstance derives it from the camera's model and firmware.
	 */
	private int mEventUploadMode = -1;
	
	private CheckBox mCheckLiveEventUplaodSettingEnable = null;
	private CheckBox mCheckNormalImpact = null;
	private CheckBox mCheckNormalOverSpeed = null;
	private CheckBox mCheckNormalHarchBraking = null;
	private CheckBox mCheckNormalAcceleration = null;
	private CheckBox mCheckNormalShartTurn = null;
	private CheckBox mCheckParkingImpact = null;
	private CheckBox mCheckParkingMotion = null;
	private CheckBox mCheckManulaRecording = null;
	private CheckBox mCheckGeofencingEntering = null;
	private CheckBox mCheckGeofencingExiting = null;
	private CheckBox mCheckGeofencingPassing = null;
		
	private CheckBox mCheckDMSDrowsy = null;
	private CheckBox mCheckDMSDistracted = null;
	private CheckBox mCheckDMSUndetected = null;
	private CheckBox mCheckDMSSmoking = null;
	private CheckBox mCheckDMSHandDistraction = null;
	
	private CheckBox mCheckVideoSource1ch = null;
	private CheckBox mCheckVideoSource2ch = null;
	private CheckBox mCheckVideoSource3ch = null;
		
	private View mSettingBg = null;
	private View mDisableBg = null;
	
	/**
	 * Drives which video source rows stay visible and whether the rear/interior exclusivity rule
	 * in onClick applies.
	 */
	private int mChannelCount = 0;
	/**
	 * Chooses which DMS checkbox group is shown and which Dms keys are sent and read. The DMS
	 * checkboxes stay null unless the type is DMS_DMC_100 or DMS_DMC_200.
	 */
	private int mDMSType = PTA_Application.DMS_NOT_SUPPORT;
	private View mDMSSettingBg = null;
	
	/**
	 * Assigns fields directly rather than through an arguments Bundle. cameraInfo must be non-null
	 * because its model and firmware are read at once.
	 */
	public static LiveEventUploadSetting newInstance(CloudListCameraActivity activity, CloudController cloudCtr, CloudPasswordController cloudPasswordCtr, CloudListCameraActivity.ListCameraRow cameraInfo) {
		LiveEventUploadSetting fragment = new LiveEventUploadSetting();
		fragment.mActivity = activity;
		fragment.mCloudCtr = cloudCtr;
		fragment.mCloudPasswordCtr = cloudPasswordCtr;
		fragment.cameraInfo = cameraInfo;
		fragment.mEventUploadMode = PTA_Application.isSupportEventAutoUploadModel(cameraInfo.getModel(), cameraInfo.getFWVersion());
		return fragment;
    }
    
	public LiveEventUploadSetting() {
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	
		View view = inflater.inflate(R.layout.fragment_live_event_upload_setting, container, false);
	    // Live Event Upload Setting
		mSettingBg = view.findViewById(R.id.view_live_event_upload_setting_bg);
		mDisableBg = view.findViewById(R.id.view_live_event_upload_setting_disable_bg);
		mDisableBg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// swallow touches so the settings underneath stay inactive
                return true;
            }
		});	
		
		// Master switch; the per-event rows inside mSettingBg are only shown while it is checked.
		mCheckLiveEventUplaodSettingEnable = (CheckBox) view.findViewById(R.id.check_live_event_upload_setting_enable);
		// A CheckBox toggles before its click listener runs, so isChecked already reports the new
		// state here. The change is saved immediately.
		mCheckLiveEventUplaodSettingEnable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CheckBox check = (CheckBox) view;
				if (!check.isChecked()) {
					mSettingBg.setVisibility(View.GONE);
					
				} else {
					mSettingBg.setVisibility(View.VISIBLE);
				}
				saveLiveEventUploadSetting();
			}
		});
		// CheckBox
		mCheckNormalImpact = (CheckBox) view.findViewById(R.id.check_live_event_impact_detection);
		// All event and video source checkboxes share this fragment's onClick, so every toggle
		// triggers a full save.
		mCheckNormalImpact.setOnClickListener(this);
		mCheckNormalOverSpeed = (CheckBox) view.findViewById(R.id.check_live_event_over_speed);
		mCheckNormalOverSpeed.setOnClickListener(this);
		mCheckNormalHarchBraking = (CheckBox) view.findViewById(R.id.check_live_event_harsh_braking);
		mCheckNormalHarchBraking.setOnClickListener(this);
		mCheckNormalAcceleration = (CheckBox) view.findViewById(R.id.check_live_event_acceleration);
		mCheckNormalAcceleration.setOnClickListener(this);
		mCheckNormalShartTurn = (CheckBox) view.findViewById(R.id.check_live_event_sharp_turn);
		mCheckNormalShartTurn.setOnClickListener(this);
		mCheckParkingImpact = (CheckBox) view.findViewById(R.id.check_live_event_parking_impact_detection);
		mCheckParkingImpact.setOnClickListener(this);
		mCheckParkingMotion = (CheckBox) view.findViewById(R.id.check_live_event_parking_motion_detection);;
		mCheckParkingMotion.setOnClickListener(this);
		mCheckManulaRecording = (CheckBox) view.findViewById(R.id.check_live_event_manual_recording);
		mCheckManulaRecording.setOnClickListener(this);
		mCheckGeofencingEntering = (CheckBox) view.findViewById(R.id.check_live_event_geofencing_entering);
		mCheckGeofencingEntering.setOnClickListener(this);
		mCheckGeofencingExiting = (CheckBox) view.findViewById(R.id.check_live_event_geofencing_exiting);
		mCheckGeofencingExiting.setOnClickListener(this);
		mCheckGeofencingPassing = (CheckBox) view.findViewById(R.id.check_live_event_geofencing_passing);
		mCheckGeofencingPassing.setOnClickListener(this);
		mCheckVideoSource1ch = (CheckBox) view.findViewById(R.id.check_live_event_video_source_front);
		mCheckVideoSource1ch.setOnClickListener(this);
		mCheckVideoSource2ch = (CheckBox) view.findViewById(R.id.check_live_event_video_source_rear);
		mCheckVideoSource2ch.setOnClickListener(this);
		mCheckVideoSource3ch = (CheckBox) view.findViewById(R.id.check_live_event_video_source_interior);
		mCheckVideoSource3ch.setOnClickListener(this);
		
		// value
		mChannelCount = PTA_Application.getChannelCountOfCamera(cameraInfo.getModel());
		View channel3Bg = view.findViewById(R.id.view_live_event_video_source_interior_bg);
		View channel2Bg = view.findViewById(R.id.view_live_event_video_source_rear_bg);
		if (mChannelCount == 1) {
			channel2Bg.setVisibility(View.GONE);
			mCheckVideoSource2ch.setChecked(false);
			channel3Bg.setVisibility(View.GONE);
			mCheckVideoSource3ch.setChecked(false);
			
		} else if (mChannelCount == 2) {
			channel3Bg.setVisibility(View.GONE);
			mCheckVideoSource3ch.setChecked(false);
			
		} else if (mChannelCount == 3) {
			// For one specific model name with three channels, the interior source label is
			// replaced by the option-camera string.
			if (cameraInfo.getModel().compareTo("BlackVue 7 Box") == 0) {
				TextView text = (TextView) view.findViewById(R.id.text_live_event_video_source_interior);
				text.setText(R.string.s_option_camera);
			}
		}

		// flag
		if (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") != 0) {
			// geofencing
			view.findViewById(R.id.check_live_event_upload_geofencing_bg).setVisibility(View.GONE);
		}
		
		// The DMS type comes from model and firmware. DMS_DMC_200 wires five checkboxes and
		// DMS_DMC_100 wires three. Save and load check the same type before touching them, so the
		// unwired ones are never dereferenced.
		mDMSType = PTA_Application.getDMSType(cameraInfo.getModel(), cameraInfo.getFWVersion());
		if (mDMSType == PTA_Application.DMS_DMC_200) {
			mDMSSettingBg = view.findViewById(R.id.view_live_event_upload_dmc200_bg);
			mDMSSettingBg.setVisibility(View.VISIBLE);
			mCheckDMSUndetected = (CheckBox) view.findViewById(R.id.check_live_event_dmc200_undetected);
			mCheckDMSUndetected.setOnClickListener(this);
			mCheckDMSDrowsy = (CheckBox) view.findViewById(R.id.check_live_event_dmc200_drowsy);
			mCheckDMSDrowsy.setOnClickListener(this);
			mCheckDMSDistracted = (CheckBox) view.findViewById(R.id.check_live_event_dmc200_distracted);
			mCheckDMSDistracted.setOnClickListener(this);
			mCheckDMSSmoking = (CheckBox) view.findViewById(R.id.check_live_event_dmc200_smoking);
			mCheckDMSSmoking.setOnClickListener(this);
			mCheckDMSHandDistraction = (CheckBox) view.findViewById(R.id.check_live_event_dmc200_hand_distraction);
			mCheckDMSHandDistraction.setOnClickListener(this);
		} else if (mDMSType == PTA_Application.DMS_DMC_100) {
			mDMSSettingBg = view.findViewById(R.id.view_live_event_upload_dmc100_bg);
			mDMSSettingBg .setVisibility(View.VISIBLE);
			mCheckDMSDrowsy = (CheckBox) view.findViewById(R.id.check_live_event_dmc100_drowsy);
			mCheckDMSDrowsy.setOnClickListener(this);
			mCheckDMSDistracted = (CheckBox) view.findViewById(R.id.check_live_event_dmc100_distracted);
			mCheckDMSDistracted.setOnClickListener(this);
			mCheckDMSUndetected = (CheckBox) view.findViewById(R.id.check_live_event_dmc100_undetected);
			mCheckDMSUndetected.setOnClickListener(this);
		}
		
		// Posting with a 10 ms delay runs the progress dialog and the request after onCreateView
		// has returned its view.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
    			mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
    			// Request Event Upload Setting
        		String psn = cameraInfo.getSerialNumber();
        		// The request is keyed by the camera serial number. Nothing is read back here; the
        		// reply is applied by setLiveEventUploadSettingUI.
        		mCloudCtr.getLiveEventUploadSetting(psn);
            }
        } , 10);
        
		return view;
	}

	/**
	 * Video source clicks first enforce that at least one source stays selected. Example: only
	 * front is checked and the user unchecks it, so all three are off; a dialog is shown, front is
	 * re-checked, and the method returns without saving.
	 */
	public void onClick(View v) {
		if ((v.getId() == R.id.check_live_event_video_source_front) || (v.getId() == R.id.check_live_event_video_source_rear) || (v.getId() == R.id.check_live_event_video_source_interior)) {
			if (!mCheckVideoSource1ch.isChecked() && !mCheckVideoSource2ch.isChecked() && !mCheckVideoSource3ch.isChecked()) {
				mActivity.showCustomDialog(mActivity.getString(R.string.please_select_one_of_the_video_sources));
				if (v.getId() == R.id.check_live_event_video_source_front) {
					mCheckVideoSource1ch.setChecked(true);
					
				} else if (v.getId() == R.id.check_live_event_video_source_rear) {
					mCheckVideoSource2ch.setChecked(true);
					
				} else if (v.getId() == R.id.check_live_event_video_source_interior) {
					mCheckVideoSource3ch.setChecked(true);
				}
				return;
			}
			
			// rear and interior sources are mutually exclusive on 3-channel cameras
			if (mChannelCount == 3) {
				// The checkbox just clicked wins. Example: rear is on and the user checks
				// interior, so rear is unchecked, leaving front (if on) and interior.
				if (mCheckVideoSource2ch.isChecked() && mCheckVideoSource3ch.isChecked()) {
					if (v.getId() == R.id.check_live_event_video_source_rear) {
						mCheckVideoSource3ch.setChecked(false);
						
					} else if (v.getId() == R.id.check_live_event_video_source_interior) {
						mCheckVideoSource2ch.setChecked(false);
					}
				}
			}
		}
		// Reached for every non-source click and for source clicks that passed the checks above.
		saveLiveEventUploadSetting();
	}
	
	/**
	 * Sends the whole setting set, not just the changed box, as {email, userToken, psn,
	 * setting:{...}} with each flag as "on" or "off".
	 */
	private void saveLiveEventUploadSetting() {
		// The progress dialog is shown before the request is built and sent.
		mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
		
		JSONObject root = new JSONObject();
		String jsonString = null;
		try {
			root.put("email", mCloudCtr.getUserEmail());
			root.put("userToken", mCloudCtr.getUserToken());
			
			String psn = cameraInfo.getSerialNumber();
			root.put("psn", psn);
			
			JSONObject object = new JSONObject();
			object.put("LiveEventUpload", mCheckLiveEventUplaodSettingEnable.isChecked() ? "on" : "off");
			// The keys match those read back in setLiveEventUploadSettingUI, so a save followed by
			// a load round-trips each checkbox.
			object.put("NerImpactDetection", mCheckNormalImpact.isChecked() ? "on" : "off");
			object.put("NerOverSpeed", mCheckNormalOverSpeed.isChecked() ? "on" : "off");
			object.put("NerHarshBraking", mCheckNormalHarchBraking.isChecked() ? "on" : "off");
			object.put("NerAcceleration", mCheckNormalAcceleration.isChecked() ? "on" : "off");
			object.put("NerSharpTurn", mCheckNormalShartTurn.isChecked() ? "on" : "off");
			object.put("PerImpactDetection", mCheckParkingImpact.isChecked() ? "on" : "off");
			object.put("ManualRecording", mCheckManulaRecording.isChecked() ? "on" : "off");
			object.put("GEntering", mCheckGeofencingEntering.isChecked() ? "on" : "off");
			object.put("GExiting", mCheckGeofencingExiting.isChecked() ? "on" : "off");
			object.put("GPassing", mCheckGeofencingPassing.isChecked() ? "on" : "off");
			
			// Dms keys are added only for the matching DMS type, so cameras without DMS send none.
			if (mDMSType == PTA_Application.DMS_DMC_100) {
				object.put("DmsDrowsy", mCheckDMSDrowsy.isChecked() ? "on" : "off");
				object.put("DmsDistracted", mCheckDMSDistracted.isChecked() ? "on" : "off");
				object.put("DmsUndetected", mCheckDMSUndetected.isChecked() ? "on" : "off");
			} else if (mDMSType == PTA_Application.DMS_DMC_200) {
				object.put("DmsUndetected", mCheckDMSUndetected.isChecked() ? "on" : "off");
				object.put("DmsDrowsy", mCheckDMSDrowsy.isChecked() ? "on" : "off");
				object.put("DmsDistracted", mCheckDMSDistracted.isChecked() ? "on" : "off");
				// One checkbox drives both DmsCalling and DmsSmoking. setLiveEventUploadSettingUI
				// mirrors this by checking it when either key is "on".
				object.put("DmsCalling", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
				object.put("DmsSmoking", mCheckDMSHandDistraction.isChecked() ? "on" : "off");
			}
			
			// Rows hidden for lower channel counts were unchecked in onCreateView, so their
			// channels go out as "off".
			object.put("Vs1Chan", mCheckVideoSource1ch.isChecked() ? "on" : "off");
			object.put("Vs2Chan", mCheckVideoSource2ch.isChecked() ? "on" : "off");
			object.put("Vs3Chan", mCheckVideoSource3ch.isChecked() ? "on" : "off");
			root.put("setting", object);
			
			jsonString = root.toString();
		} catch (JSONException e) {
		}
		
		mCloudCtr.setLiveEventUploadSetting(jsonString);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Parses a reply and applies it to the checkboxes. It returns without changes unless
	 * resultcode is "BC_ERR_OK". A missing non-DMS key makes getString throw, and the exception is
	 * caught, so boxes set before that key keep their new state and later ones keep their old
	 * state.
	 */
	public void setLiveEventUploadSettingUI(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			if (json.getString("resultcode").compareTo("BC_ERR_OK") != 0) {
				return;
			}
			
			JSONObject response = json.getJSONObject("response");
			String tmp = response.getString("LiveEventUpload");
			// setChecked does not call OnClickListener, so applying loaded values does not trigger
			// a save back to the cloud.
			mCheckLiveEventUplaodSettingEnable.setChecked(tmp.compareTo("on") == 0 ? true : false);
			// mSettingBg visibility must be set by hand here, because the enable listener only
			// runs on user clicks.
			if (mCheckLiveEventUplaodSettingEnable.isChecked()) {
				mSettingBg.setVisibility(View.VISIBLE);
			} else {
				mSettingBg.setVisibility(View.GONE);
			}
			
			// Any value other than exactly "on", including "ON" or an empty string, leaves the box
			// unchecked.
			tmp = response.getString("NerImpactDetection");
			mCheckNormalImpact.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("NerOverSpeed");
			mCheckNormalOverSpeed.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("NerHarshBraking");
			mCheckNormalHarchBraking.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("NerAcceleration");
			mCheckNormalAcceleration.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("NerSharpTurn");
			mCheckNormalShartTurn.setChecked(tmp.compareTo("on") == 0 ? true : false);
			
			tmp = response.getString("PerImpactDetection");
			mCheckParkingImpact.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("ManualRecording");
			mCheckManulaRecording.setChecked(tmp.compareTo("on") == 0 ? true : false);
			
			tmp = response.getString("GEntering");
			mCheckGeofencingEntering.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("GExiting");
			mCheckGeofencingExiting.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("GPassing");
			mCheckGeofencingPassing.setChecked(tmp.compareTo("on") == 0 ? true : false);

			// Unlike the other keys, Dms keys are optional; a missing key unchecks the box instead
			// of aborting the load.
			if (mDMSType == PTA_Application.DMS_DMC_100) {
				mCheckDMSDrowsy.setChecked(response.has("DmsDrowsy") ? (response.getString("DmsDrowsy").compareTo("on") == 0 ? true : false) : false);
				mCheckDMSDistracted.setChecked(response.has("DmsDistracted") ? (response.getString("DmsDistracted").compareTo("on") == 0 ? true : false) : false);
				mCheckDMSUndetected.setChecked(response.has("DmsUndetected") ? (response.getString("DmsUndetected").compareTo("on") == 0 ? true : false) : false);
			} else if (mDMSType == PTA_Application.DMS_DMC_200) {
				mCheckDMSUndetected.setChecked(response.has("DmsUndetected") ? (response.getString("DmsUndetected").compareTo("on") == 0 ? true : false) : false);
				mCheckDMSDrowsy.setChecked(response.has("DmsDrowsy") ? (response.getString("DmsDrowsy").compareTo("on") == 0 ? true : false) : false);
				mCheckDMSDistracted.setChecked(response.has("DmsDistracted") ? (response.getString("DmsDistracted").compareTo("on") == 0 ? true : false) : false);
				// Example: DmsCalling "off" and DmsSmoking "on" give a checked box, because the
				// two reads are OR-ed.
				mCheckDMSHandDistraction.setChecked(
						(response.has("DmsCalling") ? (response.getString("DmsCalling").compareTo("on") == 0 ? true : false) : false)
						||
						(response.has("DmsSmoking") ? (response.getString("DmsSmoking").compareTo("on") == 0 ? true : false) : false)
						) ;
			}
			
			// Loaded video source values are applied as given. The at-least-one and rear/interior
			// rules in onClick run only on user clicks, not here.
			tmp = response.getString("Vs1Chan");
			mCheckVideoSource1ch.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("Vs2Chan");
			mCheckVideoSource2ch.setChecked(tmp.compareTo("on") == 0 ? true : false);
			tmp = response.getString("Vs3Chan");
			mCheckVideoSource3ch.setChecked(tmp.compareTo("on") == 0 ? true : false);
						
		} catch (Exception e) {

		}
	}
}
