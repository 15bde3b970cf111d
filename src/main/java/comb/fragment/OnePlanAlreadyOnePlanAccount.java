/*
 * Wires the three help views and the later and activate buttons to one listener. Prints the period
 * from today to the same day one year ahead, and renders a string resource as HTML in the message
 * view. The listener must be set before onCreateView. The context from newInstance is kept, but
 * the message reads its string through the inflater's context.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.blackvuec.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shown when the account already has a one plan. It has the same period and buttons as the start
 * screen plus an HTML message.
 */
public class OnePlanAlreadyOnePlanAccount extends Fragment
{
	private Bundle mBundle;
	/**
	 * Set only by newInstance; onCreateView takes its strings from the inflater's context instead.
	 */
	private Context mContext = null;

	private View.OnClickListener mBtnClickListener = null;
	private View mOkBtn = null;

	public OnePlanAlreadyOnePlanAccount()
	{

	}

	public static OnePlanAlreadyOnePlanAccount newInstance(Context context) {
		OnePlanAlreadyOnePlanAccount fragment = new OnePlanAlreadyOnePlanAccount();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_one_plan_already_one_plan_account, container, false);

		view.findViewById(R.id.view_one_plan_already_one_plan_account_help_camera).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_already_one_plan_account_help_3gb).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_already_one_plan_account_help_camera_reg).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_already_one_plan_account_later).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_already_one_plan_account_activate).setOnClickListener(mBtnClickListener);

		Calendar calendar = Calendar.getInstance();

		Date now = calendar.getTime();
		DateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");

		String strStartDate = dateFormatter.format(now);
		// Calendar.add keeps the day of month unless the target month is shorter, in which case it
		// moves to that month's last day.
		calendar.add(Calendar.YEAR, 1);
		String strEndDate = dateFormatter.format(calendar.getTime());

		((TextView)view.findViewById(R.id.text_one_plan_start_date)).setText(strStartDate + " ~ ");
		((TextView)view.findViewById(R.id.text_one_plan_end_date)).setText(strEndDate);

		TextView msg1 = (TextView)view.findViewById(R.id.text_one_plan_already_one_plan_account_msg1);
		// Html.fromHtml with a flags argument needs API level 24 or later; markup inside the
		// string resource becomes styled text.
		msg1.setText(Html.fromHtml(inflater.getContext().getString(R.string.s_one_plan__cannot_be_applied_as_you_already_have_an_existin), Html.FROM_HTML_MODE_LEGACY));

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
