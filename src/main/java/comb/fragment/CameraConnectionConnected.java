/*
 * Fragment that shows an editable name for a connected camera, prefilled from the name passed to
 * newInstance with the brand word recapitalised. The host reads the edited value through
 * getCameraName. Each text change enables the OK button only while the name has at least five
 * characters. Mode 101 switches the title and button text to the camera-added wording.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

public class CameraConnectionConnected extends Fragment {
	private View.OnClickListener mBtnClickListener = null;

	private CameraConnectionActivity mParentActivity = null;
	private Bundle mBundle = null;
	
	private CustomEditText mCustomEditTextCameraName = null;
	private View mOkBtn = null;
	private String mCameraName = "";
	/**
	 * Defaults to 100; only 101 changes the screen, and any other value keeps the layout's own
	 * texts.
	 */
	private int mMode = 100;
	
	public static CameraConnectionConnected newInstance(CameraConnectionActivity activity, String cameraName, int mode) {
		CameraConnectionConnected fragment = new CameraConnectionConnected();
		fragment.mParentActivity = activity;
		fragment.mCameraName = cameraName;
		fragment.mMode = mode;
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
		View view = inflater.inflate(R.layout.fragment_camera_connection_connected, container, false);

		mCustomEditTextCameraName = (CustomEditText) view.findViewById(R.id.customedit_camera_connection_connected_camera_name);
		mCustomEditTextCameraName.setInputType(InputType.TYPE_CLASS_TEXT);
		mCustomEditTextCameraName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Case-insensitive search for the brand word; e.g. "blackvue-cam" gives startIndex 0.
		int startIndex = mCameraName.toLowerCase().indexOf("blackvue");
		
		String cameraNameStr = mCameraName;
		
		// Normalize the brand name's capitalization
		if(startIndex != -1) {
			// Keeps the text on both sides and skips exactly the 8 characters of the matched word;
			// e.g. "blackvue-cam" becomes "BlackVue-cam".
			cameraNameStr = cameraNameStr.substring(0, startIndex) + "BlackVue" + mCameraName.substring(startIndex + 8);
		}
		
		mCustomEditTextCameraName.setText(cameraNameStr);
		mCustomEditTextCameraName.setMaxLength(32);
		// The watcher is added after the prefill setText, so the prefill does not run the length
		// rule, and OK starts in the layout's own enabled state. mOkBtn is assigned below, before
		// any typing can fire this.
		mCustomEditTextCameraName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String cameraName = mCustomEditTextCameraName.getText();

				// Five characters is the minimum; e.g. "Cam1" keeps OK disabled and "Cam12"
				// enables it.
				if(cameraName != null && cameraName.length() >= 5) {
					mOkBtn.setEnabled(true);
				}
				else {
					mOkBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mOkBtn = view.findViewById(R.id.btn_camera_connection_connected_ok);
		mOkBtn.setOnClickListener(mBtnClickListener);
		
		// Mode 101 only relabels the title and the OK text; the rest of the screen is the same.
		if(mMode == 101) {
			TextView tvTitle = (TextView)view.findViewById(R.id.text_camera_connection_connected_title);
			tvTitle.setText(R.string.s_camera_added);
			
			TextView tvOkBtn = (TextView)view.findViewById(R.id.text_camera_connection_connected_ok);
			tvOkBtn.setText(R.string.continue_str);
		}
		
		return view;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns the current edited text, not the name given to newInstance, and works only after
	 * onCreateView has run.
	 */
	public String getCameraName() {
		return mCustomEditTextCameraName.getText();
	}

}
