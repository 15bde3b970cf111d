/*
 * Shows a notice that seamless pairing is disabled for the camera with the given Bluetooth name,
 * with a single OK button. The name comes from newInstance and the button's listener from
 * setButtonClickListener. Both must be in place before onCreateView, which reads them once.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public class CameraSeamlessPairingDisabled extends Fragment {
	private Bundle mBundle;
	
	private View.OnClickListener mBtnClickListener = null;
	
	private String mBluetoothName = "";
	
	public static CameraSeamlessPairingDisabled newInstance(String bluetoothName) {
		CameraSeamlessPairingDisabled fragment = new CameraSeamlessPairingDisabled();
		fragment.mBluetoothName = bluetoothName;
		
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
		View view = inflater.inflate(R.layout.fragment_camera_seamless_pairing_disabled, container,false);
		
		view.findViewById(R.id.btn_camera_seamless_pairing_disabled_ok).setOnClickListener(mBtnClickListener);
		
		TextView  textView = (TextView)view.findViewById(R.id.text_camera_seamless_pairing_disabled_camera_name);
		textView.setText(mBluetoothName);
		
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
