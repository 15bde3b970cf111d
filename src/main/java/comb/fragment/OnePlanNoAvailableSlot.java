/*
 * Shows the subscription name and the registered and maximum camera counts, with logout and OK
 * buttons on one listener. newInstance stores the three values both in fields and in the argument
 * bundle. onCreate reads them back from the arguments, so they survive the fragment being
 * recreated. The already-one-plan flag is set only through setIsAlreadyOnePlan and is not kept in
 * the arguments. It must be set before onCreateView to swap the two message texts.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

public class OnePlanNoAvailableSlot extends Fragment
{
	private Bundle mBundle;

	private View.OnClickListener mBtnClickListener = null;
	private int mCameraLimit = 0;
	private int mCameraCurrent = 0;

	private View mFragmentView = null;

	private View mOkBtn = null;

	private String mSubscriptionName = "";
	private int mCurRegCount = 0;
	private int mMaxRegCount = 0;

	private boolean mIsAlreadyOnePlan = false;

	public OnePlanNoAvailableSlot() { }

	public static OnePlanNoAvailableSlot newInstance(String subscriptionName, int curRegCount, int maxRegCount)
	{
		OnePlanNoAvailableSlot fragment = new OnePlanNoAvailableSlot();
		fragment.mSubscriptionName = subscriptionName;
		fragment.mCurRegCount = curRegCount;
		fragment.mMaxRegCount = maxRegCount;
		// Keys here must match the ones onCreate reads back.
		Bundle args = new Bundle();
		args.putString("subscriptionName", subscriptionName);
		args.putInt("curRegCount", curRegCount);
		args.putInt("maxRegCount", maxRegCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		Bundle args = getArguments();
		if (args != null)
		{
			// Missing keys fall back to an empty name and zero counts.
			mSubscriptionName = args.getString("subscriptionName", "");
			mCurRegCount = args.getInt("curRegCount", 0);
			mMaxRegCount = args.getInt("maxRegCount", 0);
		}
	}

	public void setButtonClickListener(View.OnClickListener listener)
	{
		mBtnClickListener = listener;
	}

	/**
	 * Read only in onCreateView, so a call made afterwards does not change a view that is already
	 * built.
	 */
	public void setIsAlreadyOnePlan(boolean onOff)
	{
		mIsAlreadyOnePlan = onOff;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The count views get the current count and the maximum prefixed with a slash, so 3 of 5
		// shows "3" and "/5".
		mFragmentView = inflater.inflate(R.layout.fragment_one_plan_no_available_slot, container, false);

		mFragmentView.findViewById(R.id.btn_one_plan_no_available_slot_logout).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.btn_one_plan_no_available_slot_ok).setOnClickListener(mBtnClickListener);

		((TextView)mFragmentView.findViewById(R.id.text_one_plan_no_abailable_slot_sub_type)).setText(mSubscriptionName);
		((TextView)mFragmentView.findViewById(R.id.text_one_plan_no_abailable_slot_reg_camera_count)).setText(String.valueOf(mCurRegCount));
		((TextView)mFragmentView.findViewById(R.id.text_one_plan_no_abailable_slot_max_camera_count)).setText("/" + String.valueOf(mMaxRegCount));

		// Only when the flag is set are the two message views replaced; otherwise they keep the
		// layout's text.
		if (mIsAlreadyOnePlan)
		{
			((TextView)mFragmentView.findViewById(R.id.text_one_plan_no_available_slot_msg_1)).setText(R.string.s_you_already_have_a_one_plan_subscription_on_this_account_a);
			((TextView)mFragmentView.findViewById(R.id.text_one_plan_no_available_slot_msg_2)).setText(R.string.s_unregister_cameras_until_you_have_2_or);
		}

		return mFragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
