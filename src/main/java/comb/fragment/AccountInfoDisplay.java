/*
 * Shows a cloud account summary parsed from a JSON string given to newInstance. onCreateView
 * parses all fields first and returns no view if any required key is missing. It then picks a plan
 * label from cloud_plan and serviceId. It fills usage rows with percentages and converts UTC
 * timestamps to the device's zone. The same "serviceId is 1 and not hidden" test decides the
 * live-usage row and the live reset row, so both must change together.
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
import comb.ctrl.CloudController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoDisplay extends Fragment {

	private String mAccountInfo = "";
	private Bundle mBundle;
	private CloudController mCloudCtr;
	
	/**
	 * Filled as trimmed strings; the numeric ones are parsed later with Integer.valueOf or
	 * Long.valueOf, which throw NumberFormatException on non-numeric text.
	 */
	private String joined_date = "";
	private String max_live_usage_time = "";
	private String live_usage = "";
	private String vod_limit = "";
	private String vod_usage = "";	
	private String cloud_limit = "";
	private String cloud_usage = "";	
	private String live_reset_time = "";
	private String vod_reset_date = "";
	private String camera_limit = "";
	private String camera_reg_cnt = "";
	private String live_ticket_cnt = "";
	private String live_ticket_limit = "";
	private String cloud_plan = "";

	/**
	 * Optional values; when their keys are absent the defaults stay, and serviceId 1 is treated as
	 * the free plan.
	 */
	private String serviceExpiresDate = "";
	private boolean autoRenew = false;
	private String subscriptionName = "";
	private String subscriptionStatus = "";
	private int serviceId = 1;
	private String expiresDate = "";

	/**
	 * State goes straight into fields rather than an arguments Bundle, so a copy made with the
	 * plain constructor has an empty mAccountInfo and onCreateView returns null for it.
	 */
	public static AccountInfoDisplay newInstance(String accountInfo, CloudController ctr) {
		AccountInfoDisplay fragment = new AccountInfoDisplay();

		fragment.mAccountInfo = accountInfo;
		fragment.mCloudCtr = ctr;
		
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
		try {
			// Every key read below without a has() check is required; one missing key makes the
			// fragment show no view at all.
			JSONObject accountInfo = new JSONObject(mAccountInfo);
			joined_date = accountInfo.getString("joined_date").trim();
			max_live_usage_time = accountInfo.getString("max_live_usage_time").trim();
			live_usage = accountInfo.getString("live_usage").trim();
			vod_limit = accountInfo.getString("vod_limit").trim();
			vod_usage = accountInfo.getString("vod_usage").trim();
			cloud_limit = accountInfo.getString("cloud_limit").trim();
			cloud_usage = accountInfo.getString("cloud_usage").trim();
			live_reset_time = accountInfo.getString("live_reset_time").trim();
			vod_reset_date = accountInfo.getString("vod_reset_date").trim();
			camera_limit = accountInfo.getString("camera_limit").trim();
			camera_reg_cnt = accountInfo.getString("camera_reg_cnt").trim();
			live_ticket_cnt = accountInfo.getString("live_ticket_cnt").trim();
			live_ticket_limit = accountInfo.getString("live_ticket_limit").trim();
			cloud_plan = accountInfo.getString("cloud_plan").trim();

			if (accountInfo.has("serviceExpiresDate")) {
				serviceExpiresDate = accountInfo.getString("serviceExpiresDate").trim();
			}
			if (accountInfo.has("subscriptionInfo")) {
				JSONObject subSubscriptionInfo = accountInfo.getJSONObject("subscriptionInfo");
				// When subscriptionInfo is present autoRenew is required, while name, status and
				// id are read only if serviceId exists.
				autoRenew = subSubscriptionInfo.getBoolean("autoRenew");

				if (subSubscriptionInfo.has("serviceId")) {
					subscriptionName = subSubscriptionInfo.getString("subscriptionName");
					subscriptionStatus = subSubscriptionInfo.getString("subscriptionStatus");
					serviceId = subSubscriptionInfo.getInt("serviceId");
					if (subSubscriptionInfo.has("expiresDate")) {
						expiresDate = subSubscriptionInfo.getString("expiresDate");
					}
				}
			}

		} catch (JSONException e) {
			return null;
		}	

        View rootView = inflater.inflate(R.layout.fragment_account_info, container, false);

		TextView textView = (TextView)rootView.findViewById(R.id.text_info_email);
		textView.setText(mCloudCtr.getUserEmail());

		boolean hideSubscrption = false;
		TextView subscriptionTypeView = (TextView)rootView.findViewById(R.id.text_subacription_type_name);
		// A cloud_plan containing "B2B" wins over serviceId, shows the fleet label and switches
		// the live rows to their unlimited form.
		if (cloud_plan != null && cloud_plan.isEmpty() == false && cloud_plan.indexOf("B2B") != -1) {
			subscriptionTypeView.setText(getString(R.string.fleet_plan));
			hideSubscrption = true;
		} else {
			if (1 == serviceId) {
				// A free-id account with an expiry date hides the plan-type background instead of
				// labelling itself free.
				if (true & serviceExpiresDate != null && serviceExpiresDate.isEmpty() == false) {
					View subBackground = rootView.findViewById(R.id.view_subscription_type_bg);
					subBackground.setVisibility(View.GONE);
					hideSubscrption = true;
				} else {
					subscriptionTypeView.setText(getString(R.string.free_plan));					
				}
			}
			else if (1004 == serviceId || 6004 == serviceId ) {
				subscriptionTypeView.setText(getString(R.string.basic_plan));
			}
			else if (1005 == serviceId || 6005 == serviceId) {
				subscriptionTypeView.setText(getString(R.string.smart_plan));
			}
			else if (serviceId >= 4001 && serviceId < 4030) {
				subscriptionTypeView.setText(getString(R.string.fleet_plan));
			}
			else if (serviceId >= 6101 && serviceId < 6130) {
				subscriptionTypeView.setText(getString(R.string.fleet_plan));
			}
			else {
				subscriptionTypeView.setText(getString(R.string.free_plan));
			}
		}

		textView = (TextView)rootView.findViewById(R.id.text_info_subscription);
		// The expiry string is read as UTC and shown in local time; a missing or unparsable value
		// hides the whole subscription row.
		if (serviceExpiresDate != null && serviceExpiresDate.isEmpty() == false) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date expiredDate = dateFormat.parse(serviceExpiresDate);

				dateFormat.setTimeZone(TimeZone.getDefault());
				textView.setText(dateFormat.format(expiredDate));
			} catch (ParseException e) {
				View subBackground = rootView.findViewById(R.id.view_subscription_info_bg);
				subBackground.setVisibility(View.GONE);
			}
		} else {
			View subBackground = rootView.findViewById(R.id.view_subscription_info_bg);
			subBackground.setVisibility(View.GONE);			
		}

		textView = (TextView)rootView.findViewById(R.id.text_info_joined_date);
		textView.setText(getLocalTime(joined_date));

		// The percentage is computed only for a shown free-id account with nonzero usage, using
		// integer division: 1800 used of 7200 gives 25, and 1799 of 7200 gives 24.
		int totalUsage = (live_usage.compareTo("0") == 0 || !(1 == serviceId && true != hideSubscrption)) ? 0 : Integer.valueOf(live_usage) * 100 / Integer.valueOf(max_live_usage_time);
		textView = (TextView)rootView.findViewById(R.id.text_info_live_usage);
		if (1 == serviceId && true != hideSubscrption) {
			textView.setText(getHourString(Integer.valueOf(live_usage)) + " / "
				+ getHourString(Integer.valueOf(max_live_usage_time)) + " ("
				+ totalUsage + "% "+ getString(R.string.used)+")");
		} else {
			// Other plans relabel the row as live view and show it as unlimited.
			textView = (TextView)rootView.findViewById(R.id.text_live_usage);
			textView.setText(getString(R.string.live_view)+":");

			textView = (TextView)rootView.findViewById(R.id.text_info_live_usage);
			textView.setText(getString(R.string.unlimited));
		}

		// Same truncating percentage for VOD, for example 30 of 120 gives 25.
		totalUsage = Integer.valueOf(vod_usage) * 100 / Integer.valueOf(vod_limit);
		textView = (TextView)rootView.findViewById(R.id.text_info_vod_usage);
		textView.setText(vod_usage + " / " + vod_limit
				+ " ("+totalUsage + "% "+ getString(R.string.used)+")");


		// Skipped when cloud_limit is empty, leaving the layout's own text.
		if (cloud_limit != null && cloud_limit.isEmpty() == false) {
			long value = Long.valueOf(cloud_usage);
			long limit = Long.valueOf(cloud_limit);
			// A zero limit shows 0% rather than dividing by zero.
			totalUsage = limit == 0 ? 0 : (int) (value * 100 / limit);
			// Integer division by 1048576 comes first and drops any remainder below one MiB, then
			// the float division gives GiB: 1610612736 becomes 1536 and then 1.5, shown as
			// "1.500".
			float fvalue = value / 1048576 / (float) 1024;
			float flimit = limit / 1048576 / (float) 1024;
			String strUsage = String.format("%.3f", fvalue);
			String strLimit = String.format("%.1f", flimit);

			textView = (TextView) rootView.findViewById(R.id.text_info_cloud_usage);
			textView.setText(strUsage + " / " + strLimit + "GB ("+ totalUsage + "% " + getString(R.string.used)+ ")");
		}

		textView = (TextView)rootView.findViewById(R.id.text_info_live_reset_time);
		// Shown under the same condition as the live usage text above.
		if (1 == serviceId && true != hideSubscrption) {
			textView.setText("("+getString(R.string.next_reset)+getLocalTime(live_reset_time)+")");
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		
		textView = (TextView)rootView.findViewById(R.id.text_info_vod_reset_date);
		textView.setText("("+getString(R.string.next_reset)+getLocalTime(vod_reset_date)+")");
		
		textView = (TextView)rootView.findViewById(R.id.text_info_cloud_plan);
		textView.setText(cloud_plan);

		textView = (TextView)rootView.findViewById(R.id.text_camera_reg_count_and_limit);
		textView.setText(camera_reg_cnt+" / "+camera_limit);
		
		textView = (TextView)rootView.findViewById(R.id.text_live_ticket_count_and_time);
		
		// Splits seconds into hours, minutes and seconds without capping hours: 5400 shows
		// 01:30:00 and 90000 shows 25:00:00.
		int limitSec = Integer.valueOf(live_ticket_limit);
		int hour = limitSec / 3600;
		limitSec -= hour * 3600;
		int min = limitSec / 60;
		limitSec -= min * 60;
		String str_limit = String.format("%02d:%02d:%02d",hour,min,limitSec);
		textView.setText(str_limit + "  ("+getString(R.string.hh_mm_ss)+")");
		
      return rootView;
    }
	
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" as UTC and reformats it with the same pattern in the default
	 * zone, so midnight UTC reads 09:00:00 the same day in a zone nine hours ahead; unparsable
	 * input yields an empty string.
	 */
	private String getLocalTime(String utcTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date nextResetDate;
		try {
			nextResetDate = dateFormat.parse(utcTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		dateFormat.setTimeZone(TimeZone.getDefault());
		
		
		return dateFormat.format(nextResetDate);
	}

		/**
		 * Same split as the ticket limit: 3661 seconds gives 01:01:01.
		 */
		private String getHourString(int seconds) {
		int hour = seconds / 3600;
		seconds -= hour * 3600;
		int min = seconds / 60;
		seconds -= min * 60;
		String str_limit = String.format("%02d:%02d:%02d",hour,min,seconds);
		
		return str_limit;
	}

}
