/*
 * Fragment for the final connection-done screen, with an OK button and an optional close button.
 * Both buttons report to the one listener the host sets through setButtonClickListener. That
 * setter and setShowTitle take effect only when called before onCreateView, because both values
 * are read only while the view is built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class CameraConnectionCompleted extends Fragment {
	private View.OnClickListener mBtnClickListener = null;

	private Bundle mBundle = null;
	private View mOkBtn = null;
	private boolean mShowTitle = false;

	public static CameraConnectionCompleted newInstance() {
		CameraConnectionCompleted fragment = new CameraConnectionCompleted();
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
	 * Shows the screen's own title with its close button, for hosts without a title bar. Call
	 * this before onCreateView.
	 */
	public void setShowTitle(boolean show) {
		mShowTitle = show;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_camera_connection_completed, container, false);

		mOkBtn = view.findViewById(R.id.btn_camera_connection_completed_ok);
		// With a null listener the button gets no click handler.
		mOkBtn.setOnClickListener(mBtnClickListener);

		View closeBtn = view.findViewById(R.id.btn_camera_connection_completed_close);
		// Close shares OK's listener, so the host can tell the two clicks apart only by the view
		// passed to onClick.
		closeBtn.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
		closeBtn.setOnClickListener(mBtnClickListener);
		return view;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
}
