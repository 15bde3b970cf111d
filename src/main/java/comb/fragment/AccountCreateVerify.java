/*
 * Second step of sign-up. It shows the email passed to newInstance and forwards the entered
 * password to the host's LoginListener for verification. The host reports a rejected password back
 * through setPasswordErrorMode, which relies on the LoginActivity given to newInstance.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

public class AccountCreateVerify  extends Fragment {
    /**
     * UI
     */

    CustomEditText mCustomEditTextEmail = null;
    CustomEditText mCustomEditTextPassword = null;

    /**
     * listener
     */
    LoginListener listener;

    private Bundle mBundle;
    private LoginActivity mActivity;
    /**
     * Defaults to empty, so a fragment created without newInstance shows an empty email field.
     */
    private String mUserEmail = "";

    public static AccountCreateVerify newInstance(LoginActivity activity, String userEmail) {
        AccountCreateVerify fragment = new AccountCreateVerify();
        fragment.mActivity = activity;
        fragment.mUserEmail = userEmail;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_create_verify, container, false);

        mCustomEditTextEmail = (CustomEditText) view.findViewById(R.id.edit_account_create_verify_email);
        mCustomEditTextEmail.setText(mUserEmail);

        mCustomEditTextPassword = (CustomEditText) view.findViewById(R.id.edit_account_create_verify_password);
        mCustomEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mCustomEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

        View loginBtn = view.findViewById(R.id.btn_sign_up_verify);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is forwarded exactly as entered, empty included; any checking is
                // left to the listener.
                String pw = mCustomEditTextPassword.getText().toString();
                listener.onAccountCreateVerifyButtonTouch(pw);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AccountPageListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses getActivity(), the currently attached host, rather than mActivity; the email field
        // only supplies the window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCustomEditTextEmail.getWindowToken(), 0);
    }

    public void setPasswordErrorMode(boolean isError) {
        // mActivity is assigned only in newInstance and never in onAttach, so this call needs a
        // fragment created through the factory and a view already built.
        mCustomEditTextPassword.setErrorMode(isError, mActivity.getString(R.string.password_confirm_fail));
    }
}
