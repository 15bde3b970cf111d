/*
 * Shows the account settings screen, whose rows forward their touches to the host activity.
 * newInstance stores the activity and two controllers. onCreateView inflates the layout and makes
 * five text rows clickable, with the host activity as their touch listener. It also hides the
 * email notifications background unless the user type is exactly "Master".
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

public class AccountSetting extends Fragment {

    private CheckBox mGCMCheck_device_alarm = null;
    private CheckBox mGCMCheck_system_alarm = null;
    private CheckBox mGCMCheck_news = null;

    private AccountSettingActivity mActivity;
    private CloudController mCloudCtr;
    private CloudPasswordController mCloudPasswordCtr;
    private Bundle mBundle;

    /**
     * Fields are set directly rather than through setArguments, so a fragment that the system
     * re-creates with the default constructor starts with them null; onCreateView falls back only
     * for mCloudPasswordCtr.
     */
    public static AccountSetting newInstance(AccountSettingActivity activity, CloudController cloudCtr, CloudPasswordController cloudPasswordCtr) {
        AccountSetting fragment = new AccountSetting();
        fragment.mActivity = activity;
        fragment.mCloudCtr = cloudCtr;
        fragment.mCloudPasswordCtr = cloudPasswordCtr;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_setting, container, false);

        final TextView mTextViewAccountInfoChange = (TextView) view.findViewById(R.id.text_account_info);
        mTextViewAccountInfoChange.setEnabled(true);
        mTextViewAccountInfoChange.setClickable(true);
        // The cast throws ClassCastException unless the host activity implements
        // View.OnTouchListener; that one listener receives touches from all five rows, so the
        // touched view is what distinguishes them.
        mTextViewAccountInfoChange.setOnTouchListener((View.OnTouchListener) getActivity());

        final TextView mTextViewAccountPasswordChange = (TextView) view.findViewById(R.id.text_change_password);
        mTextViewAccountPasswordChange.setEnabled(true);
        mTextViewAccountPasswordChange.setClickable(true);
        mTextViewAccountPasswordChange.setOnTouchListener((View.OnTouchListener) getActivity());

        final TextView mTextViewAccountDelete = (TextView) view.findViewById(R.id.text_account_delete);
        mTextViewAccountDelete.setEnabled(true);
        mTextViewAccountDelete.setClickable(true);
        mTextViewAccountDelete.setOnTouchListener((View.OnTouchListener) getActivity());

        final TextView mTextViewSetting = (TextView) view.findViewById(R.id.text_push_notification);
        mTextViewSetting.setClickable(true);
        mTextViewSetting.setOnTouchListener((View.OnTouchListener) getActivity());

        View emailNotificationsBg = view.findViewById(R.id.email_notifications_bg);
        // Covers a re-created fragment or a caller that passed null by taking the controller from
        // getCloudPasswordController instead.
        if (mCloudPasswordCtr == null)
            mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
        String userType = mCloudPasswordCtr.getUserType();
        // The comparison is exact and case-sensitive, and getUserType must not return null; any
        // other value, such as "master", hides the background view.
        if (userType.compareTo("Master") != 0) {
            emailNotificationsBg.setVisibility(View.GONE);
        }
        final TextView mTextViewEmailNotifications = (TextView) view.findViewById(R.id.text_email_notifications);
        mTextViewEmailNotifications.setEnabled(true);
        mTextViewEmailNotifications.setClickable(true);
        mTextViewEmailNotifications.setOnTouchListener((View.OnTouchListener) getActivity());

        return view;
    }

    /**
     * Only delegates to the superclass; mActivity is set in newInstance, not here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
