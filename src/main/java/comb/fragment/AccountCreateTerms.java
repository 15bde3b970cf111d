/*
 * Runs the sign-up consent step: three checkboxes for terms, age and newsletter, a master checkbox
 * that tracks them, and a create button that passes the email and password to the attached
 * LoginListener. Every child checkbox change runs checkTermsAndPoliciesChecked. That method
 * recomputes the master box and enables the button only while the two required boxes are ticked.
 * The agreement sentence is built from four string resources, and each piece is linked to a fixed
 * post id. The listener is set in onAttach, so the host activity must implement LoginListener
 * before any create click.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import comb.blackvuec.LoginActivity;
import comb.blackvuec.LoginListener;
import comb.blackvuec.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountCreateTerms extends Fragment {
	/**
	 * Set in onAttach from the host activity and used only by the create button.
	 */
	LoginListener listener;
	private LoginActivity mActivity;
	private Bundle mBundle;
	View mViewSignUpMain = null;
	CheckBox mCheckBoxTermsAndPoliciesAll = null;
	CheckBox mCheckBoxAgreeTermsAndPolicies = null;
	CheckBox mCheckBox14yearsOld = null;
	CheckBox mCheckBoxNewsLetter = null;
	TextView mTextTermsAndPolicyNotCheck;
	TextView mText14YearsNotCheck;
	View mFragmentView = null;
	View mUserRegBtn = null;
	private boolean mPWPatternCheckOk = false;
	/**
	 * Filled by newInstance and restored from the arguments in onCreate, then passed unchanged to
	 * the listener.
	 */
	private String mEmail = "";
	private String mPassword = "";
	
	/**
	 * The activity is written straight into a field; the email and password are also kept in the
	 * fragment's arguments bundle so they survive recreation.
	 */
	public static AccountCreateTerms newInstance(LoginActivity activity, String email, String password) {
		AccountCreateTerms pane = new AccountCreateTerms();
		pane.mActivity = activity;
		pane.mEmail = email;
		pane.mPassword = password;
		Bundle args = new Bundle();
		args.putString("email", email);
		args.putString("password", password);
		pane.setArguments(args);
		return pane;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
	    mBundle = bundle;
	    if (getArguments() != null) {
	        // The current field values are the defaults, so a missing key keeps whatever
	        // newInstance set.
	        mEmail = getArguments().getString("email", mEmail);
	        mPassword = getArguments().getString("password", mPassword);
	    }
	    
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_account_create, container, false);
	    
	    mFragmentView = view;
	 
	    mViewSignUpMain = view.findViewById(R.id.view_sign_up_main);

		mCheckBoxTermsAndPoliciesAll = (CheckBox) view.findViewById(R.id.check_terms_policies_check_all);
		mCheckBoxTermsAndPoliciesAll.setButtonDrawable(R.xml.check_btn_normal);
		// This is a click listener, not a change listener, so the setChecked calls in
		// checkTermsAndPoliciesChecked don't spread back to the children. A click copies the
		// master's new state to all three boxes, and each box fires its own change listener. For
		// example, unticking from all checked: the first two calls see a mixed set and keep the
		// master checked with the minus drawable, and only the third, with all clear, unchecks it.
		mCheckBoxTermsAndPoliciesAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = ((CheckBox) view).isChecked();

				mCheckBoxAgreeTermsAndPolicies.setChecked(checked);
				mCheckBox14yearsOld.setChecked(checked);
				mCheckBoxNewsLetter.setChecked(checked);

			}
		});

		mCheckBoxAgreeTermsAndPolicies = (CheckBox) view.findViewById(R.id.check_terms_and_policies);
		mCheckBoxAgreeTermsAndPolicies.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking hides this box's error text; unticking leaves it as it is, because
				// errors are shown only by the create button.
				if (isChecked) {
					mTextTermsAndPolicyNotCheck.setVisibility(View.GONE);
				}
				checkTermsAndPoliciesChecked();
			}
		});

		mCheckBox14yearsOld = (CheckBox) view.findViewById(R.id.check_subscribe_14_years_old);
		mCheckBox14yearsOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mText14YearsNotCheck.setVisibility(View.GONE);
				}
				checkTermsAndPoliciesChecked();
			}
		});
		mCheckBoxNewsLetter = (CheckBox) view.findViewById(R.id.check_subscribe_newsletter);
		mCheckBoxNewsLetter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkTermsAndPoliciesChecked();
			}
		});

		mTextTermsAndPolicyNotCheck = (TextView) view.findViewById(R.id.text_account_create_agree_term_error);
		mText14YearsNotCheck = (TextView) view.findViewById(R.id.text_account_create_14_years_older_error);

		mUserRegBtn = view.findViewById(R.id.btn_account_create_create);
		// Starts disabled; checkTermsAndPoliciesChecked enables it once both required boxes are
		// ticked.
		mUserRegBtn.setEnabled(false);
		mUserRegBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both checks run even when the first one fails, so both error messages can show
				// at once.
				boolean bRegOk = true;
				if (!mCheckBoxAgreeTermsAndPolicies.isChecked()) {
					mTextTermsAndPolicyNotCheck.setVisibility(View.VISIBLE);
					bRegOk = false;
				} else {
					mTextTermsAndPolicyNotCheck.setVisibility(View.GONE);
				}
				if (!mCheckBox14yearsOld.isChecked()) {
					mText14YearsNotCheck.setVisibility(View.VISIBLE);
					bRegOk = false;
				} else {
					mText14YearsNotCheck.setVisibility(View.GONE);
				}

				if (bRegOk) {
					int nNewsletter = 0;
					if (mCheckBoxNewsLetter.isChecked()) {
						nNewsletter = 1;
					}
					
					// Newsletter consent is sent as 1 or 0, and the two middle arguments are
					// always empty strings here.
					listener.onUserRegisterButtonTouch(mEmail, mPassword, "", "", nNewsletter);
				}

			}
		});

		TextView mTextViewAgreeTerm = (TextView) view.findViewById(R.id.text_account_create_agree_term);
		// Returning an empty string makes Linkify use the scheme string alone as the URL, so every
		// match of a pattern opens the same fixed post, whatever text matched.
		final Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return "";
			}
		};
		String locale = getString(R.string.agree_terms_of_service);
		String language = getResources().getConfiguration().locale.getLanguage().toLowerCase();
		// The agree_terms_of_service resource is the format string, and its placeholders receive
		// the four link texts. Those same texts are compiled as regular expressions below to find
		// them again in the result, so regex special characters in them would change what gets
		// linked.
		String text = String.format(locale, getString(R.string.agree_terms), getString(R.string.terms_personal_info),
				getString(R.string.personal_info), getString(R.string.terms_lbs));
		mTextViewAgreeTerm.setText(text);
		// Without LinkMovementMethod the link spans would not respond to taps.
		mTextViewAgreeTerm.setMovementMethod(LinkMovementMethod.getInstance());
		final Pattern agreeTermsPattern = Pattern.compile(getString(R.string.agree_terms));
		final Pattern termsPersonalInfoPattern = Pattern.compile(getString(R.string.terms_personal_info));
		final Pattern personalInfoPattern = Pattern.compile(getString(R.string.personal_info));
		final Pattern lbsPattern = Pattern.compile(getString(R.string.terms_lbs));

		Linkify.addLinks(mTextViewAgreeTerm, termsPersonalInfoPattern,
				"termsandpolicy://post_detail?post_id=2", null, mTransformFilter);
		Linkify.addLinks(mTextViewAgreeTerm, agreeTermsPattern,
				"termsandpolicy://post_detail?post_id=1", null, mTransformFilter);
		Linkify.addLinks(mTextViewAgreeTerm, personalInfoPattern,
				"termsandpolicy://post_detail?post_id=3", null, mTransformFilter);
		Linkify.addLinks(mTextViewAgreeTerm, lbsPattern,
				"termsandpolicy://post_detail?post_id=4", null, mTransformFilter);

	    return view;  
	}
	 
	// The parent activity must implement LoginListener.
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);  
	    try {  
	        listener = (LoginListener) activity;   
	    } catch (ClassCastException e) {  
	        throw new ClassCastException(activity.toString() + " must implement AccountPageListener");
	    }  
	}
	
	
	@Override
	public void onPause() {


		
		super.onPause();
	}
	
	/**
	 * Called from every child checkbox change. All three ticked gives a checked master with the
	 * normal drawable, none ticked unchecks it, and any mix shows it checked with the minus
	 * drawable. For example, ticking only the terms box gives the minus state, and tapping the
	 * master then clears all three. The button depends only on the terms and age boxes, so the
	 * newsletter box never blocks registration.
	 */
	private void checkTermsAndPoliciesChecked() {

		if (mCheckBoxAgreeTermsAndPolicies.isChecked() && mCheckBox14yearsOld.isChecked()
				&& mCheckBoxNewsLetter.isChecked()) {
			mCheckBoxTermsAndPoliciesAll
					.setButtonDrawable(R.xml.check_btn_normal);
			mCheckBoxTermsAndPoliciesAll.setChecked(true);
		} else if (!mCheckBoxAgreeTermsAndPolicies.isChecked() && !mCheckBox14yearsOld.isChecked()
				&& !mCheckBoxNewsLetter.isChecked()) {
			mCheckBoxTermsAndPoliciesAll.setChecked(false);
		} else {
			mCheckBoxTermsAndPoliciesAll.setButtonDrawable(R.xml.check_btn_minus);
			mCheckBoxTermsAndPoliciesAll.setChecked(true);
		}
		if (mCheckBoxAgreeTermsAndPolicies.isChecked() && mCheckBox14yearsOld.isChecked()) {
			mUserRegBtn.setEnabled(true);
		} else {
			mUserRegBtn.setEnabled(false);
		}
	}


}
