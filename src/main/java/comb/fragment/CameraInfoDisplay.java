/*
 * Shows one cloud camera's model, serial number, label and firmware version, plus an optional
 * live-image panel and a driver-details note of at most 150 characters. The host activity creates
 * it through newInstance and may call setLiteServiceInfo before the view is built. It then
 * switches between the info panel and the editing panel with setCamerInfoMode and
 * setEditDriverDetailsMode. For fleet users whose camera model supports driving reports,
 * onCreateView asks the controller for driver info. Replies arrive through driverInfoResult, which
 * posts its view updates through the Handler created in onCreateView.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.CloudListCameraActivity.ListCameraRow;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.gui.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfoDisplay extends Fragment {
	private Bundle mBundle;
    /**
     * The camera row being shown. It is set only by newInstance and is read in onCreateView and
     * driverInfoResult, so the fragment must be created through newInstance.
     */
    private ListCameraRow lastTouchCamera = null;
	
	View mViewCameraInfoBg = null;
	View mViewDriverDetailsBg = null;
	EditText mEditDriverInfo = null;
	
	Button mBtnDriverDetails = null;
	TextView mTextDriverDetails = null;
	TextView mTextDriverDetailsTextCount = null;
	
	private CloudListCameraActivity mActivity = null;
	private CloudController mCloudCtr = null;
	private Handler mHandler = null;
	
	/**
	 * Compared as a string: any value other than exactly "false", including the empty default,
	 * counts as a fleet user in onCreateView.
	 */
	private String mIsFleetUser = "";
	
    /**
     * Read only once, in onCreateView, so they must be set before the view is built. An empty
     * reset date hides the whole live-image panel.
     */
    private String mLiteServiceResetDate = "";
    private String mLiteServiceUsage = "";
  
	public static CameraInfoDisplay newInstance(CloudListCameraActivity activity, ListCameraRow touchCamera, CloudController cloudCtr, String isFleetUser) {
		CameraInfoDisplay fragment = new CameraInfoDisplay();
		fragment.mActivity = activity; 
		fragment.lastTouchCamera = touchCamera;
		fragment.mCloudCtr = cloudCtr;
		fragment.mIsFleetUser = isFleetUser;
		
		return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_info, container,false);
		
		TextView  textView = (TextView)view.findViewById(R.id.text_info_model_name);
		textView.setText(lastTouchCamera.getModel());
		
		textView = (TextView)view.findViewById(R.id.text_info_pserial);
		textView.setText(lastTouchCamera.getSerialNumber());
		
		textView = (TextView)view.findViewById(R.id.text_info_dev_name);
		textView.setText(lastTouchCamera.getLabel());
      
		textView = (TextView)view.findViewById(R.id.text_info_fw_version);
		textView.setText(lastTouchCamera.getFWVersion());
		
		mViewCameraInfoBg = view.findViewById(R.id.view_camera_info_bg);
		mViewDriverDetailsBg = view.findViewById(R.id.edit_camera_driver_info_bg);
		mEditDriverInfo = (EditText)view.findViewById(R.id.edit_camera_driver_info);
		mEditDriverInfo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against the limit enforced by the LengthFilter below;
				// for example, 12 typed characters display "12 / 150". It also fires when
				// driverInfoResult sets the text.
				mTextDriverDetailsTextCount.setText(s.toString().length() + " / 150");
			}
		});
		
		mBtnDriverDetails = (Button)view.findViewById(R.id.btn_driver_details);
		// Without drive-report permission the button is disabled, though its click listener below
		// is still attached.
		if(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS) == false)
			mBtnDriverDetails.setEnabled(false);
		mBtnDriverDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.replaceFragment(81);
			}
		});
		mTextDriverDetails = (TextView)view.findViewById(R.id.text_driver_details);
		mTextDriverDetailsTextCount = (TextView)view.findViewById(R.id.text_driver_details_text_count);
		
        // The usage text is shown as given and is only visible when a non-empty reset date was
        // supplied.
        if (mLiteServiceResetDate.isEmpty())
            view.findViewById(R.id.view_info_live_image_bg).setVisibility(View.GONE);
        else {
            textView = (TextView) view.findViewById(R.id.text_info_live_image_reset_date);
            textView.setText(mLiteServiceResetDate);
            textView = (TextView) view.findViewById(R.id.text_info_live_image_usage);
            textView.setText(mLiteServiceUsage);
        }
       
		// Longer input, including pasted text, is cut to 150 characters, which keeps it within the
		// counter's fixed "/ 150".
		InputFilter filter[] = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(150);
		mEditDriverInfo.setFilters(filter);
		
		// Created on the thread that builds the view, so every Runnable posted from
		// driverInfoResult and showSetDriverInfoErrorMsg runs there. Neither method may be called
		// before this line, because mHandler is still null until then.
		mHandler = new Handler();
		
		if(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS) == false)
			view.findViewById(R.id.camera_driver_info_bg).setEnabled(false);
		
		// The driver-info request goes out only when both conditions hold. Otherwise the entire
		// driver-info section is hidden and nothing is requested.
		if(mIsFleetUser.compareTo("false") != 0 && PTA_Application.isSupportDrivingReports(lastTouchCamera.getModel()))
			mCloudCtr.getDriverInfo(lastTouchCamera.getSerialNumber());
		else
			view.findViewById(R.id.camera_driver_info_bg).setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * Needs the view to exist, since it uses the panels and the editor assigned in onCreateView.
	 * The keyboard is hidden using the editor's window token.
	 */
	public void setCamerInfoMode() {
		mViewCameraInfoBg.setVisibility(View.VISIBLE);
		mViewDriverDetailsBg.setVisibility(View.GONE);
		
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditDriverInfo.getWindowToken(), 0);
	}
	
	/**
	 * Focusing the editor first gives showSoftInput a focused target to open the keyboard for.
	 */
	public void setEditDriverDetailsMode() {
		mViewCameraInfoBg.setVisibility(View.GONE);
		mViewDriverDetailsBg.setVisibility(View.VISIBLE);
		
		mEditDriverInfo.requestFocus();
		
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditDriverInfo, 0);
	}

    /**
     * Only stores the values; they take effect the next time onCreateView runs.
     */
    public void setLiteServiceInfo(String startDate, String usage) {
        mLiteServiceResetDate = startDate;
        mLiteServiceUsage = usage;
    }
	
	public void test() {
		mEditDriverInfo.clearFocus();
	}

	/**
	 * Handles the controller's reply to a get or set driver-info request, with the JSON
	 * "resultcode" deciding success. For a get, "response" holds a Base64 string keyed by this
	 * camera's serial number, which is decoded as UTF-8 into both the editor and the read-only
	 * text. For a set, a result dialog is shown whatever the outcome. On success, the read-only
	 * text is also refreshed from the editor.
	 */
	public void driverInfoResult(int reqType, String result) {
		JSONObject reJson = null;
		try {
			reJson = new JSONObject(result);
			String errorCode = reJson.getString("resultcode");

			if(errorCode.compareTo("BC_ERR_OK") == 0) {
				if(reqType == CloudController.CLOUD_RESULT_GET_DRIVER_INFO) {
					JSONObject response = reJson.getJSONObject("response");
					String data = response.getString(lastTouchCamera.getSerialNumber());
					
					// Malformed Base64 throws IllegalArgumentException, which is caught by the
					// generic handler below and shows the retry text.
					final String driverInfo = new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8");
					
					mHandler.post(new Runnable() {						
						@Override
						public void run() {
							mEditDriverInfo.setText(driverInfo);	
							mTextDriverDetails.setText(driverInfo);
						}
					});
				}
				else if(reqType == CloudController.CLOUD_RESULT_SET_DRIVER_INFO) {
					// errorCode is "BC_ERR_OK" here, so the dialog shows the saved-successfully
					// message.
					showSetDriverInfoErrorMsg(errorCode, "");
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Copies the accepted edit into the read-only display.
							mTextDriverDetails.setText(getDriverDetails());
						}
					});
				}
			}
			else {
			  // A get that returns a non-OK code leaves the views unchanged; only a set reports
			  // the mapped error.
			  if(reqType == CloudController.CLOUD_RESULT_SET_DRIVER_INFO)
				showSetDriverInfoErrorMsg(errorCode, "");
			}
		}
		catch (JSONException e) {
			// JSONException covers both unparsable replies and missing keys. A failed set shows
			// the generic failure message. A get shows the retry text only if the reply did not
			// parse or lacked "resultcode"; a missing "response" or serial key after a valid code
			// changes nothing.
			if(reqType == CloudController.CLOUD_RESULT_SET_DRIVER_INFO)
				showSetDriverInfoErrorMsg("", "");
			else if(reqType == CloudController.CLOUD_RESULT_GET_DRIVER_INFO && (reJson == null || !reJson.has("resultcode"))) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mEditDriverInfo.setText(getString(R.string.failed_please_try_again));
					}
				});
			}
		} catch (Exception e) {
			if(reqType == CloudController.CLOUD_RESULT_GET_DRIVER_INFO) {
				mHandler.post(new Runnable() {						
					@Override
					public void run() {
						mEditDriverInfo.setText(getString(R.string.failed_please_try_again));
					}
				});
			}
		}
	}
	
	/**
	 * Maps a result code to a message, and any unlisted or empty code falls through to the generic
	 * setup-failed text. The dialog is built on the handler's thread with a click listener that
	 * calls the activity's back().
	 */
	private void showSetDriverInfoErrorMsg(String ErrorCode, String msg) {
		String strMsg = "";
		
		if(ErrorCode.compareTo("BC_ERR_OK") == 0)
			strMsg = getString(R.string.settings_saved_successfully);
		else if(ErrorCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0)
			strMsg = getString(R.string.error_invalid_parameter);
		else if(ErrorCode.compareTo("BC_ERR_SERVER") == 0)
			strMsg = getString(R.string.error_server_error);
		else if(ErrorCode.compareTo("BC_ERR_B2B_EXPIRED") == 0)
			strMsg = "This Account is Not B2B";
		else
			strMsg = getString(R.string.setup_failed_please_try_again);
		
		final String ErrMsg = strMsg;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mActivity.back();
					}
				};
				
				CustomDialog dialog = new CustomDialog(mActivity, R.drawable.dinfo, "", ErrMsg, clickListener, false);
				dialog.show();
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns the editor's current text, so it requires onCreateView to have run.
	 */
	public String getDriverDetails() {
		return mEditDriverInfo.getText().toString();
	}
}
