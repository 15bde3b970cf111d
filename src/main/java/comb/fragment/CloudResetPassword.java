/*
 * Shows the password reset form. The send button hides the keyboard and hands the entered email to
 * the host's LoginListener, and the host later calls setResult to swap the form for a completion
 * panel. showLoginBtn and setEmailForResetPassword only store values that onCreateView reads, so
 * they take effect only when called before the view is built. Both the text link and the button go
 * back to the login page through LoginActivity.replaceFragment(1).
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

public class CloudResetPassword extends Fragment {
	LoginListener listener;
	private LoginActivity mActivity;
	private Bundle mBundle;
	CustomEditText editTextEmail = null;
	TextView mSendResetPasswordEmailMsg = null;
	View mResetEmailBg = null;
	View mViewCompliteBg = null;
	boolean mShowLoginBtn = true;
	private String mEmailForResetPassword = "";
	
	public static CloudResetPassword newInstance(LoginActivity activity){
		CloudResetPassword cloudResetPassword = new CloudResetPassword();
		cloudResetPassword.mActivity =activity;
		return 	cloudResetPassword;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_reset_password, container, false);
		mSendResetPasswordEmailMsg = (TextView)layout.findViewById(R.id.text_send_reset_password_email_msg);
		mResetEmailBg = layout.findViewById(R.id.view_reset_email_bg);
		
		editTextEmail = (CustomEditText)layout.findViewById(R.id.edit_reset_password_email);
		editTextEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
		editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Prefills the address passed to setEmailForResetPassword, or stays empty when none was
		// given.
		editTextEmail.setText(mEmailForResetPassword);
		
		layout.findViewById(R.id.btn_send_reset_password_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the email is handed off, so it does not cover
				// whatever the host shows next.
				InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
				String email = editTextEmail.getText();
				listener.onSendResetPWEmailButtonTouch(email);
			}
		});
		
		TextView loginTextView = (TextView)layout.findViewById(R.id.text_reset_password_login);
		// INVISIBLE keeps the link's space in the layout, so hiding it does not shift the views
		// around it.
		loginTextView.setVisibility(mShowLoginBtn ? View.VISIBLE : View.INVISIBLE);
		loginTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page type 1: cloud login
				mActivity.replaceFragment(1);
			}
		});

		layout.findViewById(R.id.btn_reset_password_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same page change as the text link, but this button is shown whatever
				// mShowLoginBtn says.
				mActivity.replaceFragment(1);
			}
		});
		
		mViewCompliteBg = layout.findViewById(R.id.view_reset_password_complite);

		return layout;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// The cast throws when the host does not implement LoginListener; mActivity is
			// replaced only for a LoginActivity host.
			listener = (LoginListener) activity;
			if (activity instanceof LoginActivity) {
				mActivity = (LoginActivity) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement LoginPageListener");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
	}
	
	public void setResult(int result){
		// Only result 0 switches to the completion panel and its message; any other value leaves
		// the form as it is. It uses views assigned in onCreateView, so that must have run first.
		if(result == 0) {
			mResetEmailBg.setVisibility(View.GONE);
			mViewCompliteBg.setVisibility(View.VISIBLE);
			mSendResetPasswordEmailMsg.setText(getString(R.string.password_reset_email_msg));
		}
	}
	
	public void showLoginBtn(boolean isShow){
		mShowLoginBtn = isShow;
	}

	public void setEmailForResetPassword(String email){
		mEmailForResetPassword = email;
	}
}
