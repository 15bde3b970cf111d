package comb.ctrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import comb.blackvuec.R;

/**
 * Process-wide singleton. The static context and preferences are replaced on every
 * getGCMController call, so all instance methods use the context of the most recent caller.
 */
public class GCMController {
	private static GCMController mGCMController 		= null;
	private static Context mContext 					= null;
	private static SharedPreferences mGCMPreferences 	= null;

	private GCMControllerListener mListener;

	public static GCMController getGCMController(Context context) {		
		if(mGCMController == null) {
			mGCMController = new GCMController();
		}
		// Overwritten even when the instance already exists, and the preferences below are re-read
		// from this context.
		mContext = context;
		mGCMPreferences = mGCMController.getGCMPreferences();
		return mGCMController;
	}
	
	public static GCMController getGCMController(Context context, GCMControllerListener listener) {		
		if(mGCMController == null) {
			mGCMController = new GCMController();
		}
		mContext = context;
		// Replaces any listener set earlier.
		mGCMController.setListener(listener);
		mGCMPreferences = mGCMController.getGCMPreferences();
		return mGCMController;
	}

	public interface GCMControllerListener{
		public void getRegistrationResult(int gcm_result_code, int registered);
	}	

	public void setListener(GCMControllerListener listener) {
		mListener = listener;
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getInt("gcm_result_code");
			intent.getExtras().getString("message");
		}
	};

	public void startGCMRegistrer(BroadcastReceiver receiver) {

		// Make sure the device has the proper dependencies and the manifest is set up correctly
		try {
			// If the device check fails, neither the receiver nor the registration request is
			// made. Exceptions from checkManifest are not caught here.
			GCMRegistrar.checkDevice(mContext);
		} catch (Exception e) {
			Log.e("GCMDemo", "This device can't use GCM");
			return;
		}
		GCMRegistrar.checkManifest(mContext);

		// Register custom receiver with the system
		mContext.registerReceiver(receiver, new IntentFilter("comb.blackvuec.DISPLAY_MESSAGE"));

		// Try to register the application                                         
		GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
	}

	private void unRegisterGCM(BroadcastReceiver receiver) {

		mContext.registerReceiver(receiver, new IntentFilter("comb.blackvuec.DISPLAY_MESSAGE"));

		GCMRegistrar.unregister(mContext);   
	}

	/**
	 * Check GCM Registered.
	 * @return true - registered
	 * 		false - not registered
	 */
	public boolean checkGCMRegistered() {

		// Make sure the device has the proper dependencies and the manifest is set up correctly
		try {
			// A device that fails the check is reported as registered (true).
			GCMRegistrar.checkDevice(mContext);
		} catch (Exception e) {
			Log.e("GCMDemo", "This device can't use GCM");
			return true;
		}

		boolean result = false;

		String regId = GCMRegistrar.getRegistrationId(mContext);
		Log.i("GCMDemo","regId:"+regId);

		// An empty registrar ID falls back to the ID saved by setGCMInfo. The result is false only
		// when both are empty.
		if (regId.isEmpty())
		{
			String id = getGCMID();
			
			// 기등록된것이 없다면..
			if (id.isEmpty())
			{
				result = false;
			}
			else 
			{
				result = true;
			}
		}
		else
		{			
			result = true;
		}
		
		return result;
	}

	/**
	 * Check GCM Registered.
	 * @param loginID - login ID
	 * @return true - registered
	 * 		false - not registered
	 */
	public boolean checkGCMRegistered(String loginID) {

		boolean result = false;
		// A non-null login ID that differs from the stored one returns false before any device
		// check. A null ID skips this comparison.
		if ( loginID != null) {
			if ( loginID.compareTo(getLoginID()) != 0 ) {
				result = false;
				return result;
			}
		}

		// Make sure the device has the proper dependencies and the manifest is set up correctly
		try {
			GCMRegistrar.checkDevice(mContext);
		} catch (Exception e) {
			Log.e("GCMDemo", "This device can't use GCM");
			return true;
		}

		String regId = null;
		regId = GCMRegistrar.getRegistrationId(mContext);
		Log.i("GCMDemo","regId:"+regId);

		if (regId.isEmpty())
		{
			// The saved ID counts only if it was saved under this same login ID, or any login ID when null.
			String id = (loginID != null) ? getGCMID(loginID) : getGCMID();
			
			// 기등록된것이 없다면..
			if (id.isEmpty())
			{
				result = false;
			}
			else 
			{
				result = true;
			}
		}
		else
		{			
			result = true;
		}
		
		return result;
	}

	private SharedPreferences getGCMPreferences() {

		// This sample app persists the registration ID in shared preferences, but
		// how you store the regID in your app is up to you.

		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}

		// Falls back to the app_version resource when the package lookup fails or gives no
		// versionName.
		if (version == null || version.isEmpty())
		{
			version = mContext.getString(R.string.app_version);
		}
		
		return version;
	}


	/**
	 * Saves login ID, GCM ID and the current app version together. commit writes synchronously.
	 */
	public void setGCMInfo(String loginID, String gcmID) {
		SharedPreferences.Editor editor = mGCMPreferences.edit();

		editor.putString("login_id", loginID);
		editor.putString("gcm_id", gcmID);		
		editor.putString("app_version", getAppVersion());

		editor.commit();
	}
	
	
	public String getLoginID() {
		return mGCMPreferences.getString("login_id", "");
	}
	
	public String getGCMID() {
		return mGCMPreferences.getString("gcm_id", "");
	}
	
	public String getGCMID(String loginID) {
		String gcmid = "";
		
		String current_id = mGCMPreferences.getString("login_id", "");
		// Exact, case-sensitive match. Any other login gives "".
		if (loginID.compareTo(current_id) == 0) {
			gcmid = mGCMPreferences.getString("gcm_id", "");
		}
		
		return gcmid;
	}
}
