/*
 * Shows the registration-success screen with a connect-to-cloud button and a return-to-camera-list
 * button. Both buttons share the one click listener the host passes to setButtonClickListener,
 * which must happen before the view is built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class CameraRegistrationSuccess extends Fragment {
	private Bundle mBundle;
	
	private View.OnClickListener mBtnClickListener = null;
	
	public static CameraRegistrationSuccess newInstance() {
		CameraRegistrationSuccess fragment = new CameraRegistrationSuccess();
		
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_registration_success, container,false);
		
		view.findViewById(R.id.btn_add_camera_connect_cloud).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_add_camera_return_camera_list).setOnClickListener(mBtnClickListener);;
		
		return view;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Always returns true, telling the caller the back press was handled here.
	 */
	public boolean back() {
		return true;
	}
}
