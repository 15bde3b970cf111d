/*
 * Builds the "more" page of the user profile: a list of support and information rows plus a
 * customer-support block filled from a JSON object. Clicks on every row go to one listener
 * supplied by the host. The host calls setButtonClickListener and setCSInfo before the view is
 * created. onCreateView then wires every row in initView and fills the working hours, email and
 * country-dependent chat row in initCSLink, which relies on initView having looked up the text
 * views first.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.blackvuec.UserProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileMore extends Fragment {
    private UserProfileActivity mActivity;
    private Bundle mBundle;

    /**
     * Shared by every clickable row, so the handler must tell rows apart by view id; if it is
     * null, the rows get no click handler.
     */
    private View.OnClickListener mBtnClickListener = null;

    private View mFragmentView = null;

    /**
     * Expected to hold string values under "work", "email" and "countryCode"; null skips the whole
     * support block and leaves the layout's defaults.
     */
    private JSONObject mCSInfoJsonObject = null;

    private TextView mTextWorkingTime = null;
    private TextView mTextCSEmail = null;

    private WebView mNotiWebView = null;
    private boolean mNotiWebViewTouched = false;

    /**
     * Stays empty unless initCSLink reads a country code, and an empty code never matches the
     * check at the end of initCSLink.
     */
    private String mCountryCode = "";

    public static UserProfileMore newInstance(UserProfileActivity activity) {
        UserProfileMore fragment = new UserProfileMore();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The touch flag starts over each time the page returns to the foreground.
        mNotiWebViewTouched = false;


    }


    public void setButtonClickListener(View.OnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_more, container, false);

        mFragmentView = v;

        initView();
        initCSLink();

        return mFragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        View view;

        view = mFragmentView.findViewById(R.id.view_profile_profile_select);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_support_chat);
        view.setOnClickListener(mBtnClickListener);
        view = mFragmentView.findViewById(R.id.view_profile_more_contactus);
        view.setOnClickListener(mBtnClickListener);
        view = mFragmentView.findViewById(R.id.view_profile_more_call);
        view.setOnClickListener(mBtnClickListener);


        TextView textView = (TextView)mFragmentView.findViewById(R.id.text_profile_more_working_time);
        mTextWorkingTime = textView;
        textView = (TextView)mFragmentView.findViewById(R.id.text_profile_more_cs_email);
        mTextCSEmail = textView;
        // The email text also acts as a clickable row, so the host's listener receives taps on it
        // too.
        mTextCSEmail.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_app_manual);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_faq);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_blackvue_shop);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_notices);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_app_settings);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_safety_notice);
        view.setOnClickListener(mBtnClickListener);

        view = mFragmentView.findViewById(R.id.view_profile_more_terms_policies);
        view.setOnClickListener(mBtnClickListener);

    }

    public void setCSInfo(JSONObject jsonObject) {
        mCSInfoJsonObject = jsonObject;
    }

    private void initCSLink() {
        if(mCSInfoJsonObject != null) {
            try {
                // getString throws JSONException when a key is absent, and the empty catch then
                // skips every later read; a missing "work" key therefore also leaves the email
                // unset and the country code empty.
                mTextWorkingTime.setText(mCSInfoJsonObject.getString("work"));
                String email = mCSInfoJsonObject.getString("email");
                // An empty address hides the email but keeps its space in the layout, because
                // INVISIBLE is used rather than GONE.
                if(email == null || email.isEmpty()) {
                    mTextCSEmail.setVisibility(View.INVISIBLE);
                }
                else {
                    mTextCSEmail.setVisibility(View.VISIBLE);
                    mTextCSEmail.setText(email);
                }

                mCountryCode = mCSInfoJsonObject.getString("countryCode");

            }
            catch (JSONException e) {}
        }

        // Support chat is not offered in Australia
        if(mCountryCode.compareTo("AU") == 0) {
            // compareTo returns zero only for an exact, case-sensitive match, so only "AU" hides
            // the chat text.
            View viewChat = mFragmentView.findViewById(R.id.text_profile_more_support_chat);
            viewChat.setVisibility(View.GONE);
        }
    }

}
