/*
 * Builds the view with both buttons wired to one listener, which must be set beforehand. The label
 * comes from CloudPasswordController rather than from mPlanName. A fleet account, flagged by the
 * string "true", gets the fleet plan label; any other account gets the subscribed name followed by
 * the camera limit.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.ctrl.CloudPasswordController;

/**
 * Shows the account's current plan name with logout and OK buttons.
 */
public class OnePlanNowFleetUser extends Fragment
{
	private Bundle mBundle;

	/**
	 * Set only by newInstance; onCreateView takes its fleet label from getResources() instead.
	 */
	private Context mContext = null;
	private View.OnClickListener mBtnClickListener = null;
	private String mPlanName = "";
	private View mFragmentView = null;

	private View mOkBtn = null;

	public OnePlanNowFleetUser() { }

	public static OnePlanNowFleetUser newInstance(Context context)
	{
		OnePlanNowFleetUser fragment = new OnePlanNowFleetUser();
		fragment.mContext = context;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
	}

	public void setButtonClickListener(View.OnClickListener listener)
	{
		mBtnClickListener = listener;
	}

	public void setPlanName(String planName)
	{
		mPlanName = planName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFragmentView = inflater.inflate(R.layout.fragment_one_plan_now_fleet_user, container, false);

		mFragmentView.findViewById(R.id.btn_one_plan_now_fleet_user_logout).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.btn_one_plan_now_fleet_user_ok).setOnClickListener(mBtnClickListener);

		TextView subscribedName = (TextView)mFragmentView.findViewById(R.id.text_one_plan_now_fleet_user_subscribed_name);
		CloudPasswordController ctrl = CloudPasswordController.getCloudPasswordController(null);
		// The flag is compared as an exact string, so any value other than "true" takes the else
		// branch.
		if (ctrl.getIsFleetUserTypeInfo().compareTo("true") == 0) {
			subscribedName.setText(getResources().getString(R.string.fleet_plan));
		}
		else {
			// Name and limit are joined by one space, so a limit of 5 appends " 5" to the name.
			subscribedName.setText(ctrl.getSubscribedName() + " " + ctrl.getCameraLimitCount());
		}

		return mFragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


}
