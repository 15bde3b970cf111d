/*
 * Runs the sign-in screens: it swaps fragments for login, sign-up, confirmation code, account
 * verify, sign-up with a Google or Apple identity and password reset, and turns their button
 * callbacks into CloudController requests. Every cloud answer comes back through
 * cloudControllerResult. That method reads resultcode and message from the JSON, starts the next
 * request (confirm then login, login then push registration, linkage lookup then login or a
 * sign-up page) or shows an error. Fields such as mLoginEmail, mLoginPassword and
 * mFirebaseSigninCtr carry state between these steps, so later requests depend on earlier ones
 * having set them. When login and push setup settle, startCloudListCameraActivity clears the
 * fragment back stack and finishes with result 999 and a GOTO extra for the caller.
 */
package comb.blackvuec;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.ctrl.FirebaseSignupController;
import comb.fragment.AccountCreate;
import comb.fragment.AccountCreateConfirmCode;
import comb.fragment.AccountCreateTerms;
import comb.fragment.AccountCreateVerify;
import comb.fragment.AccountCreateWithFirebase;
import comb.fragment.CloudLogin;
import comb.fragment.CloudResetPassword;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
									implements DrawerHomeMenu.DrawerHomeMenuTouchListener,
											   LoginListener,
											   CloudController.CloudControllerListener,
											   FragmentManager.OnBackStackChangedListener,
		   									   GoogleApiClient.OnConnectionFailedListener,
		   									   FirebaseSignupController.FirebaseSigninControllerListener {

	/**
	 * Screen modes passed to replaceFragment and setActionBarMode; mCurMode keeps the last one
	 * shown, and back() and onConfigurationChanged decide on it.
	 */
	public final int ACCOUNT = 0;
	public final int LOGIN = 1;
	public final int ACCOUNT_CREATE = 2;
	public final int ACCOUNT_CREATE_CONFIRM_CODE = 10;
	public final int ACCOUNT_CREATE_VERIFY = 11;
	public final int ACCOUNT_CREATE_WITH_FIREBASE = 12;
	public final int ACCOUNT_CREATE_TERMS = 13;
	public final int FIND_PASSWORD = 3;
	public final int CAMERA_MAP = 4;
	public final int TERMS_AGREE = 5;
	public final int NEWS_LETTER = 6;
	public final int RESET_PASSWORD = 7;
	private int mCurMode = ACCOUNT;
	private Fragment mCurFragment = null;

	/**
	 * True only between onResume and onPause, so onConfigurationChanged rebuilds the current
	 * fragment only while the activity is in front.
	 */
	private boolean isResume = false;

	/**
	 * Created in onCreate, so it posts to the main thread's looper; cloud and Firebase result
	 * handlers use it for fragment swaps, dialogs and finishing.
	 */
	private Handler mHandler;

	private ActionBar mActionBar;

	private CloudController mCloudCtr = null;
	/**
	 * Set by a valid login or registration and reused later by userConfirm, the login after
	 * confirmation, the forced-logout request and the Firebase linkage calls.
	 */
	private String mLoginEmail = "";
	private String mLoginPassword = "";
	// What the sign-up page took, kept for the terms page and for going back to it.
	private String mCreateAccountEmail = "";
	private String mCreateAccountPassword = "";
	private String mFirstName = "";
	private String mLastName = "";
	private String mLoginUserToken = "";
	public int mNews_recv = 0;
	/**
	 * 1 or 0, handed to setCloudUserInfo after a successful login; it starts at 1, and a login
	 * started without onLoginButtonTouch keeps whatever value was last set.
	 */
	private int mSaveLoginIdPassword = 1;

	private CloudPasswordController mCloudPasswordCtr = null;

	/**
	 * GOTO extra from the starting intent, -1 when there are no extras; it picks the first screen,
	 * whether back() finishes, and whether login ends in gotoInAppBillingView (value 400).
	 */
	private int mGotoActivity = -1;
	/**
	 * Drawer target waiting for code 301; -1 means nothing is pending.
	 */
	private int mToActivity = -1;

	private CustomLoadingDialog progress_dialog;

	private FCMController mFCMController = null;

	/**
	 * References to the fragments replaceFragment built most recently, so result handlers can call
	 * setResult, setErrorMode or setPasswordErrorMode on the one on screen.
	 */
	private CloudResetPassword mResetPasswordFragment = null;
	private AccountCreate mAccountCreateFragment = null;
	private AccountCreateWithFirebase mAccountCreateWithFirebaseFragment = null;
	private AccountCreateConfirmCode mAccountCreateConfirmCodeFragment = null;
	private AccountCreateVerify mAccountCreateVerifyFragment = null;

	/**
	 * Set only when the Google or Apple button is touched; the linkage, Firebase sign-up and
	 * verify paths read its sign-up type and ID token and expect it to be set.
	 */
	private FirebaseSignupController mFirebaseSigninCtr = null;
	/**
	 * Request code matched in onActivityResult to hand the Google sign-in intent back to
	 * mFirebaseSigninCtr.
	 */
	public static final int RC_GOOGLE_SIGN_IN = 9001;
	/**
	 * On a NOTHING_LINKAGE answer, true opens the Firebase sign-up page at once and false asks
	 * first with showSignupNewAccountPopup.
	 */
	private boolean isAccountCreateWithFirebase = false;

	/**
	 * Options handed to CloudResetPassword by replaceFragment: whether it shows its login button,
	 * and the email to fill in.
	 */
	private boolean nResetPasswordShowLoging = true;
	private String mEmailForResetPassword = "";

	/**
	 * Set when startCloudListCameraActivity has to pop the back stack first, so onBackStackChanged
	 * does the finishing step once the pop lands.
	 */
	private boolean gotoCloudCameraList = false;

	/**
	 * Push token last obtained; it is sent by alarmRegister and then stored with setFCMInfo when
	 * registration succeeds.
	 */
	private String mPushNotificationToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActionBar();

		mCloudCtr = CloudController.getCloudController(this);
		mHandler = new Handler();
		final CloudController.CloudControllerListener listener = this;
		// The activity becomes the controller's listener only after a 1000 ms delay posted on
		// mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCloudCtr.setListener(listener);
			}
		}, 1000);
		mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(this);

		Intent intent = getIntent();
		// Bundle.getInt returns 0 for a missing key, so extras without GOTO give 0, which matches
		// none of the branches below and shows no fragment.
		if(intent.getExtras() != null) this.mGotoActivity = intent.getExtras().getInt("GOTO");
		
		// -1 opens ACCOUNT; 400, 2 and 4 open login; 7 opens sign-up; 12 opens password reset
		// without the login button. For 7 the value is reset to -1, so back() later decides by
		// mode and not by the 7 branch.
		if (mGotoActivity == -1)
			replaceFragment(ACCOUNT);
		else if (mGotoActivity == 400) {
			replaceFragment(LOGIN);
		}
		else if (mGotoActivity == 2) {
			replaceFragment(LOGIN);
		}
		else if (mGotoActivity == 4) {
			replaceFragment(LOGIN);
		}
		else if (mGotoActivity == 7) {
			replaceFragment(ACCOUNT_CREATE);
			mGotoActivity = -1;
		}
		else if (mGotoActivity == 12) {
			nResetPasswordShowLoging = false;
			mEmailForResetPassword = "";
			replaceFragment(RESET_PASSWORD);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mFCMController = FCMController.getGCMController(this);

		FragmentManager fm = getFragmentManager();
		// Needed for the deferred finish: startCloudListCameraActivity pops the stack and relies
		// on onBackStackChanged to complete.
		fm.addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) this);
		PTA_Application.setStatusBarColor(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Check for existing Google Sign In account, if the user is already signed in
		// the GoogleSignInAccount will be non-null.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account != null) {
			account.getDisplayName();
			account.getIdToken();
			account.getId();
			account.getServerAuthCode();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
        isResume = true;
		// The controller is fetched again each time the activity returns to the front.
		mCloudCtr = CloudController.getCloudController(this);
	}
	
    @Override
    public void onPause() {
        super.onPause();

    	isResume = false;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress dialog is showing, the back key is consumed and back() is not called,
		// so a pending request can't be left half-handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Dialog dialog = progress_dialog;
			if (dialog != null && dialog.isShowing()) {
				return true;
			}
			
			back();
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 999 result is checked before the request code, so any child that returns 999 is
		// forwarded to this activity's caller with the same GOTO, unless GOTO equals
		// ACCOUNT_CREATE (2).
		if (resultCode == 999) {
			int gotoMode = data.getIntExtra("GOTO", 0);
			if (gotoMode != ACCOUNT_CREATE) {
				Intent intent = new Intent();
				intent.putExtra("GOTO", gotoMode);
				setResult(999, intent);
				finish();
			}
		}
		else if (requestCode == RC_GOOGLE_SIGN_IN) {
			//진행바 추가
			createCustomProgress("", getResources().getString(R.string.please_wait));

			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			// The controller was created with this activity as its listener, so the sign-in
			// outcome arrives in FirebaseSigninResult.
			mFirebaseSigninCtr.googleSigninResult(task);
		}
	}
	
	@Override
	public void drawerHomeMenuTouch(int gotoActivity) {
		Handler handler = new Handler();
		
		switch (gotoActivity) {
			case 0 :
			case 1 :
			case 2 :
				mToActivity = gotoActivity;
				break;
				
			case 3 :
				mToActivity = gotoActivity;
				break;
				
			case 100 :
				mToActivity = gotoActivity;
				break;

			case 200 :
				mToActivity = gotoActivity;
				break;

			case 301 :
				if (mToActivity != -1) {
					moveActivity(mToActivity);
					mToActivity = -1;
				}
				break;
		
			default:
				// do nothing
		}
	}
	
	/**
	 * Each case posts its work to the current thread's looper, except 3, which starts the settings
	 * activity at once. Cases 100, 1 and 2 finish with 999 and GOTO 0, 5 and 6 respectively.
	 */
	private void moveActivity(final int moveActivityClassNumber) {
		Handler handler = new Handler();
		
		switch (moveActivityClassNumber) {
			case 0 :
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mCurMode != LOGIN) {
							replaceFragment(LOGIN);
						}

						// With saved credentials, the login runs at once; passing false sets
						// mSaveLoginIdPassword to 0 for this login.
						if (mCloudPasswordCtr.isSavedPassword()) {
							String userId = mCloudPasswordCtr.get_cloud_id();
							String password = mCloudPasswordCtr.get_cloud_password();
							onLoginButtonTouch(userId, password, false);
						}
					}
				});
				break;

			case 200 :
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mCurMode != LOGIN) {
							replaceFragment(LOGIN);
						}
					}
				});
				break;

			case 100 :
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 0);
						setResult(999, intent);
						finish();
					}
				});
				break;
			
			case 1 :
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 5);
						setResult(999, intent);
						finish();
					}
				});
				break;
			
			case 2 :
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 6);
						setResult(999, intent);
						finish();
					}
				});
				break;
				
			case 3 :
				// The settings screen gets the app's files directory path and mode 2; a 999 result
				// from it comes back through onActivityResult.
				Intent intent = new Intent(this, ConfigurationAppSettingAct.class);
				intent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/");
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 0);
				break;
				
			default :
				// do nothing
		}
	}



	private void createCustomProgress(String title, String content) {
		PTA_Application.createCustomProgress(
				this
				, title
				, content
		);
	}
	
	private void destroyCustomProgress() {
		PTA_Application.destroyCustomProgress();
	}

	@Override
	public void onBackPressed() {
		Dialog dialog = progress_dialog;

		// Back is ignored while the progress dialog is showing, the same rule onKeyDown keeps.
		if (dialog == null || !progress_dialog.isShowing()) {
			super.onBackPressed();
		}
	}

	private void createCustomAlertDialog(DialogInterface.OnClickListener listener, String title, String content, String pBtnTitle, String nBtnTitle) {
		View.OnClickListener negativeBtnListener= new View.OnClickListener() {

			public void onClick(View v) {
				startFCMRegister();
			}
		};
		
		CustomDialog dialog = new CustomDialog(
				LoginActivity.this
				, 0
				, title
				, content
				, true
				, false
		);
		// Not cancelable, so it closes only through its own button.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onButtonTouch(int pressedButton) {
		if (pressedButton == 0) {
			replaceFragment(LOGIN);
		}
		else if (1 == pressedButton) {
			replaceFragment(ACCOUNT_CREATE);
		}
		else if (2 == pressedButton) {
			replaceFragment(FIND_PASSWORD);
		}
		else if (3 == pressedButton) {
			mCloudCtr.userRegister(mLoginEmail, mLoginPassword, mFirstName, mLastName, mNews_recv);
			createCustomProgress(getString(R.string.account_create), getString(R.string.during_account_creation));
		}
	}

	@Override
	public void onLoginButtonTouch(String id, String password, boolean isSaveLoginIdPassword) {
		if (!id.isEmpty() && !password.isEmpty()) {
			if(Patterns.EMAIL_ADDRESS.matcher(id).matches() == false){
				createCustomAlertDialog(null, "", getString(R.string.email_type_fail), getString(R.string.str_yes), "");
				return;
			}
			if(password.length() > 32){
				createCustomAlertDialog(null, "", getString(R.string.password_is_too_long), getString(R.string.str_yes), "");
			}
			else{
				mLoginEmail = id;
				mLoginPassword = password;
				if (isSaveLoginIdPassword == true)
					mSaveLoginIdPassword = 1;
				else
					mSaveLoginIdPassword = 0;

				// The plain email login type and linkage value are recorded before the request;
				// the answer arrives as CLOUD_RESULT_USER_LOGIN in cloudControllerResult.
				mCloudPasswordCtr.setLoginType("blackvue", "");
				mCloudPasswordCtr.setLinkageInfo("BLACKVUE");
				mCloudCtr.userLogin(mLoginEmail, mLoginPassword);

				createCustomProgress(getString(R.string.log_in), getString(R.string.during_login));
			}
		}
		else {
			createCustomAlertDialog(null, "", getString(R.string.login_fail_message), getString(R.string.str_yes), "");
		}
	}

	@Override
	public void onPasswordResetButtonTouch(String email) {
		nResetPasswordShowLoging = true;
		mEmailForResetPassword = email;
		replaceFragment(RESET_PASSWORD);
	}

	@Override
	public void onSendResetPWEmailButtonTouch(String email) {
		if (!email.isEmpty()) {
			if(Patterns.EMAIL_ADDRESS.matcher(email).matches() == false){
				createCustomAlertDialog(null, "", getString(R.string.email_type_fail), getString(R.string.str_yes), "");
				return;
			}
			// The reset mail is requested in the OS language; the answer arrives as
			// CLOUD_RESULT_PASSWORD_RESET.
			createCustomProgress("", getResources().getString(R.string.please_wait));
			String isoLanguage = PTA_Application.getOSLanguage();
			mCloudCtr.passwordReset(email, isoLanguage);
		}
		else {
			createCustomAlertDialog(null, "", getString(R.string.empty_email), getString(R.string.str_yes), "");
		}
	}

	@Override
	public void onUserRegisterButtonTouch(String id, String password, String firstname, String lastname, int newsreceive) {
		if (!firstname.isEmpty() && !lastname.isEmpty()) {
			if (firstname.length() > 30 || lastname.length() > 30) {
				createCustomAlertDialog(null, "", getString(R.string.empty_email_password), getString(R.string.str_yes), "");

				return;
			}

			if (!id.isEmpty() && !password.isEmpty()) {
				if(Patterns.EMAIL_ADDRESS.matcher(id).matches() == false){
					createCustomAlertDialog(null, "", getString(R.string.email_type_fail), getString(R.string.str_yes), "");
					return;
				}
				if(password.length() > 32){
					createCustomAlertDialog(
							null
							, ""
							, getString(R.string.password_is_too_long)
							, getString(R.string.str_yes)
							, ""
					);
					return;
				}
				if(password.length() < 5){
					createCustomAlertDialog(
							null
							, ""
							, getString(R.string.password_is_5_limit)
							, getString(R.string.str_yes)
							, ""
					);
					return;
				}

				mLoginEmail = id;
				mLoginPassword = password;
				mFirstName = firstname;
				mLastName = lastname;
				mNews_recv = newsreceive;

				// The answer arrives as CLOUD_RESULT_USER_REGISTER; on success the confirm-code
				// page opens with mLoginEmail.
				mCloudCtr.userRegister(mLoginEmail, mLoginPassword, mFirstName, mLastName, mNews_recv);

				// 진행바 추가
				createCustomProgress(getString(R.string.account_create), getString(R.string.during_account_creation));
			}
			else {
				String content = getString(R.string.empty_email_password);
				createCustomAlertDialog(null, "", content, getString(R.string.str_yes), "");
			}
		}
		else {
			String content = getString(R.string.empty_email_password);
			createCustomAlertDialog(null, "", content, getString(R.string.str_yes), "");
			return;
		}
	}

	@Override
	public void onSignupCodeConfirmButtonTouch(String code) {
		//진행바 추가
		createCustomProgress("", getResources().getString(R.string.please_wait));
		// Uses mLoginEmail from the registration or from a login that answered
		// BC_ERR_NEED_TO_CONFIRM; on success the stored password is used to log in.
		mCloudCtr.userConfirm(mLoginEmail, code);
	}

	@Override
	public void cloudControllerResult(int subCmdType, int responseCode, String response) {
		// HTTP 503 finishes at once with 999 and GOTO 503, before any parsing.
		if (responseCode == 503) {
			Intent intent = new Intent();
			intent.putExtra("GOTO", 503);
			setResult(999, intent);
			finish();
		}
		else {
			String result_code = "";
			String message = "";
			JSONObject json = null;
			// If parsing fails, result_code stays "" and matches no success branch. If resultcode
			// is present but message is missing, result_code is already set and message stays "".
			try {
				json = new JSONObject(response);
				result_code = json.getString("resultcode");
				message = json.getString("message");
			} catch (JSONException e) {
			}

			// Progress is closed both here and inside the posted runnable; on success the
			// confirm-code page follows.
			if (subCmdType == CloudController.CLOUD_RESULT_USER_REGISTER) {
				destroyCustomProgress();
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							destroyCustomProgress();
							replaceFragment(ACCOUNT_CREATE_CONFIRM_CODE);
						}
					});
				}
				else {
					showCloudResultErrorMessage(subCmdType, result_code, message);
				}
			}
			else if(subCmdType == CloudController.CLOUD_RESULT_USER_REGISTER_WITH_FIREBASE) {
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							destroyCustomProgress();
							mCloudPasswordCtr.setLinkageInfo("");
							// After a Firebase sign-up, login uses an empty password with the
							// Firebase sign-up type and ID token, with the linkage value cleared.
							mCloudCtr.userLogin(mLoginEmail, "", false, mFirebaseSigninCtr.getSignupType(), mFirebaseSigninCtr.getFirebaseIdToken());
						}
					});
				}
				else {
					showCloudResultErrorMessage(subCmdType, result_code, message);
				}
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_USER_CONFIRM) {
				// On success the progress dialog stays up, because the login result that follows
				// closes it.
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					mFCMController.setLoginID("");
					mCloudPasswordCtr.setLinkageInfo("BLACKVUE");
					mCloudCtr.userLogin(mLoginEmail, mLoginPassword);
				}
				else if (result_code.compareTo("BC_ERR_INVALID_DATA") == 0 || result_code.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
					destroyCustomProgress();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAccountCreateConfirmCodeFragment.setErrorMode();
						}
					});
				}
				else {
					showCloudResultErrorMessage(subCmdType, result_code, message);
				}
			}
			else if(subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN) {
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					// An empty token after an OK answer clears the stored cloud info and stops
					// without moving on.
					mLoginUserToken = mCloudCtr.getUserToken();
					if (mLoginUserToken.isEmpty()) {
						mCloudPasswordCtr.cleanCloudInfo();
						destroyCustomProgress();
						return;
					} else {

						mCloudPasswordCtr.setCloudUserInfo(mLoginEmail, mLoginPassword, mLoginUserToken, mSaveLoginIdPassword);

						// The second part of the condition always holds in this branch, so the
						// stored push email decides. If it matches, push is registered again only
						// when the OS language has changed; otherwise the flow goes on to the
						// camera list.
						if ((mFCMController.compareFCMEmail(mLoginEmail)) && (subCmdType != CloudController.CLOUD_RESULT_USER_CONFIRM)) {
							if (PTA_Application.IsOSLanguageChanged() == true) {
								String gcm_regid = FirebaseInstanceId.getInstance().getToken();
								mPushNotificationToken = gcm_regid;
								mCloudCtr.alarmRegister(gcm_regid);
							} else {
								startCloudListCameraActivity();
							}
						} else {
							// A different account asks for push consent first, and the
							// push_notification preference is set to true.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									showPushAlarmAgreeMessage();
								}
							});

							setPushNotificationSetCheck(true);
						}
						// The login ID is recorded in every branch of a successful login, after
						// the push decision.
						mFCMController.setLoginID(mLoginEmail);
					}
				}
				else if (result_code.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							destroyCustomProgress();
							replaceFragment(ACCOUNT_CREATE_CONFIRM_CODE);
						}
					});
				}
				else if (result_code.compareTo("BC_ERR_DUPLICATED") == 0) {
					// Reads response → "logged in list" → ids[0].id, e.g. {"response":{"logged in
					// list":{"ids":[{"id":"x"}]}}} gives "x". A missing field throws, so no prompt
					// is shown and only the progress dialog closes.
					String logged_in_id = "";

					try {
						json = new JSONObject(response);
						json = json.getJSONObject("response");
						json = json.getJSONObject("logged in list");
						JSONArray jsonArray = json.getJSONArray("ids");
						if (jsonArray != null) {
							json = jsonArray.getJSONObject(0);
							logged_in_id = json.getString("id");

							// show logout question popup
							final String LoginId = logged_in_id;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									showForcedLoginMessage(LoginId);
								}
							});
						}
					} catch (JSONException e) {
					}

					destroyCustomProgress();
				}
				else {
					// Any other login error also signs out of Firebase when a Firebase controller
					// exists, so a half-linked identity is not kept.
					destroyCustomProgress();

					showCloudResultErrorMessage(CloudController.CLOUD_RESULT_USER_LOGIN, result_code, message);

					// LinkageInfo 를 저장하지 못하고 실패하면 로그아웃 시도
					if (mFirebaseSigninCtr != null) {
						mFirebaseSigninCtr.signOut(mFirebaseSigninCtr.getSignupType());
					}
				}
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_SERVER_CHECK) {
				// Finishes with result 200 (not 999) and GOTO 0.
				destroyCustomProgress();
				Intent intent = new Intent();
				intent.putExtra("GOTO", 0);
				setResult(200, intent);
				finish();
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID) {
				// show err message
				showCloudResultErrorMessage(CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID, result_code, message);
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
				destroyCustomProgress();

				// On success the current OS language is written, so a later login compares against
				// it, and the push info is stored under the saved cloud ID.
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					String OSLang = PTA_Application.getOSLanguage();
					PTA_Application.WriteOSLanguageConfig(OSLang);

					mFCMController.setFCMInfo(mCloudPasswordCtr.get_cloud_id(), mPushNotificationToken);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startCloudListCameraActivity();
						}
					});
				} else {
					// A failed push registration still goes on: to billing for GOTO 400, otherwise
					// to the camera list.
					showCloudResultErrorMessage(subCmdType, result_code, message);
					if (mGotoActivity == 400) {
						gotoInAppBillingView();
					}
					else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								startCloudListCameraActivity();
							}
						});
					}
				}
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
				// The OS language is recorded only when deregistration succeeds, but the flow goes
				// on either way.
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					String OSLang = PTA_Application.getOSLanguage();
					PTA_Application.WriteOSLanguageConfig(OSLang);
				}
				destroyCustomProgress();

				if (mGotoActivity == 400) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.putExtra("GOTO", 20);
							setResult(999, intent);
							finish();
						}
					});
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						startCloudListCameraActivity();
					}
				});
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS) {
				// The toast is chosen by HTTP code, not by resultcode, and the camera list step
				// follows whatever the outcome.
				destroyCustomProgress();
				showSetPushNotificationSettingsErrorMsg(responseCode);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						startCloudListCameraActivity();
					}
				});
			}
			else if (subCmdType == CloudController.CLOUD_RESULT_PASSWORD_RESET) {
				destroyCustomProgress();
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 0 tells the reset page that the mail was sent.
							mResetPasswordFragment.setResult(0);
						}
					});
				}
				else {
					showCloudResultErrorMessage(CloudController.CLOUD_RESULT_PASSWORD_RESET, result_code, message);
				}
			}
			else if(subCmdType == CloudController.CLOUD_RESULT_GET_ACCOUNT_LINKAGE_INFO) {
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					String linkageCode = "";
					try {
						// json is non-null here, since result_code can only be BC_ERR_OK after a
						// successful parse; response.code is the linkage code.
						JSONObject response_json = json.getJSONObject("response");
						linkageCode = response_json.getString("code");
						receiveLinkageInfo(linkageCode);
					} catch (JSONException e) {
						destroyCustomProgress();
					}
				}
				else {
					destroyCustomProgress();
					showCloudResultErrorMessage(subCmdType, result_code, message);
				}
			}
			else if(subCmdType == CloudController.CLOUD_RESULT_SET_ACCOUNT_LINKAGE) {
				// On success, login starts with the Firebase token. The return skips the
				// destroyCustomProgress below, so the login progress posted here stays up.
				if (result_code.compareTo("BC_ERR_OK") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							createCustomProgress(getString(R.string.log_in), getString(R.string.during_login));
						}
					});

					mCloudPasswordCtr.setLinkageInfo("LINKAGE");
					mCloudCtr.userLogin(mLoginEmail, "", false, mFirebaseSigninCtr.getSignupType(), mFirebaseSigninCtr.getFirebaseIdToken());
					return;
				}
				else if (result_code.compareTo("BC_ERR_INVALID_DATA") == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// BC_ERR_INVALID_DATA marks the verify page's password as wrong.
							mAccountCreateVerifyFragment.setPasswordErrorMode(true);
						}
					});
				}
				else {
					showCloudResultErrorMessage(subCmdType, result_code, message);
				}
				destroyCustomProgress();
			}
		}
	}

	/**
	 * The code is stored first, so an unknown value is kept but causes no screen change, and the
	 * progress dialog stays up. LINKAGE logs in with the Firebase token; NOTHING_LINKAGE leads to
	 * sign-up; BLACKVUE_LINKAGE opens the verify page; ANOTHER_LINKAGE shows an info dialog.
	 */
	private void receiveLinkageInfo(String linkageCode) {
		mCloudPasswordCtr.setLinkageInfo(linkageCode);
		if (linkageCode.compareTo("LINKAGE") == 0) {
			mCloudPasswordCtr.setLinkageInfo("LINKAGE");
			mCloudCtr.userLogin(mLoginEmail, "", false, mFirebaseSigninCtr.getSignupType(), mFirebaseSigninCtr.getFirebaseIdToken());

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					createCustomProgress(getString(R.string.log_in), getString(R.string.during_login));
				}
			});
		}
		else if (linkageCode.compareTo("NOTHING_LINKAGE") == 0) {
			if (isAccountCreateWithFirebase) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						destroyCustomProgress();
						replaceFragment(ACCOUNT_CREATE_WITH_FIREBASE);
					}
				});
			}
			else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showSignupNewAccountPopup();
						destroyCustomProgress();
					}
				});
			}
		}
		else if (linkageCode.compareTo("BLACKVUE_LINKAGE") == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					destroyCustomProgress();
					replaceFragment(ACCOUNT_CREATE_VERIFY);
				}
			});
		}
		else if (linkageCode.compareTo("ANOTHER_LINKAGE") == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					destroyCustomProgress();
					CustomDialog dialog = new CustomDialog(
							LoginActivity.this
							, R.drawable.dinfo
							, ""
							, getString(R.string.s_account_does_not_exist_)
							, true
							, false
					);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Yes opens the Firebase sign-up page; No signs the Firebase identity out again.
	 */
	private void showSignupNewAccountPopup() {
		View.OnClickListener positiveBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(ACCOUNT_CREATE_WITH_FIREBASE);
			}
		};
		View.OnClickListener negativeBtnListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFirebaseSigninCtr != null) {
					mFirebaseSigninCtr.signOut(mFirebaseSigninCtr.getSignupType());
				}
			}
		};

		CustomDialog dialog = new CustomDialog(
				LoginActivity.this
				, R.drawable.dinfo
				, ""
				, getString(R.string.unregistered_email_go_to_sign_up_page)
				, positiveBtnListener
				, negativeBtnListener
		);
		dialog.setButtonText(getString(R.string.account_create), getString(R.string.string_no));
		dialog.show();
	}

	/**
	 * 200 shows the success text, 400 and 401 share the invalid-parameter text, 500 the server
	 * error text, 440 a disabled text, and any other code a general failure.
	 */
	private void showSetPushNotificationSettingsErrorMsg(int responseCode) {
		String errorMsg = "";
		if (responseCode == 200)
			errorMsg = getString(R.string.set_push_noti_settings_success);
		else if (responseCode == 400)
			errorMsg = getString(R.string.error_invalid_parameter);
		else if (responseCode == 500)
			errorMsg = getString(R.string.error_server_error);
		else if (responseCode == 401)
			errorMsg = getString(R.string.error_invalid_parameter);
		else if (responseCode == 440)
			errorMsg = getString(R.string.set_push_noti_settings_fail_disable);
		else
			errorMsg = getString(R.string.set_push_noti_settings_fail);

		final String msg = errorMsg;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showCustomToast(LoginActivity.this, msg);
			}
		});
	}


	/**
	 * Posted to run on the main thread. With entries on the back stack, it pops down to the first
	 * one inclusive and lets onBackStackChanged finish. For example, LOGIN then CONFIRM_CODE makes
	 * two entries, and popping entry 0 inclusive clears both. With an empty stack it finishes at
	 * once: GOTO 400 goes to billing, a pending push display gives GOTO 600, otherwise GOTO 0.
	 */
	private void startCloudListCameraActivity() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCurMode = ACCOUNT;
				gotoCloudCameraList = false;

				FragmentManager fm = getFragmentManager();
				if(fm.getBackStackEntryCount() > 0) {
					// result is delivered from onBackStackChanged once the back stack is cleared
					fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					gotoCloudCameraList = true;
				}
				else {
					destroyCustomProgress();
					if (mGotoActivity == 400) {
						gotoInAppBillingView();
					}
					else if (PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin == true) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 600);
						setResult(999, intent);
						finish();
					}
					else {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 0);
						setResult(999, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onBackStackChanged() {
		// Every back stack change calls this, so the flag makes sure only the pop started by
		// startCloudListCameraActivity leads to finishing.
		if (gotoCloudCameraList == true) {
			gotoCloudCameraList = false;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					destroyCustomProgress();
					if (mGotoActivity == 400) {
						gotoInAppBillingView();
					}
					else if (PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin == true) {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 600);
						setResult(999, intent);
						finish();
					}
					else {
						Intent intent = new Intent();
						intent.putExtra("GOTO", 0);
						setResult(999, intent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Not cancelable, so one answer is forced. Yes registers for push, whose result goes to the
	 * ALARM_REGISTER branch; No deregisters, whose result goes to the ALARM_DEREGISTER branch.
	 * Both end in the camera list step.
	 */
	private void showPushAlarmAgreeMessage() {
		String message = getString(R.string.gcm_receive_agree_message);
		View.OnClickListener positiveBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFCMRegister();
			}
		};
		View.OnClickListener negativeBtnListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFCMUnregister();
			}
		};

		CustomDialog dialog = new CustomDialog(
				LoginActivity.this
				, R.drawable.dinfo
				, ""
				, message
				, positiveBtnListener
				, negativeBtnListener
		);
		dialog.setButtonText(getString(R.string.string_yes), getString(R.string.string_no));

		dialog.setCancelable(false);
		dialog.show();
	}



	/**
	 * A null ID uses the controller's no-argument check.
	 */
	private boolean checkPushAlarmRegistered(String login_id) {
		if (login_id == null) {
			return mFCMController.checkFCMRegistered();
		}
		else {
			return mFCMController.checkFCMRegistered(login_id);
		}
	}

	/**
	 * The Tasks API calls the listener on the main thread. A failed task or a null or empty token
	 * shows a toast and goes straight on to the camera list; otherwise alarmRegister's answer
	 * continues in cloudControllerResult.
	 */
	private void startFCMRegister() {
		// Push 를 등록한다.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							PTA_Application.showCustomToast(LoginActivity.this,  getString(R.string.gcm_reg_fail_msg));
							destroyCustomProgress();
							startCloudListCameraActivity();
							return;
						}

						// Get new Instance ID token
						mPushNotificationToken = task.getResult().getToken();

						if (mPushNotificationToken != null) {
							if (!mPushNotificationToken.isEmpty()) {
								mCloudCtr.alarmRegister(mPushNotificationToken);
							}
							else {
								PTA_Application.showCustomToast(LoginActivity.this,  getString(R.string.gcm_reg_fail_msg));
								destroyCustomProgress();
								startCloudListCameraActivity();
							}
						}
						else {
							PTA_Application.showCustomToast(LoginActivity.this,  getString(R.string.gcm_reg_fail_msg));
							destroyCustomProgress();
							startCloudListCameraActivity();
						}
					}
				});
	}
	
	/**
	 * Runs off the main thread because deleteInstanceId blocks. If deleting the instance ID
	 * throws, deregistration still goes ahead. If a later step throws, the steps after it are
	 * skipped and the error is dropped.
	 */
	private void startFCMUnregister() {
		// Push 등록을 해지한다.
	    new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
            		try {
            			FirebaseInstanceId.getInstance().deleteInstanceId();
            		}
            		catch (Exception e) {

            		}
            		// The deregister answer continues in the CLOUD_RESULT_ALARM_DEREGISTER branch,
            		// which moves on to the camera list.
            		mCloudCtr.alarmDeregister();
					// Clears the stored push token for the current login email.
					mFCMController.setFCMInfo(mLoginEmail, "");
            	}
            	catch (Exception e) {
            		
            	}
            }
	    }).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The orientation is locked to portrait, but each rebuild still pushes another back stack
		// entry.
		if (isResume) {
			replaceFragment(mCurMode);
		}
	}

	private void initActionBar(){
		mActionBar = (ActionBar) findViewById(R.id.actionbar_login);
		mActionBar.setHomeAction(new HomeAction());
		mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close ,R.drawable.img_actionbar_close_on) ;
		mActionBar.setBackgroundColor(getResources().getColor(R.color.view_fill_normal));
	}

	public void setActionBarMode(int mode){
		// Actions are always cleared. The title is set only for login, the sign-up modes, verify
		// and reset, so other modes keep the previous title.
		mActionBar.removeAllActions();

		if(mode == LOGIN){
			mActionBar.setTitle(getString(R.string.log_in));
		}
		else if(mode == ACCOUNT_CREATE || mode == ACCOUNT_CREATE_WITH_FIREBASE || mode == ACCOUNT_CREATE_TERMS){
			mActionBar.setTitle(getString(R.string.account_create));
		}
		else if(mode == ACCOUNT_CREATE_VERIFY){
			mActionBar.setTitle(R.string.verify_your_account);
		}
		else if(mode == RESET_PASSWORD){
			mActionBar.setTitle("");
		}
	}

	public void setCreateAccountInfo(String email, String password) {
		mCreateAccountEmail = email;
		mCreateAccountPassword = password;
	}

	public String getCreateAccountEmail() {
		return mCreateAccountEmail;
	}

	public String getCreateAccountPassword() {
		return mCreateAccountPassword;
	}

	/**
	 * Builds a fresh fragment for the mode and keeps the reference the result handlers need. Each
	 * call adds to the back stack, so the stack grows with every switch until
	 * startCloudListCameraActivity pops it. ACCOUNT_CREATE_WITH_FIREBASE needs mFirebaseSigninCtr
	 * to be set.
	 */
	public void replaceFragment(int mode){
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			Fragment replaceFragment = null;
			setActionBarMode(mode);

			if(mode == ACCOUNT){
			}
			else if(mode == LOGIN){
				replaceFragment = CloudLogin.newInstance(this, mCloudCtr, mCloudPasswordCtr, mLoginEmail, mLoginPassword, mHandler);
			}
			else if(mode == RESET_PASSWORD){
				mResetPasswordFragment = CloudResetPassword.newInstance(this);
				mResetPasswordFragment.showLoginBtn(nResetPasswordShowLoging);
				mResetPasswordFragment.setEmailForResetPassword(mEmailForResetPassword);
				replaceFragment = (Fragment) mResetPasswordFragment;
			}
			else if(mode == ACCOUNT_CREATE){
				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close ,R.drawable.img_actionbar_close_on) ;
				mAccountCreateFragment = AccountCreate.newInstance(this);
				replaceFragment = (Fragment) mAccountCreateFragment;
			}
			else if(mode == ACCOUNT_CREATE_WITH_FIREBASE){
				// The Firebase sign-up and verify pages get a back arrow, because back() returns
				// them to login instead of finishing.
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back ,R.drawable.btn_actionbar_back_on) ;
				mAccountCreateWithFirebaseFragment = AccountCreateWithFirebase.newInstance(this);
				mAccountCreateWithFirebaseFragment.setInfo(mLoginEmail, mFirebaseSigninCtr.getFirstName(), mFirebaseSigninCtr.getLastName());
				replaceFragment = mAccountCreateWithFirebaseFragment;
			}
			else if(mode == ACCOUNT_CREATE_CONFIRM_CODE){
				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close ,R.drawable.img_actionbar_close_on) ;
				mAccountCreateConfirmCodeFragment = AccountCreateConfirmCode.newInstance(this, mLoginEmail);
				replaceFragment = (Fragment) mAccountCreateConfirmCodeFragment;
			}
			else if(mode == ACCOUNT_CREATE_TERMS){
				replaceFragment = AccountCreateTerms.newInstance(this, mCreateAccountEmail, mCreateAccountPassword);
			}
			else if(mode == ACCOUNT_CREATE_VERIFY){
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back ,R.drawable.btn_actionbar_back_on) ;
				mAccountCreateVerifyFragment = AccountCreateVerify.newInstance(this, mLoginEmail);
				replaceFragment = mAccountCreateVerifyFragment;
			}

			mCurMode = mode;
			mCurFragment = replaceFragment;
			transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragmetn_exit);
			transaction.replace(R.id.fragment_place_container, replaceFragment);
			transaction.addToBackStack(null);
			transaction.commit();
	}

	public void back(){
		// Leaving any screen drops the request to show a push alarm after login.
		PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin = false;

		// Checks run in order, so the verify and Firebase sign-up pages always return to login
		// first. With GOTO -1, modes such as RESET_PASSWORD or ACCOUNT_CREATE_CONFIRM_CODE match
		// nothing, and back does nothing.
		if (mCurMode == ACCOUNT_CREATE_VERIFY || mCurMode == ACCOUNT_CREATE_WITH_FIREBASE) {
			replaceFragment(LOGIN);
		}
		else if (mGotoActivity == 2) {
			finish();
		}
		else if (mGotoActivity == 7) {
			finish();
		}
		else if (mGotoActivity == 12) {
			finish();
		}
		else if (mGotoActivity == 400) {
			finish();
		}
		else if (mCurMode == ACCOUNT) {
			finish();
		}
		else if (mCurMode == LOGIN) {
			finish();
		}
		else if (mCurMode == ACCOUNT_CREATE) {
			finish();
		}
	}

	/**
	 * Reads the raw resource line by line as UTF-8 and adds "\n" after each line, so non-empty
	 * text ends with a newline. Any exception gives "".
	 */
	public String readTextRaw(int resId){
		try{
			InputStream is = getResources().openRawResource(resId);
			if(is != null){
				InputStreamReader isr = new InputStreamReader(is,"utf-8");
				BufferedReader reader = new BufferedReader(isr);

				StringBuilder builder = new StringBuilder("");
				String line;
				while((line = reader.readLine()) != null){
					builder.append(line).append("\n");
				}
				is.close();
				return builder.toString();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sizes the buffer from available() and decodes with the platform default charset; an
	 * IOException is rethrown unchecked.
	 */
	private String ReadTextAssets(String filePath) {
		try {
			InputStream is = getAssets().open(filePath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String s = new String (buffer);
			return s;
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private class loginAction extends ActionBar.AbstractAction {
		public loginAction() {
			super(R.drawable.img_clean_bg);
		}

		@Override
		public void performAction(View view) {
			replaceFragment(LOGIN);
		}
	}

	private class signUpAction extends ActionBar.AbstractAction {
		public signUpAction() {
			super(R.drawable.img_clean_bg);
		}

		@Override
		public void performAction(View view) {
			replaceFragment(ACCOUNT_CREATE);
		}
	}
	private class HomeAction extends ActionBar.AbstractAction {
		public HomeAction() {
			super(R.drawable.img_actionbar_close ,R.drawable.img_actionbar_close_on);
		}
		@Override
		public void performAction(View view) {
			// The close icon runs the same back() rules as the hardware back key.
			back();
		}
	}

	/**
	 * Returns false if any character falls outside uppercase A-Z, digits and the symbols - _ : ; '
	 * / ( ) $ # . \ +. For example, "AB12" is true and "ab" is false. An empty string has no
	 * character to match, so it returns true.
	 */
	private boolean check_valid_string(String source_str) {
		// alphabet ( big letters ) , number, special symbol check
		Pattern pattern = Pattern.compile(".*[^-_A-Z0-9:;'/()$#.\\\\_+-].*");
		Matcher matcher = pattern.matcher(source_str);

		if(matcher.find() == true) {
			return false;
		}

		// not found invalid string
		return true;
	}

	private void showForcedLoginMessage(final String logoutId) {
		getString(R.string.str_yes);
		getString(R.string.str_no);
		final String content = getString(R.string.forced_logout_msg);

		// Yes asks the cloud to log out the other session with the stored credentials, login type
		// and Firebase token, and shows the login progress; No clears the pending push display.
		View.OnClickListener positiveBtnListener = new View.OnClickListener() {
			public void onClick(View v) {
				mCloudCtr.otherDeviceLogout(mLoginEmail, mLoginPassword, logoutId,
						mCloudPasswordCtr.getLoginType(), mCloudPasswordCtr.getFirebaseIdToken());
				createCustomProgress(getString(R.string.log_in), getString(R.string.during_login));
			}
		};

		View.OnClickListener negativeBtnListener = new View.OnClickListener() {
			public void onClick(View v) {
				PushAlarmLiveAndFilePlayActivity.mPushAlarmDisplayAfterLogin = false;
			}
		};

		CustomDialog dialog = new CustomDialog(
				LoginActivity.this
				, 0
				, ""
				, content
				, positiveBtnListener
				, negativeBtnListener);
		dialog.setCancelable(false);
		dialog.show();
	}



	/**
	 * The push_notification preference defaults to false when it was never written.
	 */
	private boolean getPushNotificationSetCheck() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isChecked = prefs.getBoolean("push_notification", false);
		return isChecked;
	}

	private void setPushNotificationSetCheck(boolean isChecked) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("push_notification", isChecked);
		// commit writes at once, before the consent dialog's answer comes back.
		editor.commit();
	}

	/**
	 * Finishes with 999 and GOTO 20, posted to the main thread.
	 */
	private void gotoInAppBillingView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("GOTO", 20);
				setResult(999, intent);
				finish();
			}
		});
	}

	private void showCloudResultErrorMessage(int subCmdType, String result, String message) {
		String errMsg = "";

		// Two separate chains: INVALID_PARAMETER and SIGNATURE are set by the first, and the
		// second matches neither. INVALID_PARAMETER outside login leaves errMsg empty for the
		// fallback below.
		if (result.compareTo("BC_ERR_INVALID_PARAMETER") == 0) {
			if (subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN || subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID)
				errMsg = getString(R.string.login_fail_message);
		}
		else if (result.compareTo("BC_ERR_SIGNATURE") == 0) {
			errMsg = getString(R.string.error_invalid_parameter);
		}

		if (result.compareTo("BC_ERR_INVALID_DATA") == 0) {
			// compare with message
			if (message.compareTo("Password change request for invalid email") == 0) {
				errMsg = getString(R.string.not_registration_email);
			} else {
				errMsg = getString(R.string.error_invalid_parameter);
			}
		}
		else if (result.compareTo("BC_ERR_SERVER") == 0) {
			errMsg = getString(R.string.error_server_error);
		}
		else if (result.compareTo("BC_ERR_DUPLICATED") == 0) {
			if (message.compareTo("email is already exist") == 0) {
				errMsg = getString(R.string.user_reg_error_already_reg);
			}
		}
		else if (result.compareTo("BC_ERR_NEED_TO_CONFIRM") == 0) {
			// NEED_TO_CONFIRM opens the confirm-code page and returns without closing the progress
			// dialog.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					replaceFragment(ACCOUNT_CREATE_CONFIRM_CODE);
				}
			});
			return;
		}
		else if (result.compareTo("BC_ERR_ALREADY_REQUESTED") == 0) {
			errMsg = getString(R.string.password_reset_email_sended);
		}
		else if (result.compareTo("BC_ERR_BLACK_LIST") == 0) {
			errMsg = "Black List.";
		}
		else if (result.contains("IOException")) {
			errMsg = getString(R.string.network_error);
		}
		else if (result.contains("failed to send confirm mail")) {
			errMsg = getString(R.string.failed_to_send_confirm_mail);
		}
		else if (result.compareTo("BC_ERR_UNAVAILABLE") == 0) {
			// displays a different message for error cases that are entered in advance

			if (message.compareTo("User already invited from Master") == 0) {
				errMsg = getString(R.string.already_invited_check_email);
			} else if (message.compareTo("The confirmation link is no longer valid") == 0) {
				errMsg = getString(R.string.user_reg_error_already_reg);
			}
		}
		else if (result.compareTo("BC_ERR_NOTBLACKVUELINKAGE") == 0) {
			// displays a different message for error cases that are entered in advance
			errMsg = getString(R.string.failed_to_send_confirm_mail);
		}

		// Fallback by request type when no code matched. For example, USER_REGISTER with
		// BC_ERR_DUPLICATED and a different message gives account_creation_fail.
		if(errMsg.isEmpty()){
			if ((subCmdType == CloudController.CLOUD_RESULT_USER_REGISTER) || (subCmdType == CloudController.CLOUD_RESULT_USER_REGISTER_WITH_FIREBASE))
				errMsg = getString(R.string.account_creation_fail);
			else if ((subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN) || (subCmdType == CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID))
				errMsg = getString(R.string.login_fail_message);
			else if (subCmdType == CloudController.CLOUD_RESULT_PASSWORD_RESET)
				errMsg = getString(R.string.password_reset_fail);
			else if (subCmdType == CloudController.CLOUD_RESULT_ALARM_REGISTER)
				errMsg = getString(R.string.gcm_reg_fail_msg);
			else if (subCmdType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER)
				errMsg = getString(R.string.gcm_dereg_fail_msg);
		}

		// The progress dialog closes in both cases; with a message it closes on the main thread
		// just before the alert.
		if (errMsg.isEmpty() == false) {
			final String msg = errMsg;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					 destroyCustomProgress();
					 createCustomAlertDialog(null, "", msg, getString(R.string.str_yes), "");
				}
			});
		} else {
			 destroyCustomProgress();
		}
	}

	@Override
	public void onGoogleSigninButtonTouch(boolean signupWithFirebase) {
		// A new Firebase controller handle is fetched for each touch, with this activity as
		// context and listener.
		isAccountCreateWithFirebase = signupWithFirebase;
		mFirebaseSigninCtr = FirebaseSignupController.getFirebaseSigninController(this, this);
		mFirebaseSigninCtr.startGoogleSignin();
	}
	@Override
	public void onAppleSigninButtonTouch(boolean signupWithFirebase) {
		isAccountCreateWithFirebase = signupWithFirebase;
		mFirebaseSigninCtr = FirebaseSignupController.getFirebaseSigninController(this, this);
		mFirebaseSigninCtr.startAppleSignin();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void FirebaseSigninStart(final boolean isSuccess) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(LoginActivity.this, isSuccess);
			}
		});
	}

	@Override
	public void FirebaseSigninResult(String email, String token, String signupType) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PTA_Application.showLoading(LoginActivity.this, false);
			}
		});

		// A null email or an Apple private-relay address shows a non-cancelable dialog whose
		// button runs back(), and sign-in goes no further.
		if (email == null || email.contains("@privaterelay.appleid.com")) {
			View.OnClickListener positiveBtnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			};
			CustomDialog dialog = new CustomDialog(
					LoginActivity.this
					, 0
					, ""
					, getString(R.string.s_apple_email_id_is_required)
					, positiveBtnListener
					, false
			);
			dialog.setCancelable(false);
			dialog.show();
			return;
		}

		// Needs a non-null token; with email and token present, the login type is saved and the
		// linkage lookup answers in CLOUD_RESULT_GET_ACCOUNT_LINKAGE_INFO, which calls
		// receiveLinkageInfo.
		if ((email.isEmpty() == false) && (token.isEmpty() == false)) {
			mLoginEmail = email;
			mCloudPasswordCtr.setLoginType(signupType, token);

			mCloudCtr.getSigninConfirmLinkageInfo(email, token, signupType);
		}
		else {
			destroyCustomProgress();
		}
	}

	@Override
	public void onAccountCreateVerifyButtonTouch(String password) {
		//진행바 추가
		createCustomProgress("", getResources().getString(R.string.please_wait));
		// Links the Firebase identity to the account for mLoginEmail with the given password; the
		// answer arrives as CLOUD_RESULT_SET_ACCOUNT_LINKAGE.
		mCloudCtr.setUserLinkage(mLoginEmail, password, mFirebaseSigninCtr.getFirebaseIdToken(), mFirebaseSigninCtr.getSignupType());
	}

	@Override
	public void onUserRegisterWithFirebaseButtonTouch(String email, String firstname, String lastname, int newsreceive) {
		// Each name must have 1 to 30 characters; the first failing name gets its own message.
		if (firstname.isEmpty() || (firstname.length() > 30)) {
			createCustomAlertDialog(null, "", getString(R.string.please_enter_a_first_name), getString(R.string.str_yes), "");
			return;
		}
		else if (lastname.isEmpty() || (lastname.length() > 30)) {
			createCustomAlertDialog(null, "", getString(R.string.please_enter_a_last_name), getString(R.string.str_yes), "");
			return;
		}

		createCustomProgress("", getResources().getString(R.string.please_wait));
		// Registers with an empty password plus the Firebase sign-up type, ID token and photo URL;
		// the answer arrives as CLOUD_RESULT_USER_REGISTER_WITH_FIREBASE, which then logs in.
		mCloudCtr.userRegister(
				CloudController.CLOUD_RESULT_USER_REGISTER_WITH_FIREBASE
				, email
				, ""
				, firstname
				, lastname
				, newsreceive
				, mFirebaseSigninCtr.getSignupType()
				, mFirebaseSigninCtr.getFirebaseIdToken()
				, mFirebaseSigninCtr.getPhotoUrl()
		);
	}
}
