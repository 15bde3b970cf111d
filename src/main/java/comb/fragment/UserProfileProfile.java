/*
 * Shows the signed-in account's profile page: photo, name, e-mail, role, plan, usage bars and
 * support links. It also hosts the edit-profile dialog and the photo-source bottom sheet. The host
 * activity creates it through newInstance with its controllers and sets the shared click listener
 * before the view is built. It then pushes account JSON through setAccountInfo and support info
 * through setCSInfo. setAccountInfo copies values into fields, then posts one Runnable on the
 * handler that redraws every section from those fields and from CloudPasswordController, so the
 * view must exist by then. Photo picking, name saving and password change go back to the activity,
 * which returns results through setProfileImage, setPopupProfileImage and setProfileEditOk.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import comb.blackvuec.R;
import comb.blackvuec.UserProfileActivity;
import comb.ctrl.AppFlavor;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomEditText;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/*
UserProfile Profile
 */

public class UserProfileProfile extends Fragment {
	/**
	 * Host activity given to newInstance. It supplies resources, the Glide context, the dialog
	 * context and callbacks such as setUserProfilePhotoAndUserName and checkCameraPermission.
	 */
	private UserProfileActivity mActivity;
	private Bundle mBundle;
	/**
	 * The three pie charts are found and styled only in initUsageChart. The usage numbers
	 * themselves are shown through the progress bars and text views.
	 */
	private PieChart mChart_Profile_Usage_live;
	private PieChart mChart_Profile_Usage_playback;
	private PieChart mChart_Profile_Usage_storage;
	/**
	 * Both edit fields live inside the edit dialog and are found again each time
	 * showPopup_editUserProfile runs. The OK button and updateUserName read them.
	 */
	private CustomEditText mCustomEditFirstName;
	private CustomEditText mCustomEditLastName;
	private ProgressBar mProgressUsageLive;
	private ProgressBar mProgressUsagePlayback;
	private ProgressBar mProgressUsageStorage;

	/**
	 * One listener shared by every navigation row here and in the edit dialog. initView copies the
	 * value held at that moment into each view, so setButtonClickListener must be called before
	 * onCreateView; a later call does not reach views that already exist.
	 */
	private View.OnClickListener mBtnClickListener = null;

	/**
	 * Both controllers come from newInstance. The password controller doubles as shared state:
	 * setAccountInfo writes the plan type and payment method into it, and the drawing methods read
	 * them back from it rather than from local fields.
	 */
	private CloudController mCloudCtr = null;
	private CloudPasswordController mCloudPasswordCtr = null;
	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the Looper of the
	 * thread running onCreate. Setters post through it so the activity can call them from any
	 * thread; posting before onCreate would hit a null handler.
	 */
	private android.os.Handler mHandler = null;
	private View mFragmentView = null;
	private ImageView mImageProfile = null;
	private TextView mTextUserName = null;
	private TextView mTextEmail = null;
	/**
	 * Cached account values start as "" or 0 and are overwritten only by setAccountInfo and the
	 * small setters. The drawing methods read only these fields, never the JSON.
	 */
	private String mProfilePhotoUrl = "";
	private String mUserFirstName = "";
	private String mUserLastName = "";
	private String mUserEmail = "";
	private String mUserType = "";
	private String mAdmin = "";
	private String mDrivers = "";
	/**
	 * A limit of 0 makes setUsageInfo show the unlimited image and makes the bar setters return
	 * early. Live-view values are seconds, since getMinuteString divides by 60. Storage values are
	 * divided by 1024 three times to give the GB figure shown.
	 */
	private int mLiveViewLimit = 0;
	private int mLiveViewUsage = 0;
	private int mPlaybackLimit = 0;
	private int mPlaybackUsage = 0;
	private long mStorageLimit = 0;
	private long mStorageUsage = 0;
	/**
	 * UTC time text in "yyyy-MM-dd HH:mm:ss" form, or the join date when no change time was sent.
	 * It is reformatted as a local "yyyy.MM.dd" date for display.
	 */
	private String mPasswordChangeDate = "";
	private String mServiceExpiresDate = "";
	private String mMasterEmail = "";
	private String mParentEmail = "";
	private String mAdminEmail = "";
	private String mCameraLimit = "";
	private String mDeviceCount = "";
	private String mPaymentMethod = "";

	private TextView mTextWorkingTime = null;

	private View mPprofileSubscribedNameBg = null;
	private View mPprofileSubscribedAdminNameBg = null;

	/**
	 * Reset to null each time the edit dialog opens.
	 */
	File mFileCameraProfile = null;
	private ImageView mPopupProfilePhoto = null;
	/**
	 * Edit dialog currently shown. A new one is built on every open, and setProfileEditOk
	 * dismisses whichever is current.
	 */
	Dialog mPopup_userProfile = null;
	BottomSheetDialog mChoosePhotoMenuPopup = null;
	/**
	 * Stored by setCSInfo and read by initCSLink. Because initCSLink runs both in onCreateView and
	 * after account info is redrawn, this may be set before or after the view exists.
	 */
	private JSONObject mCSInfoJsonObject = null;
	/**
	 * Stays "" until a support object with a countryCode is parsed. Only the upper-case value "AU"
	 * changes the support rows.
	 */
	private String mCountryCode = "";

	/*
     @return : a new instance of UserProfileProfile
  */
	public static UserProfileProfile newInstance(
			  UserProfileActivity activity,
			  CloudController cloudCtr,
			  CloudPasswordController cloudPasswordCtr) {
		// The controllers are put in plain fields instead of the arguments Bundle, so only
		// instances made here have them. onCreate fills in a missing password controller.
		UserProfileProfile profile = new UserProfileProfile();
		profile.mActivity = activity;
		profile.mCloudCtr = cloudCtr;
		profile.mCloudPasswordCtr = cloudPasswordCtr;
		return profile;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mBundle = savedInstanceState;
		// With no controller given, the shared one is fetched with a null argument. Later calls
		// such as getSubscribingType then read that shared instance.
		if(mCloudPasswordCtr == null) {
			mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
		}
		mHandler = new android.os.Handler();

	}

	public void setButtonClickListener(View.OnClickListener onClickListener) {
		mBtnClickListener = onClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework itself adds the returned view to the
		// container.
		mFragmentView = inflater.inflate(R.layout.fragment_profile_profile, container, false); // container: the parent view

		mImageProfile = mFragmentView.findViewById(R.id.img_user_profile_photo);
		mTextUserName = mFragmentView.findViewById(R.id.text_profile_user_name);
		mTextEmail = mFragmentView.findViewById(R.id.text_profile_user_email);

		mPprofileSubscribedNameBg = mFragmentView.findViewById(R.id.view_profile_subscribed_name_bg);
		mPprofileSubscribedAdminNameBg = mFragmentView.findViewById(R.id.view_profile_subscribed_name_admin_bg);

		// The edit row is the only control here with its own listener. Every other row uses
		// mBtnClickListener.
		mFragmentView.findViewById(R.id.view_profile_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup_editUserProfile();
			}
		});
		// Order matters. initView finds mTextWorkingTime, which initCSLink writes, and
		// initUsageChart finds the progress bars that setUsageInfo and the bar setters use later.
		initView();
		initCSLink();
		initUsageChart();

		return mFragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Attaches the shared listener to every navigation row and finds the working-time text. It
	 * runs once per view creation, so rows keep whatever listener was current then.
	 */
	private void initView() {
		mFragmentView.findViewById(R.id.view_profile_more_app_settings).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_notices).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setOnClickListener(mBtnClickListener);
		// The free-trial badge is visible only when the controller reports a first-time subscriber
		// with plan type 1, and only in one app flavor. The same test is repeated after account
		// info arrives, because setAccountInfo updates the plan type.
		if(AppFlavor.isBlackVue()) {
			mFragmentView.findViewById(R.id.img_user_profile_can_free_trial).setVisibility(
					mCloudPasswordCtr.getSubscribingFirstTime() && mCloudPasswordCtr.getSubscribingType() == 1 ?
							View.VISIBLE : View.GONE
			);
		}
		mFragmentView.findViewById(R.id.view_profile_manage_blackvue_sim).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_support_chat).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_contactus).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_call).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_faq).setOnClickListener(mBtnClickListener);
		mTextWorkingTime = mFragmentView.findViewById(R.id.text_profile_more_working_time);
		mFragmentView.findViewById(R.id.view_profile_download_videos).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_blackvue_shop).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_app_manual).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_safety_notice).setOnClickListener(mBtnClickListener);
		mFragmentView.findViewById(R.id.view_profile_more_terms_policies).setOnClickListener(mBtnClickListener);

		mFragmentView.findViewById(R.id.view_profile_download_logout).setOnClickListener(mBtnClickListener);
	}

	/**
	 * Reads four nested objects and copies values into fields. Any JSONException ends the parsing
	 * silently: fields read before the failing key keep new values, later ones keep old values,
	 * and the redraw is still posted. Example: with no "userEmail", the usage values are updated
	 * but the e-mail, dates, emails, counts and controller plan type are not.
	 */
	public void setAccountInfo(JSONObject accountInfo) {
		JSONObject usageInfo;
		JSONObject profileInfo;
		JSONObject subscribeInfo;

		try {
			usageInfo = accountInfo.getJSONObject("UserUsageInfo");
			// The value is not used, but the key is still required. Without it getJSONObject
			// throws and nothing below is read.
			accountInfo.getJSONObject("UserAccountInfo");
			profileInfo = accountInfo.getJSONObject("Profile");
			subscribeInfo = accountInfo.getJSONObject("SubscribeInfo");

			mProfilePhotoUrl = profileInfo.has("profilePath") ? profileInfo.getString("profilePath") : "";
			mUserFirstName = profileInfo.has("firstName") ? profileInfo.getString("firstName") : "";
			mUserLastName = profileInfo.has("lastName") ? profileInfo.getString("lastName") : "";

			// The literal "unlimited" is replaced by the localized word. Any other value,
			// including a number in text form, is shown as sent.
			mAdmin = profileInfo.has("subMaster") ? profileInfo.getString("subMaster") : "";
			if(mAdmin.equals("unlimited")) {
				mAdmin = mActivity.getString(R.string.unlimited);
			}
			mDrivers = profileInfo.has("user") ? profileInfo.getString("user") : "";
			if(mDrivers.equals("unlimited")) {
				mDrivers = mActivity.getString(R.string.unlimited);
			}
			// has() protects only a missing key. A present but non-numeric value makes getInt
			// throw and stops the parsing.
			mLiveViewLimit = usageInfo.has("LimitLiveView") == true ? usageInfo.getInt("LimitLiveView") : 0;

			// The usage key is picked with the plan type from this response, the same value that
			// is saved at the end of the try block and later used for the label.
			int subscribingType = subscribeInfo.optInt("servicePlanID", 0);
			// Example: servicePlanID 11003 falls in 11001–11015 and reads liveViewDayUsage. Plan 1
			// reads the day key in one flavor and the month key in the other. Any other plan,
			// including the 0 default, reads liveViewUsage. setUsageInfo applies the same split to
			// choose the per-day or per-month label.
			if(subscribingType == 1) {
				if(AppFlavor.isBlackVue()) {
					mLiveViewUsage = usageInfo.optInt("liveViewDayUsage", 0);
				}
				else {
					mLiveViewUsage = usageInfo.optInt("liveViewUsage", 0);
				}
			}
			else if(subscribingType >= 11001 && subscribingType <= 11015) {
				mLiveViewUsage = usageInfo.optInt("liveViewDayUsage", 0);
			}
			else {
				mLiveViewUsage = usageInfo.optInt("liveViewUsage", 0);
			}


			mPlaybackLimit = usageInfo.has("LimitVOD") == true ? usageInfo.getInt("LimitVOD") : 0;
			mPlaybackUsage = usageInfo.has("remoteVideoPlayBackAndDownLoad") == true ? usageInfo.getInt("remoteVideoPlayBackAndDownLoad") : 0;
			mStorageLimit = usageInfo.has("LimitCloudStroage") == true ? usageInfo.getLong("LimitCloudStroage") : 0;
			mStorageUsage = usageInfo.has("cloudStorageUsage") == true ? usageInfo.getLong("cloudStorageUsage") : 0;
			// Falls back to usageInfo's joinDate when pwLastChangedDT is absent. If that key is
			// missing too, getString throws and parsing stops here.
			mPasswordChangeDate = profileInfo.has("pwLastChangedDT") == true ? profileInfo.getString("pwLastChangedDT") : usageInfo.getString("joinDate");
			// These getString calls have no has() guard, so each key is required. A missing one
			// ends the parsing at that point.
			mUserEmail = subscribeInfo.getString("userEmail");
			mUserType = subscribeInfo.has("userType") == true ? subscribeInfo.getString("userType") : "";
			mServiceExpiresDate = subscribeInfo.getString("endOfMonthDT");
			mMasterEmail = subscribeInfo.getString("masterEmail");
			// The master e-mail is pushed to the controller as soon as it is read, before the
			// remaining required keys are checked.
			mCloudPasswordCtr.setMasterEmail(mMasterEmail);
			mParentEmail = subscribeInfo.has("parentEmail") == true ? subscribeInfo.getString("parentEmail") : "";
			mAdminEmail = subscribeInfo.has("adminEmail") == true ? subscribeInfo.getString("adminEmail") : "";
			mCameraLimit = subscribeInfo.getString("cameraLimit");
			mDeviceCount = subscribeInfo.getString("deviceCnt");
			mPaymentMethod = subscribeInfo.getString("paymentMethod");

			// The controller is updated last, so its payment method and plan type change only when
			// every key above was read. After a failed parse, setSubscriveInfo and
			// getSubscribedName still see the previous plan.
			mCloudPasswordCtr.setSubscriptionType(mPaymentMethod);
			mCloudPasswordCtr.setSubscribingType(subscribeInfo.optInt("servicePlanID", 0));
		}
		catch (org.json.JSONException e) {
		}

		// Redraws every section on the handler's thread in one pass. initCSLink is run again here
		// so that support info stored after onCreateView is applied too.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setProfileImage();
				setUserName();
				setRoleInfo();
				setSubscriveInfo();

				setUsageInfo_liveView();
				setUsageInfo_playBack();
				setUsageInfo_storage();
				setUsageInfo();

				setFreeTrialMsg();
				initCSLink();
				if(AppFlavor.isBlackVue()) {
					mFragmentView.findViewById(R.id.img_user_profile_can_free_trial).setVisibility(
							mCloudPasswordCtr.getSubscribingFirstTime() && mCloudPasswordCtr.getSubscribingType() == 1 ?
									View.VISIBLE : View.GONE
					);
				}
			}
		});
	}

	/**
	 * Only stores the URL. The main image changes the next time setProfileImage() runs after
	 * setAccountInfo; the edit dialog reads it when it opens.
	 */
	public void setProfilePhotoUrl(String url) {
		mProfilePhotoUrl = url;
	}

	/**
	 * An empty URL leaves whatever image is already shown. Disk and memory caching are both off,
	 * so a new photo at an unchanged URL is fetched again instead of coming from cache.
	 */
	private void setProfileImage() {
		if (mProfilePhotoUrl.isEmpty())
			return;

		Glide.with(mActivity)
			  .load(mProfilePhotoUrl)
			  .circleCrop()
			  .diskCacheStrategy(DiskCacheStrategy.NONE)
			  .skipMemoryCache(true)
			  .into(mImageProfile);
	}

	/**
	 * Example: "abc@host" with no first name shows "abc"; first "A" and last "" shows "A " with a
	 * trailing space. The e-mail line is always set.
	 */
	private void setUserName() {
		String name;
		// With no first name, the name shown is the part of the e-mail before '@'. Without an '@'
		// the whole e-mail text is shown.
		if (mUserFirstName.isEmpty()) {
			// without a first name, show the local part of the e-mail address
			name = mUserEmail.indexOf("@") >= 0 ? mUserEmail.substring(0, mUserEmail.indexOf("@")) : mUserEmail;
			mTextUserName.setText(name);
		} else {
			mTextUserName.setText(mUserFirstName+" "+mUserLastName);
		}
		mTextEmail.setText(mUserEmail);
	}

	/**
	 * Stores the new names and redraws only the name line; the e-mail line is left as is. The
	 * local-part fallback here takes the text before the first '@'.
	 */
	public void setUserName(String firstName, String lastName) {
		mUserFirstName = firstName;
		mUserLastName = lastName;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String name;
				name = mUserFirstName;
				if (mUserFirstName.isEmpty()) {
					// without a first name, show the local part of the e-mail address
					name = mUserEmail.substring(0, mUserEmail.indexOf("@"));
					mTextUserName.setText(name);
				} else {
					mTextUserName.setText(mUserFirstName+" "+mUserLastName);
				}
			}
		});
	}

	/**
	 * The role section is shown only when the controller says the account is fleet and the plan
	 * name is neither "STARTER" nor "STANDARD". Otherwise the section and its divider are hidden
	 * and the upgrade row is shown. A user type other than the three checked leaves the role text
	 * unchanged but the section visible.
	 */
	private void setRoleInfo() {
		String isFleet = mCloudPasswordCtr.getIsFleetUserTypeInfo();
		String typeName = mCloudPasswordCtr.getSubscribedTypeName();
		if((isFleet.compareTo("true") == 0)
				&& typeName.equals("STARTER") == false
				&& typeName.equals("STANDARD") == false
		) {
			mFragmentView.findViewById(R.id.view_profile_role_bg).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.view_view_profile_role_bg_divider_line).setVisibility(View.VISIBLE);

			((TextView)mFragmentView.findViewById(R.id.text_profile_admin)).setText(mAdmin);
			((TextView)mFragmentView.findViewById(R.id.text_profile_drivers)).setText(mDrivers);

			TextView roleView = (TextView) mFragmentView.findViewById(R.id.text_profile_role);

			// Owners keep the upgrade row. In one flavor they also show the plan-name block in
			// place of the admin block and hide the divider.
			if (mUserType.compareTo("Master") == 0) {
				roleView.setText(R.string.owner);
				mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setVisibility(View.VISIBLE);

				if (AppFlavor.isFleeta()) {
					mFragmentView.findViewById(R.id.view_view_profile_role_bg_divider_line).setVisibility(View.GONE);

					mPprofileSubscribedNameBg.setVisibility(View.VISIBLE);
					mPprofileSubscribedAdminNameBg.setVisibility(View.GONE);
				}
			} else if (mUserType.compareTo("SubMaster") == 0) {
				roleView.setText(R.string.submaster);
				mFragmentView.findViewById(R.id.view_profile_role_admin_bg).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_manage_blackvue_sim).setVisibility(View.GONE);

				if (AppFlavor.isFleeta()) {
					mPprofileSubscribedNameBg.setVisibility(View.GONE);
					mPprofileSubscribedAdminNameBg.setVisibility(View.VISIBLE);

					((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_name_admin)).setText(mActivity.getString(R.string.s_your_owner));
					((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_info_admin)).setText(mMasterEmail);
				}
			} else if (mUserType.compareTo("User") == 0) {
				roleView.setText(R.string.user);
				mFragmentView.findViewById(R.id.view_profile_role_admin_bg).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_role_drivers_bg).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_cloud_storage_1).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_cloud_storage_2).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_cloud_storage_3).setVisibility(View.GONE);
				mFragmentView.findViewById(R.id.view_profile_manage_blackvue_sim).setVisibility(View.GONE);

				if (AppFlavor.isFleeta()) {
					mPprofileSubscribedNameBg.setVisibility(View.GONE);
					mPprofileSubscribedAdminNameBg.setVisibility(View.VISIBLE);

					if(mAdminEmail.isEmpty()) {
						((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_name_admin)).setText(mActivity.getString(R.string.s_your_owner));
						((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_info_admin)).setText(mMasterEmail);
					}
					else {
						((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_name_admin)).setText(mActivity.getString(R.string.s_your_admin));
						((TextView) mFragmentView.findViewById(R.id.text_profile_subscribed_info_admin)).setText(mAdminEmail);
					}
				}
			}
		} else {
			mFragmentView.findViewById(R.id.view_profile_role_bg).setVisibility(View.GONE);
			mFragmentView.findViewById(R.id.view_view_profile_role_bg_divider_line).setVisibility(View.GONE);
			mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the plan name, the plan info line, the camera count and the upgrade button text. Plan
	 * type 1 shows a device-count message or an upgrade hint, depending on flavor. Any other type
	 * parses mServiceExpiresDate as UTC and shows it as a local date, as an expiry for coupon
	 * payments or a next-billing date otherwise. Example: 23:30 UTC shown in a zone nine hours
	 * ahead falls on the next calendar day. A parse failure leaves the info line unchanged.
	 */
	public void setSubscriveInfo() {
		TextView subscribedName = (TextView)mFragmentView.findViewById(R.id.text_profile_subscribed_name);
		TextView planUpgrade = (TextView)mFragmentView.findViewById(R.id.text_profile_plan_upgrade);
		TextView subscribedInfo = (TextView)mFragmentView.findViewById(R.id.text_profile_subscribed_info);
		TextView subscribedCameraCount = (TextView)mFragmentView.findViewById(R.id.text_profile_subscribed_camera_count);
		// Cleared first so that the count appears only for fleet owners below.
		subscribedCameraCount.setText("");

		subscribedName.setText(getSubscribedName());

		if(mCloudPasswordCtr.getSubscribingType() == 1) {
			if(AppFlavor.isBlackVue()) {
				String msg = mActivity.getString(R.string.s_s_s_cloud_registered_camera_);
				subscribedInfo.setText(String.format(msg, mDeviceCount, mCameraLimit));
			}
			else {
				subscribedInfo.setText(getString(R.string.s_upgrade_to_manage_your_fleet_more_effi));
			}
		}
		else {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = simpleDateFormat.parse(mServiceExpiresDate);

				SimpleDateFormat formatOut = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
				formatOut.setTimeZone(TimeZone.getDefault());
				String formattedDate = formatOut.format(date);

				if(mPaymentMethod.compareTo("coupon") == 0) {
					subscribedInfo.setText(String.format(getString(R.string.s_expires_s), formattedDate));
				}
				else {
					subscribedInfo.setText(getString(R.string.next_billing)+" "+formattedDate);
				}
			} catch (ParseException e) {
			}
		}

		// For fleet accounts the name and info lines set above are overwritten for non-owners:
		// sub-masters see the owner's e-mail, and users see the parent e-mail or, without one, the
		// owner's.
		if (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0) {
			if (mUserType.compareTo("Master") == 0) {
				subscribedCameraCount.setText(mDeviceCount + "/" + mCameraLimit);
			} else if (mUserType.compareTo("SubMaster") == 0) {
				subscribedName.setText(getString(R.string.s_your_owner));
				subscribedInfo.setText(mMasterEmail);
			} else if (mUserType.compareTo("User") == 0) {
				if(mParentEmail.isEmpty()) {
					subscribedName.setText(getString(R.string.s_your_owner));
					subscribedInfo.setText(mMasterEmail);
				}
				else {
					subscribedName.setText(getString(R.string.s_your_admin));
					subscribedInfo.setText(mParentEmail);
				}
			}
		}

		mCloudPasswordCtr.getSubscribedTypeName();
		// Fleet accounts get "manage", one-plan accounts get "learn more", and the rest get
		// "upgrade", plus a brand background in one flavor.
		if (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0) {
			planUpgrade.setText(getString(R.string.manage));
		} else {
			if(mCloudPasswordCtr.getIsOnePlan()) {
				planUpgrade.setText(getString(R.string.s_learn_more));
			}
			else {
				planUpgrade.setText(getString(R.string.upgrade));
				if(AppFlavor.isFleeta()) {
					mFragmentView.findViewById(R.id.view_profile_plan_upgrade_bg).setBackgroundResource(R.drawable.border_brandcolor_bg_brandcolor_radius12);
				}
			}
		}

		// The coupon badge is only ever made visible here, never hidden again.
		if(mPaymentMethod.compareTo("coupon") == 0 && AppFlavor.isBlackVue()) {
			mFragmentView.findViewById(R.id.img_profile_plan_coupon).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the three charts and the three progress bars. Charts get empty no-data text, no touch
	 * rotation and the fill colour as hole colour.
	 */
	private void initUsageChart() {
		mChart_Profile_Usage_live = mFragmentView.findViewById(R.id.chart_profile_usage_liveview);
		mChart_Profile_Usage_live.setNoDataText("");

		mChart_Profile_Usage_live.setRotationEnabled(false);
		mChart_Profile_Usage_live.setHoleColor(getResources().getColor(R.color.view_fill_normal));

		mChart_Profile_Usage_playback = mFragmentView.findViewById(R.id.chart_profile_usage_plyaback);
		mChart_Profile_Usage_playback.setNoDataText("");
		mChart_Profile_Usage_playback.setRotationEnabled(false);
		mChart_Profile_Usage_playback.setHoleColor(getResources().getColor(R.color.view_fill_normal));

		mChart_Profile_Usage_storage = mFragmentView.findViewById(R.id.chart_profile_usage_storage);
		mChart_Profile_Usage_storage.setNoDataText("");
		mChart_Profile_Usage_storage.setRotationEnabled(false);
		mChart_Profile_Usage_storage.setHoleColor(getResources().getColor(R.color.view_fill_normal));

		mProgressUsageLive = mFragmentView.findViewById(R.id.progressbar_profile_usage_liveview);
		mProgressUsagePlayback = mFragmentView.findViewById(R.id.progressbar_profile_usage_plyaback);
		mProgressUsageStorage = mFragmentView.findViewById(R.id.progressbar_profile_usage_storage);
	}

	/**
	 * Percent is usage over limit times 100, truncated to an int for the bar. Example: 300 of 1200
	 * gives 25.0, so 25. 1200 of 1200 gives 100, which switches the bar to the red drawable. A 0
	 * limit returns before dividing and leaves the bar as it was.
	 */
	private void setUsageInfo_liveView() {
		if(mLiveViewLimit == 0)
			return;

		float usage = ((float)mLiveViewUsage / (float)mLiveViewLimit) * 100.f;

		int curUsage = (int)usage;
		if(usage >= 100) {
			mProgressUsageLive.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_red));
		}
		else {
			mProgressUsageLive.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_profile));
		}

		mProgressUsageLive.setProgress(curUsage);
	}

	/**
	 * Same calculation as live view. Example: 9 of 10 gives 90, blue; 12 of 10 gives 120, red,
	 * with progress past the bar's max.
	 */
	private void setUsageInfo_playBack() {
		if(mPlaybackLimit == 0)
			return;

		float usage = ((float)mPlaybackUsage / (float)mPlaybackLimit) * 100.f;

		int curUsage = (int)usage;
		if(usage >= 100) {
			mProgressUsagePlayback.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_red));
		}
		else {
			mProgressUsagePlayback.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_profile));
		}

		mProgressUsagePlayback.setProgress(curUsage);
	}

	/**
	 * Storage turns red at 90 percent rather than 100. Example: 4.5 of 5 GB gives 90.0 and is red.
	 */
	private void setUsageInfo_storage() {
		if(mStorageLimit == 0)
			return;

		float usage = ((float)mStorageUsage / (float)mStorageLimit) * 100.f;

		int curUsage = (int)usage;
		if(usage >= 90) {
			mProgressUsageStorage.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_red));
		}
		else {
			mProgressUsageStorage.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.custom_progressbar_horizontal_profile));
		}

		mProgressUsageStorage.setProgress(curUsage);
	}

	/**
	 * Builds the usage texts. For a zero limit it shows the unlimited image and hides the text,
	 * bar and bar background. Otherwise it shows the capped usage over the limit with the unit
	 * label, and colours only the usage digits: red when usage reached the limit, blue otherwise.
	 */
	private void setUsageInfo() {
		if (mLiveViewLimit == 0) {
			mFragmentView.findViewById(R.id.view_profile_usage_liveview_unlimited).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.text_profile_usage_liveview).setVisibility(View.INVISIBLE);
			mProgressUsageLive.setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.img_profile_usage_liveview_unlimited).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.view_progressbar_profile_usage_liveview_bg).setVisibility(View.INVISIBLE);
		} else {
			// Example: 5400 seconds used of a 3600 limit is capped to 3600, giving "60/60", with
			// "60" in red.
			int liveviewUsage = mLiveViewUsage;
			if (mLiveViewUsage > mLiveViewLimit)
				liveviewUsage = mLiveViewLimit;

			String liveviewMonth = getString(R.string.s_minutes_a_month);
			int subscribingType = mCloudPasswordCtr.getSubscribingType();
			if(subscribingType == 1) {
				liveviewMonth = AppFlavor.isBlackVue() ? getString(R.string.s_minutes_a_day) : getString(R.string.s_minutes_a_month);
			}
			else if(subscribingType >= 11001 && subscribingType <= 11015) {
				liveviewMonth = getString(R.string.s_minutes_a_day);
			}
			else {
				liveviewMonth = getString(R.string.s_minutes_a_month);
			}

			// Both numbers go through getMinuteString, and the span length is taken from the same
			// call so it matches the first number exactly.
			String text = getMinuteString(liveviewUsage) + "/" + getMinuteString(mLiveViewLimit)+"\n"+liveviewMonth;
			SpannableString spannableString = new SpannableString(text);
			if(liveviewUsage >= mLiveViewLimit) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 0, getMinuteString(liveviewUsage).length(), 0);
			}
			else {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue1)), 0, getMinuteString(liveviewUsage).length(), 0);
			}


			mFragmentView.findViewById(R.id.view_profile_usage_liveview_unlimited).setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.text_profile_usage_liveview).setVisibility(View.VISIBLE);
			((TextView) mFragmentView.findViewById(R.id.text_profile_usage_liveview)).setText(spannableString);
			mProgressUsageLive.setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.img_profile_usage_liveview_unlimited).setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.view_progressbar_profile_usage_liveview_bg).setVisibility(View.VISIBLE);
		}

		// Capping happens before the zero check, so with a 0 limit playUsage becomes 0; that value
		// is not shown in this case.
		int playbackLimit = mPlaybackLimit;
		int playUsage = mPlaybackUsage;
		if (playUsage > playbackLimit)
			playUsage = playbackLimit;

		if (mPlaybackLimit == 0) {
			mFragmentView.findViewById(R.id.view_profile_usage_playback_unlimited).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.text_profile_usage_playback).setVisibility(View.INVISIBLE);
			mProgressUsagePlayback.setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.img_profile_usage_playback_unlimited).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.view_progressbar_profile_usage_plyaback_bg).setVisibility(View.INVISIBLE);
		} else {
			String text = playUsage+"/"+playbackLimit + "\n"+mActivity.getResources().getString(R.string.s_times_a_month);
			SpannableString spannableString = new SpannableString(text);
			// After capping, equality means at or over the limit. Example: 12 of 10 becomes
			// "10/10", with "10" in red.
			if(playUsage == mPlaybackLimit) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 0, String.valueOf(playUsage).length(), 0);
			}
			else {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue1)), 0, String.valueOf(playUsage).length(), 0);
			}

			mFragmentView.findViewById(R.id.view_profile_usage_playback_unlimited).setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.text_profile_usage_playback).setVisibility(View.VISIBLE);
			((TextView) mFragmentView.findViewById(R.id.text_profile_usage_playback)).setText(spannableString);
			mProgressUsagePlayback.setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.img_profile_usage_playback_unlimited).setVisibility(View.INVISIBLE);
			mFragmentView.findViewById(R.id.view_progressbar_profile_usage_plyaback_bg).setVisibility(View.VISIBLE);
		}

		// Usage is bytes divided by 1024³ with two decimals. The limit uses the same divisor,
		// since 1.048576E06 is 1024², but is truncated to an int. Example: a limit of 5368709120
		// gives "5", and a usage of 1610612736 gives "1.50".
		String usageStorage = String.format(Locale.US, "%.2f", mStorageUsage / 1024f / 1024f / 1024f);
		String limitStorage = String.format(Locale.US, "%d", (int) (mStorageLimit / 1.048576E06f / 1024f));
		TextView view = (TextView) mFragmentView.findViewById(R.id.text_profile_usage_storage);
		String storageText = usageStorage + "GB / " + limitStorage+"GB";
		SpannableString spannableString = new SpannableString(storageText);
		// Any limit under 1 GB truncates to 0, takes this branch and returns, so the storage text
		// built above is not shown.
		int nLimitStorage = Integer.parseInt(limitStorage);
		if(nLimitStorage == 0) { // Camera가 없는 경우.
			view.setText(getString(R.string.s_no_camera));
			return;
		}

		// The span is two characters longer than the number, so it also colours the "GB" right
		// after it, e.g. "1.50GB".
		if (mStorageUsage >= mStorageLimit) {
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 0, usageStorage.length()+2, 0);
		}
		else {
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_profile_storage)), 0, usageStorage.length()+2, 0);
		}
		view.setText(spannableString);
	}

	/**
	 * Integer division floors. Example: 119 seconds gives "1".
	 */
	private String getMinuteString(int value) {
		String minutes = String.valueOf(value / 60);
		return minutes;
	}

	/**
	 * Formats mPasswordChangeDate in the same way as the edit dialog. On a parse failure the raw
	 * text is shown instead of a date.
	 */
	private void setPasswordLastUpdatedInfo() {
		TextView textView = (TextView)mFragmentView.findViewById(R.id.text_profile_password_last_updated);
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = simpleDateFormat.parse(mPasswordChangeDate);

			SimpleDateFormat formatOut = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
			formatOut.setTimeZone(TimeZone.getDefault());
			String formattedDate = formatOut.format(date);

			textView.setText(getString(R.string.last_updated)+" "+formattedDate);
		} catch (ParseException e) {
			textView.setText(mPasswordChangeDate);
		}
	}



	/**
	 * Builds and shows a new full-screen edit dialog each time. inflate with a non-null root
	 * attaches the layout to it and returns that root; with a null root it returns the new layout
	 * itself. Either way, the result becomes the dialog content, so every later lookup uses v.
	 */
	private void showPopup_editUserProfile() {
		LinearLayout ll = mActivity.findViewById(R.id.popup_user_profile_edit_bg);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_user_profile_edit, ll);

		mPopupProfilePhoto = v.findViewById(R.id.img_user_profile_photo);
		// With no URL a default drawable is loaded, so the dialog never shows an empty photo slot.
		// Tapping the photo opens the source chooser.
		if (mProfilePhotoUrl.isEmpty()) {
			Glide.with(mActivity)
				  .load(R.drawable.img_user_profile_photo_default)
				  .circleCrop()
				  .diskCacheStrategy(DiskCacheStrategy.NONE)
				  .skipMemoryCache(true)
				  .into(mPopupProfilePhoto);
		} else {
			Glide.with(mActivity)
				  .load(mProfilePhotoUrl)
				  .circleCrop()
				  .diskCacheStrategy(DiskCacheStrategy.NONE)
				  .skipMemoryCache(true)
				  .into(mPopupProfilePhoto);
		}

		mPopupProfilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeChoosePhotoPopupMenu();
			}
		});

		mCustomEditFirstName = (CustomEditText) v.findViewById(R.id.edittext_user_profile_first_name);
		mCustomEditFirstName.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
		mCustomEditFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mCustomEditFirstName.setUseTextDeleteBtn(true);
		// The full name is prefilled into the first-name field. Example: first "A" and last "B"
		// gives "A B". Both empty with a known e-mail gives the text before '@'.
		String strText = mUserFirstName+(mUserLastName.isEmpty() ? "" : " "+mUserLastName);
		if (strText.isEmpty() && mUserEmail.isEmpty() == false)  {
			strText = mUserEmail.substring(0, mUserEmail.indexOf("@"));
		}

		// The 32-character cap is set before the text, so the prefilled name is subject to it as
		// well.
		mCustomEditFirstName.setMaxLength(32);
		mCustomEditFirstName.setText(strText);

		// Empty text turns on the field's error message and any text clears it. The OK button
		// checks the same empty case on its own.
		mCustomEditFirstName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mCustomEditFirstName.getText().length() > 0) {
					mCustomEditFirstName.setErrorMode(false, "");
				} else {
					mCustomEditFirstName.setErrorMode(true, mActivity.getString(R.string.s_nema_must_be_between_1_to_32_character));
				}
			}
		});

		mCustomEditLastName = (CustomEditText) v.findViewById(R.id.edittext_user_profile_last_name);
		mCustomEditLastName.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
		mCustomEditLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The last-name field starts empty, because the whole name is already placed in the
		// first-name field.
		mCustomEditLastName.setText("");
		mCustomEditLastName.setMaxLength(32);

		mCloudPasswordCtr.get_cloud_password();
		// get_cloud_password runs right before getLoginType is read. The password-change row is
		// hidden for any login type other than the one literal checked here, though it still gets
		// the shared listener.
		if(mCloudPasswordCtr.getLoginType().compareTo("blackvue") != 0) {
			v.findViewById(R.id.view_profile_password_change).setVisibility(View.GONE);
		}
		v.findViewById(R.id.view_profile_password_change).setOnClickListener(mBtnClickListener);
		v.findViewById(R.id.view_profile_delete_account).setOnClickListener(mBtnClickListener);

		v.findViewById(R.id.btn_user_profile_edit_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup_userProfile.dismiss();
			}
		});
		// OK does nothing on an empty first name. Otherwise it hands both texts to the activity
		// and leaves the dialog open; the activity closes it later through setProfileEditOk.
		v.findViewById(R.id.btn_user_profile_set_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCustomEditFirstName.getText().length() < 1) {
					return;
				}
				mActivity.setUserProfilePhotoAndUserName(mCustomEditFirstName.getText().toString(), mCustomEditLastName.getText().toString());
			}
		});

		// Same UTC-to-local conversion as setPasswordLastUpdatedInfo, written into the dialog's
		// own text view.
		TextView lastUpdated = v.findViewById(R.id.text_profile_password_last_updated);
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = simpleDateFormat.parse(mPasswordChangeDate);

			SimpleDateFormat formatOut = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
			formatOut.setTimeZone(TimeZone.getDefault());
			String formattedDate = formatOut.format(date);

			lastUpdated.setText(getString(R.string.last_updated)+" "+formattedDate);
		} catch (ParseException e) {
			lastUpdated.setText(mPasswordChangeDate);
		}

		mFileCameraProfile = null;

		// No title, a transparent window background and match-parent size, so the layout itself
		// draws the full-screen sheet.
		mPopup_userProfile = new Dialog(mActivity);
		mPopup_userProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_userProfile.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mPopup_userProfile.setContentView(v);
		mPopup_userProfile.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mPopup_userProfile.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		mPopup_userProfile.show();
	}

	/**
	 * Checks both names before sending. Each must be non-empty and at most 30 characters, and
	 * every failing field gets its own error, so both can show at once. Only when all checks pass
	 * does it show the loading message, call cloudUserNameChange with the field texts and hide the
	 * keyboard.
	 */
	private void updateUserName(String fristName, String lastName) {
		boolean isError = false;
		Resources res = getResources();

		if (fristName.isEmpty()) {
			mCustomEditFirstName.setErrorMode(true, res.getString(R.string.please_enter_a_first_name));
			isError = true;
		}

		if (lastName.isEmpty()) {
			mCustomEditLastName.setErrorMode(true, res.getString(R.string.please_enter_a_last_name));
			isError = true;
		}

		if (! fristName.isEmpty() && (fristName.length() < 1 || fristName.length() > 30)) {
			mCustomEditFirstName.setErrorMode(true, res.getString(R.string.s_first_name_must_be_1_to_30_characters_long));
			isError = true;
		}

		if (! lastName.isEmpty() && (lastName.length() < 1 || lastName.length() > 30)) {
			mCustomEditLastName.setErrorMode(true, res.getString(R.string.s_last_name_must_be_1_to_30_characters_long));
			isError = true;
		}

		if (isError) {
			return;
		}

		mActivity.showLoading(res.getString(R.string.please_wait));
		mCloudCtr.cloudUserNameChange(mCustomEditFirstName.getText().toString(), mCustomEditLastName.getText().toString());
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCustomEditLastName.getEditText().getWindowToken(), 0);
	}

	/**
	 * Opens a bottom sheet with two sources. Camera goes through the activity's permission check
	 * and gallery through selectUploadFromGallery, and the sheet closes after either. The
	 * default-photo option is always hidden.
	 */
	public void makeChoosePhotoPopupMenu() {
		LinearLayout ll = mActivity.findViewById(R.id.menu_choose_photo);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_select_user_profile_photo, ll);

		mChoosePhotoMenuPopup = new BottomSheetDialog(mActivity,R.style.BottomSheetDialog);
		mChoosePhotoMenuPopup.setContentView(v);

		v.findViewById(R.id.text_user_profile_photo_take_photo_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.checkCameraPermission();
				mChoosePhotoMenuPopup.dismiss();
			}
		});

		v.findViewById(R.id.text_user_profile_photo_upload_gallery_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.selectUploadFromGallery();
				mChoosePhotoMenuPopup.dismiss();
			}
		});

		v.findViewById(R.id.text_user_profile_photo_upload_default_bg).setVisibility(View.GONE);

		mChoosePhotoMenuPopup.show();
	}

	/**
	 * Does nothing if no dialog was ever opened or the current one is already closed.
	 */
	public void setProfileEditOk() {
		if (mPopup_userProfile != null && mPopup_userProfile.isShowing()) {
			mPopup_userProfile.dismiss();
		}
	}

	/**
	 * Loads a local file into the main image on the handler's thread. Caching is off, so rewriting
	 * the same file path still shows the new content.
	 */
	public void setProfileImage(final File imageFile) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Glide.with(mActivity)
						.load(imageFile)
						.circleCrop()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(mImageProfile);
			}
		});
	}

	/**
	 * Targets the photo view of the most recently opened edit dialog.
	 */
	public void setPopupProfileImage(final File imageFile) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Glide.with(mActivity)
						.load(imageFile)
						.circleCrop()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(mPopupProfilePhoto);
			}
		});
	}

	/**
	 * Starts from the free-plan name for the flavor, then maps the plan ID. The first if pair sets
	 * basic for 1004/6004 or smart for 1005/6005. The second chain is separate and wins whenever
	 * it matches. Numbered ranges insert id minus base: 10003 gives "3" in the smart pattern, and
	 * 11015 gives "15" in the lite pattern. The starter range holds only 100001. Unmatched IDs
	 * keep the default name.
	 */
	private String getSubscribedName() {
		Resources res = mActivity.getResources();
		String subscribedName = res.getString(R.string.free_plan);
		if(AppFlavor.isFleeta()) {
			subscribedName = res.getString(R.string.free);
		}
		int id = mCloudPasswordCtr.getSubscribingType();
		{
			if(id == 1004 || id == 6004) {
				subscribedName = res.getString(R.string.basic_plan);
			}
			else if(id == 1005 || id == 6005) {
				subscribedName = res.getString(R.string.smart_plan);
			}

			if((id >= 4001 && id < 4030) || id == 1002 || id == 1998 || id == 1999) {
				subscribedName = res.getString(R.string.s_fleet);
			}
			else if(id >= 10001 && id <= 10015) {
				subscribedName = String.format(res.getString(R.string.s_smarts_plan), String.valueOf(id - 10000));
			}
			else if(id >= 11001 && id <= 11015) {
				subscribedName = String.format(res.getString(R.string.s_lites_plan), String.valueOf(id - 11000));
			}
			else if((id >= 6101 && id < 6130)) {
				subscribedName = res.getString(R.string.s_fleet);
			}
			else if ((id >= 20001 && id < 21000)) {
				subscribedName = res.getString(R.string.s_fleet);
			}
			else if ((id >= 30001 && id < 31000)) {
				subscribedName = res.getString(R.string.s_fleet);
			}
			else if ((id >= 40001 && id < 41000)) {
				subscribedName = res.getString(R.string.fleet_eld);
			}
			else if ((id >= 50001 && id < 51000)) {
				subscribedName = res.getString(R.string.plus_plan);
			}
			else if (id >= 100001 && id <= 100001) { // starter
				subscribedName = res.getString(R.string.s_starter);
			}
			else if (id >= 110001 && id <= 110010) { // standard
				subscribedName = res.getString(R.string.s_standard);
			}
			else if((id >= 120001 && id < 120100) || (id >= 125001 && id < 125100)) { // pro
				subscribedName = res.getString(R.string.s_pro);
			}
			else if((id >= 130001 && id < 131000) || (id >= 135001 && id < 136000)) { // enterprise
				subscribedName = res.getString(R.string.s_enterprise);
			}
		}

		return subscribedName;
	}

	/**
	 * Only stores the object. It takes effect the next time initCSLink runs, in onCreateView or
	 * after account info is redrawn.
	 */
	public void setCSInfo(JSONObject jsonObject) {
		mCSInfoJsonObject = jsonObject;
	}

	/**
	 * Writes the working-hours text and reads the country code, upper-casing it, so "au" becomes
	 * "AU". Keys are read in order, so a missing "work", "email" or "countryCode" throws and stops
	 * the rest, leaving mCountryCode as before. For "AU" the chat and FAQ rows are hidden,
	 * contact-us is shown and the e-mail text is replaced. Other codes leave the layout defaults.
	 */
	private void initCSLink() {
		if(mCSInfoJsonObject != null) {
			try {
				mTextWorkingTime.setText(mCSInfoJsonObject.getString("work"));

				mCSInfoJsonObject.getString("email");
				mCountryCode = mCSInfoJsonObject.getString("countryCode").toUpperCase();
			}
			catch (JSONException e) {}
		}

		if(mCountryCode.compareTo("AU") == 0) {
			mFragmentView.findViewById(R.id.view_profile_more_support_chat).setVisibility(View.GONE);
			mFragmentView.findViewById(R.id.view_profile_more_contactus).setVisibility(View.VISIBLE);
			mFragmentView.findViewById(R.id.view_profile_more_faq).setVisibility(View.GONE);
			((TextView)mFragmentView.findViewById(R.id.text_profile_cs_email)).setText(getString(R.string.s_email_customer_support_at_support));
		}
	}

	private void setFreeTrialMsg() {
	}
}
