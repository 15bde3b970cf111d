/*
 * Runs the cloud password change page opened from account settings. It has three password fields,
 * a live strength marker on the new password, and a button that validates input before asking
 * CloudController to change the password. Validation on click runs in two stages: first every
 * empty field is flagged, and only when none is empty are the old password, the confirmation match
 * and the length checked, so each stage can mark several fields at once. On success it hides the
 * keyboard, opens a progress dialog on the host and stores the new password in the activity's
 * mChangeNewPassword before sending the request.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;
import comb.gui.CustomEditText;

import java.util.regex.Pattern;

public class CloudPWChange extends Fragment{
	private AccountSettingActivity mActivity;
	private CloudController mCloudCtr;
	private Bundle mBundle;
	private Handler mHandler;
	private CustomEditText editOldPassword = null;
	private CustomEditText editNewPassword = null;
	private CustomEditText editReNewPassword = null;
	private View mPasswordChangeButton = null;
	/**
	 * These three strings are written into the fields each time the view is built, after the
	 * fields' listeners are attached.
	 */
	private String backUpOldPW = "";
	private String backUpNewPw = "";
	private String backUpReNewPw = "";
	
	public static CloudPWChange newInstance(AccountSettingActivity activity, CloudController controller, Handler handler){
		CloudPWChange cloudPwChange = new CloudPWChange();
		cloudPwChange.mActivity =activity;
		cloudPwChange.mCloudCtr = controller;
		cloudPwChange.mHandler = handler;
		return 	cloudPwChange;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_cloud_password_change, container, false);
		editOldPassword = (CustomEditText)layout.findViewById(R.id.edit_pw_change_old);
		editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		editNewPassword = (CustomEditText)layout.findViewById(R.id.edit_pw_change_new);
		editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editNewPassword.showPasswordCorrectCheck(View.VISIBLE);

		editNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
				String password = editNewPassword.getText();
				// The three lookaheads require at least one letter or digit, at least one letter
				// or symbol from !@#$%^&*, and at least one digit or such symbol, with six or more
				// characters overall. For example, "abcdef" fails the third lookahead and "abc123"
				// passes.
				boolean letterTypeCheck = Pattern.matches("^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z!@#$%^&*])(?=.*[0-9!@#$%^&*]).{6,}$", password);
				// The branch order decides the marker: empty first, then a length outside 6..32,
				// then the letter-type rule. For example, 33 characters gives NOT_CORRECT even
				// when the pattern matches, since the pattern sets no upper limit.
				if(password == null || password.isEmpty()){
					editNewPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_EMPTY);
				} else if (password.length() < 6 || password.length() > 32){
					editNewPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_NOT_CORRECT);
				} else if(!letterTypeCheck){
					editNewPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_NOT_ENOUGH);
				}else {
					editNewPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_CORRECT);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		editReNewPassword = (CustomEditText)layout.findViewById(R.id.edit_pw_change_re_new);
		editReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
									InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editReNewPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mPasswordChangeButton = layout.findViewById(R.id.btn_account_info_pw_change);
		mPasswordChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = editOldPassword.getText().toString();
				String newPassword = editNewPassword.getText().toString();
				String reNewPassword = editReNewPassword.getText().toString();

				// Any nonzero value stops the request. Each check sets its own field's error, so
				// the user sees all failures of a stage together.
				int passwordErrorFlag = 0;

				if(oldPassword.isEmpty()){
					passwordErrorFlag = 1;
					editOldPassword.setErrorMode(true, getString(R.string.old_password_error_msg));
				}

				if(newPassword.isEmpty()) {
					passwordErrorFlag = 1;
					editNewPassword.setErrorMode(true, getString(R.string.new_password_error_msg));
				}

				if(reNewPassword.isEmpty()) {
					passwordErrorFlag = 1;
					editReNewPassword.setErrorMode(true, getString(R.string.re_new_password_error_msg));
				}

				if(passwordErrorFlag == 0) {
					// The old password must equal the one CloudController holds, compared exactly
					// and case-sensitively.
					if( oldPassword.compareTo(mCloudCtr.getUserPassword()) != 0 ){
						passwordErrorFlag = 1;
						editOldPassword.setErrorMode(true, getString(R.string.s_incorrect_password));
					}

					if( !newPassword.isEmpty() && !reNewPassword.isEmpty() && newPassword.compareTo(reNewPassword) != 0){
						passwordErrorFlag = 1;
						editReNewPassword.setErrorMode(true, getString(R.string.not_match_new_password));
					}

					// On submit only the 6..32 length is enforced; the letter-type rule affects
					// just the marker. For example, "abc12" (5 characters) shows the length error.
					if ( !newPassword.isEmpty() && (newPassword.length() < 6 || newPassword.length() > 32 ) ){
						passwordErrorFlag = 1;
						editNewPassword.setErrorMode(true, getString(R.string.s_password_must_be_6_to_32_characters_long));
					}
				}

				if(passwordErrorFlag != 0){
					return;
				}

				showKeyboard(false);
				mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
				// The new password is stored on the activity before the request is issued.
				mActivity.mChangeNewPassword = newPassword;
				mCloudCtr.cloudPasswordChange(oldPassword ,newPassword);
			}
		});

		editOldPassword.setText(backUpOldPW);
		editNewPassword.setText(backUpNewPw);
		editReNewPassword.setText(backUpReNewPw);
		
		((TextView)layout.findViewById(R.id.text_change_password_pwreset)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.gotoPasswordReset();
			}
		});

		return layout;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AccountSettingActivity) {
			mActivity = (AccountSettingActivity) activity;
		}
		// When newInstance supplied no controller, the shared one from getCloudController(null) is
		// used, so the click handler and the old-password check have one to call.
		if (mCloudCtr == null) {
			mCloudCtr = CloudController.getCloudController(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
		// Hides the keyboard using the old-password field's window token, which serves the whole
		// window.
		imm.hideSoftInputFromWindow(editOldPassword.getWindowToken(), 0);
	}
	
	/**
	 * Checks one field at a time. If any field is empty, it posts a toast naming the first empty
	 * one, in the order old, new, confirm. Otherwise a new password over 32 or under 6 characters
	 * opens a dialog, and a mismatch flags the confirm field. Input that passes clears that error
	 * and sends the same request as the button. For example, a 40-character new password shows the
	 * too-long dialog and sends nothing.
	 */
	private void cloudPasswordChange(String oldPassword ,String mChangeNewPassword, String reNewPassword){
		String errorMsg = "";
		if ( oldPassword.isEmpty() || mChangeNewPassword.isEmpty() || reNewPassword.isEmpty() ) {
			if(oldPassword.isEmpty())
				errorMsg = getString(R.string.old_password_error_msg);
			else if(mChangeNewPassword.isEmpty())
				errorMsg = getString(R.string.new_password_error_msg);
			else if(reNewPassword.isEmpty())
				errorMsg = getString(R.string.re_new_password_error_msg);

			final String finalMsg = errorMsg;
			// The toast is posted through mHandler, so it runs on that handler's thread.
			mHandler.post(new Runnable() {
				public void run() {
					PTA_Application.showCustomToast(mActivity, finalMsg);
				}
			});
		} else {
			if (mChangeNewPassword.length() > 32){
				CustomDialog dlg = new CustomDialog(mActivity, 0,
						"", getString(R.string.password_is_too_long), true, false);
				dlg.show();
			} else if (mChangeNewPassword.length() < 6){
				CustomDialog dlg = new CustomDialog(mActivity, 0,
						"", getString(R.string.password_is_too_short_it_should_be_at_least_6_characters), true, false);
				dlg.show();
			} else if(mChangeNewPassword.compareTo(reNewPassword) != 0) {
				editReNewPassword.setErrorMode(true, getString(R.string.not_match_new_password));
			} else {
				editReNewPassword.setErrorMode(false, " ");
				mActivity.createCustomProgress("", getResources().getString(R.string.please_wait));
				mActivity.mChangeNewPassword = mChangeNewPassword;
				mCloudCtr.cloudPasswordChange(oldPassword ,mChangeNewPassword);
			}
		}
	}

	public void showKeyboard(boolean isKeyboardShow) {
		// Only the hide case acts; passing true does nothing. The token comes from the confirm
		// field's inner EditText.
		if (isKeyboardShow == false) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editReNewPassword.getEditText().getWindowToken(), 0);
		}
	}
}
