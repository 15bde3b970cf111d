/*
 * Inflates a terms screen with five tappable entries and passes every touch on them to the hosting
 * activity, which decides what each entry opens. The activity must implement View.OnTouchListener
 * and be attached before onCreateView runs.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.R;

public class TermsAndConditions extends Fragment {
    private Bundle mBundle;
    /**
     * Sets no arguments Bundle, so the fragment needs no input to build its screen.
     */
    public static TermsAndConditions newInstance() {
        TermsAndConditions fragment = new TermsAndConditions();
        return fragment;
    }
    /**
     * The empty public constructor lets the framework recreate the fragment after a configuration
     * change.
     */
    public TermsAndConditions() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_term_and_conditions, container, false);

        // The hosting activity handles touches on each terms entry
        View app_service_term = view.findViewById(R.id.view_app_service_term);
        app_service_term.setEnabled(true);
        app_service_term.setClickable(true);
        // The cast throws ClassCastException if the activity does not implement
        // View.OnTouchListener, and every entry below repeats it.
        app_service_term.setOnTouchListener((View.OnTouchListener) getActivity());

        View privacy_policy_term = view.findViewById(R.id.view_privacy_policy_term);
        privacy_policy_term.setEnabled(true);
        privacy_policy_term.setClickable(true);
        privacy_policy_term.setOnTouchListener((View.OnTouchListener) getActivity());

        View privacy_use_range = view.findViewById(R.id.view_privacy_use_range);
        privacy_use_range.setEnabled(true);
        privacy_use_range.setClickable(true);
        privacy_use_range.setOnTouchListener((View.OnTouchListener) getActivity());

        View lbs_term = view.findViewById(R.id.view_lbs_term);
        lbs_term.setEnabled(true);
        lbs_term.setClickable(true);
        lbs_term.setOnTouchListener((View.OnTouchListener) getActivity());

        View license = view.findViewById(R.id.view_license);
        license.setEnabled(true);
        license.setClickable(true);
        license.setOnTouchListener((View.OnTouchListener) getActivity());
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
