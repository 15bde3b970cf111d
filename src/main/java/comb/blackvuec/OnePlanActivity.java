/*
 * Drives a one-plan SIM activation and cloud camera registration flow, swapping one screen
 * fragment at a time into a single container and showing modal dialogs for help, confirmations and
 * results. onCreate reads the launch extras, parses the plan info JSON and picks the first screen
 * from account state in the password controller. A successful activation requests a new key; that
 * result triggers a subscription-info reload, which stores subscription data and, on the
 * activating screen, opens the GPS prompt that starts camera registration. Registration results
 * set the activating fragment's mode or open a completion screen or failure popup, always through
 * runnables posted to mHandler.
 */
package comb.blackvuec;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.fragment.CameraConnectionCompleted;
import comb.fragment.OnePlanActivating;
import comb.fragment.OnePlanActivationStart;
import comb.fragment.OnePlanAlreadyOnePlanAccount;
import comb.fragment.OnePlanAlreadyUsedOnePlan;
import comb.fragment.OnePlanNoAvailableSlot;
import comb.fragment.OnePlanNowFleetUser;
import comb.fragment.OnePlanReadyToUse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both general controller results and billing results; the two callbacks form a chain,
 * since a new-key result asks for subscription info that then arrives through inAppBillingResult.
 */
public class OnePlanActivity extends AppCompatActivity implements CloudController.CloudControllerListener, CloudController.InAppBillingListener {

	/**
	 * Runs posted work on the thread that created it, so controller callbacks route every fragment
	 * and dialog change through it.
	 */
	private Handler mHandler;
	private CloudController mCloudCtr = null;
	/**
	 * Obtained with a null argument; supplies account state such as subscribing type, camera
	 * counts, fleet flag and one-plan flag, and receives updated subscription values in
	 * inAppBillingResult.
	 */
	private CloudPasswordController mCloudPasswordCtr = null;
	/**
	 * Launch mode from the "mode" extra; stays 100 when the activity starts with no extras and
	 * becomes 0 if extras exist without that key. In mode 101 the finishing screens return the
	 * camera row to the caller or show the congratulation popup.
	 */
	private int mMode = 100;
	/**
	 * From the "info_updated" extra; when true, the exits that would otherwise return GOTO 931
	 * with the camera row finish without setting a result.
	 */
	private boolean mInfoUpdated = false;
	/**
	 * Screen identifiers accepted by replaceFragment and stored in mCurMode;
	 * ONE_PLAN_OLD_OVER_PLAN reuses the fleet-user fragment.
	 */
	public static final int ONE_PLAN_ACTIVATION_START = 1000;
	public static final int ONE_PLAN_ACTIVATIING = 1001;
	public static final int ONE_PLAN_READY_TO_USE = 1002;
	public static final int ONE_PLAN_FLEET_USER = 1003;
	public static final int ONE_PLAN_NO_AVAILABLE_SLOT = 1004;
	public static final int ONE_PLAN_ALREADY_ONE_PLAN_ACCOUNT = 1005;
	public static final int ONE_PLAN_ALREADY_USED_ONE_PLAN = 1006;
	public static final int ONE_PLAN_ONLY_CLOUD_CAMERA_REG_SUCCESS = 1007;
	public static final int ONE_PLAN_OLD_OVER_PLAN = 1008;
	/**
	 * Last screen passed to replaceFragment; set at once even though the fragment transaction runs
	 * later on mHandler, and read by onKeyDown and both result callbacks to decide what to do.
	 */
	private int mCurMode = 0;
	/**
	 * Fragment the posted transaction will show; each posted runnable reads this field when it
	 * runs, so two replaceFragment calls before either runs both commit the later fragment.
	 */
	private Fragment mCurFragment = null;
	private CloudListCameraActivity.ListCameraRow mListCameraRow = null;
	private String mSerialNum = "";
	private String mCloudCode = "";
	/**
	 * Raw JSON text from the ONE_PLAN_INFO extra; handed unchanged to the already-used fragment.
	 */
	private String mOnePlanInfo = "";
	/**
	 * Stays "N" when the plan info is missing, malformed or lacks "status"; "A", "P" and "E"
	 * select the already-used screen in onCreate.
	 */
	private String mOnePlanStatus = "N";
	/**
	 * Sent by the delete button to reset the activation for this SIM.
	 */
	private String mIccid = "";
	/**
	 * Read just before a successful activation triggers the key and subscription refresh, so the
	 * ready-to-use screen can show the plan name from before that refresh.
	 */
	private String mPreSubscribedName = "";
	private int mJWTNewKeyAfter = 0;
	/**
	 * Snapshot of the controller's one-plan flag taken at the end of onCreate; the activating,
	 * ready-to-use and failure screens read this copy rather than the controller's current value.
	 */
	private boolean mIsAlreadyOnePlan = false;
	/**
	 * Modes of the activating fragment, set from the result callbacks and read back by the next
	 * button to choose between failure popups and the ready-to-use screen.
	 */
	public static int ONE_PLAN_ACTIVATING_MODE_START = 0;
	public static int ONE_PLAN_ACTIVATING_MODE_SIM_SUCCESS = 1;
	public static int ONE_PLAN_ACTIVATING_MODE_ALL_SUCCESS = 2;
	public static int ONE_PLAN_ACTIVATING_MODE_SIM_FAILED = 3;
	public static int ONE_PLAN_ACTIVATING_MODE_CAMERA_REG_FAILED = 4;

	/**
	 * replaceFragment rebuilds a screen's fragment each time that screen is requested; the result
	 * callbacks call mOnePlanActivatingFragment directly, so they rely on the activating screen
	 * having been created first.
	 */
	private OnePlanActivationStart mOnePlanActivationStartFragment = null;
	private OnePlanActivating mOnePlanActivatingFragment = null;
	private OnePlanReadyToUse mOnePlanReadyToUseFragment = null;
	private OnePlanNowFleetUser mOnePlanNowFleetUserFragment = null;
	private OnePlanNoAvailableSlot mOnePlanNoAbailableSlotFragment = null;
	private OnePlanAlreadyOnePlanAccount mOnePlanAlreadyOnePlanAccoutnFragment = null;
	private OnePlanAlreadyUsedOnePlan mOnePlanAlreadyUsedOnePlanFragment = null;
	private CameraConnectionCompleted mOnePlanCloudCameraRegSuccessFragment = null;


	/**
	 * Shared by every screen fragment; routes clicks by view id, so buttons with the same role on
	 * different screens share one case.
	 */
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				// Help links from the start, already-one-plan and already-used screens all open
				// the same info popup.
				case R.id.view_one_plan_activation_help_camera:
				case R.id.view_one_plan_already_one_plan_account_help_camera:
				case R.id.view_one_plan_already_used_help_camera:
					showOnePlanInfoMsgPopup();
					break;

				case R.id.view_one_plan_activation_help_3gb:
				case R.id.view_one_plan_already_one_plan_account_help_3gb:
				case R.id.view_one_plan_already_used_help_3gb:
					show3GBSimDataPlanMsgPopup();
					break;

				case R.id.view_one_plan_activation_help_camera_reg:
				case R.id.view_one_plan_already_one_plan_account_help_camera_reg:
				case R.id.view_one_plan_already_used_help_camera_reg:
					showCloudRegistrationMsgPopup();
					break;

				// Subscribing type 1 activates directly with request type "free"; any other type
				// first shows the manage-subscription popup, whose OK button activates with
				// "force".
				case R.id.btn_one_plan_activation_activate:
					if (mCloudPasswordCtr.getSubscribingType() == 1)
					{
						replaceFragment(ONE_PLAN_ACTIVATIING);
						startOnePlanActivation("free");
					}
					else
						showPopup_manageSubscriptionInfo();
					break;

				// Each "later" button asks for confirmation; the popup's OK finishes, first
				// returning the camera row when mMode is 101 and mInfoUpdated is false.
				case R.id.btn_one_plan_activation_later:
				case R.id.btn_one_plan_already_one_plan_account_later:
				case R.id.btn_one_plan_already_used_later:
					showPopup_onePlanActivationLater();
					break;

				// The activating fragment's mode decides the next step: SIM failure gives failure
				// popup type 0, camera registration failure gives type 1, and every other mode,
				// including START, moves to the ready-to-use screen.
				case R.id.btn_one_plan_activating_next: {
					if (mOnePlanActivatingFragment.getCurMode() == ONE_PLAN_ACTIVATING_MODE_SIM_FAILED)
						showPopup_onePlanActivationFailed(0);
					else if (mOnePlanActivatingFragment.getCurMode() == ONE_PLAN_ACTIVATING_MODE_CAMERA_REG_FAILED)
						showPopup_onePlanActivationFailed(1);
					else
						replaceFragment(ONE_PLAN_READY_TO_USE);
				}break;

				// GOTO 931 with the camera row and serial goes back under result code 999 only in
				// mode 101 when info was not already updated; otherwise the activity finishes with
				// no result set here.
				case R.id.btn_one_plan_ready_to_use_ok:
					if (mMode == 101 && !mInfoUpdated) {
						Intent i = new Intent();
						i.putExtra("GOTO", 931);
						i.putExtra("LIST_CAMERA_ROW", mListCameraRow);
						i.putExtra("CAMERA_SERIAL", mSerialNum);
						setResult(999, i);
					}
					finish();
					break;

				// In mode 101 the congratulation popup takes over the result and finish; in other
				// modes the activity just ends.
				case R.id.btn_one_plan_now_fleet_user_ok:
					if (mMode == 101) {
						showPopup_cameraRegWifiCongratulation();
					} else {
						finish();
					}
					break;

				// Both logout buttons return GOTO 17 to the caller under result code 999.
				case R.id.btn_one_plan_now_fleet_user_logout: {
					Intent i = new Intent();
					i.putExtra("GOTO", 17);
					setResult(999, i);
					finish();
				}break;

				case R.id.btn_one_plan_no_available_slot_logout: {
					Intent i = new Intent();
					i.putExtra("GOTO", 17);
					setResult(999, i);
					finish();
				}break;

				case R.id.btn_one_plan_no_available_slot_ok:
					if (mMode == 101) {
						showPopup_cameraRegWifiCongratulation();
					} else {
						finish();
					}
					break;

				case R.id.btn_one_plan_already_one_plan_account_activate:
					showPopup_alreadyOnePlanWarning();
					break;

				// Registration goes through the GPS prompt when the status is "N" or a slot is
				// free, e.g. 2 registered of a limit of 3; at 3 of 3 with status "A" the caller
				// gets GOTO 20 instead.
				case R.id.btn_one_plan_already_used_activate: {
					int cameraCount = mCloudPasswordCtr.getCameraRegisteredCount();
					int cameraLimit = mCloudPasswordCtr.getCameraLimitCount();
					if (mOnePlanStatus.compareTo("N") == 0 || cameraCount < cameraLimit) {
						showCameraRegAllowGPSMsg();
					} else {
						Intent i = new Intent();
						i.putExtra("GOTO", 20);
						setResult(999, i);
						finish();
					}
				}break;

				// The listener ignores the reset response and always requests a new key, which
				// leads to the subscription-info reload; mCurMode is then the already-used screen,
				// so a successful reload finishes the activity.
				case R.id.btn_one_plan_already_used_delete:
					CloudController.OnePlanListener onePlanListener = new CloudController.OnePlanListener() {
						@Override
						public void onePlanResult(int type, int status, String result) {
							// Posted so the key request starts on the handler's thread rather than
							// inside the listener callback.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mCloudCtr.getJWTNewKey();
								}
							});
						}
					};
					mCloudCtr.setOnePlanInitActivation(mIccid, onePlanListener);
					PTA_Application.showLoading(OnePlanActivity.this, true);
					break;

				// Shown after registration from the already-used screen succeeds; exits the same
				// way as the ready-to-use OK button.
				case R.id.btn_camera_connection_completed_ok:
				case R.id.btn_camera_connection_completed_close:
					if (mMode == 101 && !mInfoUpdated) {
						Intent i = new Intent();
						i.putExtra("GOTO", 931);
						i.putExtra("LIST_CAMERA_ROW", mListCameraRow);
						i.putExtra("CAMERA_SERIAL", mSerialNum);
						setResult(999, i);
					}
					finish();
					break;
			}
		}
	};


	/**
	 * Reads launch extras, then picks the first screen by priority: fleet user, old over plan, no
	 * free slot, already-used status, already one-plan account, and otherwise activation start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_plan);
		mCloudCtr = CloudController.getCloudController(this);
		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);
		mCloudCtr.setInAppBillingListener(this);
		Intent i = getIntent();
		if (i.getExtras() != null) {
			mMode = i.getExtras().getInt("mode");
			mInfoUpdated = i.getExtras().getBoolean("info_updated", false);
			// The camera row arrives as a serializable extra; it is sent back unchanged in GOTO
			// 931 results and supplies the registration arguments.
			mListCameraRow = (CloudListCameraActivity.ListCameraRow) i.getExtras().getSerializable("LIST_CAMERA_ROW");
			mOnePlanInfo = i.getExtras().getString("ONE_PLAN_INFO", "");
			// A JSON without "status" throws before iccid is read, so iccid also stays empty in
			// that case.
			try {
				JSONObject obj = new JSONObject(mOnePlanInfo);
				mOnePlanStatus = obj.getString("status");
				mIccid = obj.optString("iccid", "");
			} catch (JSONException e) { }
			mSerialNum = i.getExtras().getString("CAMERA_SERIAL", "");
			mCloudCode = i.getExtras().getString("CAMERA_CLOUD_CODE", "");
		}
		// Must exist before the replaceFragment calls below, which post their transactions through
		// it.
		mHandler = new Handler();
		int subscribingType = mCloudPasswordCtr.getSubscribingType();
		// Example: subscribing type 10010 lies in 10004..10015 and shows the old-over-plan screen
		// unless the user is a fleet user, which is tested first; 11016 lies in neither range and
		// reaches the camera-count test, where 3 or more registered cameras show the no-slot
		// screen.
		if (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0)
			replaceFragment(ONE_PLAN_FLEET_USER);
		else if ((subscribingType >= 11004 && subscribingType <= 11015)
			|| (subscribingType >= 10004 && subscribingType <= 10015))
			replaceFragment(ONE_PLAN_OLD_OVER_PLAN);
		else if (mCloudPasswordCtr.getCameraRegisteredCount() >= 3)
			replaceFragment(ONE_PLAN_NO_AVAILABLE_SLOT);
		else if (mOnePlanStatus.compareTo("A") == 0 || mOnePlanStatus.compareTo("P") == 0 || mOnePlanStatus.compareTo("E") == 0)
			replaceFragment(ONE_PLAN_ALREADY_USED_ONE_PLAN);
		else if (mCloudPasswordCtr.getIsOnePlan())
			replaceFragment(ONE_PLAN_ALREADY_ONE_PLAN_ACCOUNT);
		else
			replaceFragment(ONE_PLAN_ACTIVATION_START);
		// Taken after the first screen is chosen; no first screen reads this flag, only the
		// activating, ready-to-use and failure screens do, and those come later.
		mIsAlreadyOnePlan = mCloudPasswordCtr.getIsOnePlan();

	}

	/**
	 * Back on the start, already-one-plan or already-used screens asks for confirmation, is
	 * ignored on the activating screen while the request runs, and finishes the activity on any
	 * other screen. Returning false reports the key as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurMode == ONE_PLAN_ACTIVATION_START
				|| mCurMode == ONE_PLAN_ALREADY_ONE_PLAN_ACCOUNT
				|| mCurMode == ONE_PLAN_ALREADY_USED_ONE_PLAN) {
				showPopup_onePlanActivationLater();
			} else if (mCurMode != ONE_PLAN_ACTIVATIING){
				finish();
			}
		}
		return false;
	}

	/**
	 * Sends the activation for mSerialNum and mCloudCode with the given request type ("free",
	 * "force" or "simactive" from the callers). On BC_ERR_OK with a response object it records the
	 * previous plan name and requests a new key, continuing in cloudControllerResult; any other
	 * code sets SIM failure on the activating fragment. An unparsable response is dropped, leaving
	 * the activating screen in its current mode.
	 */
	private void startOnePlanActivation(String commingType) {
		CloudController.OnePlanListener onePlanListener = new CloudController.OnePlanListener() {
			@Override
			public void onePlanResult(int type, int status, String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// optString gives "" when resultcode is missing, which takes the failure
					// branch.
					String resultCode = obj.optString("resultcode", "");
					if (resultCode.compareTo("BC_ERR_OK") == 0) {
						// Throws when the response object is missing, which skips the key refresh
						obj.getJSONObject("response");
						mPreSubscribedName = mCloudPasswordCtr.getSubscribedName();
						mCloudCtr.getJWTNewKey();
					} else {
						// Posted through mHandler so the fragment change runs on the handler's
						// thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mOnePlanActivatingFragment.setMode(ONE_PLAN_ACTIVATING_MODE_SIM_FAILED);
							}
						});
					}
				} catch (JSONException e) { }
			}
		};

		mCloudCtr.setOnePlanActivation(mSerialNum, mCloudCode, commingType, onePlanListener);
	}

	/**
	 * Builds a fresh fragment for the requested screen, hands it the shared click listener and
	 * screen-specific data, then posts the swap. A mode matching no branch only updates mCurMode
	 * and reuses the current mCurFragment.
	 */
	public void replaceFragment(int mode) {
		mCurMode = mode;
		if (mode == ONE_PLAN_ACTIVATION_START) {
			mOnePlanActivationStartFragment = OnePlanActivationStart.newInstance();
			mOnePlanActivationStartFragment.setButtonClickListener(mBtnClickListener);
			mCurFragment = mOnePlanActivationStartFragment;
		} else if (mode == ONE_PLAN_ACTIVATIING) {
			mOnePlanActivatingFragment = OnePlanActivating.newInstance(OnePlanActivity.this);
			mOnePlanActivatingFragment.setButtonClickListener(mBtnClickListener);
			mOnePlanActivatingFragment.setAlreadyOnePlan(mIsAlreadyOnePlan);
			mCurFragment = mOnePlanActivatingFragment;
		} else if (mode == ONE_PLAN_READY_TO_USE) {
			mOnePlanReadyToUseFragment = OnePlanReadyToUse.newInstance(OnePlanActivity.this);
			mOnePlanReadyToUseFragment.setButtonClickListener(mBtnClickListener);
			// Argument order is limit first, then registered count.
			mOnePlanReadyToUseFragment.setCameraCount(mCloudPasswordCtr.getCameraLimitCount(), mCloudPasswordCtr.getCameraRegisteredCount());
			mOnePlanReadyToUseFragment.setPrePlanName(mPreSubscribedName);
			mOnePlanReadyToUseFragment.setAlreadyOnePlan(mIsAlreadyOnePlan);
			mCurFragment = mOnePlanReadyToUseFragment;
		} else if (mode == ONE_PLAN_FLEET_USER || mode == ONE_PLAN_OLD_OVER_PLAN) {
			mOnePlanNowFleetUserFragment = OnePlanNowFleetUser.newInstance(OnePlanActivity.this);
			mOnePlanNowFleetUserFragment.setButtonClickListener(mBtnClickListener);
			mCurFragment = mOnePlanNowFleetUserFragment;
		} else if (mode == ONE_PLAN_NO_AVAILABLE_SLOT) {
			// Plan name and both camera counts are read from the controller when the fragment is
			// created.
			mOnePlanNoAbailableSlotFragment = OnePlanNoAvailableSlot.newInstance(mCloudPasswordCtr.getSubscribedName(),
					mCloudPasswordCtr.getCameraRegisteredCount(), mCloudPasswordCtr.getCameraLimitCount());
			mOnePlanNoAbailableSlotFragment.setButtonClickListener(mBtnClickListener);
			mOnePlanNoAbailableSlotFragment.setIsAlreadyOnePlan(mCloudPasswordCtr.getIsOnePlan());
			mCurFragment = mOnePlanNoAbailableSlotFragment;
		} else if (mode == ONE_PLAN_ALREADY_ONE_PLAN_ACCOUNT) {
			mOnePlanAlreadyOnePlanAccoutnFragment = OnePlanAlreadyOnePlanAccount.newInstance(OnePlanActivity.this);
			mOnePlanAlreadyOnePlanAccoutnFragment.setButtonClickListener(mBtnClickListener);
			mCurFragment = mOnePlanAlreadyOnePlanAccoutnFragment;
		} else if (mode == ONE_PLAN_ALREADY_USED_ONE_PLAN) {
			mOnePlanAlreadyUsedOnePlanFragment = OnePlanAlreadyUsedOnePlan.newInstance(OnePlanActivity.this, mOnePlanInfo);
			mOnePlanAlreadyUsedOnePlanFragment.setButtonClickListener(mBtnClickListener);
			mCurFragment = mOnePlanAlreadyUsedOnePlanFragment;
		} else if (mode == ONE_PLAN_ONLY_CLOUD_CAMERA_REG_SUCCESS) {
			mOnePlanCloudCameraRegSuccessFragment = CameraConnectionCompleted.newInstance();
			mOnePlanCloudCameraRegSuccessFragment.setButtonClickListener(mBtnClickListener);
			mOnePlanCloudCameraRegSuccessFragment.setShowTitle(true);
			mCurFragment = mOnePlanCloudCameraRegSuccessFragment;
		}

		// The transaction is created now but configured and committed inside the posted runnable;
		// commitAllowingStateLoss lets the commit proceed even after the activity state was saved,
		// and addToBackStack keeps each replaced screen on the fragment back stack.
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
				transaction.replace(R.id.one_plan_fragment_container, mCurFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Each popup method wires buttons that dismiss through its Dialog field before that field is
	 * assigned; the listeners read the field at click time, after the Dialog below has been
	 * stored.
	 */
	Dialog mPopup_onePlanInfoMsg = null;
	private void showOnePlanInfoMsgPopup() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.view_one_plan_activation_help_camera_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When the background view is found, inflate attaches the layout to it and returns that
		// view; when findViewById returns null, the inflated layout itself is returned.
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_info, popupBgView);
		View okBtn = popupView.findViewById(R.id.btn_one_plan_info_popup_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_onePlanInfoMsg.dismiss();
			}
		});
		mPopup_onePlanInfoMsg = new Dialog(this);
		mPopup_onePlanInfoMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_onePlanInfoMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_onePlanInfoMsg.setContentView(popupView);
		// Cancelable, so back dismisses this informational popup; popups that lead to an action
		// are set non-cancelable and close only through their buttons.
		mPopup_onePlanInfoMsg.setCancelable(true);
		mPopup_onePlanInfoMsg.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup_onePlanInfoMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_onePlanInfoMsg.show();
	}

	Dialog mPopup_3GBSimDataPlanMsg = null;
	/**
	 * Same construction as the info popup, using the data-plan layout and its OK button.
	 */
	private void show3GBSimDataPlanMsgPopup() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.view_one_plan_activation_help_3gb_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_3gb_sim_data, popupBgView);
		View okBtn = popupView.findViewById(R.id.btn_one_plan_3gb_sim_data_plan_popup_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_3GBSimDataPlanMsg.dismiss();
			}
		});
		mPopup_3GBSimDataPlanMsg = new Dialog(this);
		mPopup_3GBSimDataPlanMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_3GBSimDataPlanMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_3GBSimDataPlanMsg.setContentView(popupView);
		mPopup_3GBSimDataPlanMsg.setCancelable(true);
		mPopup_3GBSimDataPlanMsg.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup_3GBSimDataPlanMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_3GBSimDataPlanMsg.show();
	}

	Dialog mPopup_cameraAlreadyRegistered = null;
	/**
	 * Shown when registration from the already-used screen returns BC_ERR_DUPLICATED. Close and OK
	 * act the same: congratulation popup in mode 101 without updated info, otherwise finish.
	 */
	private void showPopup_cameraAlreadyRegistered() {
		LinearLayout popupBgView = (LinearLayout) findViewById(R.id.popup_camera_already_registered_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_camera_already_registered, popupBgView);
		View closeBtn = popupView.findViewById(R.id.btn_camera_already_registered_close);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_cameraAlreadyRegistered.dismiss();
				if (mMode == 101 && !mInfoUpdated) {
					showPopup_cameraRegWifiCongratulation(); }
				else { finish(); }
			}
		});
		View okBtn = popupView.findViewById(R.id.btn_camera_already_registered_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_cameraAlreadyRegistered.dismiss();
				if (mMode == 101 && !mInfoUpdated) {
					showPopup_cameraRegWifiCongratulation(); }
				else { finish(); }
			}
		});
		TextView msgTxt = (TextView) popupView.findViewById(R.id.text_already_registered_ssid);
		// Shows the value from getApSSID, so mListCameraRow must have come in the launch extras.
		msgTxt.setText(mListCameraRow.getApSSID());

		mPopup_cameraAlreadyRegistered = new Dialog(this);
		mPopup_cameraAlreadyRegistered.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_cameraAlreadyRegistered.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_cameraAlreadyRegistered.setContentView(popupView);
		mPopup_cameraAlreadyRegistered.setCancelable(false);
		// Fills the screen height, unlike the help popups, which wrap their content.
		mPopup_cameraAlreadyRegistered.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopup_cameraAlreadyRegistered.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_cameraAlreadyRegistered.show();
	}

	Dialog mPopup_cloudRegistrationMsg = null;
	/**
	 * Explains cloud registration; built the same way as the other help popups.
	 */
	private void showCloudRegistrationMsgPopup() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.view_one_plan_cloud_registration_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_cloud_registration, popupBgView);
		View okBtn = popupView.findViewById(R.id.btn_one_plan_cloud_registration_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_cloudRegistrationMsg.dismiss();
			}
		});
		mPopup_cloudRegistrationMsg = new Dialog(this);
		mPopup_cloudRegistrationMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_cloudRegistrationMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_cloudRegistrationMsg.setContentView(popupView);
		mPopup_cloudRegistrationMsg.setCancelable(true);
		mPopup_cloudRegistrationMsg.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup_cloudRegistrationMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_cloudRegistrationMsg.show();
	}


	Dialog mPopup_onePlanActivationFailed = null;
	/**
	 * Type 0 shows the SIM activation failure text, type 1 the camera registration failure text
	 * with a one-year period; any other type leaves both texts as the layout defines them.
	 */
	private void showPopup_onePlanActivationFailed(int type) {
		LinearLayout popupBgView = (LinearLayout) findViewById(R.id.popup_one_plan_activation_failed_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_activation_failed, popupBgView);
		View okBtn = popupView.findViewById(R.id.btn_one_plan_activation_failed_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_onePlanActivationFailed.dismiss();
				if(mMode == 101 && !mInfoUpdated) {
					showPopup_cameraRegWifiCongratulation(); }
				else { finish(); }
			}
		});

		if (type == 0) {
			popupView.findViewById(R.id.view_one_plan_activation_failed_msg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.view_one_plan_camer_reg_failed_msg).setVisibility(View.GONE);
		} else if (type == 1) {
			popupView.findViewById(R.id.view_one_plan_activation_failed_msg).setVisibility(View.GONE);
			popupView.findViewById(R.id.view_one_plan_camer_reg_failed_msg).setVisibility(View.VISIBLE);

			// With a one-plan account present at launch, the active type label is replaced by the
			// 3GB data string.
			if (mIsAlreadyOnePlan) {
				TextView activeTypeText = (TextView)popupView.findViewById(R.id.text_one_plan_camer_reg_failed_active_type);
				activeTypeText.setText(getString(R.string.s_3gb_data));
			}
			// Period runs from today to the same day one year later, formatted as full month name,
			// two-digit day and four-digit year in the default locale; Calendar.add moves a leap
			// day to the last day of February in the next year.
			Calendar cal = Calendar.getInstance();
			Date dateForm = cal.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
			String startTime =  dateFormat.format(dateForm);
			cal.add(Calendar.YEAR, 1);
			dateForm = cal.getTime();
			String endTime = dateFormat.format(dateForm);
			TextView periodText = (TextView)popupView.findViewById(R.id.text_one_plan_camera_reg_failed_period);
			// Start and end are joined by " ~" and a CRLF so they appear on two lines.
			periodText.setText(startTime + " ~\r\n" + endTime);
		}

		mPopup_onePlanActivationFailed = new Dialog(this);
		mPopup_onePlanActivationFailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_onePlanActivationFailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_onePlanActivationFailed.setContentView(popupView);
		mPopup_onePlanActivationFailed.setCancelable(false);
		mPopup_onePlanActivationFailed.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopup_onePlanActivationFailed.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_onePlanActivationFailed.show();
	}

	Dialog mPopup_onePlanActivationLater = null;
	/**
	 * Confirms leaving activation for later; the single OK button finishes, first returning GOTO
	 * 931 with the camera row in mode 101 when info was not updated.
	 */
	private void showPopup_onePlanActivationLater() {
		LinearLayout popupBgView = (LinearLayout)findViewById(R.id.popup_one_plan_activation_later_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_activation_later, popupBgView);
		View okBtn = popupView.findViewById(R.id.btn_one_plan_activation_later_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_onePlanActivationLater.dismiss();
				if(mMode == 101 && !mInfoUpdated) {
					Intent i = new Intent();
					i.putExtra("GOTO", 931);
					i.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					i.putExtra("CAMERA_SERIAL", mSerialNum);
					setResult(999, i);
				}
				finish();
			}
		});

		mPopup_onePlanActivationLater = new Dialog(this);
		mPopup_onePlanActivationLater.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_onePlanActivationLater.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_onePlanActivationLater.setContentView(popupView);
		mPopup_onePlanActivationLater.setCancelable(false);
		mPopup_onePlanActivationLater.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopup_onePlanActivationLater.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_onePlanActivationLater.show();
	}

	Dialog mPopup_manageSubscriptionInfo = null;
	/**
	 * Shown when the subscribing type is not 1; close only dismisses, while OK switches to the
	 * activating screen and activates with "force".
	 */
	private void showPopup_manageSubscriptionInfo() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.popup_one_plan_manage_subscription_info_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_manage_subscription_info, popupBgView);
		View closeBtn = popupView.findViewById(R.id.btn_one_plan_manage_subscription_info_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_manageSubscriptionInfo.dismiss();
			}
		});

		View okBtn = popupView.findViewById(R.id.btn_one_plan_manage_subscription_info_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup_manageSubscriptionInfo.dismiss();
				// The screen swap is requested before the activation call so the activating
				// fragment already exists when the result callback uses it.
				replaceFragment(ONE_PLAN_ACTIVATIING);
				startOnePlanActivation("force");
			}
		});

		mPopup_manageSubscriptionInfo = new Dialog(this);
		mPopup_manageSubscriptionInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_manageSubscriptionInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_manageSubscriptionInfo.setContentView(popupView);
		mPopup_manageSubscriptionInfo.setCancelable(false);
		mPopup_manageSubscriptionInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup_manageSubscriptionInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_manageSubscriptionInfo.show();
	}

	Dialog mPopup_alreadyOnePlanWarning = null;
	/**
	 * Asked before activating on an account that already has a one-plan; close and No dismiss, Yes
	 * activates with "simactive".
	 */
	private void showPopup_alreadyOnePlanWarning() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.popup_one_plan_already_warning_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_one_plan_already_warning, popupBgView);
		View closeBtn = popupView.findViewById(R.id.btn_one_plan_already_warning_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_alreadyOnePlanWarning.dismiss();
			}
		});

		View noBtn = popupView.findViewById(R.id.btn_one_plan_already_warning_no);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup_alreadyOnePlanWarning.dismiss();
			}
		});

		View yesBtn = popupView.findViewById(R.id.btn_one_plan_already_warning_yes);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup_alreadyOnePlanWarning.dismiss();
				replaceFragment(ONE_PLAN_ACTIVATIING);
				startOnePlanActivation("simactive");
			}
		});

		mPopup_alreadyOnePlanWarning = new Dialog(this);
		mPopup_alreadyOnePlanWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_alreadyOnePlanWarning.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_alreadyOnePlanWarning.setContentView(popupView);
		mPopup_alreadyOnePlanWarning.setCancelable(false);
		mPopup_alreadyOnePlanWarning.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopup_alreadyOnePlanWarning.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_alreadyOnePlanWarning.show();
	}

	Dialog mCameraRegAllowGPSPopup = null;
	/**
	 * Asks about GPS before registering the camera from mListCameraRow on the cloud: OK sends the
	 * GPS argument "on", Cancel sends "off", and close only dismisses without registering. Both
	 * sending paths show the loading indicator, which cloudControllerResult hides when the
	 * registration result arrives.
	 */
	private void showCameraRegAllowGPSMsg() {
		FrameLayout popupBgView = (FrameLayout)findViewById(R.id.view_camera_reg_allow_gps);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_camera_reg_allow_gps, popupBgView);
		Button btnClose = (Button)popupView.findViewById(R.id.btn_camera_reg_allow_gps_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCameraRegAllowGPSPopup.dismiss();
			}
		});

		View btnOK = popupView.findViewById(R.id.btn_camera_reg_allow_gps_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCameraRegAllowGPSPopup.dismiss();
				// The serial number fills both of the first two arguments; the outcome comes back
				// as CLOUD_RESULT_CAMERA_REG_CLOUD.
				mCloudCtr.setCameraRegistration(mListCameraRow.getSerialNumber(),
						mListCameraRow.getSerialNumber(),
						mListCameraRow.getCloudNum(),
						mListCameraRow.getModel(),
						mListCameraRow.getCameraName(),
						mListCameraRow.getFWVersion(),
						"cloud",
						"on",
						"off",
						mListCameraRow.getApSSID(),
						mListCameraRow.getApPassword(),
						mListCameraRow.getDMCType(),
						mListCameraRow.getDMCVersion(),
						mListCameraRow.getFWLanguage());

				PTA_Application.showLoading(OnePlanActivity.this, true);
			}
		});

		View btnCancel = popupView.findViewById(R.id.btn_camera_reg_allow_gps_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCameraRegAllowGPSPopup.dismiss();
				mCloudCtr.setCameraRegistration(mListCameraRow.getSerialNumber(),
						mListCameraRow.getSerialNumber(),
						mListCameraRow.getCloudNum(),
						mListCameraRow.getModel(),
						mListCameraRow.getCameraName(),
						mListCameraRow.getFWVersion(),
						"cloud",
						"off",
						"off",
						mListCameraRow.getApSSID(),
						mListCameraRow.getApPassword(),
						mListCameraRow.getDMCType(),
						mListCameraRow.getDMCVersion(),
						mListCameraRow.getFWLanguage());

				PTA_Application.showLoading(OnePlanActivity.this, true);
			}
		});

		// The controller is fetched again just before the dialog is built; the listeners above
		// read the field at click time, so they use this value.
		mCloudCtr = CloudController.getCloudController(this);
		// Uses an AppCompat light alert dialog theme, unlike the other popups, which use the
		// default dialog theme.
		mCameraRegAllowGPSPopup = new Dialog(OnePlanActivity.this, com.google.android.material.R.style.Theme_AppCompat_Light_Dialog_Alert);
		mCameraRegAllowGPSPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCameraRegAllowGPSPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mCameraRegAllowGPSPopup.setContentView(popupView);
		mCameraRegAllowGPSPopup.setCancelable(false);
		mCameraRegAllowGPSPopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mCameraRegAllowGPSPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mCameraRegAllowGPSPopup.show();
	}


	/**
	 * Handles registration and new-key results. If the JSON does not parse or lacks resultcode,
	 * the code stays "" and counts as failure; a missing message field throws after resultcode is
	 * already set, so it changes nothing.
	 */
	@Override
	public void cloudControllerResult(int type, int status, String result) {
		String resultCode = "";

		try {
			JSONObject obj = new JSONObject(result);
			resultCode = obj.getString("resultcode");
			obj.getString("message");
		} catch (JSONException e) { }

		if (type == CloudController.CLOUD_RESULT_CAMERA_REG_CLOUD) {
			// The loading indicator is hidden for every registration result, success or failure.
			PTA_Application.showLoading(OnePlanActivity.this, false);
			if (resultCode.compareTo("BC_ERR_OK") == 0) {
				// Registration started from the already-used screen ends on the
				// connection-completed screen; from the activation flow it marks the activating
				// fragment as fully successful.
				if (mCurMode == ONE_PLAN_ALREADY_USED_ONE_PLAN) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							replaceFragment(ONE_PLAN_ONLY_CLOUD_CAMERA_REG_SUCCESS);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOnePlanActivatingFragment.setMode(ONE_PLAN_ACTIVATING_MODE_ALL_SUCCESS);
						}
					});
				}

			} else {
				// On the already-used screen a duplicate gives the already-registered popup and
				// other errors the registration failure popup; during activation the fragment is
				// set to camera registration failure instead.
				if (mCurMode == ONE_PLAN_ALREADY_USED_ONE_PLAN) {
					if (resultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showPopup_cameraAlreadyRegistered();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showPopup_onePlanActivationFailed(1);
							}
						});
					}
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mOnePlanActivatingFragment.setMode(ONE_PLAN_ACTIVATING_MODE_CAMERA_REG_FAILED);
						}
					});
				}
			}
		} else if (type == CloudController.CLOUD_RESULT_REQ_JWT_NEW_KEY) {
			// The subscription-info result arrives in inAppBillingResult, which continues the
			// activation chain.
			mCloudCtr.getSubscriptionInfo(CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO);
		}
	}
	/**
	 * Applies a subscription-info result to the password controller. Only BC_ERR_OK with a
	 * response holding an integer "cancelled" gets through; otherwise the exception is swallowed
	 * and nothing is stored. On the activating screen it then marks SIM success, opens the GPS
	 * prompt and requests permission info; on any other screen it finishes the activity.
	 */
	@Override
	public void inAppBillingResult(int type, int status, String result) {
		String resultCode = "";
		JSONObject obj = null;
		JSONObject response = null;
		try
		{
			obj = new JSONObject(result);
			resultCode = obj.getString("resultcode");
			obj.getString("message");
		}
		catch (JSONException e){ }

		if (type == CloudController.CLOUD_RESULT_SUBSCRIPTION_INFO) {
			try {
				if (resultCode.compareTo("BC_ERR_OK") == 0)
				{
					response = obj.getJSONObject("response");
					// The value is unused; getInt acts as a presence check that throws when
					// "cancelled" is missing or not a number.
					response.getInt("cancelled");
					// The subscribing type is updated only when servicePlanID exists, so the
					// default 1 is never stored; payMethod defaults to "android" and is stored on
					// every successful path.
					int service_plan_id = 1;
					if (response.has("servicePlanID"))
						service_plan_id = response.getInt("servicePlanID");

					String payMethod = "android";
					if (response.has("paymentMethod"))
						payMethod = response.getString("paymentMethod");

					// optBoolean gives false when "registered" is absent.
					boolean registered = response.optBoolean("registered");
					if (response.has("servicePlanID")) {
						mCloudPasswordCtr.setSubscribingType(service_plan_id, payMethod, registered);
						// firstTime defaults to false and is stored only together with a
						// servicePlanID.
						boolean firstTime = false;
						if (response.has("firstTime"))
							firstTime = response.getBoolean("firstTime");
						mCloudPasswordCtr.setSubscribingFirstTime(firstTime);
					}
					mCloudPasswordCtr.setSubscriptionType(payMethod);
					String dateStr = response.optString("endOfMonthDT");
					mCloudPasswordCtr.setEndOfMonthDT(dateStr);
					// The UI steps are posted to mHandler, while the permission-info request is
					// sent straight from the callback.
					if (mCurMode == ONE_PLAN_ACTIVATIING) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mOnePlanActivatingFragment.setMode(ONE_PLAN_ACTIVATING_MODE_SIM_SUCCESS);
								showCameraRegAllowGPSMsg();
							}
						});
						mCloudCtr.getUserPermissionInfoAuto();
					} else {
						finish();
					}
				}
			} catch (Exception e) { }
		}
	}

	Dialog mPopup_cameraRegWifiCongratulation = null;
	/**
	 * Final popup of several mode-101 paths; every caller here checks that mMode is 101 first.
	 * Close only dismisses; OK returns GOTO 931 with the camera row unless info was updated, then
	 * finishes.
	 */
	private void showPopup_cameraRegWifiCongratulation() {
		LinearLayout popupBgView = (LinearLayout) findViewById(R.id.popup_camera_reg_wifi_congratulation_bg);
		LayoutInflater popupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.popup_camera_reg_wifi_congratulation, popupBgView);
		View closeBtn = popupView.findViewById(R.id.btn_camera_reg_wifi_congratulation_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_cameraRegWifiCongratulation.dismiss();
			}
		});
		View okBtn = popupView.findViewById(R.id.btn_camera_reg_wifi_congratulation_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mPopup_cameraRegWifiCongratulation.dismiss();
				if (!mInfoUpdated) {
					Intent i = new Intent();
					i.putExtra("GOTO", 931);
					i.putExtra("LIST_CAMERA_ROW", mListCameraRow);
					i.putExtra("CAMERA_SERIAL", mSerialNum);
					setResult(999, i);
				}
				finish();
			}
		});

		mPopup_cameraRegWifiCongratulation = new Dialog(this);
		mPopup_cameraRegWifiCongratulation.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopup_cameraRegWifiCongratulation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup_cameraRegWifiCongratulation.setContentView(popupView);
		mPopup_cameraRegWifiCongratulation.setCancelable(false);
		mPopup_cameraRegWifiCongratulation.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopup_cameraRegWifiCongratulation.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) { }
		});
		mPopup_cameraRegWifiCongratulation.show();
	}

}
