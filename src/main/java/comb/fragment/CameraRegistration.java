/*
 * Collects a camera's serial number and cloud code for registration, either typed in or filled by
 * setRegInfo. The fields start from the host CameraConnectionActivity's stored values, and both
 * buttons use a click listener supplied by the activity. The activity reads the values back
 * through getSerialNumber and getCloudCode. back() leaves manual mode for the QR license view, and
 * camera-permission results for request 800 either start the QR scan or ask the activity to show
 * its camera-permission screen.
 */
package comb.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.client.android.CaptureActivity;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;

public class CameraRegistration extends Fragment {
	private Bundle mBundle;
	private CameraConnectionActivity mActivity;
	/**
	 * Must be set before onCreateView, which attaches it to the register button and the QR-code
	 * text. A null listener leaves both without click handling.
	 */
	private View.OnClickListener mBtnClickListener = null;
	
	private EditText editTextSerial = null;
	private EditText editTextMac = null;
	private EditText editTextSecriteNum = null;
	
	private View viewCameraRegManualBg = null;
	private View viewQRCodeLicense = null;
	
	/**
	 * The two values cameraRegMode takes; CAMERA_REG is the default state.
	 */
	public final int CAMERA_REG = 0;
	public final int CAMERA_REG_MANUAL = 1;
	private int cameraRegMode = CAMERA_REG; 
	
	public static CameraRegistration newInstance(CameraConnectionActivity activity) {
		CameraRegistration fragment = new CameraRegistration();
		fragment.mActivity = activity;
		
		return fragment;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	public void setButtonClickListener(View.OnClickListener clickListener) {
		mBtnClickListener = clickListener;
	}
	
	/**
	 * Returns true when it handled the back press by leaving manual mode. Returns false when
	 * already in the default mode, leaving the back press to the caller.
	 */
	public boolean back() {
		if(cameraRegMode == CAMERA_REG_MANUAL) {
			cameraRegMode = CAMERA_REG;
			viewCameraRegManualBg.setVisibility(View.GONE);
			viewQRCodeLicense.setVisibility(View.VISIBLE);
			return true;
		}
		
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_registration, container,false);
		
		viewCameraRegManualBg = view.findViewById(R.id.camera_reg_manual_bg);
		viewQRCodeLicense = view.findViewById(R.id.text_qr_code_license_bg);
		
		editTextSerial = (EditText)view.findViewById(R.id.edit_camera_reg_serial);
		editTextSecriteNum = (EditText)view.findViewById(R.id.edit_camera_reg_cloud_secrite);
		
		// Prefills from the activity's fields, so values stored there reappear whenever the view
		// is rebuilt.
		editTextSerial.setText(mActivity.mCameraRegSerial);
		editTextSecriteNum.setText(mActivity.mCameraRegSecriteNum);
		
		view.findViewById(R.id.btn_camera_reg_reg).setOnClickListener(mBtnClickListener);
		((TextView)view.findViewById(R.id.text_add_camera_qr_code)).setOnClickListener(mBtnClickListener);
		
		return view;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This code must match the request code used when asking for the camera permission.
            case 800: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                	mActivity.gotoQRCodeScan();
                } else {

                    // permission denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        // Reached when the system will not show a rationale, which typically
                        // follows a permanent denial; the activity then shows its own permission
                        // prompt.
                        mActivity.showGotoCameraPermission();
                    }
                }
            } 
            break;
        }
    }
	
	public String getSerialNumber() {
		return editTextSerial.getText().toString();
	}
	
	public String getCloudCode() {
		return editTextSecriteNum.getText().toString();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof CameraConnectionActivity) {
			mActivity = (CameraConnectionActivity)activity;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Hides the keyboard when the fragment pauses, so it does not stay open over the next
		// screen; mActivity must already be set.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextSerial.getWindowToken(), 0);
	}
	
	/**
	 * Requires the view to exist, and it overwrites whatever the user had typed.
	 */
	public void setRegInfo(String serial, String cloudCode) {
		editTextSerial.setText(serial);
		editTextSecriteNum.setText(cloudCode);
	}

	// QR Code Scan
	public void showQrocdeScanView() {
		// Started from the host activity with request code 0, so the scan result reaches the
		// activity's onActivityResult rather than this fragment's.
		Intent intent = new Intent(getActivity(),
				CaptureActivity.class);
		getActivity().startActivityForResult(intent, 0);
	}
	
	
}
