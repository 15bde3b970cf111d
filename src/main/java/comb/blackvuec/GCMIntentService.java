/*
 * Handles the GCM library's callbacks for registration, deletion, errors and incoming messages.
 * Status callbacks go to CommonUtilities.receiveMessage with one of the integer codes below.
 * onMessage parses the payload into a serial, an event type and a text. With the screen on, it
 * posts the event to a handler and shows a toast while the app's process is in front; while it is
 * not in front, it shows a status-bar notification. With the screen off, it starts
 * GCMPopUpActivity instead. After any of these branches, the device vibrates.
 */
package comb.blackvuec;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.libsdl.app.SDLActivity;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Codes passed to CommonUtilities.receiveMessage so the receiver can tell which callback
	 * produced the accompanying text.
	 */
	public static final int GCM_REGISTER_SUCCESS = 1000;
	public static final int GCM_REGISTER_FAIL = 1001;
	public static final int GCM_DEREGISTER_SUCCESS = 1002;
	public static final int GCM_DEREGISTER_FAIL = 1003;
	public static final int GCM_DELETE_MESSAGE = 1005;
	public static final int GCM_ERROR = 1006;
	public static final int GCM_RECOVERABLE_ERROR = 1007;
	public static int mNotificationID = 0;

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// 1000 is the value of GCM_REGISTER_SUCCESS; the registration ID itself is handed over as
		// the message text.
		CommonUtilities.receiveMessage(context, 1000, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device unregistered");
		CommonUtilities.receiveMessage(context, GCM_DEREGISTER_SUCCESS, getString(R.string.gcm_unregistered));

	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i(TAG, "Received message");

		Bundle data = intent.getExtras();
		// Only the extra named "default" is read; if it is missing or empty, the method returns
		// before any UI or vibration.
		String message = data.getString("default");

		if( message == null || message.isEmpty() ) return;
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		String str_message;
		String str_serial;

		String[] s;
		// Three or more slash-separated parts are read as serial/type/text, e.g.
		// "AB12/DEVICE_CONNECT/Camera online" gives serial "AB12" and text "Camera online". Fewer
		// parts keep the first part as text and build the serial from the fixed prefix plus the
		// bracketed part of the message.
		if( (s = message.split("/")).length < 3 ) {
			str_serial = "002542" + getSerialNumber(message);
			str_message = s[0];
		} else {
			str_serial = s[0];
			str_message = s[2];
		}

		if( pm.isScreenOn() ) {  // 화면이 켜져 있으면, 현재 실행 상태를 직접 담아서 보낸다.

			Log.i(TAG, "pm.isScreenOn() == true");
			if( isAppRunning() ) {
				// Connect and disconnect events also go to the camera list's connection handler,
				// in the same bundle layout as the per-serial message below.
				if( s[1].compareTo("DEVICE_CONNECT") == 0 || s[1].compareTo("DEVICE_DISCONNECT") == 0 ) {
					Handler connectHandler = CloudListCameraActivity.getConnectMessageHandler();
					if( connectHandler != null ) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "event");
						b.putString("alarm_type", s[1]);
						b.putString("serial", str_serial);
						msg.setData(b);
						
						connectHandler.sendMessage(msg);
					}
				}

				// The camera list is asked first and the SDL activity only if it has no handler
				// for this serial, so at most one of them gets the event.
				Handler handler = CloudListCameraActivity.getGcmMessageHandler(str_serial);
				if( handler == null )
					handler = SDLActivity.getGcmMessageHandler(str_serial);

				if( handler != null ) {

					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("type", "event");
					b.putString("alarm_type", s[1]);
					b.putString("serial", str_serial);
					msg.setData(b);

					handler.sendMessage(msg);
				}
				
				
				final String msg = str_message;
				// Posting to the main looper puts the toast on the UI thread, since onMessage is
				// called on the intent service's worker thread.
				Handler toasthandler = new Handler(Looper.getMainLooper());
				toasthandler.post(new Runnable(){
					public void run() {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				});
			} else {
				generateNotification(context, str_message);
			}

		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context, not from an activity.
			Intent popup_intent = new Intent(context, GCMPopUpActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popup_intent.putExtra("message", str_message);
			context.startActivity(popup_intent);
		}

		// Reached for every non-empty message, whichever branch ran above, and vibrates for one
		// second.
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 
		vibrator.vibrate(1000);
	}

	/**
	 * Returns the text between the first '[' and the first ']', e.g. "Event [X9] on" gives "X9";
	 * when either bracket is absent it returns an empty string.
	 */
	private String getSerialNumber( String mess )
	{
		int begin, end;
		if( (begin = mess.indexOf("[")) != -1 && (end = mess.indexOf("]")) != -1 )
			return mess.substring(begin + 1, end);
		else
			return "";
	}

	/**
	 * Checks up to ten recent tasks and returns the first whose base component belongs to the
	 * given package. A NullPointerException raised during the scan ends it and also yields null.
	 */
	private ActivityManager.RecentTaskInfo getRecentTaskInfo(String name) {

		ActivityManager am = (android.app.ActivityManager)getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RecentTaskInfo> recentTask;
		try {

			recentTask = am.getRecentTasks(10, 0); 

			for (ActivityManager.RecentTaskInfo info : recentTask ) {
				if( info.baseIntent.getComponent().getPackageName().equals(name) )
					return info;
			}

		} catch( NullPointerException e ) {
		}
		return null;
	}

	private boolean isAppRunning() {

		boolean isRunning = false;
		// Get the Activity Manager
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> proceses = manager.getRunningAppProcesses();

		// only the first foreground process is checked
		for (ActivityManager.RunningAppProcessInfo process : proceses )
		{
			// Because the loop breaks at the first foreground process, the result is true only
			// when that process carries this app's package name.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
				if (process.processName.equals("comb.blackvuec") ) isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Log.i(TAG, "Received deleted messages notification");
		// The number of messages the server dropped is formatted into the resource string,
		// reported to the receiver and also shown as a notification.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.receiveMessage(context, GCM_DELETE_MESSAGE, message);
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.receiveMessage(context, GCM_ERROR, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.receiveMessage(context, GCM_RECOVERABLE_ERROR, getString(R.string.gcm_recoverable_error, errorId));
		// Returning the base class result leaves the retry decision to the GCM library.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, String message) {

		Intent notificationIntent = null;

		ActivityManager.RecentTaskInfo recentInfo = getRecentTaskInfo("comb.blackvuec");
		if( recentInfo != null ) notificationIntent = recentInfo.baseIntent; 
		else notificationIntent = new Intent(context, MainActivity.class);

		int icon = R.drawable.icon_notification;		
		long when = System.currentTimeMillis();
		SimpleDateFormat sdfSource = new SimpleDateFormat("HH:mm");
		Date date = new Date(when);
		String time = sdfSource.format(date);
		String title = context.getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// setFlags replaces any flags already on a reused task intent with SINGLE_TOP alone.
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
				.setStyle(bigText)
				.setGroup("NOTI_GROUP_BLACKVUE_C")
				.build();

		// The millisecond time cast to int keeps its low 32 bits, so calls made in different
		// milliseconds post separate notifications instead of replacing one.
		notificationManager.notify((int)when, notification);

	}

}
