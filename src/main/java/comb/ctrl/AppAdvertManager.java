/*
 * Fetches an advert notice as JSON over HTTP on a worker thread and decides whether to show it.
 * The notice fields go into this manager's fields, then the stored last-view time is compared with
 * today's calendar day. A spinner dialog covers the check. A Handler on the constructing thread's
 * looper closes the spinner and calls the listener, which is the Context itself, only when the
 * result is ADVERT_NEW. The constructor must run on a thread with a looper, and checkNewAppAdvert
 * then starts one check per call.
 */
package comb.ctrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;

import comb.blackvuec.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AppAdvertManager {

	/**
	 * Result codes stored in mCheckResult; only ADVERT_NEW reaches the listener, while
	 * ADVERT_LATEST and ADVERT_FAIL end with the spinner simply closed.
	 */
	public static int ADVERT_NEW = 1;
	public static int ADVERT_LATEST = 0;
	public static int ADVERT_FAIL = 99;

	private final String NEW_APP_ADVERT_INFO_URL = "https://marketing.vendor.example/notice.json";

	/**
	 * Static, so each new instance replaces the preferences object seen by all instances.
	 */
	private static SharedPreferences mPreferences = null;
	
	private GetAppAdvertInfoThread mThread;
	private String mNewAppVersion = "";
	private String mFormulaDScheduleURL = "";
	private String mInstalledAppVersion = "";
	
	private String mAdverUrl = "";
	private String mStartDate = "";
	private String mEndDate = "";
	/**
	 * Stays -1 until a response has been parsed.
	 */
	private int mId = -1;
	
	/**
	 * Written by the worker thread and read in handleMessage after the worker posts its message.
	 */
	private int mCheckResult = ADVERT_LATEST;
	
	private Context mContext = null;
	private AppAdvertCheckListener mListener;
	private CloudPasswordController mCloudPasswordCtr = null;
	private ProgressDialog progress_dialog;
	/**
	 * Built during field initialisation with the no-argument Handler constructor, so it binds to
	 * the looper of the thread that constructs the manager.
	 */
	private AppAdvertCheckResultHandler mAppAdvertCheckAfter = 
			new AppAdvertCheckResultHandler(this);
	
	/**
	 * Static class holding only a weak reference, so a queued message does not keep the manager
	 * alive; if the manager is gone the message is dropped.
	 */
	private static class AppAdvertCheckResultHandler extends Handler {
		private final WeakReference<AppAdvertManager> appAdvertManager;
		
		public AppAdvertCheckResultHandler(AppAdvertManager appAdvertManager) {
			this.appAdvertManager = new WeakReference<AppAdvertManager>(appAdvertManager);
		}
		
		public void handleMessage(Message msg) {
			AppAdvertManager manager = appAdvertManager.get();
			if (manager != null) {
				manager.handleMessage(msg);
			}
		}
	}

	/**
	 * Always closes the spinner first, so it goes away on success, on no-news and on failure
	 * alike.
	 */
	private void handleMessage(Message msg) {
		destroyCustomProgress();
		if(mListener != null && mCheckResult == ADVERT_NEW) {
			mListener.appAdvertCheckResult(mId, mAdverUrl);
		} 
	}
		

	/**
	 * The context must implement AppAdvertCheckListener or the cast throws ClassCastException.
	 */
	public AppAdvertManager(Context context, CloudPasswordController cloudPasswordController) {
		mContext = context;
		mListener = (AppAdvertCheckListener)context;
		mPreferences = getPreferences();
		mCloudPasswordCtr = cloudPasswordController;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	public void setAdvertViewTime(){
		mCloudPasswordCtr.setAdvertViewTime();
	}
	private String getAdvertViewTime(){
		return mCloudPasswordCtr.getAdvertViewTime();
	}
	/**
	 * Always returns true because the real outcome arrives later through the handler; each call
	 * starts a new thread without stopping an earlier one.
	 */
	public boolean checkNewAppAdvert() {
		createCustomProgress("", mContext.getResources().
				getString(R.string.new_version_checking));
		
		mThread = new GetAppAdvertInfoThread(NEW_APP_ADVERT_INFO_URL);
		mThread.start();
		
		return true;
	}
	
	void createCustomProgress(String title, String message) {
		// Closing any existing dialog first keeps at most one spinner referenced by
		// progress_dialog.
		destroyCustomProgress();

		progress_dialog = new ProgressDialog(mContext, 3);
		progress_dialog.getWindow().setGravity(Gravity.CENTER);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setMessage(message);
		progress_dialog.setTitle(title);
		// Not cancelable, so the spinner stays until handleMessage or destroyCustomProgress closes
		// it.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}
	
	public void destroyCustomProgress() {
		if(progress_dialog != null) {
			progress_dialog.dismiss();
			progress_dialog = null;
		}
	}
	
	/**
	 * Inner class, so it writes the manager's advert fields and mCheckResult directly.
	 */
	class GetAppAdvertInfoThread extends Thread {
	
		String mAddr = "";
		String mResult = "";
		
		GetAppAdvertInfoThread(String addr) {
			mAddr = addr;
			mResult = "";
		}
		@Override
		public void run() {
			StringBuilder buf = new StringBuilder();
             
            try {
                URL url = new URL(mAddr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    try {
                    // A connect longer than 3 seconds or a read stall over 2 seconds throws, and
                    // the check ends as ADVERT_FAIL.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(2000);
                    conn.setUseCaches(false);
                    // On a non-200 response nothing is parsed and the check ends as ADVERT_FAIL.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //conn.getInputStream() for Response
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {
                        StringBuffer jStr = new StringBuffer();
                        String line = "";
                        // Lines are joined without separators, which JSON parsing tolerates.
                        while((line = br.readLine()) != null) {     
                        	jStr.append(line);
                        }   
                        
                        String result = jStr.toString();
                        
                        JSONObject mainObject = new JSONObject(result);
                        
                        // Any missing key makes getString or getInt throw JSONException, which
                        // also ends as ADVERT_FAIL.
                        mAdverUrl = mainObject.getString("url");
                        mStartDate = mainObject.getString("start_date");
                        mEndDate = mainObject.getString("end_date");
                        mId = mainObject.getInt("id");
                        

                        
                        } finally {
                        br.close(); 
                        }
                        


                    }
                    
                    } finally {
                    conn.disconnect();
                    }
                    

                }
            
            } catch (Exception e) {
            		// Any network or parse failure posts the result and returns early, so the date
            		// comparison never runs.
            		mCheckResult = ADVERT_FAIL;
            		mAppAdvertCheckAfter.sendEmptyMessage(0);
            		return;
            }
			
			try{

        		// The stored view time must match "yyyy-MM-dd HH:mm"; a null or unparsable value
        		// throws and gives ADVERT_FAIL.
        		String advertViewTime = getAdvertViewTime();
        		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        		Date viewDate = format.parse(advertViewTime);
				
				Calendar calendar1 = Calendar.getInstance();
		        calendar1.setTime(viewDate);
		        int year1 = calendar1.get(Calendar.YEAR);
		        int month1 = calendar1.get(Calendar.MONTH);
		        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		        
		        long now = System.currentTimeMillis();
 		       	Date nowDate = new Date(now);
		        
		        Calendar calendar2 = Calendar.getInstance();
		        calendar2.setTime(nowDate);
		        int  year2 = calendar2.get(Calendar.YEAR);
		        int  month2 = calendar2.get(Calendar.MONTH);
		        int  day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		        
		        // check difference
		        if (year1 == year2 && month1 == month2 && day1 == day2) {
		        	mCheckResult = ADVERT_LATEST;
		        }
		        else{
		        	mCheckResult = ADVERT_NEW;
		        }

            } catch (Exception e) {
            		mCheckResult = ADVERT_FAIL;
            }

            // Posted exactly once on the normal path, whatever the comparison decided.
            mAppAdvertCheckAfter.sendEmptyMessage(0);


		}		
	}

	/**
	 * Implemented by the Context passed to the constructor.
	 */
	public interface AppAdvertCheckListener {
		void appAdvertCheckResult(int id, String url);
	} 
}
