/*
 * Completes registration for a user whose email arrives through setInfo; it collects first and
 * last name plus the terms and newsletter choices and asks for no password. The click handler
 * requires the terms box, then non-empty names, and only then hands the four values to the host's
 * LoginListener. setInfo must run before onCreateView for the email to be prefilled, and onAttach
 * sets the listener that clicks use. The terms sentence is built and linked per language the same
 * way as in AccountCreate.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.util.Linkify;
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
import comb.gui.CustomDialog;
import comb.gui.CustomEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountCreateWithFirebase  extends Fragment {
    CheckBox mCheckBoxAgreeTermsAndPolicies = null;
    CheckBox mCheckBoxNewsLetter = null;
    CustomEditText editTextEmail = null;
    CustomEditText editTextFirstName = null;
    CustomEditText editTextLastName = null;

    /**
     * listener
     */
    LoginListener listener;

    private Bundle mBundle;
    private LoginActivity mActivity;
    /**
     * Read only when onCreateView runs, so a later change does not reach a field that already
     * exists.
     */
    String mUserEmail = "";

    public static AccountCreateWithFirebase newInstance(LoginActivity activity) {
        AccountCreateWithFirebase fragment = new AccountCreateWithFirebase();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
    }

    /**
     * Stores the email that onCreateView copies into the email field, so it takes effect only for
     * a view created after this call.
     */
    public void setInfo(String email, String firstName, String lastName) {
        mUserEmail = email;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_create_with_firebase, container, false);

        editTextFirstName = (CustomEditText) view.findViewById(R.id.edit_account_create_first_name_with_firebase);
        // Each name is capped at 30 characters; the IME action on the first name moves on to the
        // next field, and DONE ends input on the last name.
        editTextFirstName.setMaxLength(30);
        editTextFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editTextLastName = (CustomEditText) view.findViewById(R.id.edit_account_create_last_name_with_firebase);
        editTextLastName.setMaxLength(30);
        editTextLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextEmail = (CustomEditText) view.findViewById(R.id.edit_account_create_email_with_firebase);
        editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editTextEmail.setText(mUserEmail);

        // Nothing here pre-checks the terms box, so its initial state comes from the layout.
        mCheckBoxAgreeTermsAndPolicies = (CheckBox) view.findViewById(R.id.check_terms_and_policies_with_firebase);
        mCheckBoxNewsLetter = (CheckBox) view.findViewById(R.id.check_subscribe_newsletter_with_firebase);

        View loginBtn = view.findViewById(R.id.btn_account_create_create_with_firebase);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCheckBoxAgreeTermsAndPolicies.isChecked() == false) {
                    CustomDialog dialog = new CustomDialog(getActivity(), 0, "", getString(R.string.agree_please_terms_app), true, false);
                    dialog.setCancelable(false);
                    dialog.show();
                    return;
                }

                String email = editTextEmail.getText();
                String firstName = editTextFirstName.getText();
                String lastName = editTextLastName.getText();
                boolean ret = false;

                // Both names are checked before returning, so two empty names show two errors at
                // once. Example: an empty first name with a filled last name marks only the first
                // field and still blocks the listener call.
                if (firstName == null || firstName.isEmpty() == true) {
                    editTextFirstName.setErrorMode(true, getResources().getString(R.string.please_enter_a_first_name));
                    ret = true;
                }
                if (lastName == null || lastName.isEmpty() == true) {
                    editTextLastName.setErrorMode(true, getResources().getString(R.string.please_enter_a_last_name));
                    ret = true;
                }
                if (ret == true) {
                    return;
                }
                // Sent as 1 when ticked and 0 otherwise.
                int isSubscribeNewsletter = 0;
                if (mCheckBoxNewsLetter.isChecked() == true) {
                    isSubscribeNewsletter = 1;
                }
                listener.onUserRegisterWithFirebaseButtonTouch(email, firstName, lastName, isSubscribeNewsletter);
            }
        });

        TextView agreeTermsText = (TextView) view.findViewById(R.id.text_account_create_agree_term_with_firebase);

        // Links carry only the scheme prefix; the matched text is not appended
        Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher match, String url) {
                return "";
            }
        };
        String strText = getString(R.string.agree_terms_of_service);
        // The language picks one format argument and one link for Korean, and four of each
        // otherwise; the resource's placeholders must not outnumber that count, or String.format
        // throws.
        String language = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        String strFullText = "";
        if (language.compareTo("ko") == 0) {
            strFullText = String.format(strText, getString(R.string.agree_terms));
        } else {
            strFullText = String.format(strText, getString(R.string.agree_terms),
                    getString(R.string.terms_personal_info), getString(R.string.personal_info),
                    getString(R.string.terms_lbs));
        }
        agreeTermsText.setText(strFullText);

        if (language.compareTo("ko") == 0) {
            // Resource strings are compiled as regular expressions, so metacharacters in a
            // translation change what gets linked; each phrase's target differs only in post_id.
            Pattern termsAndPoliciesPattern = Pattern.compile(getString(R.string.agree_terms));
            Linkify.addLinks(agreeTermsText, termsAndPoliciesPattern, "termsandpolicy://post_detail?post_id=10", null, mTransformFilter);
        } else {
            Pattern pattern_agree_terms = Pattern.compile(getString(R.string.agree_terms));
            Pattern pattern_terms_privacy_policy = Pattern.compile(getString(R.string.terms_personal_info));
            Pattern pattern_privacy_policy = Pattern.compile(getString(R.string.personal_info));
            Pattern pattern_terms_lbs = Pattern.compile(getString(R.string.terms_lbs));

            Linkify.addLinks(agreeTermsText, pattern_agree_terms, "termsandpolicy://post_detail?post_id=1", null, mTransformFilter);
            Linkify.addLinks(agreeTermsText, pattern_terms_privacy_policy, "termsandpolicy://post_detail?post_id=2", null, mTransformFilter);
            Linkify.addLinks(agreeTermsText, pattern_privacy_policy, "termsandpolicy://post_detail?post_id=3", null, mTransformFilter);
            Linkify.addLinks(agreeTermsText, pattern_terms_lbs, "termsandpolicy://post_detail?post_id=4", null, mTransformFilter);
        }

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
        // Hides the keyboard on pause; the email field only provides the window token, which the
        // whole window shares.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
    }
}
