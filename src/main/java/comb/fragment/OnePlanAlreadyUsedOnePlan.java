/*
 * Parsing happens once per onCreateView. Dates are read as UTC timestamps and printed as local
 * calendar days, and the status string chooses between expired and in-use styling. Counts from
 * CloudPasswordController fill the camera line. When the limit is reached, they also turn the
 * speech bubble and the activate label into upgrade prompts. All six clickable views share one
 * listener, which must be set before onCreateView.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.ctrl.CloudPasswordController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Shows an existing plan's period and status from the JSON passed to newInstance, plus the camera
 * slot count. Create it through newInstance, since mOnePlanInfo is set only there.
 */
public class OnePlanAlreadyUsedOnePlan extends Fragment
{
	private Bundle mBundle;
	/**
	 * Starts as the newInstance context and is replaced by the activity in onAttach, which runs
	 * before onCreateView.
	 */
	private Context mContext = null;
	/**
	 * JSON text read in onCreateView for the keys startedAt, expiredAt and status.
	 */
	private String mOnePlanInfo = null;

	private View.OnClickListener mBtnClickListener = null;
	private View mOkBtn = null;
	/**
	 * Starts empty, so the status comparison still works when parsing fails; an empty status takes
	 * the in-use branch.
	 */
	private String mOnePlanStatus = "";

	public OnePlanAlreadyUsedOnePlan()
	{

	}

	public static OnePlanAlreadyUsedOnePlan newInstance(Context context, String onePlanInfo) {
		OnePlanAlreadyUsedOnePlan fragment = new OnePlanAlreadyUsedOnePlan();
		fragment.mContext = context;
		fragment.mOnePlanInfo = onePlanInfo;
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
		View view = inflater.inflate(R.layout.fragment_one_plan_already_used_one_plan, container, false);

		view.findViewById(R.id.view_one_plan_already_used_help_camera).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_already_used_help_3gb).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.view_one_plan_already_used_help_camera_reg).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_already_used_later).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_already_used_activate).setOnClickListener(mBtnClickListener);
		view.findViewById(R.id.btn_one_plan_already_used_delete).setOnClickListener(mBtnClickListener);

		// Server timestamps are parsed as UTC, while dateFormatter keeps the device's zone. The
		// shown day can therefore differ: a late-evening UTC time appears as the next day in a
		// zone ahead of UTC.
		DateFormat serverDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		serverDateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");

		String strStartDate = "";
		String strEndDate = "";

		// Any exception, such as bad JSON, a missing key or an unparseable date, ends the
		// remaining steps. If only expiredAt is missing, the start date is shown while the end
		// date and status stay empty.
		try {
			JSONObject jsonObject = new JSONObject(mOnePlanInfo);
			String strStart = jsonObject.getString("startedAt");
			String strEnd = jsonObject.getString("expiredAt");

			Date serverDate = serverDateParser.parse(strStart);
			// A null result would throw here and land in the catch block like the other failures.
			Objects.requireNonNull(serverDate);
			strStartDate = dateFormatter.format(serverDate);

			serverDate = serverDateParser.parse(strEnd);
			Objects.requireNonNull(serverDate);
			strEndDate = dateFormatter.format(serverDate);

			mOnePlanStatus = jsonObject.getString("status");
		}
		catch (Exception e) {

		}

		TextView textStartDate = (TextView) (view.findViewById(R.id.text_one_plan_already_used_start_date));
		TextView textEndDate = (TextView) (view.findViewById(R.id.text_one_plan_already_used_end_date));
		textStartDate.setText(strStartDate + " ~ ");
		textEndDate.setText(strEndDate);

		CloudPasswordController ctrl = CloudPasswordController.getCloudPasswordController(null);

		// Registered count and limit drive both the count label, where 2 of 3 reads "(2/3)", and
		// the slot-full check below.
		int regCount = ctrl.getCameraRegisteredCount();
		int maxCount = ctrl.getCameraLimitCount();

		TextView text = null;
		TextView textCameraCount = null;
		text = (TextView)view.findViewById(R.id.text_one_plan_already_used_speech_bubble);
		textCameraCount = (TextView)view.findViewById(R.id.text_one_plan_already_used_camera_count);
		textCameraCount.setText(mContext.getString(R.string.s_cloud_registered_camera) + " (" + regCount + "/" + maxCount + ")");

		String onePlanString = mContext.getResources().getString(R.string.s_one_plan);
		String sim3gbString = mContext.getResources().getString(R.string.s_3gb_sim_data_plan);

		// compareTo returns 0 only for an exact match, so only the status "E" gets the red date
		// box, red dates and expired lines.
		if (mOnePlanStatus.compareTo("E") == 0) {
			((LinearLayout)(view.findViewById(R.id.view_one_plan_already_used_date_bg))).setBackgroundResource(R.drawable.border_red1_bg_red4_radius_10);
			((TextView)(view.findViewById(R.id.text_one_plan_already_used_info))).setText(mContext.getString(R.string.s_1_year_service_has_been_expired));

			textStartDate.setTextColor(mContext.getResources().getColor(R.color.text_red));
			textEndDate.setTextColor(mContext.getResources().getColor(R.color.text_red));

			String onePlanStatus = onePlanString + " : " + mContext.getResources().getString(R.string.expired);
			SpannableString onePlanSpannableString = new SpannableString(onePlanStatus);
			// Colours from the colon to the end, so the plan name before " : " keeps the view's
			// default colour.
			onePlanSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_summary)), onePlanStatus.indexOf(":"), onePlanStatus.length(), 0);
			((TextView)(view.findViewById(R.id.text_one_plan_already_used_statu))).setText(onePlanSpannableString);

			String sim3gbStatus = sim3gbString + " : " + mContext.getResources().getString(R.string.expired);
			SpannableString sim3gbSpannableString = new SpannableString(sim3gbStatus);
			sim3gbSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_summary)), sim3gbStatus.indexOf(":"), sim3gbStatus.length(), 0);
			((TextView)(view.findViewById(R.id.text_one_plan_already_used_sim_statu))).setText(sim3gbSpannableString);

		}
		else {
			// The in-use branch keeps the layout's date box and colours and rewrites only the two
			// status lines.
			String onePlanStatus = onePlanString + " " + mContext.getResources().getString(R.string.s__already_in_use);
			SpannableString onePlanSpannableString = new SpannableString(onePlanStatus);
			onePlanSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_summary)), onePlanStatus.indexOf(":"), onePlanStatus.length(), 0);
			((TextView)(view.findViewById(R.id.text_one_plan_already_used_statu))).setText(onePlanSpannableString);

			String sim3gbStatus = sim3gbString + " " + mContext.getResources().getString(R.string.s__already_in_use);
			SpannableString sim3gbSpannableString = new SpannableString(sim3gbStatus);
			sim3gbSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_summary)), sim3gbStatus.indexOf(":"), sim3gbStatus.length(), 0);
			((TextView)(view.findViewById(R.id.text_one_plan_already_used_sim_statu))).setText(sim3gbSpannableString);
		}

		// Full when registered meets or exceeds the limit: 3 of 3 or 4 of 3 triggers it, 2 of 3
		// does not, and a limit of 0 counts as full even with no cameras.
		if (regCount >= maxCount) {
			text.setText(mContext.getString(R.string.s_camera_slot_is_full_additional_slots_can_be_added_by_upgra));
			textCameraCount.setTextColor(mContext.getResources().getColor(R.color.text_red));
			// Chooses between the free-upgrade label and the plain upgrade label from the
			// controller's first-subscription flag.
			if (ctrl.getSubscribingFirstTime() == true) {
				((TextView)view.findViewById(R.id.text_one_plan_already_used_activate)).setText(mContext.getString(R.string.s_upgrade_plan_for_free));
			}
			else {
				((TextView)view.findViewById(R.id.text_one_plan_already_used_activate)).setText(mContext.getString(R.string.upgrade_plan2));
			}
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the context from newInstance with the attached activity, so onCreateView reads
		// its resources from it.
		mContext = activity;
	}
}
