/*
 * Fragment that shows and edits one dashcam's event auto-upload settings through the cloud
 * controller. newInstance injects the activity, controllers, action bar and camera row, and
 * derives mEventUploadMode from the model and firmware. onCreateView inflates the form and hides
 * or disables parts of it by mode, channel count and LTE model, then posts a request for the
 * current settings. setEventAutoUploadSettings fills the controls from a JSON reply and opens the
 * gate flag. After that, user changes send the whole form back as a query string through
 * updateEventAutoUploadDeviceSetting, which opens a progress dialog that this class only closes on
 * its empty-camera early return.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.ActionBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventAutoUploadSetting extends Fragment 
{
	/**
	 * Local codes passed to changeUploadType, separate from the 1-based operation numbers sent to
	 * the server.
	 */
	final private int	UPLOAD_LIVE				= 100;
	final private int	UPLOAD_FILE_LOW			= 101;
	final private int	UPLOAD_FILE_ORIGINAL	= 102;
	
	private Bundle		mBundle;
	private CloudController mCloudCtr;
	private CloudPasswordController mCloudPasswordCtr;
	
	private CloudListCameraActivity	mActivity;
	
	@SuppressWarnings("unused")
	private eventAutoUploadOnOffAction	mEventAutoUploadOnOffAction;
	
	private CloudListCameraActivity.ListCameraRow cameraInfo	= null;
	/**
	 * Stays -1 until newInstance sets it. Mode 1 hides the type selector and the file option, mode
	 * 2 disables the file and docking options, and mode 4 hides the live option; mode 3 and other
	 * values show the type selector, and mode 3 also hides the top info button.
	 */
	private int	 		mEventUploadMode	= -1;
	
	/**
	 * Cached values that refreshLiveAutoUploadSettings writes into the event checkboxes and the
	 * direction group.
	 */
	private boolean		mGlobalConfEnable	= false;
	private boolean  	mEAUNormalEvent		= false;
	private boolean		mEAUNormalManual	= false;
	private boolean		mEAUParkingImpact	= false;
	@SuppressWarnings("unused")
	private boolean		mEAUParkingMotion	= false;
	private int			mCamDir				= 0;
	
	private CheckBox	mEAUEnableCheck				= null;
	private CheckBox	mEAUCheck_NormalEvent		= null;
	private CheckBox	mEAUCheck_NormalManual		= null;
	private CheckBox	mEAUCheck_ParkingImpact		= null;
	private CheckBox	mEAUCheck_ParkingMotion		= null;
	
	RadioGroup 			mRadioGroupUploadType		= null;
	private CheckBox	mEAUCheck_Upload_Front		= null;
	private CheckBox	mEAUCheck_Upload_Rear		= null;
	private CheckBox	mEAUCheck_Upload_Interior	= null;

	/**
	 * Last ids reported by the group listeners; updateEventAutoUploadDeviceSetting reads the
	 * groups directly, not these fields.
	 */
	int					mRadioGroupUploadTypeCheckedId;
	int					mUploadCameraDirectionRadioGroupCheckedId;
	
	private View 		mUploadTypeSelectBg			= null;
	private View 		mUploadCameraDirectionBg	= null;
	private View 		mCameraSelectRadioBg		= null;
	/**
	 * Stays false within this class; exposed through isMustSetEAUGlobalSetting.
	 */
	private boolean 	mMustSetEAUGlobalSetting	= false;
	
	private RadioGroup	mWhenConnectedToRadioGroup;
	int 				mWhenConnectedToRadioGroupCheckedId;
	private RadioGroup	mUploadCameraDirectionRadioGroup;
	TextView 			mTextAnyWifiHotspot			= null;
	TextView 			mTextDockingWifiHotspot	 	= null;
	
	private ActionBar	mActionBar					= null;
	private View 		mDisableBg					= null;
	private Button		mFootageFromInfoBtn			= null;
	
	/**
	 * Gate for the radio-group listeners. Group check calls made while building the view or
	 * applying server data fire those listeners too, and this flag keeps them from sending
	 * settings. Checkbox OnClickListeners fire only on user clicks, not on setChecked, so they
	 * need no gate.
	 */
	private boolean mIsSetEventAutoUploadSettings 	= false;
	
	/**
	 * The fields are assigned directly on the new instance. onCreateView needs them at once, since
	 * it dereferences cameraInfo and mActivity, and mCameraInfo must be non-null here because
	 * getModel is called on it.
	 */
	public static EventAutoUploadSetting newInstance(CloudListCameraActivity mActivity, CloudController mCloudCtr, 
														CloudPasswordController mCloudPasswordCtr,
														ActionBar mActionBar, CloudListCameraActivity.ListCameraRow mCameraInfo)
    {
		EventAutoUploadSetting mEventAutoUploadSetting = new EventAutoUploadSetting();
        mEventAutoUploadSetting.mActivity = mActivity;
        mEventAutoUploadSetting.mCloudCtr = mCloudCtr;
        mEventAutoUploadSetting.mCloudPasswordCtr = mCloudPasswordCtr;
        mEventAutoUploadSetting.mActionBar = mActionBar;
        mEventAutoUploadSetting.cameraInfo =mCameraInfo;
        mEventAutoUploadSetting.mEventUploadMode =PTA_Application.isSupportEventAutoUploadModel(mCameraInfo.getModel(), mCameraInfo.getFWVersion());
        
        return mEventAutoUploadSetting; 
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
	/**
	 * Live mode shows the single default-camera radio group and hides the multi-camera checkboxes,
	 * and allows only the first "when connected" option. File-low mode reverses the camera
	 * controls and enables both Wi-Fi options.
	 */
	private void changeUploadType(int liveOrFile)
	{
		if(liveOrFile == UPLOAD_LIVE)
		{
			mUploadCameraDirectionRadioGroup.setVisibility(View.VISIBLE);
			mUploadCameraDirectionBg.setVisibility(View.GONE);
				
			mWhenConnectedToRadioGroup.getChildAt(0).setEnabled(true);
			mWhenConnectedToRadioGroup.getChildAt(1).setEnabled(false);
			((RadioButton)mWhenConnectedToRadioGroup.getChildAt(0)).setChecked(true);	
			mTextDockingWifiHotspot.setEnabled(false);
			
			mFootageFromInfoBtn.setVisibility(View.VISIBLE);
		}
		else if(liveOrFile == UPLOAD_FILE_LOW)
		{
			mUploadCameraDirectionRadioGroup.setVisibility(View.GONE);
			mUploadCameraDirectionBg.setVisibility(View.VISIBLE);
			
			mWhenConnectedToRadioGroup.getChildAt(0).setEnabled(true);
			mWhenConnectedToRadioGroup.getChildAt(1).setEnabled(true);
			mTextDockingWifiHotspot.setEnabled(true);
			
			mFootageFromInfoBtn.setVisibility(View.GONE);
		} 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// Every control found below must exist in this layout, because each lookup result is
		// dereferenced without a null check.
		View view = null;
    	view = inflater.inflate(R.layout.fragment_event_auto_upload_setting, container, false);  
   
		mEAUEnableCheck = (CheckBox)view.findViewById(R.id.check_event_auto_upload);
		mEAUEnableCheck.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{
				// The click has already toggled the box, so unchecked means disabled: the
				// touch-eating overlay covers the form and the new state is sent right away.
				if(!((CheckBox)v).isChecked()) {
					mDisableBg.setVisibility(View.VISIBLE);
				} else {
					mDisableBg.setVisibility(View.GONE);
				}
				updateEventAutoUploadDeviceSetting();
			}
		});
		
		mUploadTypeSelectBg = view.findViewById(R.id.event_auto_upload_type_select_bg);
		mUploadCameraDirectionRadioGroup = (RadioGroup) view.findViewById(R.id.event_auto_upload_default_setting_radio);
		mUploadCameraDirectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(mIsSetEventAutoUploadSettings)
					updateEventAutoUploadDeviceSetting();
				// Recorded after the update call, which reads the group itself.
				mUploadCameraDirectionRadioGroupCheckedId = checkedId; 
						
			}
		});	
		mUploadCameraDirectionBg = view.findViewById(R.id.layout_event_auto_upload_default_camera_set);
		
        mWhenConnectedToRadioGroup = (RadioGroup)view.findViewById(R.id.radiogroup_event_auto_upload_when_connect);
        mWhenConnectedToRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(mIsSetEventAutoUploadSettings)
					updateEventAutoUploadDeviceSetting();
				mWhenConnectedToRadioGroupCheckedId = checkedId;
				
			}
		});
        
        mTextAnyWifiHotspot = (TextView)view.findViewById(R.id.text_event_auto_upload_any_wifi_connect);
        mTextDockingWifiHotspot = (TextView)view.findViewById(R.id.text_event_auto_upload_docking_wifi_connect);
        
        mFootageFromInfoBtn = (Button) view.findViewById(R.id.btn_event_auto_upload_footage_from_info);
        mFootageFromInfoBtn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				// Info dialog only; changes no setting.
				mActivity.showCustomDialog(getString(R.string.live_auto_upload_desc2));				
			}
		});

		mRadioGroupUploadType = (RadioGroup)view.findViewById(R.id.radiogroup_event_auto_upload_upload_type);
		mRadioGroupUploadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Ids other than the two handled types change no layout but still go on to send an
				// update when the gate is open.
				switch(checkedId)
				{
					case R.id.radio_event_auto_upload_live_info:
						changeUploadType(UPLOAD_LIVE);
						break;
					case R.id.radio_event_auto_upload_file_low_info:
						changeUploadType(UPLOAD_FILE_LOW);
						break;
					default:
						break;
				}
				
				if(mIsSetEventAutoUploadSettings)
					updateEventAutoUploadDeviceSetting();
				
				mRadioGroupUploadTypeCheckedId = checkedId;
			}
		});			
		
		// LTE models hide the "when connected" section, but the group keeps its checked child, so
		// its index is still sent as wifi.
		if(PTA_Application.isLTEModelByModelName(cameraInfo.getModel()))
		{
			View when_connected_to_bg = view.findViewById(R.id.when_connected_to_bg);
			when_connected_to_bg.setVisibility(View.GONE);
		}
		
		Button rightInfoBtn = (Button)view.findViewById(R.id.btn_event_auto_upload_info);
		// Mode 3 hides this button. In the handler, modes 1 and 2 show the live description and
		// mode 4 the file description.
		if(mEventUploadMode == 3)
		{
			rightInfoBtn.setVisibility(View.GONE);
		}
		else
		{
			rightInfoBtn.setVisibility(View.VISIBLE);
		}
        rightInfoBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				String descString = ""; 
				if(mEventUploadMode == 2 || mEventUploadMode == 1)
					descString = getString(R.string.live_stream_auto_upload_desc);
				else if(mEventUploadMode == 4)
					descString = getString(R.string.event_file_auto_upload_desc);
					
				mActivity.showCustomDialog(descString);	
			}
        });
		
		Button eventAutoUploadLiveInfoBtn = (Button)view.findViewById(R.id.btn_event_auto_upload_live_info);
		eventAutoUploadLiveInfoBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				mActivity.showCustomDialog(getString(R.string.live_stream_auto_upload_desc));	
			}
        });
		
		Button eventAutoUploadFileInfoBtn = (Button)view.findViewById(R.id.btn_event_auto_upload_file_low_info);
		eventAutoUploadFileInfoBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				mActivity.showCustomDialog(getString(R.string.event_file_auto_upload_desc));	
			}
        });
		
		Button eventAutoUploadWifiHotspotInfoBtn = (Button)view.findViewById(R.id.btn_event_auto_upload_when_connected_info);
		eventAutoUploadWifiHotspotInfoBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				mActivity.showCustomDialog(getString(R.string.wifi_hotspot_desc1));	
			}
        });
		
		mEAUCheck_NormalEvent = (CheckBox)view.findViewById(R.id.check_el_event_rec_normal);
		mEAUCheck_NormalEvent.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v)
			{
				// Greys out the default-camera radios when no event type remains ticked, then
				// sends the form.
				checkDefaultCameraEnable();
				updateEventAutoUploadDeviceSetting();
			}
		});
		
		mEAUCheck_NormalManual = (CheckBox)view.findViewById(R.id.check_el_manual_rec);
		mEAUCheck_NormalManual.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{
				checkDefaultCameraEnable();
				updateEventAutoUploadDeviceSetting();
			}
		});
		
		mEAUCheck_ParkingImpact = (CheckBox)view.findViewById(R.id.check_el_event_rec_parking);		
		mEAUCheck_ParkingImpact.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				checkDefaultCameraEnable();
				updateEventAutoUploadDeviceSetting();
			}
		});
		
		mEAUCheck_Upload_Front = (CheckBox)view.findViewById(R.id.check_event_auto_upload_default_camera_front);
		mEAUCheck_Upload_Front.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{
				// The click has already flipped the box. If that leaves no camera ticked, the box
				// is re-ticked, a prompt is shown and nothing is sent, so at least one camera
				// always stays selected. Example: only front is ticked and the user unticks it;
				// all three read false, so front is checked again.
				if(!mEAUCheck_Upload_Front.isChecked()
					&&!mEAUCheck_Upload_Rear.isChecked()
					&&!mEAUCheck_Upload_Interior.isChecked())
				{
					mActivity.showCustomDialog(getString(R.string.please_select_camera));
					mEAUCheck_Upload_Front.setChecked(true);
				}
				else
				{
					// In live mode this clears the other of front/rear before the form is sent.
					checkFootageFromSetting(v);
					updateEventAutoUploadDeviceSetting();
				}
			}
		});
		
		mEAUCheck_Upload_Rear = (CheckBox)view.findViewById(R.id.check_event_auto_upload_default_camera_rear);
		mEAUCheck_Upload_Rear.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{
				// Same at-least-one-camera rule as the front checkbox.
				if(!mEAUCheck_Upload_Front.isChecked()
					&&!mEAUCheck_Upload_Rear.isChecked()
					&&!mEAUCheck_Upload_Interior.isChecked())
				{
					mActivity.showCustomDialog(getString(R.string.please_select_camera));
					mEAUCheck_Upload_Rear.setChecked(true);
				}
				else
				{
					checkFootageFromSetting(v);
					updateEventAutoUploadDeviceSetting();
				}
			}
		});
		
		mEAUCheck_Upload_Interior = (CheckBox)view.findViewById(R.id.check_event_auto_upload_default_camera_interior);
		mEAUCheck_Upload_Interior.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v) 
			{	
				// Same rule again. On a two-channel camera the interior box is hidden, so only
				// front and rear take part.
				if(!mEAUCheck_Upload_Front.isChecked()
					&&!mEAUCheck_Upload_Rear.isChecked()
					&&!mEAUCheck_Upload_Interior.isChecked())
				{
					mActivity.showCustomDialog(getString(R.string.please_select_camera));
					mEAUCheck_Upload_Interior.setChecked(true);
				}
				else
				{
					checkFootageFromSetting(v);
					updateEventAutoUploadDeviceSetting();
				}
			}
		});
		
		mCameraSelectRadioBg = view.findViewById(R.id.event_auto_upload_default_setting_bg);
		
		// Channel count decides the camera choices. Fewer than 2 hides the whole camera-selection
		// area; exactly 2 hides every interior control; 3 or more shows all of them.
		if(cameraInfo.getChannel() < 2) {
			mCameraSelectRadioBg.setVisibility(View.GONE);
		} else if(cameraInfo.getChannel() < 3) {
			View interiorView = view.findViewById(R.id.view_text_interior_camera_line);
			interiorView.setVisibility(View.GONE);
			interiorView = view.findViewById(R.id.view_interior_camera_line);
			interiorView.setVisibility(View.GONE);
			
			TextView interiorText = (TextView)view.findViewById(R.id.text_interiro_camera);
			interiorText.setVisibility(View.GONE);
			
			mEAUCheck_Upload_Interior.setVisibility(View.GONE);
			// Unticked as well as hidden, so a two-channel camera never adds "3" to event_cam_dir.
			mEAUCheck_Upload_Interior.setChecked(false);
			
			RadioButton interiorRadioBtn = (RadioButton)view.findViewById(R.id.event_auto_upload_default_interior_camera);
			interiorRadioBtn.setVisibility(View.GONE);
			
		}

		mDisableBg = view.findViewById(R.id.view_event_auto_upload_setting_disable_bg);
		// Consume all touches so the settings underneath cannot be used while disabled
		mDisableBg.setOnTouchListener(new View.OnTouchListener() {
			// Returning true marks each touch as handled, so it never reaches the controls under
			// the overlay.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		Button okBtn = (Button)view.findViewById(R.id.btn_event_auto_upload_device_setting_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current form once more. Individual changes were already sent as they
				// were made.
				updateEventAutoUploadDeviceSetting();
			}
		});

		Button btnCancel = (Button)view.findViewById(R.id.btn_event_auto_upload_device_setting_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without reverting anything; earlier changes have already been sent.
				mActivity.back();
			}
		});
		
		// These group calls fire listeners while the gate flag is still false, so they shape the
		// form without sending anything.
		if(mEventUploadMode  == 1)
		{
			mUploadTypeSelectBg.setVisibility(View.GONE);
			
			View when_connected_to_bg = view.findViewById(R.id.when_connected_to_bg);
			when_connected_to_bg.setVisibility(View.GONE);
			
			View file_low_info = view.findViewById(R.id.radio_event_auto_upload_file_low_info);
			file_low_info.setVisibility(View.GONE);
			View event_auto_upload_file_low_text_bg = view.findViewById(R.id.event_auto_upload_file_low_text_bg);
			event_auto_upload_file_low_text_bg.setVisibility(View.GONE);
			
			mWhenConnectedToRadioGroup.check(R.id.radio_event_auto_upload_any_wifi_connect);
			
			mUploadCameraDirectionRadioGroup.setVisibility(View.VISIBLE);
			mUploadCameraDirectionBg.setVisibility(View.GONE);
		}
		else if(mEventUploadMode == 4)
		{
			mUploadTypeSelectBg.setVisibility(View.GONE);
			
			View live_info = view.findViewById(R.id.radio_event_auto_upload_live_info);
			live_info.setVisibility(View.GONE);
			View event_auto_upload_live_text_bg = view.findViewById(R.id.event_auto_upload_live_text_bg);
			event_auto_upload_live_text_bg.setVisibility(View.GONE);
			
			View line1 = view.findViewById(R.id.view_auto_upload_setting_line1);
			line1.setVisibility(View.GONE);
			View line2 = view.findViewById(R.id.view_auto_upload_setting_line2);
			line2.setVisibility(View.GONE);
			
			((RadioButton)mRadioGroupUploadType.getChildAt(1)).setChecked(true);
			
			mWhenConnectedToRadioGroup.check(R.id.radio_event_auto_upload_any_wifi_connect);
			
			mUploadCameraDirectionRadioGroup.setVisibility(View.GONE);
			mUploadCameraDirectionBg.setVisibility(View.VISIBLE);
		}
		else if(mEventUploadMode == 2)
		{
			mUploadTypeSelectBg.setVisibility(View.GONE);
			
			TextView file_low_text = (TextView)view.findViewById(R.id.textview_auto_upload_file_low_text);
			file_low_text.setEnabled(false);
			
			mUploadCameraDirectionRadioGroup.setVisibility(View.VISIBLE);
			mUploadCameraDirectionBg.setVisibility(View.GONE);
			
			// Mode 2 locks the form to the first upload type (live) and the first Wi-Fi option.
			// The second child of each group stays visible but disabled and greyed.
			mRadioGroupUploadType.getChildAt(0).setEnabled(true);
			mRadioGroupUploadType.getChildAt(1).setEnabled(false);
			((RadioButton)mRadioGroupUploadType.getChildAt(0)).setChecked(true);	
			
			file_low_text.setTextColor(0xffc0c0c0);
			
			mWhenConnectedToRadioGroup.getChildAt(0).setEnabled(true);
			mWhenConnectedToRadioGroup.getChildAt(1).setEnabled(false);
			((RadioButton)mWhenConnectedToRadioGroup.getChildAt(0)).setChecked(true);	
			
			mTextAnyWifiHotspot.setTextColor(0xff626262);
			mTextDockingWifiHotspot.setTextColor(0xffc0c0c0);
		}
		else
		{
			mUploadTypeSelectBg.setVisibility(View.VISIBLE);
		}

		// Posting with a 10 ms delay runs the fetch after onCreateView has returned and every view
		// field below is assigned. setEventAutoUploadSettings is the public entry that fills the
		// form from such a reply.
		final Handler handler_event_auto_upload_info = new Handler();
		Runnable runner_event_auto_upload_info = new Runnable() {
			@Override
			public void run() {
				mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
				String serialNumber = cameraInfo.getSerialNumber();
				mCloudCtr.getEventAutoUploadInfo(serialNumber);
			}
		};
		handler_event_auto_upload_info.postDelayed(runner_event_auto_upload_info, 10);
		
        return view;
    }
	
	/**
	 * Live mode allows only one of front and rear. Clicking front while it is ticked clears rear.
	 * Any other clicked box clears front when rear is ticked; for example, clicking rear on with
	 * front ticked leaves only rear. Other modes allow any combination.
	 */
	private void checkFootageFromSetting(View v)
	{
		if(mRadioGroupUploadType.getCheckedRadioButtonId() == R.id.radio_event_auto_upload_live_info)
		{
			if(v == mEAUCheck_Upload_Front)
			{
				if(mEAUCheck_Upload_Front.isChecked())
				{
					mEAUCheck_Upload_Rear.setChecked(false);
				}
			}
			else
			{
				if(mEAUCheck_Upload_Rear.isChecked())
				{
					mEAUCheck_Upload_Front.setChecked(false);
				}
			}
		}
	}

	/**
	 * Serialises the whole form on every call, not just the control that changed, so the server
	 * always gets a complete set of values.
	 */
	private void updateEventAutoUploadDeviceSetting()
	{
		mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
		
		String active = "on";
		if(!mEAUEnableCheck.isChecked()) {
			active = "off";
		}
		
		View uploadTypeRadBtn = mRadioGroupUploadType.findViewById(mRadioGroupUploadType.getCheckedRadioButtonId());
		// The 1-based position of the checked child: the first button gives 1 and the second 2.
		// With nothing checked, the id is -1, findViewById returns null and indexOfChild returns
		// -1, so the value is 0.
		int operation = mRadioGroupUploadType.indexOfChild(uploadTypeRadBtn)+1;
		
		View whenConnectedRadBtn = mWhenConnectedToRadioGroup.findViewById(mWhenConnectedToRadioGroup.getCheckedRadioButtonId());
		int wifi = mWhenConnectedToRadioGroup.indexOfChild(whenConnectedRadBtn)+1;
		
		int normal_event = 0;
		if(mEAUCheck_NormalEvent.isChecked()) {
			normal_event = 1;
		}
		
		int normal_manual = 0;
		if(mEAUCheck_NormalManual.isChecked()) {
			normal_manual = 1;
		}
		
		int parking_impact = 0;
		if(mEAUCheck_ParkingImpact.isChecked()) {
			parking_impact = 1;
		}
		
		View defaultCameraDirRadBtn = mUploadCameraDirectionRadioGroup.findViewById(mUploadCameraDirectionRadioGroup.getCheckedRadioButtonId());
		// Same 1-based index scheme for the default camera: front is 1 and rear 2, matching how
		// setEventAutoUploadSettings reads cam_dir back.
		int cam_dir = mUploadCameraDirectionRadioGroup.indexOfChild(defaultCameraDirRadBtn)+1;
		
		// Comma-joined in fixed order front, rear, interior. Example: front and interior ticked
		// give "1,3".
		String event_cam_dir = "";
		if(mEAUCheck_Upload_Front.isChecked())
		{
			event_cam_dir += "1";
		}
		
		if(mEAUCheck_Upload_Rear.isChecked())
		{
			event_cam_dir += event_cam_dir.isEmpty() ? "2" : ",2";
		}
		
		if(mEAUCheck_Upload_Interior.isChecked())
		{
			event_cam_dir += event_cam_dir.isEmpty() ? "3" : ",3";
		}
		
		// Only operation 2 requires a camera list. An empty list closes the progress dialog opened
		// above and prompts instead of sending; with operation 1 an empty list is sent as is.
		if(event_cam_dir.isEmpty()&&operation == 2)// only file low need set camera direction data 
		{
			mActivity.destroyCustomProgress();
			mActivity.showCustomDialog(getString(R.string.please_select_camera));
	    	return;
		}
		
		// Values are concatenated without URL encoding. Example:
		// active=on&operation=2&wifi=1&normal_event=1&normal_manual=0&parking_impact=1&cam_dir=1&event_cam_dir=1,3.
		String settings = "active="+active + 
						"&operation=" + operation +
						"&wifi=" + wifi +
						"&normal_event=" + normal_event +
						"&normal_manual=" + normal_manual +
						"&parking_impact=" + parking_impact +
						"&cam_dir=" + cam_dir +
						"&event_cam_dir=" + event_cam_dir;
		
		String serialNumber = cameraInfo.getSerialNumber();
		mCloudCtr.setEventAutoUploadInfo(serialNumber, settings);
	}
	
	public boolean isMustSetEAUGlobalSetting()
	{
		return mMustSetEAUGlobalSetting;
	}
	
	/**
	 * Expects a JSON object with resultcode and a response object. A resultcode other than
	 * BC_ERR_OK returns before the gate flag is set. Any parse or lookup exception is swallowed,
	 * and the flag is then set with whatever fields were applied before the error.
	 */
	public void setEventAutoUploadSettings(String mEventAutoUploadSettings)
	{
		try {
			
			JSONObject jsonObject = new JSONObject(mEventAutoUploadSettings);
			String result = jsonObject.getString("resultcode");
			if ((result.compareTo("BC_ERR_OK") != 0)) {
				return;
			}
			
			JSONObject response = jsonObject.getJSONObject("response");
			
			String active = response.getString("active");
			// setChecked does not fire the click listener, so restoring state sends nothing.
			mEAUEnableCheck.setChecked(active.compareTo("on") == 0);
			if(mEAUEnableCheck.isChecked()) {
				mDisableBg.setVisibility(View.GONE);
			} else {
				mDisableBg.setVisibility(View.VISIBLE);
			}
			
			// Mode 2 skips restoring operation and wifi, which keeps the live and first-Wi-Fi
			// choice forced in onCreateView. Modes 1 and 4 force operation 1 and 2 instead of
			// reading the server value.
			if(mEventUploadMode != 2)
			{
				int operation = 1;
				if(mEventUploadMode  == 1)
					operation = 1;
				else if(mEventUploadMode  == 4)
					operation = 2;
				else
					operation = response.getInt("operation");
				// Server values are 1-based, so operation 2 selects child 1. A value outside the
				// group makes getChildAt return null, and the exception ends parsing before the
				// later fields are applied.
				RadioButton temp = (RadioButton)mRadioGroupUploadType.getChildAt(operation-1);
				temp.setChecked(true);
				
				int wifi = response.getInt("wifi");
				temp = (RadioButton)mWhenConnectedToRadioGroup.getChildAt(wifi-1);
				temp.setChecked(true);
			}
		
			int normal_event = response.getInt("normal_event");
			mEAUCheck_NormalEvent.setChecked(normal_event == 1);
			
			int normal_manual = response.getInt("normal_manual");
			mEAUCheck_NormalManual.setChecked(normal_manual == 1);
			
			int parking_impact = response.getInt("parking_impact");
			mEAUCheck_ParkingImpact.setChecked(parking_impact == 1);
			
			int cam_dir = response.getInt("cam_dir");
			RadioButton temp = (RadioButton)mUploadCameraDirectionRadioGroup.getChildAt(cam_dir-1);
			temp.setChecked(true);
			
			// Entries only tick boxes and never untick them. A box already ticked stays ticked
			// even when its number is missing from the array, and numbers other than 1 to 3 are
			// ignored.
			JSONArray event_cam_dir = response.getJSONArray("event_cam_dir");
			for(int i = 0; i < event_cam_dir.length(); i++)
			{
				if(event_cam_dir.getInt(i) == 1)
				{
					mEAUCheck_Upload_Front.setChecked(true);
				}
				else if(event_cam_dir.getInt(i) == 2)
				{
					mEAUCheck_Upload_Rear.setChecked(true);
				}
				else if(event_cam_dir.getInt(i) == 3)
				{
					mEAUCheck_Upload_Interior.setChecked(true);
				}
			}
		} catch (Exception e) {}
		
		// Reached on success and after a swallowed exception, but not after the early resultcode
		// return.
		mIsSetEventAutoUploadSettings = true;
	}
	
	/**
	 * mCamDir 1 checks front, 2 checks rear, and any other value hides the camera-selection area.
	 */
	public void refreshLiveAutoUploadSettings() 
	{
		mEAUCheck_NormalEvent.setChecked(mEAUNormalEvent);
		mEAUCheck_NormalManual.setChecked(mEAUNormalManual);
		mEAUCheck_ParkingImpact.setChecked(mEAUParkingImpact);
		if(mCamDir == 1) {
			mUploadCameraDirectionRadioGroup.check(R.id.event_auto_upload_default_front_camera);
		} else if(mCamDir == 2) {
			mUploadCameraDirectionRadioGroup.check(R.id.event_auto_upload_default_rear_camera);
		} else {
			mCameraSelectRadioBg.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Only the front and rear radios are toggled; the interior radio keeps its state. The text
	 * turns black when enabled and grey when disabled.
	 */
	private void enableDefaultCameraSelect(boolean enable)
	{
		RadioButton frontCamera = (RadioButton)mUploadCameraDirectionRadioGroup.findViewById(R.id.event_auto_upload_default_front_camera);
		RadioButton rearCamera = (RadioButton)mUploadCameraDirectionRadioGroup.findViewById(R.id.event_auto_upload_default_rear_camera);
		
		frontCamera.setEnabled(enable);
		rearCamera.setEnabled(enable);
		
		if(enable)
		{
			frontCamera.setTextColor(0xff000000);
			rearCamera.setTextColor(0xff000000);
		}
		else
		{
			frontCamera.setTextColor(0xffa0a0a0);
			rearCamera.setTextColor(0xffa0a0a0);
		}
	}
	
	/**
	 * Default-camera selection is allowed only while at least one of the three event types is
	 * ticked.
	 */
	private void checkDefaultCameraEnable()
	{
		if(!mEAUCheck_NormalEvent.isChecked() &&
		   !mEAUCheck_NormalManual.isChecked() &&
		   !mEAUCheck_ParkingImpact.isChecked())
		{
			enableDefaultCameraSelect(false);
		}
		else
		{
			enableDefaultCameraSelect(true);
		}
	}
	
	public void setLiveAutoUploadSettingsSuccess() 
	{
    }
	
	/**
	 * Action-bar toggle with off/on drawables. Like the enable checkbox it shows the overlay when
	 * switched off, but it sends no settings.
	 */
	private class eventAutoUploadOnOffAction extends ActionBar.AbstractAction
	{
		public eventAutoUploadOnOffAction()
		{
			super(R.drawable.btn_off, R.drawable.btn_off, R.drawable.btn_on, R.drawable.btn_on, true);
		}
		
		@Override
		public void performAction(View view) 
		{
			if(!super.getToggleStatus()) {
				mDisableBg.setVisibility(View.VISIBLE);
			} else {
				mDisableBg.setVisibility(View.GONE);
			}
		}
	}
}
