/*
 * Fragment that inflates the fota layout and forwards its single OK button click to the listener
 * set through setButtonClickListener. That setter must run before onCreateView, because the
 * listener is read only while the view is built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;

public class CameraConnectionFota extends Fragment {
	private View.OnClickListener mBtnClickListener = null;

	private CameraConnectionActivity mParentActivity = null;
	private Bundle mBundle = null;

	
	public static CameraConnectionFota newInstance(CameraConnectionActivity activity) {
		CameraConnectionFota fragment = new CameraConnectionFota();
		fragment.mParentActivity = activity;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_camera_connection_fota, container, false);

		// Looks up the same button id the connected screen uses, so the fota layout must define a
		// view with that id or this call returns null and the next line throws.
		View okBtn = view.findViewById(R.id.btn_camera_connection_connected_ok);
		okBtn.setOnClickListener(mBtnClickListener);

		return view;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
}
