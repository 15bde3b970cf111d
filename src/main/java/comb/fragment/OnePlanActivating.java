/*
 * Drives a progress screen with three status icons, a success panel, a failure message and a Next
 * button. The host creates it with newInstance, sets the click listener before the view is built,
 * and then calls setMode for each step. setMode reads views through mFragmentView, so it works
 * only after onCreateView has run. Each call first hides the success panel, then picks icons from
 * the mode and from mAlreadyOnePlan, so setAlreadyOnePlan must come before setMode to change the
 * first icon. The Next button stays disabled until the all-success mode or either failure mode is
 * set.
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

import com.airbnb.lottie.LottieAnimationView;

import comb.blackvuec.OnePlanActivity;
import comb.blackvuec.R;

public class OnePlanActivating extends Fragment
{
	private Bundle mBundle;

	/**
	 * Attached to the Next button in onCreateView, so setting it after the view is built does not
	 * reach that button.
	 */
	private View.OnClickListener mBtnClickListener = null;
	/**
	 * Set only by newInstance; the two failure branches of setMode read their strings through it.
	 */
	private Context mContext = null;

	private View mFragmentView = null;

	private View mOkBtn = null;

	/**
	 * Last mode passed to setMode and returned by getCurMode; before any call it holds the start
	 * mode.
	 */
	private int mCurMode = OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_START;

	private View mViewNext = null;
	private TextView mTextNext = null;

	/**
	 * When true, the first icon shows the error drawable instead of the green check in every mode
	 * past start.
	 */
	private boolean mAlreadyOnePlan = false;

	public OnePlanActivating() { }

	public static OnePlanActivating newInstance(Context context)
	{
		OnePlanActivating fragment = new OnePlanActivating();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFragmentView = inflater.inflate(R.layout.fragment_one_plan_activating, container, false);

		mViewNext = mFragmentView.findViewById(R.id.btn_one_plan_activating_next);
		mViewNext.setOnClickListener(mBtnClickListener);
		// Disabled here so the user cannot move on while activation runs; setMode enables it in
		// the all-success mode and in both failure modes.
		mViewNext.setEnabled(false);
		mTextNext = (TextView)mFragmentView.findViewById(R.id.text_one_plan_activating_next);

		return mFragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setAlreadyOnePlan(boolean alreadyOnePlan)
	{
		mAlreadyOnePlan = alreadyOnePlan;
	}

	public int getCurMode()
	{
		return mCurMode;
	}

	public void setMode(int mode)
	{
		mCurMode = mode;

		// Hidden on every call, so only the all-success branch below leaves this panel showing.
		mFragmentView.findViewById(R.id.view_one_plan_activated_successfully).setVisibility(View.GONE);

		// First-step icon: the green check normally, the error icon when the account already has a
		// plan.
		int resCheck = R.drawable.img_check_green;
		if (mAlreadyOnePlan)
			resCheck = R.drawable.img_error_24x24;

		// Start mode stops here, after hiding the success panel, and leaves every icon as the
		// layout shows it.
		if (mode == OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_START)
			return;

		else if (mode == OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_SIM_SUCCESS)
		{
			LottieAnimationView animView = null;
			// Only the first two icons get static drawables here; the third view is left
			// untouched.
			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_1));
			animView.setImageResource(resCheck);
			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_2));
			animView.setImageResource(R.drawable.img_check_green);
		}
		else if (mode == OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_ALL_SUCCESS)
		{
			mFragmentView.findViewById(R.id.view_one_plan_activated_successfully).setVisibility(View.VISIBLE);

			LottieAnimationView animView = null;
			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_1));
			animView.setImageResource(resCheck);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_2));
			animView.setImageResource(R.drawable.img_check_green);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_3));
			animView.setImageResource(R.drawable.img_check_green);

			// Enabled only once all three icons show a result.
			mViewNext.setEnabled(true);
		}
		else if (mode == OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_SIM_FAILED)
		{
			LottieAnimationView animView = null;
			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_1));
			animView.setImageResource(resCheck);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_2));
			// The second step failed, so its icon becomes the error drawable and the third gets
			// the ellipsis drawable.
			animView.setImageResource(R.drawable.img_error_24x24);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_3));
			animView.setImageResource(R.drawable.img_more_horiz);

			((TextView)mFragmentView.findViewById(R.id.text_one_plan_activation_failed_msg)).setText(mContext.getString(R.string.s_activation_failed));
			mFragmentView.findViewById(R.id.text_one_plan_activation_failed).setVisibility(View.VISIBLE);

			mViewNext.setEnabled(true);
			// Both failure modes also replace the button's label with the next string.
			mTextNext.setText(mContext.getString(R.string.next));
		}
		else if (mode == OnePlanActivity.ONE_PLAN_ACTIVATING_MODE_CAMERA_REG_FAILED)
		{
			LottieAnimationView animView = null;
			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_1));
			animView.setImageResource(resCheck);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_2));
			animView.setImageResource(R.drawable.img_check_green);

			animView = ((LottieAnimationView)mFragmentView.findViewById(R.id.view_one_plan_activating_loading_3));
			// Here the first two icons show as done and only the third shows the error.
			animView.setImageResource(R.drawable.img_error_24x24);

			((TextView)mFragmentView.findViewById(R.id.text_one_plan_activation_failed_msg)).setText(mContext.getString(R.string.s_not_completed));
			mFragmentView.findViewById(R.id.text_one_plan_activation_failed).setVisibility(View.VISIBLE);

			mViewNext.setEnabled(true);
			mTextNext.setText(mContext.getString(R.string.next));
		}
	}
}
