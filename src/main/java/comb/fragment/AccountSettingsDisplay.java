/*
 * Shows a user's account settings screen built from a JSON account string handed in through a
 * static factory. onCreateView parses that string into string fields, passes camera counts and
 * plan details to the password controller, then inflates the layout and fills in the profile
 * photo, name, email, plan, usage figures, push toggle, password row and joined date. The click
 * handlers call back into the host AccountSettingActivity to switch fragments, pick a photo,
 * register for push or open the billing activity. The host can later replace the photo through
 * setProfilePhoto or setProfilePhotoPath, which need the views that onCreateView stores.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import comb.blackvuec.AccountSettingActivity;
import comb.blackvuec.InAppBillingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingsDisplay extends Fragment {

	private String mAccountInfo = "";
	
	private Bundle mBundle = null;
    private CloudController mCloudCtr = null;
    private CloudPasswordController mPasswordCtr = null;
    
    private AccountSettingActivity mActivity = null;
	
	/**
	 * Sets only the info string and the cloud controller, and leaves mActivity and mPasswordCtr
	 * null.
	 */
	public static AccountSettingsDisplay newInstance(String strInfo, CloudController cloudCtr) {
		AccountSettingsDisplay fragment = new AccountSettingsDisplay();
		
		fragment.mActivity = null;
		fragment.mAccountInfo = strInfo;
		fragment.mCloudCtr = cloudCtr;
		fragment.mPasswordCtr = null;
		
		return fragment;
	}
	
	/**
	 * Also supplies the activity and password controller that onCreateView and every click handler
	 * call into.
	 */
	public static AccountSettingsDisplay newInstance(AccountSettingActivity activity, String strInfo, CloudController cloudCtr,
									CloudPasswordController passwordCtr) {
		AccountSettingsDisplay fragment = new AccountSettingsDisplay();
		
		fragment.mActivity = activity;
		fragment.mAccountInfo = strInfo;
		fragment.mCloudCtr = cloudCtr;
		fragment.mPasswordCtr = passwordCtr;
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBundle = savedInstanceState;
	}	
	
    /**
     * These hold raw values copied from the account JSON, kept as strings and parsed to numbers
     * only when usage text is built.
     */
    private String name="", joined_date="";
    private String max_live_usage_time="", live_usage="";
    private String vod_limit="", vod_usage="";
    private String cloud_limit="", cloud_usage="";
    private String live_reset_time="";
    private String vod_reset_date="";
    private String camera_limit="", camera_reg_cnt="";
    /**
     * live_ticket_limit starts at "0", and the shown code never reassigns it, so the ticket line
     * at the end formats zero seconds.
     */
    private String live_ticket_cnt="", live_ticket_limit="0";
    
    private String cloud_plan="";
    private String serviceExpiresDate = "";
    private boolean autoRenew = false;
    private String subscriptionName = "";
    private String subscriptionStatus = "";
    private int serviceId = 1;
    private String paymentMethod = "";
    private boolean subscribRegistered = false;
    private String expiresDate = "";
    
	private String mProfilePhotoUrl = "";
	
	private String mPasswordChangeDate = "";
	
	private ImageView mProfilePhoto = null;
	private TextView mTextUserInitial = null;
    private Button mBtnNameChange = null;
    private Button mBtnSubscriptionPlanManage = null;
    private Button mBtnSubscriptionPlanUpgrade = null;
    private CheckBox mCheckPushNotification = null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// set when the account info carries usage limits
		boolean blackequipped=false;
		// set when the account is a native BlackVue account
		boolean isBlackvueAccount=false;
        
		try {
			// Any required key that is missing (fromDate, cameraLimit, real_count,
			// servicePlanName, cancelled, servicePlanID, paymentMethod, blackvue) throws
			// JSONException, and the method then returns null, so no view is created.
			JSONObject trip_date_json = new JSONObject(mAccountInfo);
			joined_date = trip_date_json.getString("fromDate").trim();
			String firstName = "";
			if(trip_date_json.has("firstName"))
				firstName = trip_date_json.getString("firstName").trim();

			String lastName = "";
			if(trip_date_json.has("lastName"))
				lastName = trip_date_json.getString("lastName").trim();

			// Both name parts default to empty, so an account with neither key shows a single
			// space.
			name = firstName + " " + lastName;

			// Once LimitLiveView is present, all eight usage keys are required, and blackequipped
			// unlocks the usage section further down.
			if(trip_date_json.has("LimitLiveView")) {
                max_live_usage_time=trip_date_json.getString("LimitLiveView").trim();
                live_usage=trip_date_json.getString("liveViewDayUsage").trim();
                vod_limit=trip_date_json.getString("LimitVOD").trim();
                vod_usage=trip_date_json.getString("remoteVideoPlayBackAndDownLoad").trim();
                cloud_limit=trip_date_json.getString("LimitCloudStroage").trim();
                cloud_usage=trip_date_json.getString("cloudStorageUsage").trim();
                live_reset_time=trip_date_json.getString("resetLiveViewDate").trim();
                vod_reset_date=trip_date_json.getString("resetRemoteVideoDate").trim();
                blackequipped=true;
            }

			camera_limit=trip_date_json.getString("cameraLimit").trim();
			camera_reg_cnt=trip_date_json.getString("real_count").trim();

			// The counts are parsed to ints here, so non-numeric values stop onCreateView before
			// any view is built.
			mPasswordCtr.setRegisteredCameraCount(Integer.valueOf(camera_limit), Integer.valueOf(camera_reg_cnt));

			cloud_plan=trip_date_json.getString("servicePlanName").trim();
			if(trip_date_json.has("endOfMonthDT")) {
				serviceExpiresDate = trip_date_json.getString("endOfMonthDT").trim();
			}
			if(trip_date_json.has("profilePath")) {
				mProfilePhotoUrl = trip_date_json.getString("profilePath");
			}

			// Auto-renew is on exactly when "cancelled" is the string "0".
			autoRenew = trip_date_json.getString("cancelled").compareTo("0")==0?true:false;
            serviceId = trip_date_json.getInt("servicePlanID");
            paymentMethod = trip_date_json.getString("paymentMethod");
            subscribRegistered = trip_date_json.optBoolean("registered");

            CloudPasswordController passwordCtr = CloudPasswordController.getCloudPasswordController(null);
            // This must happen before changeSubscriptionPlanBtn runs, because that method reads
            // the subscribing type back through getSubscribingType.
            passwordCtr.setSubscribingType(serviceId, paymentMethod, subscribRegistered);

			if(trip_date_json.has("pwLastChangedDT")) {
				mPasswordChangeDate = trip_date_json.getString("pwLastChangedDT");
			}

			isBlackvueAccount = trip_date_json.getInt("blackvue") == 1 ? true : false;

		} catch (JSONException e2) {
			return null;
		}
		
        View rootView = inflater.inflate(R.layout.fragment_account_info, container, false);

		mProfilePhoto = (ImageView)rootView.findViewById(R.id.img_user_profile_photo);
		// A placeholder background is loaded first and is replaced below when the account has a
		// photo URL.
		Glide.with(mActivity).load(R.drawable.img_user_profile_photo_select_bg).circleCrop().into(mProfilePhoto);
		mProfilePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.touchChoosePhoto();
			}
		});

		mTextUserInitial = (TextView)rootView.findViewById(R.id.text_account_settings_user_initial);

		// When the profile URL is present, both caches are skipped so a changed photo is fetched
		// again and the initial is hidden; otherwise the initial shows the first letter of the
		// email in upper case.
		if(!mProfilePhotoUrl.isEmpty()) {
			Glide.with(mActivity)
					.load(mProfilePhotoUrl)
					.circleCrop()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(mProfilePhoto);
			mTextUserInitial.setVisibility(View.GONE);
		}
		else {
			mTextUserInitial.setText(mCloudCtr.getUserEmail().substring(0, 1).toUpperCase());
		}

	    	TextView text_info_name = (TextView)rootView.findViewById(R.id.text_info_name);
	    	text_info_name.setText(name);

		mBtnNameChange = (Button)rootView.findViewById(R.id.btn_account_setting_name_change);
		mBtnNameChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.replaceFragment(107);
			}
		});

		TextView text_info_email = (TextView)rootView.findViewById(R.id.text_info_email);
		text_info_email.setText(mCloudCtr.getUserEmail());
		
		int type = 0;
		TextView text_subscription_type_name = (TextView)rootView.findViewById(R.id.text_subacription_type_name);
		// Plan names containing "B2B" set type 1, which later forces live view to read unlimited
		// and hides its reset time.
		if(cloud_plan != null && !cloud_plan.isEmpty() && cloud_plan.indexOf("B2B")!=-1) {
			type = 1;
			text_subscription_type_name.setText(getString(R.string.fleet_plan));
		}
		else {
			if(serviceId == 1) {
				// The plan name is lowercased before comparing with "free", so "Free" matches, and
				// the lowercased form is also what the cloud plan line shows later.
				cloud_plan = cloud_plan.toLowerCase();
				if(cloud_plan.compareTo("free") == 0) {
					text_subscription_type_name.setText(getString(R.string.free_plan));
					rootView.findViewById(R.id.view_subscription_info_bg).setVisibility(View.GONE);
				}
				else if((serviceExpiresDate != null) && !serviceExpiresDate.isEmpty()) {
					rootView.findViewById(R.id.view_subscription_type_bg).setVisibility(View.GONE);
					type = 1;
				}
			}
			else {
				String subscribedName = CloudPasswordController.getCloudPasswordController(null).getSubscribedName();
				if(subscribedName.compareTo(getString(R.string.free_plan)) == 0) {
					rootView.findViewById(R.id.view_subscription_info_bg).setVisibility(View.GONE);
				}
				text_subscription_type_name.setText(subscribedName);
			}
		}

		mBtnSubscriptionPlanManage = (Button)rootView.findViewById(R.id.btn_account_setting_plan_manage);
		mBtnSubscriptionPlanManage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog shows the same message when the payment method is not "android" or the
				// registered flag is the string "true"; only otherwise does the billing activity
				// open with GOTO 401, and its result goes to the host activity with request code
				// 0.
				if(mPasswordCtr.getPaymentMethod().compareTo("android") != 0) {
					String title = "";
					String message = getResources().getString(R.string.iap_os_error_android);

					CustomDialog dialog = new CustomDialog(mActivity, 0, title, message, true, false);
					dialog.show();
				}
				else {
					if (mPasswordCtr.getSubscribRegistered().compareTo("true") == 0) {
						String title = "";
						String message = getResources().getString(R.string.iap_os_error_android);

						CustomDialog dialog = new CustomDialog(mActivity, 0, title, message, true, false);
						dialog.show();
					}
					else {
						Intent intent = new Intent(mActivity, InAppBillingActivity.class);
						intent.putExtra("GOTO", 401);
						mActivity.startActivityForResult(intent, 0);
					}
				}
			}
		});

		mBtnSubscriptionPlanUpgrade = (Button)rootView.findViewById(R.id.btn_account_setting_plan_upgrade);
		mBtnSubscriptionPlanUpgrade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upgrade button always opens billing, with GOTO 400.
				Intent intent = new Intent(mActivity, InAppBillingActivity.class);
				intent.putExtra("GOTO", 400);
				mActivity.startActivityForResult(intent, 0);
			}
		});

		// Called only after both plan buttons are found, since it changes their visibility.
		changeSubscriptionPlanBtn();

		TextView text_info_subscription = (TextView)rootView.findViewById(R.id.text_info_subscription);
		// The expiry row stays only when the end-of-month value parses as a UTC timestamp.
		if((serviceExpiresDate == null) || serviceExpiresDate.isEmpty()) {
			rootView.findViewById(R.id.view_subscription_info_bg).setVisibility(View.GONE);
		}
		else {
			// UTC Time
			try {
				SimpleDateFormat StoD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				StoD.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = StoD.parse(serviceExpiresDate);

				// The same formatter is reused with the device zone, so the text keeps the same
				// pattern but shifts to local time.
				StoD.setTimeZone(TimeZone.getDefault());
				String strDate = StoD.format(date);

				text_info_subscription.setText(strDate);
			} catch (ParseException e) {
				rootView.findViewById(R.id.view_subscription_info_bg).setVisibility(View.GONE);
			}
		}

		TextView text_camera_reg_count_and_limit = (TextView)rootView.findViewById(R.id.text_camera_reg_count_and_limit);
	    	text_camera_reg_count_and_limit.setText(camera_reg_cnt + " / " + camera_limit);
	    	
	    	if(blackequipped) {
		    	int live_usage_percent = 0;
				
				if(cloud_limit!=null && !cloud_limit.isEmpty()) {
					// Worked example: 2147483648 used of 10737418240 gives 20 percent, and 2.000 /
					// 10.0GB. The first two divisions by 1024 are long arithmetic, so anything
					// below a whole megabyte is dropped before the float step.
					long cloud_use = Long.valueOf(cloud_usage);
					long cloud_limt = Long.valueOf(cloud_limit);
					if(cloud_limt != 0)
						live_usage_percent = (int) (cloud_use * 100 / cloud_limt);

			    		float val_used = cloud_use / 1024 / 1024 / 1024.0f;
			    		float val_limit = cloud_limt / 1024 / 1024 / 1024.0f;
				    	TextView text_info_cloud_usage = (TextView)rootView.findViewById(R.id.text_info_cloud_usage);
				    	String strData = String.format(Locale.US, "%.3f", val_used) + " / " + String.format(Locale.US, "%.1f", val_limit) + "GB(" + live_usage_percent + "% "+ getString(R.string.used) + ")";
				    	// A right-to-left or left-to-right mark is prefixed so the mixed digits
				    	// and text render in the app's layout direction.
				    	if(PTA_Application.isRTLDirectionality())
				    		text_info_cloud_usage.setText("\u200F"+strData);
				    	else
				    		text_info_cloud_usage.setText("\u200E"+strData);
				}

				// This reuses live_usage_percent from the cloud figure. When the limit is "0", the
				// old value stays, but the branch below shows unlimited anyway. Example: 1800 of
				// 3600 seconds gives 50 percent, shown as 00:30:00 / 01:00:00.
				if(max_live_usage_time.compareTo("0")!=0)
                    live_usage_percent = (Integer.valueOf(live_usage) * 100) / (Integer.valueOf(max_live_usage_time));
				
		    	TextView text_info_live_usage = (TextView)rootView.findViewById(R.id.text_info_live_usage);

				if((type == 1) || (max_live_usage_time.compareTo("0")==0)) {
					TextView text_live_usage = (TextView)rootView.findViewById(R.id.text_live_usage);
					text_live_usage.setText(getString(R.string.live_view));
					text_info_live_usage.setText(getString(R.string.unlimited));
				}
				else {
					text_info_live_usage.setText(getHourString(Integer.valueOf(live_usage)) + " / " + getHourString(Integer.valueOf(max_live_usage_time))
							+ " (" + live_usage_percent + "% " + getString(R.string.used) + ")");
				}

				TextView text_info_live_reset_time = (TextView)rootView.findViewById(R.id.text_info_live_reset_time);

				// The live reset line is hidden for plans PTA_Application.isLiveUnlimited reports
				// for serviceId and for type 1. The VOD reset line below checks only the former.
				if(PTA_Application.isLiveUnlimited(serviceId) || (type == 1))
					text_info_live_reset_time.setVisibility(View.GONE);
				else {
					text_info_live_reset_time.setText("(" + getString(R.string.next_reset) + getLocalTime(live_reset_time) + ")");
					text_info_live_reset_time.setVisibility(View.VISIBLE);
				}


				int vod_usage_percent = 0;
				// A "0" limit or a non-numeric value throws here; the exception is swallowed and
				// the percent stays 0, and the branch below shows unlimited for "0".
				try {
					vod_usage_percent = (Integer.valueOf(vod_usage) * 100) / (Integer.valueOf(vod_limit));
				}
				catch (Exception e) {}

				TextView text_info_vod_usage = (TextView)rootView.findViewById(R.id.text_info_vod_usage);
				if(vod_limit.compareTo("0")==0) {
					text_info_vod_usage.setText(getString(R.string.unlimited));
				}
				else {
					text_info_vod_usage.setText(vod_usage + " / " + vod_limit + " (" + vod_usage_percent + "% " + getString(R.string.used) + ")");
				}

				TextView text_info_vod_reset_date = (TextView)rootView.findViewById(R.id.text_info_vod_reset_date);
				if(PTA_Application.isLiveUnlimited(serviceId))
					text_info_vod_reset_date.setVisibility(View.GONE);
				else {
					text_info_vod_reset_date.setText("(" + getString(R.string.next_reset) + getLocalTime(vod_reset_date) + ")");
					text_info_vod_reset_date.setVisibility(View.VISIBLE);
				}
				
				TextView text_info_cloud_plan = (TextView)rootView.findViewById(R.id.text_info_cloud_plan);
				text_info_cloud_plan.setText(cloud_plan);
	    	}

			mCheckPushNotification = (CheckBox)rootView.findViewById(R.id.check_push_notification);
			// The initial checked state comes from the host's lookup for this cloud id, and each
			// click passes the new checked state to gcmRegister.
			mCheckPushNotification.setChecked(mActivity.checkPushAlarmRegistered(mPasswordCtr.get_cloud_id()));
			mCheckPushNotification.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (((CheckBox) view).isChecked()) {
						mActivity.gcmRegister(true);
					} else {
						mActivity.gcmRegister(false);
					}
				}
			});

		View changePasswordView = rootView.findViewById(R.id.view_change_password_bg);
		changePasswordView.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
				mActivity.replaceFragment(102);
	    		}
	    	});

		// This visibility is decided again after the password date is set, and that later choice
		// is the one that remains.
		if(isBlackvueAccount) {
			changePasswordView.setVisibility(View.VISIBLE);
		}
		else {
			changePasswordView.setVisibility(View.GONE);
		}

		TextView text_info_password_last_change = (TextView)rootView.findViewById(R.id.text_info_password_last_change);

		try {
			// UTC Time
			SimpleDateFormat StoD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			StoD.setTimeZone(TimeZone.getTimeZone("UTC"));
			// With the key absent the string is empty, parse fails, and the raw value is shown
			// without the "last changed" label.
			Date date = StoD.parse(mPasswordChangeDate);

			// The date is rewritten in US month form with the device zone and saved back into
			// mPasswordChangeDate.
			SimpleDateFormat DtoS = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
			DtoS.setTimeZone(TimeZone.getDefault());

			mPasswordChangeDate = DtoS.format(date);

			text_info_password_last_change.setText(getString(R.string.last_changed) + " " + mPasswordChangeDate);
		} catch (ParseException e) {
			text_info_password_last_change.setText(mPasswordChangeDate);
		}

		// The row is shown for blackvue logins or linked accounts, overriding the choice from the
		// blackvue flag above.
		if(mPasswordCtr.getLoginType().compareTo("blackvue") == 0) {
			changePasswordView.setVisibility(View.VISIBLE);
		} else if (mPasswordCtr.getLinkageInfo().compareTo("LINKAGE") == 0) {
			changePasswordView.setVisibility(View.VISIBLE);
		} else {
			changePasswordView.setVisibility(View.GONE);
		}
	    	
		rootView.findViewById(R.id.view_delete_account_bg).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
			mActivity.replaceFragment(104);
    		}
		});

		TextView text_live_ticket_count_and_time = (TextView)rootView.findViewById(R.id.text_live_ticket_count_and_time);

		// Seconds are split into h:m:s, for example 3725 gives 01:02:05. Unlike getHourString,
		// this format uses the default locale.
		int second = Integer.valueOf(live_ticket_limit);
		int hour = second / 3600;
		second = second % 3600;
		int minute = second / 60;
		second = second % 60;

		text_live_ticket_count_and_time.setText((String.format("%02d:%02d:%02d", hour, minute, second)) + "  (" + getString(R.string.hh_mm_ss) + ")");

		TextView text_info_joined_date = (TextView)rootView.findViewById(R.id.text_info_joined_date);
		// If the join date cannot be parsed, getLocalTime returns an empty string and the row is
		// left blank.
		text_info_joined_date.setText(getLocalTime(joined_date));
		
		return rootView;
	}

	/**
	 * Code 1 shows only Upgrade, 10001 to 10003 show only Manage, and every other code, 1004 and
	 * 1005 included, hides both.
	 */
	private void changeSubscriptionPlanBtn() {
		CloudPasswordController passwordCtr = CloudPasswordController.getCloudPasswordController(null);
		int subscribingType = passwordCtr.getSubscribingType();
		if(subscribingType == 1) {
			mBtnSubscriptionPlanManage.setVisibility(View.GONE);
			mBtnSubscriptionPlanUpgrade.setVisibility(View.VISIBLE);
		}
		else if((subscribingType == 10001) || (subscribingType == 10002) || (subscribingType == 10003)) {
			mBtnSubscriptionPlanManage.setVisibility(View.VISIBLE);
			mBtnSubscriptionPlanUpgrade.setVisibility(View.GONE);
		}
		else if((subscribingType == 1004) || (subscribingType == 1005)) {
			mBtnSubscriptionPlanManage.setVisibility(View.GONE);
			mBtnSubscriptionPlanUpgrade.setVisibility(View.GONE);
		}
		else {
			mBtnSubscriptionPlanManage.setVisibility(View.GONE);
			mBtnSubscriptionPlanUpgrade.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    }
	
	/**
	 * Reads a UTC "yyyy-MM-dd HH:mm:ss" string and returns it in the same pattern in the device
	 * zone, prefixed by the app's direction mark, or an empty string when parsing fails.
	 */
	private String getLocalTime(String szData) {
		String strTime = "";
		
		// UTC Time
		SimpleDateFormat StoD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		StoD.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date;
		try {
			date = StoD.parse(szData);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		// Local Time
		StoD.setTimeZone(TimeZone.getDefault());
		String strDate = StoD.format(date);
		strTime = PTA_Application.getStringDirectionMark() + strDate;
		return strTime;
	}

	/**
	 * Formats a second count as zero-padded hours, minutes and seconds, for example 3661 gives
	 * 01:01:01; hours past 99 simply widen the field.
	 */
	private String getHourString(int second) {
		int hour = second / 3600;
		second = second % 3600;
		int minute = second / 60;
		second = second % 60;

		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * Needs onCreateView to have run first, since it uses the stored image and initial views;
	 * caching is skipped so each new bitmap is drawn fresh.
	 */
	public void setProfilePhoto(Bitmap bitmap) {
		mTextUserInitial.setVisibility(View.GONE);
		Glide.with(mActivity)
				.load(bitmap)
				.circleCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.into(mProfilePhoto);
	}

	/**
	 * Same as setProfilePhoto but loads from a path, skipping both caches so a changed file at the
	 * same path is reloaded rather than served from cache.
	 */
	public void setProfilePhotoPath(String path) {
		mTextUserInitial.setVisibility(View.GONE);
		Glide.with(mActivity)
				.load(path)
				.circleCrop()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.into(mProfilePhoto);
	}
}
