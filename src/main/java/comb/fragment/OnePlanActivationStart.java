/*
 * Builds the screen that starts activation: five clickable views share one listener, and two text
 * views show a one-year period starting today. The listener must be set before onCreateView, since
 * it is attached only there.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnePlanActivationStart extends Fragment
{
	private Bundle mBundle;

	/**
	 * Receives clicks from all five views wired in onCreateView, so it must tell them apart by the
	 * clicked view.
	 */
	private View.OnClickListener mBtnClickListener = null;
	private View mOkBtn = null;

	public OnePlanActivationStart()
	{

	}

	public static OnePlanActivationStart newInstance() {
		OnePlanActivationStart fragment = new OnePlanActivationStart();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_one_plan_activation_start, container, false);

		view.findViewById(R.id.view_one_plan_activation_help_camera).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_activation_help_3gb).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_activation_help_camera_reg).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_activation_later).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_activation_activate).setOnClickListener(mBtnClickListener);

		Calendar calendar = Calendar.getInstance();

		Date now = calendar.getTime();
		// Uses the device's default locale: the month name written out in full in that language, a
		// two-digit day and a four-digit year.
		DateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");

		String strStartDate = dateFormatter.format(now);
		// Adds one year to the same instant; when that day does not exist in the target month,
		// Calendar moves it to that month's last day.
		calendar.add(Calendar.YEAR, 1);
		// The start text gets a trailing " ~ " below, so the two text views read together as one
		// range.
		String strEndDate = dateFormatter.format(calendar.getTime());

		((TextView)view.findViewById(R.id.text_one_plan_start_date)).setText(strStartDate + " ~ ");
		((TextView)view.findViewById(R.id.text_one_plan_end_date)).setText(strEndDate);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
