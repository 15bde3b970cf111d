/*
 * Builds the cloud login screen and forwards its actions to the host's LoginListener: email and
 * password login, Google and Apple sign-in, and password reset. Sign-up is different: it asks the
 * host LoginActivity to swap pages. The click handlers rely on onAttach having already set
 * listener. The fields are filled from two sources in a fixed order: first the stored credentials
 * from the password controller when its save flag is 1, then the email and password given to
 * newInstance, which win when they are non-empty.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomEditText;

/**
 * Login page of the cloud sign-in flow. Controllers, handler, host activity and prefilled
 * credentials are set through newInstance; onAttach also takes the host activity and the password
 * controller.
 */
public class CloudLogin extends Fragment {
	LoginListener listener;
	private LoginActivity mActivity;
	private CloudController mCloudCtr;
	private CloudPasswordController mCloudPasswordCtr;
	private Bundle mBundle;
	private String mLoginEmail = "";
	private String mLoginPassword = "";
	private Handler mHandler;
	CustomEditText editTextEmail = null;
	CustomEditText editTextPassword = null;
	CheckBox saveIdPassword = null;


	/**
	 * Values are assigned straight onto the new instance's fields rather than through an arguments
	 * Bundle. If no email or password is given, they keep their "" defaults, which onCreateView
	 * reads as nothing to prefill.
	 */
	public static CloudLogin newInstance(LoginActivity activity, CloudController controller, CloudPasswordController passwordController, String loginEmail, String loginPassword, Handler handler){
		CloudLogin cloudLogin = new CloudLogin();
		cloudLogin.mActivity =activity;
		cloudLogin.mCloudCtr = controller;
		cloudLogin.mCloudPasswordCtr = passwordController;
		cloudLogin.mLoginEmail = loginEmail;
		cloudLogin.mLoginPassword = loginPassword;
		cloudLogin.mHandler = handler;
		return 	cloudLogin;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_login, container, false);
		layout.findViewById(R.id.btn_login_with_google_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Google and Apple handlers pass false while the login button passes true; the
				// flag is forwarded unchanged to the listener.
				listener.onGoogleSigninButtonTouch(false);
			}
		});

		layout.findViewById(R.id.btn_login_with_apple_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAppleSigninButtonTouch(false);
			}
		});

		layout.findViewById(R.id.btn_login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is read at click time, so the listener gets whatever the user typed or
				// edited after the prefill.
				String email = editTextEmail.getText();
				String password = editTextPassword.getText();
				listener.onLoginButtonTouch(email, password, true);
			}
		});
		
		((TextView)layout.findViewById(R.id.text_sign_up)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page type 2: cloud sign-up
				mActivity.replaceFragment(2);
			}
		});

		((TextView)layout.findViewById(R.id.text_login_password_reset)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = editTextEmail.getText();
				listener.onPasswordResetButtonTouch(email);
			}
		});
		
		editTextEmail = (CustomEditText)layout.findViewById(R.id.edit_login_email);
		editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		editTextPassword = (CustomEditText)layout.findViewById(R.id.edit_login_pw);
		editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// Saved credentials are loaded only when the save flag is exactly 1; any other value
		// leaves the fields empty at this point.
		if(mCloudPasswordCtr.get_is_save_id_password() == 1){
			editTextEmail.setText(mCloudPasswordCtr.get_blackvue_account_cloud_id());
			editTextPassword.setText(mCloudPasswordCtr.get_blackvue_account_cloud_password());
		}
		
		saveIdPassword = (CheckBox) layout.findViewById(R.id.save_id_password);
		saveIdPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckBox cb = (CheckBox) v;
			}
		});
		
		// The checkbox mirrors the same flag, so it starts checked exactly when the saved
		// credentials were loaded above.
		if(mCloudPasswordCtr.get_is_save_id_password() == 1){
			saveIdPassword.setChecked(true);
		}else saveIdPassword.setChecked(false);
		
		// This runs after the saved-credential prefill, so a non-empty value from newInstance
		// replaces it. For example, a saved id "a" and a passed email "b" leave "b" in the field.
		if(!mLoginEmail.equals("")){
			editTextEmail.setText(mLoginEmail);
		}
		
		if(!mLoginPassword.equals("")){  
			editTextPassword.setText(mLoginPassword);
		}
		return layout;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// The cast throws when the host does not implement LoginListener, and the exception is
			// rethrown with the host's name. mActivity is replaced only when the host is a
			// LoginActivity; otherwise the one given to newInstance stays.
			listener = (LoginListener) activity;
			if (activity instanceof LoginActivity) {
				mActivity = (LoginActivity) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement LoginPageListener");
		}
		// Covers instances made without newInstance or given a null controller, since onCreateView
		// reads the save flag from this controller.
		if (mCloudPasswordCtr == null) {
			mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(activity);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
		// The email field's window token identifies the whole window, so this hides the keyboard
		// whichever field had focus.
		imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
	}
}
