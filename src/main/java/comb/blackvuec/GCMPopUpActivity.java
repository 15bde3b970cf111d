/*
 * Shows a pushed message in a full-window activity that the GCM service starts while the screen is
 * off. The yes button brings the user into the app by restarting its most recent task, or
 * MainActivity when no task is found or the task still names this popup. If the popup is paused
 * again after its first pause without that button being pressed, it turns the message into a
 * status-bar notification and closes itself. Its task lookup skips tasks rooted in this popup.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GCMPopUpActivity extends Activity {

	/**
	 * Stays empty when the launching intent carries no extras.
	 */
	private String mGCMMEssage = "";
	/**
	 * Set once the yes button has launched the app, so the pause that follows does not also post a
	 * notification.
	 */
	private boolean mUserFinish = false;
	/**
	 * False until the first onPause has run.
	 */
	private boolean isResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcm_popup);

		//get GCM Message
		Intent intent = getIntent();

		if (intent.getExtras() != null) {
			mGCMMEssage = intent.getExtras().getString("message");
		}

		super.getWindow().addFlags(2621440);

		//set GCM Message
		TextView tv = (TextView)findViewById(R.id.label_gcm_popup);
		tv.setText(mGCMMEssage);

		Button yes = (Button)findViewById(R.id.btn_gcm_popup_yes);
		yes.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				ActivityManager.RecentTaskInfo recentInfo = getRecentTaskInfo("comb.blackvuec");
				if( recentInfo != null ) {
					Intent task = recentInfo.baseIntent;
					String task_string = task.toString();

					// When the task's intent text still names the popup, MainActivity is opened
					// rather than that task; otherwise the task's own base intent is restarted in
					// a new task.
					if (task_string.contains("GCMPopUpActivity")) {
						Intent notificationIntent = new Intent(GCMPopUpActivity.this, MainActivity.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(notificationIntent, 0);
						finish();
					} else {
						task.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(task, 0);
						finish();
					}
				} else {
					Intent intent = new Intent(GCMPopUpActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, 0);
					finish();
				}

				// finish() only schedules the close, so this flag is set before the resulting
				// onPause reads it.
				mUserFinish = true;
			}
		});
	}

	/**
	 * Scans up to ten recent tasks, skipping any whose base component is ".GCMPopUpActivity", and
	 * returns the first left that belongs to the given package. A NullPointerException raised
	 * during the scan ends it with null.
	 */
	private ActivityManager.RecentTaskInfo getRecentTaskInfo(String name) {

		ActivityManager am = (android.app.ActivityManager)getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RecentTaskInfo> recentTask;
		try {

			recentTask = am.getRecentTasks(10, 0); 

			for (ActivityManager.RecentTaskInfo info : recentTask ) {
				if( info.baseIntent.getComponent().getShortClassName().compareTo(".GCMPopUpActivity")          == 0     ) continue;
				if( info.baseIntent.getComponent().getPackageName().equals(name) ) return info;
			}

		} catch( NullPointerException e ) {
		}
		return null;
	}

	/**
	 * Dims this window by setting its brightness to zero.
	 */
	private void screenOff() {

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotDimScreen");


		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();


		lp.screenBrightness = 0;
		mywindow.setAttributes(lp);
	}

	@Override
	public void onPause() {

		super.onPause();
		// The first pause only sets isResume; a later pause without the yes button posts the
		// message as a notification and closes the popup.
		if (isResume == true && !mUserFinish) {
			generateNotification(this, mGCMMEssage);
			finish();	
		}
		isResume = true;
	}

	@Override
	public void onResume() {
		super.onResume();	
	}

	/**
	 * Builds the same kind of notification as the service does but without a group key, and its
	 * task lookup skips popup tasks.
	 */
	private void generateNotification(Context context, String message) {

		Intent notificationIntent = null;

		ActivityManager.RecentTaskInfo recentInfo = getRecentTaskInfo("comb.blackvuec");
		if( recentInfo != null ) { 
			Log.e("push", "runningAppInfo != null");
			notificationIntent = recentInfo.baseIntent; 
			Log.e("push", recentInfo.baseIntent.getClass().getName());
		} else {
			Log.e("push", "runningAppInfo == null");
			notificationIntent = new Intent(context, MainActivity.class);
		}

		int icon = R.drawable.icon_notification;		
		long when = System.currentTimeMillis();
		SimpleDateFormat sdfSource = new SimpleDateFormat("HH:mm");
		Date date = new Date(when);
		String time = sdfSource.format(date);
		String title = context.getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// When the recent task's base intent is reused, setFlags replaces its existing flags with
		// SINGLE_TOP.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.customnotification); // 레이아웃 연결합니다.
		contentView.setImageViewResource(R.id.imagenotileft, icon); 
		contentView.setTextViewText(R.id.title, title); 
		contentView.setTextViewText(R.id.text, message); 
		contentView.setTextViewText(R.id.time, time);

		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.setBigContentTitle(title);
		bigText.bigText(message);


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		Notification notification = mBuilder 
				.setSmallIcon(icon)
				.setTicker(title)
				.setAutoCancel(true)
				.setContentIntent(intent) 
				.setContentTitle(title)
				.setContentText(message) 
				.setStyle(bigText).build();

		// The ID is the current time truncated to int, so pauses in different milliseconds post
		// separate notifications.
		notificationManager.notify((int)when, notification);

	}

}
