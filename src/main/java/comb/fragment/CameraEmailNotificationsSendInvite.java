/*
 * Collects a name and an email address for an invitation. The parent activity reads both fields
 * through getName and getEmail, can mark the email field as invalid, and can hide the keyboard.
 * Focus goes to the email field 100 ms after the view is built.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

public class CameraEmailNotificationsSendInvite extends Fragment {

	public static CameraEmailNotificationsSendInvite newInstance(CloudListCameraActivity activity) {
		CameraEmailNotificationsSendInvite fragment = new CameraEmailNotificationsSendInvite();
		
		// The activity is stored only on a field, so an instance built any other way has no parent
		// activity for the hints, the focus step or the keyboard call.
		fragment.mParentActivity = activity;
	
		return fragment;
	}

	private CloudListCameraActivity mParentActivity = null;
	private Bundle mBundle = null;
	private CustomEditText mCustomEditName = null;
	private CustomEditText mCustomEditEmail = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_email_notifications_send_invite, container, false);

		mCustomEditName = (CustomEditText)fragmentView.findViewById(R.id.customedit_email_notifications_send_invite_name);
		mCustomEditName.setHint(mParentActivity.getString(R.string.name));
		mCustomEditName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		mCustomEditEmail = (CustomEditText)fragmentView.findViewById(R.id.customedit_email_notifications_send_invite_email);
		mCustomEditEmail.setHint(mParentActivity.getString(R.string.email));
		// Email input type with a Done action, while the name field uses Next, so the keyboard
		// moves from name to email and then finishes.
		mCustomEditEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mCustomEditEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);

		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	// Runs 100 ms after onCreateView, which gives the new view time to attach before
            	// it takes focus.
            	mCustomEditEmail.setFocus();
            }
        }, 100L);

		return fragmentView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public String getName() {
		return mCustomEditName.getText();
	}

	public String getEmail() {
		return mCustomEditEmail.getText();
	}

	public void showKeyboard(boolean show) {
		// Only hiding is handled. Passing true does nothing.
		if (!show) {
			InputMethodManager imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mCustomEditEmail.getEditText()
					.getWindowToken(), 0);
		}
	}

	public void setEmailErrorMode(boolean isErrorMode) {
		// The error text is always the valid-email message. The flag alone decides whether it is
		// shown.
		mCustomEditEmail.setErrorMode(isErrorMode, getString(R.string.enter_a_valid_email));
	}

}
