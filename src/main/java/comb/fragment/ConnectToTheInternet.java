/*
 * Shows the connect-to-the-internet step with a single next-step button whose clicks go to the
 * listener set through setButtonClickListener. The listener is read only in onCreateView, so it
 * has to be set before the fragment's view is inflated. A later call leaves the existing button
 * wired to whatever listener it had, or to none.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comb.blackvuec.CloudConnectSettingActivity;
import comb.blackvuec.R;

public class ConnectToTheInternet extends Fragment {
    private Bundle mBundle;

    private CloudConnectSettingActivity mParentActivity = null;
    private View.OnClickListener mBtnClickListener = null;

    /**
     * The activity is stored straight into a field of the new instance and is not put into the
     * fragment's arguments bundle.
     */
    public static ConnectToTheInternet newInstance(CloudConnectSettingActivity parentActivity) {
        ConnectToTheInternet fragment = new ConnectToTheInternet();
        fragment.mParentActivity = parentActivity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_connect_to_the_internet, container, false);
        View nextButton = rootView.findViewById(R.id.btn_connect_to_the_internet_next_step);
        nextButton.setOnClickListener(mBtnClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setButtonClickListener(View.OnClickListener onClickListener){
        mBtnClickListener = onClickListener;
    }
}
