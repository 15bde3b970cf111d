/*
 * Runs the account settings screen. It loads the account's data from the cloud through a chain of
 * requests, merges each reply into one JSON object, and hands that object as a string to the
 * account info fragment. Every cloud reply arrives in cloudControllerResult, which picks a branch
 * by result type. Each step of the load chain starts the next request: user info, then usage, then
 * subscription, then the group and device list, then the profile. The same callback finishes push
 * registration, password and name changes, account removal and profile photo uploads. mCurMode,
 * mCurFragment and the merged object are shared by the callback, replaceFragment and back(), so
 * fragment swaps always rebuild from the latest merged data.
 */
package comb.blackvuec;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import comb.ctrl.CloudController;
import comb.ctrl.CloudController.CloudControllerListener;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.ctrl.FCMController.FCMControllerListener;
import comb.fragment.AccountDelete;
import comb.fragment.AccountSettingsChangeName;
import comb.fragment.AccountSettingsDisplay;
import comb.fragment.CloudPWChange;
import comb.fragment.EmailNotificationSetting;
import comb.fragment.PushNotificationSetting;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import static comb.ctrl.CloudController.*;

/**
 * Serves as the listener for cloud requests, FCM controller callbacks and touches. Work that
 * changes the UI is posted to mHandler, so it runs on the thread that created the handler in
 * onCreate.
 */
public class AccountSettingActivity extends AppCompatActivity implements View.OnTouchListener, CloudControllerListener, FCMControllerListener {

	private final String TAG = AccountSettingActivity.class.getSimpleName();

	private ActionBar 	mActionBar;
	/**
	 * Screen ids used by replaceFragment and back(). mCurMode holds the last one that was
	 * committed and starts at ACCOUNT_SETTING.
	 */
	public final int ACCOUNT_SETTING = 100;
	public final int ACCOUNT_INFO = 101;
	public final int ACCOUNT_PW_CHANGE = 102;
	public final int ACCOUNT_EMAIL_NOTIFICATION = 103;
	public final int ACCOUNT_DELETE = 104;
	public final int RESET_PASSWORD = 105;
	public final int NAME_CHANGE = 107;
	
	private Handler	mHandler;
	private CloudController mCloudCtr = null;
	
	/**
	 * The JSON text passed to AccountSettingsDisplay.newInstance. It is rebuilt from
	 * mAccountInfoJsonObject after each merge that should show up on screen.
	 */
	private String mAccountInfoStr = "";
	
	/**
	 * The merged account data. addJSONObject creates it on first use, and a later reply overwrites
	 * any key already present.
	 */
	private JSONObject mAccountInfoJsonObject = null;
	
	private int mCurMode = ACCOUNT_SETTING;
	private Fragment mCurFragment = null;
	
	private CloudPasswordController mCloudPasswordCtr = null;
	private FCMController 	mFCMController 	= null;
	/**
	 * The Firebase token from startFCMRegister. It goes to the server first, and after the server
	 * accepts it, to the FCM controller with the cloud id.
	 */
	public String mPushNotificationToken = "";
	private PushNotificationSetting  mPushNotificationSetting = null;
	
	private AccountSettingsChangeName mAccountSettingsChangeName = null;
	/**
	 * The three alarm flags are only ever set to true, in the branch that reads the push settings.
	 * Nothing in this class resets them.
	 */
	public boolean mDeviceAlarmEnable = false;
	public boolean mSystemAlarmEnable = false;
	public boolean mNewsAlarmEnable = false;
	
	/**
	 * Holds the new password until the change request succeeds. It is then stored in both the
	 * password controller and the cloud controller.
	 */
	public String mChangeNewPassword = "";
	/**
	 * Copied into the merged account data when the name change reply is BC_ERR_OK.
	 */
	public String mUserFirstName = "";
	public String mUserLastName = "";
	
	public boolean mEventAutoUploadEnable = false;
	public boolean mIsB2BUser = false;

	/**
	 * Read from the "move_account_info" extra. While it is true, every onResume shows progress at
	 * once and restarts the account load.
	 */
	private boolean mMoveToAccountInfo = false;
	private EmailNotificationSetting mEmailNotiSetting = null;
	private String mEmailNotificationSettingInfoStr = "";
	private AccountSettingsDisplay mAccountInfoDisplayFragment = null;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static int PROFILE_PHOTO_FROM_GALLERY = 2000;
	public static int PROFILE_PHOTO_FROM_CAMERA = 2001;
	/**
	 * The last scaled profile bitmap. After a successful upload it is shown directly in the
	 * display fragment instead of being downloaded again.
	 */
	private Bitmap	mProfileResizedBmp = null;
	/**
	 * Set by createImageFile. The camera app writes the full picture to this path through
	 * EXTRA_OUTPUT, and the camera branch of onActivityResult reads it back.
	 */
	String currentPhotoPath;
	PopupWindow mChoosePhotoMenuPopup = null;

	private ProgressDialog progress_dialog;

	// The progress dialog appears only after 500 ms, while the account info request starts
	// immediately; a dismissal before then (the chain's end or failure) drops the pending show.
	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			createCustomProgress("", getResources().getString(R.string.please_wait));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		PTA_Application.setStatusBarColor(this);
		showForeground(false);
		mHandler = new Handler();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The flag is read only when the intent has extras, so a plain launch keeps it false.
		if(intent.getExtras() != null)
		{
			mMoveToAccountInfo = intent.getExtras().getBoolean("move_account_info");
		}
		initActionBar();
		
		mCloudCtr = CloudController.getCloudController(this);
		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mHandler.postDelayed(mShowProgress, 500);
		// Starts the load chain. The progress posted just above is cancelled by whichever branch
		// ends the chain.
		mCloudCtr.getUserAccountInfo();
		mFCMController = FCMController.getGCMController(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		mCloudCtr = CloudController.getCloudController(this);
		if(mMoveToAccountInfo)
		{
			createCustomProgress("", getResources().getString(R.string.please_wait));

			mCloudCtr.getUserAccountInfo();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		return false;
	}	
	
	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_account_setting);
		mActionBar.setTitle(this.getResources().getString(R.string.account_setting));
		mActionBar.setHomeAction(new HomeAction());
	}

	/**
	 * The action bar's home button. It starts with the back arrow, and replaceFragment switches
	 * its icon between close and back.
	 */
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		}
		
		@Override
		public void performAction(View view) {
			back();
		}
	}	
	
	/**
	 * Hands the caller result code 999 with GOTO 12 and closes the screen. The caller decides what
	 * to do with it.
	 */
	public void gotoPasswordReset() {
		Intent intent = new Intent();
		intent.putExtra("GOTO", 12);
		setResult(999, intent);
		finish();
	}
	
	@Override
	public void cloudControllerResult(int result_type, int resource_id, String result_str) {
		String result = "";
		String message = "";
		JSONObject resultObj = null;
		try {
			resultObj = new JSONObject(result_str);
			result = resultObj.getString("resultcode");
			message = resultObj.getString("message");
		} catch (JSONException e) {
		}


		// A repeated login. BC_ERR_DUPLICATED shows a dialog whose confirm restarts MainActivity
		// with GOTO 11. Any other code except BC_ERR_OK restarts it with GOTO 0. BC_ERR_OK only
		// closes the progress.
		if(result_type == CLOUD_RESULT_USER_LOGIN_RETRY) {
			destroyCustomProgress();
			if(result.compareTo("BC_ERR_DUPLICATED") == 0)
			{
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						View.OnClickListener confirm_listener = new OnClickListener() {
									
							@Override
							public void onClick(View arg0) {
								final Intent restart_intent = new Intent(getApplicationContext(), MainActivity.class);
								restart_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


								restart_intent.putExtra("GOTO", 11);
								startActivityForResult(restart_intent, 0);
								finish();
							}
						};
								
						CustomDialog dialog = new CustomDialog(AccountSettingActivity.this,
								0, "", getString(R.string.other_user_using_msg), confirm_listener, false);
						dialog.show();
					}
				});
				
				// Runs at once, because the dialog is only posted. The stored cloud info is
				// already cleared before the user confirms.
				mCloudPasswordCtr.cleanCloudInfo();
			} else if(result.compareTo("BC_ERR_OK") != 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
								final Intent restart_intent = new Intent(getApplicationContext(), MainActivity.class);
								restart_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								restart_intent.putExtra("GOTO", 0);
								startActivityForResult(restart_intent, 0);
								finish();
					}
				});
			}
		} else if(result_type == CLOUD_RESULT_ALARM_REGISTER) {
			if(result.compareTo("BC_ERR_OK") == 0) {
				destroyCustomProgress();
				PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
				mFCMController.setFCMInfo(mCloudPasswordCtr.get_cloud_id(),
						mPushNotificationToken);
			} else {
				showCloudResultMsg(result_type, result, message);
				// Deletes the Firebase instance id on a background thread and then sends
				// alarmDeregister. That reply returns as CLOUD_RESULT_ALARM_DEREGISTER.
				startFCMUnregister();
				destroyCustomProgress();
			}
		} else if(result_type == CLOUD_RESULT_ALARM_DEREGISTER) {
			if(result.compareTo("BC_ERR_OK") == 0) {
				destroyCustomProgress();
				PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
				mFCMController.clearFCMID();
			} else {
				showCloudResultMsg(result_type, result, message);
				destroyCustomProgress();
			}
		} else if(result_type == CLOUD_RESULT_GET_ACCOUNT_INFO) {
			destroyCustomProgress();
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					mAccountInfoStr = response_obj.toString();
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							replaceFragment(ACCOUNT_INFO);
						}
					});

				}
			} catch (JSONException e) {
			}
		} else if(result_type == CLOUD_RESULT_GET_USER_ACCOUNT_INFO) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
										
					if(mAccountInfoJsonObject != null)
					{
						mAccountInfoJsonObject = null;
					}
					addJSONObject(response_obj);
					mCloudCtr.getUserUsageInfo(); 
				}
				else {
					destroyCustomProgress();
					showCloudResultMsg(result_type, result, message);
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				showErrorMsg();
			}
		} else if(result_type == CLOUD_RESULT_GET_USER_USAGE_INFO) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
										
					addJSONObject(response_obj);
					mCloudCtr.getSubscriptionInfo(CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO);
				}
				else {
					mCloudCtr.getSubscriptionInfo(CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO);
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				showErrorMsg();
			}
		} else if(result_type == CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
										
					addJSONObject(response_obj);
					mCloudCtr.getGroupAndDeviceList();
				}
				else {
					destroyCustomProgress();
					showErrorMsg();
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				showErrorMsg();
			}
		} else if(result_type == CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
															
					addJSONObject(response_obj.getJSONObject("deviceData"));
					mCloudCtr.getUserProfile(CLOUD_RESULT_GET_USER_PROFILE);
				}
				else {
					destroyCustomProgress();
					showErrorMsg();
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				showErrorMsg();
			}
		} else if(result_type ==  CLOUD_RESULT_BCS_GET_DEVICE_LIST) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					addJSONObject(response_obj.getJSONObject("device list"));
					mCloudCtr.getUserProfile(CLOUD_RESULT_GET_USER_PROFILE);
				}
			} catch (JSONException e) {
			}
		} else if(result_type == CLOUD_RESULT_GET_USER_PROFILE) {
			destroyCustomProgress();
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					
					addJSONObject(response_obj);
				}
				mAccountInfoStr = mAccountInfoJsonObject.toString();

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						replaceFragment(ACCOUNT_INFO);
						
					}
				});
			} catch (JSONException e) {
				destroyCustomProgress();
				showErrorMsg();
			}
		} else if(result_type == CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD) {
			destroyCustomProgress();
			
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					
					addJSONObject(response_obj);
				}
				mAccountInfoStr = mAccountInfoJsonObject.toString();
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						back();
					}
				});
			} catch (JSONException e) {
			}
		} else if(result_type == CLOUD_RESULT_CHECK_CAMERA_REG) {
			destroyCustomProgress();
			
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					
					addJSONObject(response_obj);
					mAccountInfoStr = mAccountInfoJsonObject.toString();

					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							replaceFragment(ACCOUNT_INFO);
						}
					});
				}
			} catch (JSONException e) {
			}
		} else if(result_type == CLOUD_RESULT_GET_PERIOD_USAGE_INFO) {
			destroyCustomProgress();
			
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					
					addJSONObject(response_obj);

					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							replaceFragment(ACCOUNT_INFO);
						}
					});
				}
			} catch (JSONException e) {
			}
		} else if(result_type == CLOUD_RESULT_USER_PW_CHANGE) {
			destroyCustomProgress();

			if(result.compareTo("BC_ERR_OK") == 0) {
				mCloudPasswordCtr.set_cloud_password(mChangeNewPassword);
				mCloudCtr.setUserInfo(mCloudCtr.getUserEmail(), 
						mChangeNewPassword, mCloudCtr.getUserToken());
			}

			showCloudResultMsg(result_type, result, message);

		} else if(result_type == CLOUD_RESULT_GET_PUSH_NOTI_SETTINGS) {
			destroyCustomProgress();

			if(result.compareTo("BC_ERR_OK") == 0)
			{
				try {
					JSONObject response_obj = resultObj.getJSONObject("response");
					String device_alarm = response_obj.getString("device_alarm").trim();
					String system_alarm = response_obj.has("system_alarm") ? response_obj.getString("system_alarm").trim() : device_alarm;
					String notice_alarm = response_obj.getString("notice_alarm").trim();
					
					
					if(device_alarm.compareTo("on") == 0)
					{
						mDeviceAlarmEnable = true;
					}
					
					if(system_alarm.compareTo("on") == 0)
					{
						mSystemAlarmEnable = true;
					}
					
					if(notice_alarm.compareTo("on") == 0)
					{
						mNewsAlarmEnable = true;
					}
				} catch (JSONException e) {
					// A missing key passes an empty code. showCloudResultMsg then falls through to
					// the generic text for failing to get the push settings.
					showCloudResultMsg(result_type, "", message);
				}
			} else {
				showCloudResultMsg(result_type, result, message);
			}
		} else if(result_type == CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS) {
			destroyCustomProgress();

			showCloudResultMsg(result_type, result, message);
			final boolean isSuccess= (result.compareTo("BC_ERR_OK") == 0) ? true : false;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mPushNotificationSetting == null) return;
					if(isSuccess) {
						mPushNotificationSetting.setPushNotificationSettingsSuccess();
					} else {
						mPushNotificationSetting.refreshPushNotificationSettings();
					}
				}
			});
		} else if(result_type == CLOUD_RESULT_GET_EMAIL_NOTIFICATION_INFO_OLD) {
			destroyCustomProgress();
			if(result.compareTo("BC_ERR_OK") == 0) {
				// Keeps the whole raw reply, not just its response object. A visible email
				// settings fragment is updated in place.
				mEmailNotificationSettingInfoStr = result_str;
				
				if(mEmailNotiSetting != null &&
						mEmailNotiSetting.isVisible())
				{
					mEmailNotiSetting.setEmailNotificationInfo(mEmailNotificationSettingInfoStr);
				}
				else {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							replaceFragment(ACCOUNT_EMAIL_NOTIFICATION);
						}
					});
				}
			}
			else {
				showCloudResultMsg(result_type, result, message);
			}
		} else if((result_type == CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO_OLD)
				|| (result_type == CLOUD_RESULT_REMOVE_EMAIL_NOTIFICATION_INFO_OLD)
				|| (result_type == CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO_OLD)) {
			mCloudCtr.getEmailNotificationInfo();
		} else if(result_type == CLOUD_RESULT_REMOVE_ACCOUNT) {
			destroyCustomProgress();
			if(result.compareTo("BC_ERR_OK") == 0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mCloudPasswordCtr.cleanCloudInfo();
						Intent intent = new Intent();
						intent.putExtra("GOTO", 16);
						setResult(999, intent);
						finish();
					}
				});
			} else {
				showCloudResultMsg(CLOUD_RESULT_REMOVE_ACCOUNT, result, message);
			}
		} else if(result_type == CLOUD_RESULT_SET_CHANGE_USER_NAME) {
			destroyCustomProgress();
			if(result.compareTo("BC_ERR_OK") == 0) {
				try {
					mAccountInfoJsonObject.put("firstName", mUserFirstName);
					mAccountInfoJsonObject.put("lastName", mUserLastName);
					
					mAccountInfoStr = mAccountInfoJsonObject.toString();
				} catch (JSONException e) {
				}

				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						back();
					}
				});
				
			}
			else {
				showCloudResultMsg(result_type, result, message);

			}
		} else if(result_type == CLOUD_RESULT_SET_USER_PROFILE_PHOTO) {
			destroyCustomProgress();
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					mAccountInfoJsonObject.put("profilePath", response_obj.getString("profilePath"));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAccountInfoDisplayFragment.setProfilePhoto(mProfileResizedBmp);
						}
					});
				}
				else {
					showCloudResultMsg(result_type, result, message);
				}
			} catch (JSONException e) {
			}
		}
		else if(result_type == CLOUD_RESULT_GET_USER_PROFILE_PHOTO_URL) {
			try {
				if(result.compareTo("BC_ERR_OK") == 0) {
					JSONObject response_obj = resultObj.getJSONObject("response");
					final String filePath = response_obj.getString("profilePath");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mAccountInfoDisplayFragment != null) {
								mAccountInfoDisplayFragment.setProfilePhotoPath(filePath);
							}
						}
					});
				}
			} catch (JSONException e) {
			}
		}
	}	
	
	/**
	 * A shallow merge: each top-level key of the reply is copied and overwrites an equal key. For
	 * example, {"a":1} merged with {"a":2,"b":3} gives {"a":2,"b":3}.
	 */
	private void addJSONObject(final JSONObject jsonObject) {
		if(mAccountInfoJsonObject == null) {
			mAccountInfoJsonObject = new JSONObject();
		}
		
		try {
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			
			while(iterator.hasNext()) {
				key = iterator.next();
				
				mAccountInfoJsonObject.put(key, jsonObject.get(key));
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Turns a numeric result into a toast. 200 means saved, 400 and 401 both mean invalid
	 * parameter, and any other value means the setup failed.
	 */
	private void showSetEventAutoUploadGlobalSettingsErrorMsg(final int retCode) {
		String msg = null;
		if(retCode == 200)
		{
			msg = getString(R.string.settings_saved_successfully);
		}
		else if(retCode == 400)
		{
			msg = getString(R.string.error_invalid_parameter);
		}
		else if(retCode == 401)
		{
			msg = getString(R.string.error_invalid_parameter);
		}
		else {
			msg = getString(R.string.setup_failed_please_try_again);
		}
		
		final String show_msg = msg;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
	    		PTA_Application.showCustomToast(AccountSettingActivity.this, show_msg);
			}
		});
	}
	
	/**
	 * Both top-level modes close the activity. The sub-screens return to another screen. Modes not
	 * listed here, such as RESET_PASSWORD, make back() do nothing.
	 */
	public void back() {
		if(mCurMode == ACCOUNT_SETTING)
		{
			finish();
		}
		else if(mCurMode == ACCOUNT_INFO)
		{
			finish();
		}
		else if(mCurMode == ACCOUNT_PW_CHANGE)
		{
			replaceFragment(ACCOUNT_INFO);
		}
		else if(mCurMode == ACCOUNT_EMAIL_NOTIFICATION)
		{
			replaceFragment(ACCOUNT_SETTING);
		}
		else if(mCurMode == ACCOUNT_DELETE) {
			replaceFragment(ACCOUNT_INFO);
		}
		else if(mCurMode == NAME_CHANGE) {
			replaceFragment(ACCOUNT_INFO);
		}
	}
	
	
	/**
	 * Each call builds a new fragment. Mode and fragment change only when mCurFragment is non-null
	 * at the check below.
	 */
	public void replaceFragment(int fragment_target_id) {
		View fragment_area = findViewById(R.id.fragment_place_container);
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// The close icon is set first. Only ACCOUNT_INFO switches it back to the back arrow.
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);

		if(fragment_target_id == ACCOUNT_INFO)
		{
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			mAccountInfoDisplayFragment = AccountSettingsDisplay.newInstance(this, mAccountInfoStr, mCloudCtr, mCloudPasswordCtr);
			mCurFragment = mAccountInfoDisplayFragment;
			mActionBar.setTitle(this.getResources().getString(R.string.account_setting));
			if(mCurFragment == null)
			{
				back();
			}
		}
		else if(fragment_target_id == ACCOUNT_PW_CHANGE)
		{
			mCurFragment = CloudPWChange.newInstance(this, mCloudCtr, mHandler);
			mActionBar.setTitle(this.getResources().getString(R.string.cloud_pw_change));

		}

		else if(fragment_target_id == ACCOUNT_EMAIL_NOTIFICATION)
		{	
		}

		else if(fragment_target_id == RESET_PASSWORD) {
		}
		else if(fragment_target_id == ACCOUNT_DELETE) {
			mCurFragment = AccountDelete.newInstance(this, mCloudCtr, mHandler);
			mActionBar.setTitle(this.getResources().getString(R.string.account_delete));
		}
		else if(fragment_target_id == NAME_CHANGE) {
			// Needs the merged object to exist, so it relies on a load having merged at least one
			// reply. A missing name key becomes "".
			try {
				String firstName = mAccountInfoJsonObject.has("firstName") ? mAccountInfoJsonObject.getString("firstName") : "";
				String lastName = mAccountInfoJsonObject.has("lastName") ? mAccountInfoJsonObject.getString("lastName") : "";
				mAccountSettingsChangeName = AccountSettingsChangeName.newInstance(this, mCloudCtr, firstName, lastName);
				mCurFragment = mAccountSettingsChangeName;
				mActionBar.setTitle(this.getResources().getString(R.string.change_name));
			} catch (JSONException e) {
			}
		}
		
		if(mCurFragment == null)
		{
			return;
		}
		mCurMode = fragment_target_id;

		fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
		fragmentTransaction.replace(R.id.fragment_place_container, mCurFragment);
		// Every switch pushes a back stack entry. Navigation goes through back(), which builds the
		// target screen again rather than popping.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		fragment_area.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int id = v.getId();
		int action = event.getAction();
		
		switch(id)
		{
		case R.id.text_account_delete:
			if (action == MotionEvent.ACTION_UP)
			{
				replaceFragment(ACCOUNT_DELETE);
			}
			break;
		}
		return false;
	}

	/**
	 * Shows progress before either path starts. The path's result branch or its failure handler
	 * closes it.
	 */
	public void gcmRegister(boolean isRegister) {
		if(isRegister)
		{
			createCustomProgress("", getResources().getString(R.string.please_wait));
			startFCMRegister();
		}
		else {
			createCustomProgress("", getResources().getString(R.string.please_wait));
			startFCMUnregister();
		}
	}
	
	public boolean checkPushAlarmRegistered(String device_id) {
		return mFCMController.checkFCMRegistered(device_id);
	}
	
	/**
	 * Firebase delivers the token asynchronously. The listener then sends alarmRegister, whose
	 * reply returns as CLOUD_RESULT_ALARM_REGISTER.
	 */
	private void startFCMRegister() {
		FirebaseInstanceId.getInstance().getInstanceId()
		.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				// Get new Instance ID token; a failed task (e.g. offline) gives none
				mPushNotificationToken = task.isSuccessful() ? task.getResult().getToken() : null;
				if(mPushNotificationToken == null ||
						mPushNotificationToken.isEmpty())
				{
					PTA_Application.showCustomToast(AccountSettingActivity.this, getString(R.string.gcm_reg_fail_msg));
					// Without a token, the push switch of the push settings screen, when one is
					// shown, is turned back off, and the progress dialog is closed here, because no
					// server call will follow.
					if(mPushNotificationSetting != null)
						mPushNotificationSetting.setPushNotificationDetailSet(false);
					destroyCustomProgress();
					return;
				}

				mCloudCtr.alarmRegister(mPushNotificationToken);
			}
		});
	}
	
	/**
	 * deleteInstanceId blocks and may throw, so it runs on its own thread. An exception from it or
	 * from alarmDeregister shows the failure toast through mHandler. On success the progress is
	 * closed by the deregister branch.
	 */
	private void startFCMUnregister() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();
					mCloudCtr.alarmDeregister();
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PTA_Application.showCustomToast(AccountSettingActivity.this, getString(R.string.gcm_dereg_fail_msg));
							destroyCustomProgress();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Uses the application-wide progress helper, so only one progress view exists for all screens.
	 */
	public void createCustomProgress(String title, String msg) {
		PTA_Application.createCustomProgress(this, title, msg);
	}
	
	 public void destroyCustomProgress() {
		 mHandler.removeCallbacks(mShowProgress);
		 PTA_Application.destroyCustomProgress();
	 }
	 
	/**
	 * First picks text by result code, then falls back to text by request type, and returns
	 * without a dialog if neither matches. The server's msg is never shown. For example, an
	 * unknown code on REMOVE_ACCOUNT gives account_delete_failed, and on GET_USER_ACCOUNT_INFO it
	 * shows nothing.
	 */
	private void showCloudResultMsg(final int cur_mode, final String cur_result, String msg) {
		final String toast_msg;
		boolean end_activity = false;

		if(cur_result.compareTo("BC_ERR_OK") == 0) {
			if(cur_mode == CLOUD_RESULT_USER_PW_CHANGE)
			{
				toast_msg = getString(R.string.user_password_change_success);
				end_activity = true;
			}
			else if(cur_mode == CLOUD_RESULT_ALARM_REGISTER)
			{
				toast_msg = getString(R.string.gcm_reg_success_msg);
			}
			else if(cur_mode == CLOUD_RESULT_ALARM_DEREGISTER)
			{
				toast_msg = getString(R.string.gcm_dereg_success_msg);
			}
			else if(cur_mode == CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS) {
				toast_msg = getString(R.string.set_push_noti_settings_success);
			} else {
				toast_msg = "";
			}
		}
		else {
			if(cur_result.compareTo("BC_ERR_AUTHENTICATION") == 0)
			{
				// An authentication error on a password change means the current password was
				// wrong. For other request types it is shown as an invalid parameter.
				if(cur_mode == CLOUD_RESULT_USER_PW_CHANGE)
				{
					toast_msg = getString(R.string.account_delete_pwd_invalid);
				}
				else {
					toast_msg = getString(R.string.error_invalid_parameter);
				}
			}
			else if(cur_result.compareTo("BC_ERR_INVALID_PARAMETER") == 0 ||
					cur_result.compareTo("BC_ERR_SIGNATURE") == 0 ||
					cur_result.compareTo("BC_ERR_INVALID_DATA") == 0) {
				toast_msg = getString(R.string.error_invalid_parameter);
			}
			else if(cur_result.compareTo("BC_ERR_INVALID_DATA") == 0) {
				toast_msg = getString(R.string.error_invalid_parameter);
			} else if(cur_result.compareTo("BC_ERR_SERVER") == 0 ||
					cur_result.compareTo("BC_ERR_INTERNAL_ERROR") == 0) {
				toast_msg = getString(R.string.error_server_error);
			} else if(cur_result.compareTo("BC_ERR_INVALID_EMAIL_FORM") == 0) {
				toast_msg = getString(R.string.please_enter_an_email);
			} else if(cur_result.compareTo("BC_ERR_INVALID_PERMISSIONS")== 0) {
				toast_msg = getString(R.string.not_have_permission);
			} else {
				toast_msg = "";
			}
		}
		
		if(toast_msg.isEmpty())
		{
			if(cur_mode == CLOUD_RESULT_USER_PW_CHANGE)
			{
				msg = getString(R.string.user_password_change_fail);
			}
			else if(cur_mode == CLOUD_RESULT_REMOVE_ACCOUNT) {
				msg = getString(R.string.account_delete_failed);
			}
			else if(cur_mode == CLOUD_RESULT_ALARM_REGISTER)
			{
				msg = getString(R.string.gcm_reg_fail_msg);
			}
			else if(cur_mode == CLOUD_RESULT_ALARM_DEREGISTER)
			{
				msg = getString(R.string.gcm_dereg_fail_msg);
			}
			else if(cur_mode == CLOUD_RESULT_GET_PUSH_NOTI_SETTINGS) {
				msg = getString(R.string.get_push_noti_settings_fail);
			}
			else if(cur_mode == CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS) {
				msg = getString(R.string.set_push_noti_settings_fail);
			}
			else if(cur_mode == CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS) {
				msg = getString(R.string.set_push_noti_settings_fail);
			}
			else if(cur_mode == CLOUD_RESULT_SET_CHANGE_USER_NAME) {
				msg = getString(R.string.failed_to_change_name);
			} else if(cur_mode == CLOUD_RESULT_SET_USER_PROFILE_PHOTO) {
				msg = getString(R.string.error_server_error);
			} else {
				return;
			}
		}
		else {
			msg = toast_msg;
		}
		
		final boolean end_flag = end_activity;
		final String show_msg = msg;
		// The dialog cannot be cancelled, so it closes only through its button. After a password
		// change succeeds, the button starts the profile refresh handled under
		// CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				View.OnClickListener confirm_listener = new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(cur_result.compareTo("BC_ERR_OK") == 0 &&
								cur_mode == CLOUD_RESULT_USER_PW_CHANGE)
						{
							createCustomProgress("", getResources().getString(R.string.please_wait));
							mCloudCtr.getUserProfile(CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD);
						}
						else {
							if(end_flag)
							{
								back();
							}
						}
					}
				};
						
				CustomDialog dialog = new CustomDialog(AccountSettingActivity.this,
						0, "", show_msg, confirm_listener, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	
	public void touchChoosePhoto() {
		makeChoosePhotoPopupMenu();
	}
	
	/**
	 * Lets any app that offers an image return one. The result arrives under
	 * PROFILE_PHOTO_FROM_GALLERY.
	 */
	public void selectUploadFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PROFILE_PHOTO_FROM_GALLERY); 
	}
	
	/**
	 * createTempFile adds a unique part between the prefix and the suffix, so each capture gets a
	 * new file in the app's external pictures folder.
	 */
	private File createImageFile() throws IOException {
		 String imageFileName = "profile_photo_";
		    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		    File image = File.createTempFile(
		        imageFileName,  /* prefix */
		        ".jpg",         /* suffix */
		        storageDir      /* directory */
		    );
		    currentPhotoPath = image.getAbsolutePath();
		    return image;
	}
	
	/**
	 * Goes ahead only when some app handles the capture intent and the file was created. Otherwise
	 * it returns without a message.
	 */
	public void takePictureFromCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		// Create the File where the photo should go
		File photoFile = null;
		try {
			photoFile = createImageFile();
		} catch (IOException ex) {
			// Error occurred while creating the File

		}
		// Continue only if the File was successfully created
		if (photoFile != null) {
			// The authority must match a FileProvider declared for this package. The camera app
			// writes through this content URI instead of a raw file path.
			Uri photoURI = FileProvider.getUriForFile(this,
					getPackageName()+ ".fileprovider",
					photoFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(takePictureIntent, PROFILE_PHOTO_FROM_CAMERA);
		}
	}
	}
	
	/**
	 * On Android 6 and later the permission is asked for at run time, and the answer arrives with
	 * request code 800. Older versions grant it at install time and open the camera directly.
	 */
	private void checkCameraPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissions = 800;
			String[] perm_array = new String[] {Manifest.permission.CAMERA};
			requestPermissions(perm_array, permissions);
		} else {
			takePictureFromCamera();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int id,
			String permissions[], int[] grantResults) {
		switch(id) {
		case 800:
			// Only CAMERA was requested, so only the first result is checked. An empty array, as
			// when the request is interrupted, counts as a denial.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePictureFromCamera();
			} else {
				showGotoCameraPermission();
			}
			break;
		}
	}
	
	public void showGotoCameraPermission() {
		showGotoPermissionSetting(getString(R.string.camera_access_disabled));
	}
	
	/**
	 * The first button opens this app's system detail page. NEW_TASK is needed because the page is
	 * started from the application context rather than the activity. The second button only closes
	 * the dialog.
	 */
	private void showGotoPermissionSetting(String msg) {
		View.OnClickListener listener1 = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" +
						PTA_Application.getAppContext().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				PTA_Application.getAppContext().startActivity(intent);
			}
		};
		
		View.OnClickListener listener2 = new OnClickListener() {

			@Override
			public void onClick(View arg0) {}
		};
		
		CustomDialog dialog = new CustomDialog(AccountSettingActivity.this,
				R.drawable.dinfo, "", msg, listener1, listener2);
		dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.str_no));
		dialog.show();
	}
	
	/**
	 * Queries the content resolver for the DATA column and reads it from the first row.
	 */
	private String getRealPathFromURI(Uri contentUri)
	{
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query( contentUri, proj, null, null,         null);
		int column_index = 0;

		if (cursor.moveToFirst())
		{
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		}
		return cursor.getString(column_index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A cancelled or failed pick or capture is ignored before either branch runs.
		if(resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == PROFILE_PHOTO_FROM_CAMERA) {
				if (resultCode == RESULT_OK) {
					try {
						File file = new File(currentPhotoPath);
						// Decodes the full-size capture from the file the camera app wrote.
						Bitmap photoBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
						if(photoBmp != null) {
							ExifInterface exifInterface = new ExifInterface(currentPhotoPath);
							int rotatedegrees = exifOrientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
							Matrix matrix = new Matrix();
							matrix.postRotate(rotatedegrees);
							// The matrix applies the EXIF rotation, so a 90 or 270 degree picture
							// swaps width and height before it is scaled.
							mProfileResizedBmp = resizeBitmap(Bitmap.createBitmap(photoBmp, 0, 0,
									photoBmp.getWidth(), photoBmp.getHeight(), matrix, true));
							// Overwrites the captured file with the scaled PNG, which keeps its
							// .jpg name. Any exception in this branch ends it with no upload and
							// no message.
							File bitmap_file = saveBitmap(mProfileResizedBmp, currentPhotoPath);
							if (bitmap_file != null) {
								createCustomProgress("", getResources().getString(R.string.please_wait));
								mCloudCtr.setUserProfilePhoto("profile_photo.png", bitmap_file);
							}
						}
					} catch (Exception e) {
					}
                }
		} else if(requestCode == PROFILE_PHOTO_FROM_GALLERY) {
				if(imageReturnedIntent == null) {
					return;
				}
				try {
					// The picked content is copied in 1 KB chunks into a fixed cache file, because
					// ExifInterface reads from a path here. Each pick overwrites the same file.
					InputStream is = getContentResolver().openInputStream(imageReturnedIntent.getData());
					File cacheDir=getCacheDir();
					File tmpFile = new File(cacheDir,"profile_photo.png");
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len=is.read(buffer)) != -1){
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();

					String profileImgPath = tmpFile.getPath();
					Bitmap photoBmp = BitmapFactory.decodeFile(profileImgPath);
					// A picture the decoder cannot read gives no bitmap: nothing is uploaded, as on a failed copy.
					if(photoBmp == null) return;
					ExifInterface exifInterface = new ExifInterface(profileImgPath);
					int rotatedegrees = exifOrientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
					Matrix matrix = new Matrix();
					matrix.postRotate(rotatedegrees);
					mProfileResizedBmp = resizeBitmap(Bitmap.createBitmap(photoBmp, 0, 0,
							photoBmp.getWidth(), photoBmp.getHeight(), matrix, true));

					File bitmap_file = saveBitmap(mProfileResizedBmp, profileImgPath);
					if(bitmap_file != null) {
						createCustomProgress("", getResources().getString(R.string.please_wait));
						mCloudCtr.setUserProfilePhoto("profile_photo.png", bitmap_file);
					}
				} catch (IOException e) { }
            }
	}
	
	/**
	 * Writes a PNG, which ignores the quality value. It returns null on any failure, and callers
	 * then skip the upload.
	 */
	private File saveBitmap(final Bitmap bitmap, final String destination_path) {
		File file = new File(destination_path);
		try {
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			
			return file;
		} catch (Exception e) 
		{
		}
		return null;
	}
	
	/**
	 * Scales so the shorter side becomes 150 pixels, keeping the aspect ratio. For example,
	 * 4000×3000 gives 3000/100 = 30, then 150/30/100 = 0.05, so the result is 200×150. Smaller
	 * pictures are enlarged the same way, and the sizes are truncated to int.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap) {
		Bitmap resize_bmp = null;
		int target_size = 150;

		float resize_width = bitmap.getWidth();
		float resize_height = bitmap.getHeight();
		
		float res_denser = resize_width > resize_height ? resize_height / 100 : resize_width / 100;
		res_denser = ((target_size / res_denser) / 100);
		resize_width *= res_denser;
		resize_height *= res_denser;
		
		resize_bmp = Bitmap.createScaledBitmap(bitmap, (int)resize_width, (int)resize_height, false);
		
		return resize_bmp;
	}

	/**
	 * Dims the main view while the menu is up, and the dismiss listener clears the dimming. Each
	 * option starts its action and then dismisses the menu.
	 */
	public void makeChoosePhotoPopupMenu() {
		final LinearLayout pw_menu_layout = (LinearLayout) findViewById(R.id.menu_choose_photo);
		LayoutInflater pw_layout_inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = pw_layout_inflater.inflate(R.layout.popup_select_user_profile_photo,
							pw_menu_layout);

        mChoosePhotoMenuPopup = new PopupWindow(this);
        mChoosePhotoMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        mChoosePhotoMenuPopup.setContentView(popupView);
        mChoosePhotoMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        
        mChoosePhotoMenuPopup.setFocusable(true);
        mChoosePhotoMenuPopup.setOutsideTouchable(false);
        
        View menu_view = popupView.findViewById(R.id.text_user_profile_photo_take_photo_bg);
        menu_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCameraPermission();
				mChoosePhotoMenuPopup.dismiss();
			}
		});
        
        menu_view = popupView.findViewById(R.id.text_user_profile_photo_upload_gallery_bg);
        menu_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectUploadFromGallery();
				mChoosePhotoMenuPopup.dismiss();
			}
		});
        
        mChoosePhotoMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				showForeground(false);
			}
		});
        
        showForeground(true);
        
        View parent = findViewById(R.id.account_settings_mainview);
        mChoosePhotoMenuPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Alpha 255 shows the foreground drawable and 0 hides it. Only Android 6 and later support a
	 * LinearLayout foreground, and getForeground() must return a drawable here.
	 */
	private void showForeground(boolean isShow) {
		int alpha = 0;
		
		if(isShow)
		{
			alpha = 255;
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout linerLayout = (LinearLayout)findViewById(R.id.account_settings_mainview);
			linerLayout.getForeground().setAlpha(alpha);
		}
	}
	
	/**
	 * A fixed server error dialog that cannot be cancelled. Its button closes the activity.
	 */
	private void showErrorMsg() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				View.OnClickListener confirm_listener = new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
					}
				};
						
				CustomDialog dialog = new CustomDialog(AccountSettingActivity.this,					
						0, "", getString(R.string.error_server_error), confirm_listener, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	
	/**
	 * Only the three pure rotations are mapped. Mirrored orientations and unknown values give 0,
	 * so such pictures are not rotated.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)	{
			return 90;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void getRegistrationResult(int result, int number) {
	}
}
