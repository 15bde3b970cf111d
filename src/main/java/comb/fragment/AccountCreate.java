/*
 * Builds the sign-up form: email, names, a password with a live strength indicator, a re-typed
 * password, terms and newsletter checkboxes, and buttons that pass each user action to the host
 * through LoginListener or LoginActivity. onCreateView wires every widget and handler, so the view
 * fields stay null until it has run, and onAttach supplies the listener those handlers call.
 * Registration is forwarded only after the terms box is checked and the two password entries
 * match. A separate popup shows a web page about the newsletter, and its close paths switch the
 * host to another fragment. setSignUpComplite lets the host swap the form for a completion pane.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;
import comb.gui.CustomDialog;
import comb.gui.CustomEditText;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-up form fragment. mActivity is set by newInstance and by onAttach, and listener only by onAttach; the
 * click handlers, onPause and the newsletter popup dereference both.
 */
public class AccountCreate  extends Fragment {
    /**
     * Two sibling panes, the form and the completion view; setSignUpComplite hides the first and
     * shows the second, and nothing here switches back.
     */
    View mViewSignUpMain = null;
    View mViewSignUpComplite = null;
    CheckBox mCheckBoxAgreeTermsAndPolicies = null;
    CheckBox mCheckBoxNewsLetter = null;
    CustomEditText editTextEmail = null;
    CustomEditText mCustomEditTextPassword = null;
    CustomEditText editTextFirstName = null;
    CustomEditText editTextLastName = null;
    EditText editTextPasswordConfirm = null;
    View mUserRegBtn = null;

    /**
     * listener
     */
    LoginListener listener;

    private Bundle mBundle;
    private LoginActivity mActivity;
    /**
     * Created anew on each showNewsletterReceiveConfirmPopup call and read by that popup's close
     * handlers.
     */
    Dialog mNewsLetterSubscribePopup = null;

    /**
     * Use this factory rather than the constructor. mActivity is also assigned in onAttach when
     * the host is a LoginActivity.
     */
    public static AccountCreate newInstance(LoginActivity activity) {
        AccountCreate fragment = new AccountCreate();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_create, container, false);

        // Both provider sign-in buttons pass true to their listener callback; listener is set in
        // onAttach, which the fragment lifecycle runs before onCreateView.
        view.findViewById(R.id.btn_signup_with_google_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGoogleSigninButtonTouch(true);
            }
        });
        view.findViewById(R.id.btn_signup_with_apple_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppleSigninButtonTouch(true);
            }
        });

        mViewSignUpMain = view.findViewById(R.id.view_sign_up_main);
        mViewSignUpComplite = view.findViewById(R.id.view_sign_up_complite);

        mCheckBoxAgreeTermsAndPolicies = (CheckBox) view.findViewById(R.id.check_terms_and_policies);
        // The terms box starts checked, so the agreement dialog in the register handler appears
        // only if the user unticks it.
        mCheckBoxAgreeTermsAndPolicies.setChecked(true);
        mCheckBoxNewsLetter = (CheckBox) view.findViewById(R.id.check_subscribe_newsletter);
        editTextEmail = (CustomEditText) view.findViewById(R.id.edit_account_create_email);
        editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editTextFirstName = (CustomEditText) view.findViewById(R.id.edit_account_create_first_name);
        editTextLastName = (CustomEditText) view.findViewById(R.id.edit_account_create_last_name);
        editTextPasswordConfirm = (EditText) view.findViewById(R.id.edit_account_create_pw_confirm);

        mCustomEditTextPassword = (CustomEditText) view.findViewById(R.id.edit_account_create_pw);
        mCustomEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mCustomEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCustomEditTextPassword.showPasswordCorrectCheck(0);
        mCustomEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The state is recomputed from the whole text on every change, so deleting
                // characters can move the indicator back to an earlier state.
                String str = mCustomEditTextPassword.getText();

                // Three lookaheads each require one character from a different set, and .{6,} sets
                // the minimum length. Example: "abcdef" passes the first two lookaheads but has no
                // digit or listed symbol for the third, so it shows NOT_ENOUGH; "abc123" satisfies
                // all three and shows CORRECT.
                String pwPattern = "^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z!@#$%^&*])(?=.*[0-9!@#$%^&*]).{6,}$";
                boolean pwPatternOk = Pattern.matches(pwPattern,str);
                if (str == null || str.isEmpty()) {
                    mCustomEditTextPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_EMPTY);
                } else if (str.length() < 6 || str.length() > 32) {
                    mCustomEditTextPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_NOT_CORRECT);
                } else {
                    if (pwPatternOk == true) {
                        mCustomEditTextPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_CORRECT);
                    } else {
                        mCustomEditTextPassword.setPasswordCorrectDisplay(CustomEditText.PASSWORD_CHECK_DIAPLAY_NOT_ENOUGH);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mUserRegBtn = view.findViewById(R.id.btn_account_create_create);
        mUserRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check runs first, so an unticked box blocks registration before
                // any field is read.
                if (mCheckBoxAgreeTermsAndPolicies.isChecked() == false) {
                    CustomDialog dialog = new CustomDialog(getActivity(), 0, "", getString(R.string.agree_please_terms_app), true, false);
                    dialog.setCancelable(false);
                    dialog.show();
                    return;
                }

                // The strength indicator above is display only and does not gate this call; the
                // re-entered password must match. Field values are passed on as typed.
                String email = editTextEmail.getText();
                String pw = mCustomEditTextPassword.getText();
                // A mismatch puts the error on the confirm field, focuses it and stops, so the
                // listener is not called.
                if (pw == null || !pw.equals(editTextPasswordConfirm.getText().toString())) {
                    editTextPasswordConfirm.setError(getString(R.string.password_confirm_fail));
                    editTextPasswordConfirm.requestFocus();
                    return;
                }
                String firstName = editTextFirstName.getText();
                String lastName = editTextLastName.getText();

                // The newsletter choice travels as an int flag, 1 when ticked and 0 otherwise.
                int opt = 0;
                if (mCheckBoxNewsLetter.isChecked() == true) {
                    opt = 1;
                }

                listener.onUserRegisterButtonTouch(email, pw, firstName, lastName, opt);
            }
        });
        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_show_reenter_password);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the confirm field changes visibility; the main password field keeps its
                // password input type. Setting TYPE_CLASS_TEXT alone drops the password variation,
                // which is what makes the characters readable.
                if (isChecked) {
                    // show password
                    editTextPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // hide password
                    editTextPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        TextView loginText = (TextView) view.findViewById(R.id.text_login);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through mActivity, so it needs a LoginActivity from either newInstance or
                // onAttach; the argument 1 is passed to replaceFragment unchanged.
                mActivity.replaceFragment(1);
            }
        });
        Button btnClose = (Button) view.findViewById(R.id.btn_account_create_login);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button opens the newsletter popup; any fragment switch happens later from
                // inside that popup.
                showNewsletterReceiveConfirmPopup();
            }
        });

        TextView agreeAndAcceptText = (TextView) view.findViewById(R.id.text_account_create_agree_term);


        // Links carry only the scheme prefix; the matched text is not appended
        Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher match, String url) {
                return "";
            }
        };

        String strText = getString(R.string.agree_terms_of_service);
        // The language decides how many arguments are formatted and how many phrases are linked
        // below; both branches test the same value, so the text and its links stay in step.
        String language = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        String strFullText = "";
        // The resource's placeholders must not outnumber the arguments passed for the current
        // language, one for Korean and four otherwise, or String.format throws.
        if (language.compareTo("ko") == 0) {
            strFullText = String.format(strText, getString(R.string.agree_terms));
        } else {
            strFullText = String.format(strText, getString(R.string.agree_terms),
                    getString(R.string.terms_personal_info), getString(R.string.personal_info),
                    getString(R.string.terms_lbs));
        }
        agreeAndAcceptText.setText(strFullText);

        if (language.compareTo("ko") == 0) {
            // Resource strings are compiled as regular expressions, so regex metacharacters in a
            // translation change which text gets linked.
            Pattern termsAndPoliciesPattern = Pattern.compile(getString(R.string.agree_terms));
            Linkify.addLinks(agreeAndAcceptText, termsAndPoliciesPattern, "termsandpolicy://post_detail?post_id=10", null, mTransformFilter);
        } else {
            Pattern pattern_agree_terms = Pattern.compile(getString(R.string.agree_terms));
            Pattern pattern_terms_privacy_policy = Pattern.compile(getString(R.string.terms_personal_info));
            Pattern pattern_privacy_policy = Pattern.compile(getString(R.string.personal_info));
            Pattern pattern_terms_lbs = Pattern.compile(getString(R.string.terms_lbs));

            // Each of the four phrases gets its own target, and the targets differ only in
            // post_id.
            Linkify.addLinks(agreeAndAcceptText, pattern_agree_terms, "termsandpolicy://post_detail?post_id=1", null, mTransformFilter);
            Linkify.addLinks(agreeAndAcceptText, pattern_terms_privacy_policy, "termsandpolicy://post_detail?post_id=2", null, mTransformFilter);
            Linkify.addLinks(agreeAndAcceptText, pattern_privacy_policy, "termsandpolicy://post_detail?post_id=3", null, mTransformFilter);
            Linkify.addLinks(agreeAndAcceptText, pattern_terms_lbs, "termsandpolicy://post_detail?post_id=4", null, mTransformFilter);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces that the host implements LoginListener; on failure it is rethrown
            // with a message that names the host.
            listener = (LoginListener) activity;
            if (activity instanceof LoginActivity) {
                mActivity = (LoginActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AccountPageListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses; the email field only supplies the
        // window token, which every view in the same window shares.
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
    }

    public void setSignUpComplite() {
        // Requires onCreateView to have run, since both panes are null before it.
        mViewSignUpMain.setVisibility(View.GONE);
        mViewSignUpComplite.setVisibility(View.VISIBLE);
    }

    private void showNewsletterReceiveConfirmPopup() {
        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.popup_newsletter_subscribe_layout);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the popup layout to that root and returns the
        // root; with null it returns the popup layout itself. The findViewById calls below search
        // whichever view comes back.
        View popup_custom_layout = inflater.inflate(R.layout.popup_newsletter_subscribe, viewGroup);

        Button btnNewsletterSubscribeClose = (Button) popup_custom_layout.findViewById(R.id.btn_newsletter_subscribe_close);
        btnNewsletterSubscribeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is assigned further down before show(), and this handler can only fire
                // once the dialog is visible, so it refers to this popup.
                mNewsLetterSubscribePopup.dismiss();
                // The close button reports code 3 to the host; its meaning lies with the listener.
                listener.onButtonTouch(3);
            }
        });

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        View viewBg = popup_custom_layout.findViewById(R.id.view_newsletter_subscribe_bg);
        ViewGroup.LayoutParams lp = viewBg.getLayoutParams();
        // The background is sized to the screen minus 100 pixels in each dimension; a 1080 x 1920
        // screen gives 980 x 1820.
        lp.width = outMetrics.widthPixels - 100;

        lp.height = outMetrics.heightPixels - 100;

        viewBg.setLayoutParams(lp);
        WebView webView = (WebView) popup_custom_layout.findViewById(R.id.webview_newsletter_subscribe);
        webView.getSettings().setJavaScriptEnabled(true);

        String langCode = Locale.getDefault().getLanguage();
        // The form's email is percent-encoded into the query so that characters such as @ and +
        // survive. The language code comes from the default Locale, not from the resources
        // configuration used for the terms text.
        String url = "https://newsletter-host.example/newsletter/newsletter-popup-android.html?email="+Uri.encode(editTextEmail.getText().toString())+"&lng="+langCode+"&os=android";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("open://"))
                {
                    // Prefer opening in Chrome, fall back to any browser
                    url = url.replace("open://", "http://");
                    Uri urlAddress = Uri.parse("googlechrome://navigate?url=" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, urlAddress);

                    // If no installed app resolves the wrapped URI, the intent's data is replaced
                    // with the plain http URL so that any browser can take it.
                    if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                        intent.setData(Uri.parse(url));
                    }

                    mActivity.startActivity(intent);
                    return true;
                }
                else if(url.startsWith("close://"))
                {
                    mNewsLetterSubscribePopup.dismiss();
                    mActivity.replaceFragment(1);
                }

                // false leaves loading to the WebView, so ordinary links open inside the popup.
                return false;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mNewsLetterSubscribePopup = new Dialog(mActivity, android.R.style.Theme_Holo_Light_Dialog);
        mNewsLetterSubscribePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNewsLetterSubscribePopup.setContentView(popup_custom_layout);
        mNewsLetterSubscribePopup.setTitle(getString(R.string.newsletter_desc1));
        mNewsLetterSubscribePopup.setCancelable(false);
        mNewsLetterSubscribePopup.setCanceledOnTouchOutside(false);
        mNewsLetterSubscribePopup.show();
    }
}
