/*
 * Shows the address the code was sent to and passes the typed code, trimmed, to the host through
 * LoginListener. newInstance stores the email both in a field and in the arguments bundle.
 * onCreateView reads the bundle first, so the address survives when the system recreates the
 * fragment without newInstance. The host calls setErrorMode after the cloud rejects the code.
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
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

/**
 * The sign-up step after registration: the cloud has mailed a confirmation code to the email
 * passed to newInstance, and the typed code goes to onSignupCodeConfirmButtonTouch.
 */
public class AccountCreateConfirmCode extends Fragment {

    /**
     * Created in onCreateView; onPause and setErrorMode use it, so they need the view to exist.
     */
    CustomEditText mCustomEditTextCode = null;

    /**
     * The host activity, set in onAttach; the button's click reaches the login flow only through
     * it.
     */
    LoginListener listener;

    /**
     * Set by newInstance and again by onAttach when the host is a LoginActivity; onPause and
     * setErrorMode call it.
     */
    private LoginActivity mActivity;
    private String mUserEmail = "";

    public static AccountCreateConfirmCode newInstance(LoginActivity activity, String userEmail) {
        AccountCreateConfirmCode fragment = new AccountCreateConfirmCode();
        fragment.mActivity = activity;
        fragment.mUserEmail = userEmail;
        Bundle args = new Bundle();
        // Saved under "user_email", the key onCreateView reads back.
        args.putString("user_email", userEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_create_confirm_code, container, false);
        if (getArguments() != null) {
            // If the key is missing, the value from newInstance stays.
            mUserEmail = getArguments().getString("user_email", mUserEmail);
        }

        TextView sentTo = (TextView) view.findViewById(R.id.text_account_create_confirm_code_email);
        // The string resource formats the address into the message shown above the input.
        sentTo.setText(getString(R.string.confirm_code_sent_to, mUserEmail));

        mCustomEditTextCode = (CustomEditText) view.findViewById(R.id.edit_account_create_confirm_code);
        // Suggestions are turned off so the keyboard does not autocorrect the code.
        mCustomEditTextCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mCustomEditTextCode.setImeOptions(EditorInfo.IME_ACTION_DONE);

        view.findViewById(R.id.btn_account_create_confirm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in AccountCreateVerify, the cloud judges the code; an empty one is sent too.
                listener.onSignupCodeConfirmButtonTouch(mCustomEditTextCode.getText().trim());
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginActivity) {
            mActivity = (LoginActivity) activity;
        }
        try {
            // The host must implement LoginListener; otherwise attaching fails with a message
            // naming the activity.
            listener = (LoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoginListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCustomEditTextCode.getWindowToken(), 0);
    }

    /**
     * The cloud refused the code. Valid only after onCreateView; typing clears the error.
     */
    public void setErrorMode() {
        mCustomEditTextCode.setErrorMode(true, mActivity.getString(R.string.confirm_code_incorrect));
    }
}
