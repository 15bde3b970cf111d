/*
 * Fetches a maintenance notice over HTTP on a worker thread and reports one result code, a
 * last-update string and a web address to a listener on the thread that built the manager.
 * checkSystemMaintenanceInfo can skip the fetch when a result was delivered less than 24 hours
 * ago; otherwise it shows a progress dialog and starts GetSystemMaintenanceInfoThread. The thread
 * fills mCheckResult, mMaintenanceLastUpdateDate and mMaintenanceInfoWebUrl, then sends an empty
 * message. The handler closes the progress dialog, passes those fields to the listener and stores
 * the check time in the default SharedPreferences.
 */
package comb.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class SystemMaintenanceInfoManager {
	
	
	private ProgressDialog progress_dialog = null;	

	/**
	 * 86,400,000 ms; the product 1000*3600*24 still fits in an int before the cast.
	 */
	private final long after24Hour = (long)(1000*3600*24);
	public static int APPVERSION_LATEST = 0;
	public static int APPVERSION_NEW_VERSION = 1;
	public static int APPVERSION_FORCE_NEW_VERSION = 2;

	private GetSystemMaintenanceInfoThread mThread;
	private String mForceUpdate = "false";
	private String mForceUpdateVersion = "";
	private String mNewAppVersion = "";
	private String mInstalledAppVersion = "";
	/**
	 * Starts at APPVERSION_LATEST, which shares the value 0 with SYSTEM_MAINTENANCE_NONE; every
	 * exit of the worker thread overwrites it before messaging.
	 */
	private int mCheckResult = APPVERSION_LATEST;
	private SystemMaintenanceInfoCheckResultHandler mSystemMaintenanceInfoCheckResul;
	
	/// system maintenance
	public static int SYSTEM_MAINTENANCE_NONE = 0;
	public static int SYSTEM_MAINTENANCE_SCHEDULED = 1;
	public static int SYSTEM_MAINTENANCE_CURRENTLY = 2;
	public static int SYSTEM_MAINTENANCE_NONE_SIMPLE_POPUP = 100;
	public static int SYSTEM_MAINTENANCE_INFO_FAIL = 99;
	public static int SYSTEM_MAINTENANCE_INFO_FAIL_SIMPLE_POPUP = 101;
	private String mMaintenanceLastUpdateDate = "";
	private String mMaintenanceInfoWebUrl = "";
	private Context mContext = null;
	private SystemMaintenanceInfoListener mListener;
	private boolean mShowSimplePopup = false;
	/**
	 * Static and reassigned by each constructor.
	 */
	private static SharedPreferences mPreferences = null;

	public SystemMaintenanceInfoManager(Context context) {
		mContext = context;
		// The Context must implement SystemMaintenanceInfoListener or this cast throws
		// ClassCastException.
		mListener = (SystemMaintenanceInfoListener)context;
		// The handler is created on the constructing thread, so results arrive on that thread's
		// Looper.
		mSystemMaintenanceInfoCheckResul = new SystemMaintenanceInfoCheckResultHandler(SystemMaintenanceInfoManager.this);
		mPreferences  = getPreferences();
	}

	public SystemMaintenanceInfoManager(Context context, SystemMaintenanceInfoListener listener) {
		mContext = context;
		mListener = listener;
		mSystemMaintenanceInfoCheckResul = new SystemMaintenanceInfoCheckResultHandler(SystemMaintenanceInfoManager.this);
		mPreferences  = getPreferences();
	}

	private SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Called after every delivered result, failures included, so a failed fetch also postpones the
	 * next conditional check by 24 hours.
	 */
	public void setSystemMaintenanceInfoCheckTime() {
		long current_time = System.currentTimeMillis();

		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putLong("system_maintenance_info_check_time", current_time);
		edit.commit();
	}

	private long getSystemMaintenanceInfoCheckTime() {
		return mPreferences.getLong("system_maintenance_info_check_time", 0);		
	}
	
	public boolean needSystemMaintenanceInfoCheck() {
		long current_time = System.currentTimeMillis();
		long check_time = getSystemMaintenanceInfoCheckTime();

		// A stored time at or after now, such as after the clock was set back, forces a check; the
		// default 0 forces one through the next test.
		if (check_time >= current_time) {
			return true;
		}

		// Example: last check at T, now T+23h gives false; T+24h or later gives true.
		if ((check_time + after24Hour) <= current_time) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false only when the check is skipped; true means a result will arrive later through
	 * the listener. mShowSimplePopup is updated even when the check is skipped.
	 */
	public boolean checkSystemMaintenanceInfo(boolean onlyIfNeccesary, boolean showSimplePopup) {
		mShowSimplePopup = showSimplePopup;
		
		if (onlyIfNeccesary) {
			if (needSystemMaintenanceInfoCheck() == false) {
				return false;
			}
		}
		
		createCustomProgress("", mContext.getResources().getString(R.string.new_version_checking));
		
		mThread = new GetSystemMaintenanceInfoThread(CloudController.SYSTEM_MAINTENANCE_INFO_URL);
		mThread.start();

		return true;
	}

	private static void trustAllHosts()
	{
		try
		{
			SSLContext ctx = SSLContext.getInstance("TLS");
			final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("x509");
			trustManagerFactory.init(KeyStore.getInstance(KeyStore.getDefaultType()));
			ctx.init(null,trustManagerFactory.getTrustManagers(), null);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static class SystemMaintenanceInfoCheckResultHandler extends Handler {
		/**
		 * Holds the manager weakly so a pending message does not keep it alive.
		 */
		private final WeakReference<SystemMaintenanceInfoManager> systemMaintenanceInfoManager; 

		public SystemMaintenanceInfoCheckResultHandler(SystemMaintenanceInfoManager manager) {
			systemMaintenanceInfoManager = new WeakReference<SystemMaintenanceInfoManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			systemMaintenanceInfoManager.get().handleMessage(msg);
		}
	}
	
	private void handleMessage(Message msg) {
		// The progress dialog is closed even without a listener, but the check time is stored only
		// when a listener is present.
		destroyCustomProgress();

		if (mListener != null) {
			mListener.systemMaintenanceInfoResult(mCheckResult, mMaintenanceLastUpdateDate, mMaintenanceInfoWebUrl);
			setSystemMaintenanceInfoCheckTime();
		}
	}
	
	void createCustomProgress(String title, String message) {
		PTA_Application.createCustomProgress(mContext, title, message);
	}
	
	public void destroyCustomProgress()
	{	
		PTA_Application.destroyCustomProgress();
	}
	
	class GetSystemMaintenanceInfoThread extends Thread
	{		
		String mAddr;

		GetSystemMaintenanceInfoThread(String addr)
		{
			mAddr = addr;
		}
		
		public void run()
		{			
			HttpURLConnection con = null;
			BufferedReader rd = null;
			try {
				trustAllHosts();
				
				con = PTA_Application.openConnection(mAddr);

				if (con != null) {
					// 3 s to connect and 2 s per read; a timeout throws and ends in the failure
					// result.
					con.setConnectTimeout(3000);
					con.setReadTimeout(2000);
					con.setDefaultUseCaches(false);
					con.getResponseCode();
					// Any status other than 200 throws IOException and is reported as INFO_FAIL or
					// its simple-popup variant.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
						StringBuffer buf = new StringBuffer();
						String line;
						while ((line = rd.readLine()) != null) {
							buf.append(line);
						}
						
						String result = buf.toString();
						// Expects {"maintenance": {"noti_type", "noti_url", optional
						// "last_update", "schedule"}}; a missing required key throws JSONException
						// and ends in the failure result.
						JSONObject j = new JSONObject(result);
						JSONObject infoObject = j.getJSONObject("maintenance");
						String notiType = infoObject.getString("noti_type");
						mMaintenanceInfoWebUrl = infoObject.getString("noti_url");
						mMaintenanceLastUpdateDate =  (infoObject.has("last_update") == true)?infoObject.getString("last_update") : "";

						// "off" ends the check with no maintenance and returns before the schedule
						// is read.
						if (notiType.compareTo("off") == 0) {
							if (mShowSimplePopup == false) {
								mCheckResult = SYSTEM_MAINTENANCE_NONE;							
							} else {
								mCheckResult = SYSTEM_MAINTENANCE_NONE_SIMPLE_POPUP;
							}

							rd.close();
							con.disconnect();
							mSystemMaintenanceInfoCheckResul.sendEmptyMessage(0);
							return;
						}

						JSONObject scheduleInfoObject = infoObject.getJSONObject("schedule");
						// Windows that are not read keep these fixed values: noti_type "pre" reads
						// only the pre window, "ing" only the ing window, and "all" reads both.
						String preScheduleStartTime = "2021-01-01 00:00:00";
						String preScheduleEndTime = "2021-01-01 00:00:00";
						String ingScheduleStartTime = "2021-01-01 00:00:00";
						String ingScheduleEndTime = "2021-01-01 00:00:00";
						
						if (notiType.compareTo("all") == 0 || notiType.compareTo("pre") == 0) {
							JSONObject preInfoObject = scheduleInfoObject.getJSONObject("pre");
							
							preScheduleStartTime = preInfoObject.getString("pre_start");
							preScheduleEndTime = preInfoObject.getString("pre_end");
						}

						if (notiType.compareTo("all") == 0 || notiType.compareTo("ing") == 0) {
							JSONObject ingInfoObject = scheduleInfoObject.getJSONObject("ing");
							ingScheduleStartTime = ingInfoObject.getString("ing_start");
							ingScheduleEndTime = ingInfoObject.getString("ing_end");
						}

						long now_time = System.currentTimeMillis();
						Date current_date = new Date(now_time);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
						// Schedule strings are read as UTC; Date comparisons use absolute
						// instants, so the device time zone does not change the outcome.
						formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date pre_start_date = formatter.parse(preScheduleStartTime);
						Date pre_end_date = formatter.parse(preScheduleEndTime);
						Date ing_start_date = formatter.parse(ingScheduleStartTime);
						Date ing_end_date = formatter.parse(ingScheduleEndTime);

						// The query always carries the ing window times, even when the pre window
						// is the one that matches.
						String parameter = "start=" + ingScheduleStartTime + "&end=" + ingScheduleEndTime;
						String language = Locale.getDefault().getLanguage();
						// Both ends are inclusive, and the pre window wins if both contain now.
						// Example: noti_type "ing" with now inside that window gives CURRENTLY and
						// a URL of noti_url + "ing?start=<ing_start>&end=<ing_end>&lang=en" for an
						// English locale.
						if ((pre_start_date.compareTo(current_date) <= 0) && (pre_end_date.compareTo(current_date) >= 0)) {						

							mMaintenanceInfoWebUrl += "pre" + "?" + parameter + "&lang=" + language; 
							mCheckResult = SYSTEM_MAINTENANCE_SCHEDULED;						
						} else if ((ing_start_date.compareTo(current_date) <= 0) && (ing_end_date.compareTo(current_date) >= 0)) {
							mMaintenanceInfoWebUrl += "ing" + "?" + parameter + "&lang=" + language;
							mCheckResult = SYSTEM_MAINTENANCE_CURRENTLY;						
						} else {
							if (mShowSimplePopup == false) {
								mCheckResult = SYSTEM_MAINTENANCE_NONE;							
							} else {
								mCheckResult = SYSTEM_MAINTENANCE_NONE_SIMPLE_POPUP;
							}
						}
						// The handler reads only the fields set above, so sending before closing
						// the reader does not change the result.
						mSystemMaintenanceInfoCheckResul.sendEmptyMessage(0);
						
						rd.close();
					} else {
						throw new IOException("HTTP " + con.getResponseCode());
					}
					con.disconnect();
					return;
				}
			} catch(Exception e) {
				// Closes whatever was opened before the failure, then picks the failure code
				// according to mShowSimplePopup.
				if (rd != null) {
					try { rd.close(); } catch (IOException ignored) { }
				}
				if (con != null) {
					con.disconnect();
				}
				if (mShowSimplePopup == false) {
					mCheckResult = SYSTEM_MAINTENANCE_INFO_FAIL;
				} else {
					mCheckResult = SYSTEM_MAINTENANCE_INFO_FAIL_SIMPLE_POPUP;
				}
				mSystemMaintenanceInfoCheckResul.sendEmptyMessage(0);
				return;
			}
			// Reached only when no connection was returned; the path with a connection and the
			// catch both return above.
			mCheckResult = SYSTEM_MAINTENANCE_NONE;
			mSystemMaintenanceInfoCheckResul.sendEmptyMessage(0);
		}
	}
	
	public interface SystemMaintenanceInfoListener {
		/**
		 * Called on the handler's thread with the result code, the last_update text or an empty
		 * string, and the current web address field.
		 */
		public void systemMaintenanceInfoResult(int result, String maintenance_date, String maintenance_web_url);
	}
}
