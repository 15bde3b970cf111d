/*
 * Stores push registration state in the private SharedPreferences file "FCMPreferences": the login
 * email, the push token id, the app version recorded with them, and three alarm-choice flags.
 * getGCMController creates the singleton, and on each call replaces the static context and reopens
 * the preferences, so it has to run before any getter or setter. The checks treat the user as
 * registered when a non-empty token is stored, and, when an email is given, only if it also
 * matches the stored login id. Every write goes through commit, which is synchronous.
 */
package comb.ctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;

import comb.blackvuec.R;

import java.io.IOException;

public class FCMController {
	private static FCMController mFCMController = null;
	private static Context mContext = null;
	private static SharedPreferences mFCMPreferences = null;
	private FCMControllerListener mListener = null;

	public interface FCMControllerListener {
		public void getRegistrationResult(int result, int code);
	}

	/**
	 * This overload leaves any listener set by an earlier call in place; only the context and
	 * preferences are refreshed.
	 */
	public static FCMController getGCMController(Context c) {
		if (mFCMController == null) {
			mFCMController = new FCMController();
		}

		mContext = c;
		mFCMPreferences = mFCMController.getFCMPreferences(); 

		return mFCMController;
	}

	public static FCMController getGCMController(Context c, FCMControllerListener listener) {
		if (mFCMController == null) {
			mFCMController = new FCMController();
		}

		mContext = c;
		mFCMController.setListener(listener);
		mFCMPreferences = mFCMController.getFCMPreferences();

		return mFCMController;
	}

	public void setListener(FCMControllerListener listener) {
		mListener = listener;
	}

	public boolean compareFCMEmail(String email) {
		String savedEmail = null;

		savedEmail = getLoginID();
		// Exact, case-sensitive match against the stored login id, which reads as "" when none was
		// ever saved.
		if(savedEmail.compareTo(email) == 0) {
			return true;
		}
		return false;
	}
	
	public boolean unRegisterFCM() {
		
		boolean ret = false;
		try {
			// Returns true once deleteInstanceId returns without IOException. The token and login
			// id stored in the preferences are left as they are.
			FirebaseInstanceId.getInstance().deleteInstanceId();
			ret = true;
        } catch (IOException e) {
        	ret = false;
	    }
        return ret;
	}

	public boolean checkFCMRegistered() {
		String fcmId = getFCMID();
        if(fcmId.isEmpty())
		{
			return false;
		}
		return true;
	}

	/**
	 * Example: with login "a" and token "t" stored, "a" gives true, "b" gives false, and null
	 * skips the email test and checks only that a token exists.
	 */
	public boolean checkFCMRegistered(String email) {
		String savedEmail = null;

		if(email != null) {
			savedEmail = getLoginID();
			if(savedEmail == null || savedEmail.isEmpty() || 
				email.compareTo(savedEmail) != 0) {
				return false;
			}
		}

		String fcmId = (email != null) ? getFCMID(email) : getFCMID();
        if(fcmId.isEmpty())
		{
			return false;
		}

		return true;
	}

	private SharedPreferences getFCMPreferences() {

		return mContext.getApplicationContext().getSharedPreferences("FCMPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Falls back to the app_version string resource when the package lookup fails or versionName
	 * is null or empty.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {

		}
		if(version == null || version.isEmpty()) {
			version = mContext.getString(R.string.app_version);
		}

		return version;
	}

	/**
	 * Login id, token and current app version go into one editor, so a single commit writes them
	 * together.
	 */
	public void setFCMInfo(String email, String fcmID) {
		SharedPreferences.Editor editor = mFCMPreferences.edit();

		editor.putString("login_id", email);
		editor.putString("fcm_id", fcmID);
		editor.putString("app_version", getAppVersion());

		editor.commit();
	}

	public void clearFCMID() {
		SharedPreferences.Editor editor = mFCMPreferences.edit();

		editor.putString("fcm_id", "");
		editor.commit();
	}

	public String getLoginID() {
		return mFCMPreferences.getString("login_id", "");
	}

	public void setLoginID(String email) {
		SharedPreferences.Editor editor = mFCMPreferences.edit();
		editor.putString("login_id", email);
		editor.commit();
	}

	public String getFCMID() {
		return mFCMPreferences.getString("fcm_id", "");
	}

	/**
	 * Returns the stored token only when the email matches the stored login id exactly; otherwise
	 * it returns "".
	 */
	public String getFCMID(String email) {
		String savedEmail = null;
		String savedFCMId = "";
		savedEmail = getLoginID();
		if(email.compareTo(savedEmail) == 0) {
			savedFCMId = mFCMPreferences.getString("fcm_id", "");
		}

		return savedFCMId;
	}

	/**
	 * A null email means a token-only check; otherwise the email must also match the stored login.
	 */
	public boolean checkPushAlarmRegistered(String email) {
		if(email == null) {
			return checkFCMRegistered();
		}

		return checkFCMRegistered(email);
	}

	/**
	 * The user's choices for the notice, news and promotion pushes, kept with the push
	 * registration.
	 */
	public void setNoticeChecked(boolean checked) {
		setAlarmChecked("notice_alarm", checked);
	}

	public void setNewsChecked(boolean checked) {
		setAlarmChecked("news_alarm", checked);
	}

	public void setPromotionChecked(boolean checked) {
		setAlarmChecked("promotion_alarm", checked);
	}

	/**
	 * Each choice is its own boolean key in the same preferences file, written with a synchronous
	 * commit.
	 */
	private void setAlarmChecked(String key, boolean checked) {
		SharedPreferences.Editor editor = mFCMPreferences.edit();
		editor.putBoolean(key, checked);
		editor.commit();
	}
}
