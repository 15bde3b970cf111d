/*
 * Shows an incoming push message as a full-window popup that can appear over the lock screen,
 * turning the screen on and holding it bright with a static wake lock. The message fields come
 * from the launching intent's extras. The yes button brings an existing app activity, or
 * MainActivity, to the front through a PendingIntent. If the popup is left any other way after its
 * first pause, generateNotification posts the same message as a system notification on a worker
 * thread and the popup finishes. The wake lock is released in onDestroy.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FCMPopUpActivity extends Activity {
	/**
	 * These five fields hold the push extras read in onCreate; they stay "" when there are no
	 * extras, but Bundle.getString gives null for a missing key, so each may be null.
	 */
	private String mFCMSerial = "";
	private String mFCMMessageCode = "";
	private String mFCMMessage = "";
	private String mFCMImageUrl = "";
	private String mFCMEventFilename = "";
	private static boolean isScreenLock = false;
	/**
	 * Static, so one wake lock is shared by every popup instance; acquireCpuWakeLock does nothing
	 * while it is held, and onDestroy releases it and resets it to null.
	 */
	static private PowerManager.WakeLock sCpuWakeLock;
	private static KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * Set by the yes button so that the following onPause neither posts a notification nor
	 * finishes the popup.
	 */
	private boolean mUserFinish = false;
	/**
	 * False until the first onPause. That first pause only sets this flag; later pauses may post
	 * the notification.
	 */
	private boolean isResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.activity_fcm_popup);

		// Called before the window flags below are added, so the screen is woken and kept bright
		// as soon as the popup is created.
		acquireCpuWakeLock(this);

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mFCMSerial = intent.getExtras().getString("push_message_serial");
			mFCMMessageCode = intent.getExtras().getString("push_message_code");
			mFCMMessage = intent.getExtras().getString("push_message_str");
			mFCMImageUrl = intent.getExtras().getString("image_url");
			mFCMEventFilename = intent.getExtras().getString("event_filename");
		}
		// These flags let the window turn the screen on and show above the keyguard without
		// unlocking it.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		((TextView) findViewById(R.id.label_gcm_popup)).setText(mFCMMessage);
		((Button) findViewById(R.id.btn_gcm_popup_yes)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Looked up first so it can serve as the fallback target when no running task
				// qualifies.
				ActivityManager.RecentTaskInfo blackvue_task_info = getRecentTaskInfo("comb.blackvuec");

				ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> run_task_infos = manager.getRunningTasks(9999);

				int size = run_task_infos.size();
				Intent bt_latest_intent = null;

				// Reopen the first running activity that is neither a launcher nor this popup
				for (int index = 0; index < size; index++) {
					String activity_name = run_task_infos.get(index).topActivity.getClassName();
					if ((activity_name.contains("LauncherActivity")) || (activity_name.contains("FCMPopUpActivity"))) {
						continue;
					} else {
						bt_latest_intent = new Intent();
						// setClassName with this context resolves the class name inside this app's
						// package.
						bt_latest_intent.setClassName(FCMPopUpActivity.this, activity_name);
						break;
					}
				}

				// Fallback order: the base intent of this package's most recent non-popup task,
				// then a fresh MainActivity intent.
				if (bt_latest_intent == null) {
					if (blackvue_task_info != null) {
						bt_latest_intent = blackvue_task_info.baseIntent;
					} else {
						bt_latest_intent = new Intent(FCMPopUpActivity.this, MainActivity.class);
					}
				}

				Intent intent = bt_latest_intent;
				intent.putExtra("notificationId", mFCMMessage);
				intent.putExtra("extraString", "Hello PendingIntent");

				// setFlags replaces any flags the reused intent carried; SINGLE_TOP delivers the
				// intent to an existing top instance instead of creating a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent slot and
				// overwrites its extras with this message each time.
				PendingIntent pendingIntent = PendingIntent.getActivity(FCMPopUpActivity.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
				// The popup does not finish here. It only marks the exit as user-driven so the
				// pause caused by the target activity is ignored.
				mUserFinish = true;
			}
		});

	}

	/**
	 * Scans at most 10 recent tasks and returns the first whose base component is in packageName
	 * and is not this popup, or null if none matches.
	 */
	private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageName) {
		ActivityManager.RecentTaskInfo recentTaskInfo = null;
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
		try {
			List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(10, 0);
			for (ActivityManager.RecentTaskInfo taskInfo : recentTasks) {
				// getShortClassName has a leading dot when the class is inside its package, so
				// this compares against ".FCMPopUpActivity".
				if (taskInfo.baseIntent.getComponent().getShortClassName().compareTo(".FCMPopUpActivity") != 0) {
					if (taskInfo.baseIntent.getComponent().getPackageName().equals(packageName)) {
						recentTaskInfo = taskInfo;
						break;
					}
				}
			}
		} catch (NullPointerException e) {
			// A task whose base intent has no component throws here. That ends the scan, and the
			// method returns null unless a match was already stored.
			;
		}
		return recentTaskInfo;
	}

	private void screenOff() {
		PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
		manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotDimScreen");

		// This dims only this window by overriding its brightness; the system brightness setting
		// is not changed.
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		window.setAttributes(layoutParams);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isResume) {
			// Reached only on the second or later pause. The notification keeps the message
			// available after the popup is gone, and finish() removes the popup.
			if (!mUserFinish) {
				// The notification fetches the push's picture over the network, so it is built off the main thread.
				new Thread(new Runnable() {
					public void run() {
						generateNotification(getApplicationContext(), mFCMSerial, mFCMMessageCode, mFCMMessage, mFCMImageUrl, mFCMEventFilename);
					}
				}).start();
				// finish() runs right away while the thread may still be building the
				// notification. That thread uses the application context and the captured field
				// values.
				finish();
			}
		}
		isResume = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The lock is released here only, and it is cleared so the next popup's acquireCpuWakeLock
		// creates a new one.
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on a worker thread. It picks a target intent, copies the push extras onto it and builds
	 * one of three notification styles. Both picture branches block on a network download.
	 */
	private void generateNotification(Context ctx, String serial, String code, String message, String imageUrl, String imageFileName) {
		ActivityManager.RecentTaskInfo blackvue_task_info = getRecentTaskInfo("comb.blackvuec");

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> run_task_infos = manager.getRunningTasks(9999);
		int size = run_task_infos.size();

		// The receiver is kept in a static field of PTA_Application. It is registered on the given
		// context only once, the first time a notification is built.
		if (PTA_Application.mFCMBroadcastReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("comb.blackvuec.fcm.broadcastreceiver");
			PTA_Application.mFCMBroadcastReceiver = new FCMBroadcastReceiver();
			ctx.registerReceiver(PTA_Application.mFCMBroadcastReceiver, intentFilter);
		}

		Intent intent;
		// When a picture URL or event file name is present, a click is sent as a broadcast to that
		// receiver. Otherwise the click opens an activity, using the recent task's base intent or
		// MainActivity.
		if (((imageUrl != null && !imageUrl.isEmpty()) || (imageFileName != null && !imageFileName.isEmpty()))) {
			intent = new Intent();
			intent.setAction("comb.blackvuec.fcm.broadcastreceiver");
		} else {
			if (blackvue_task_info != null) {
				intent = blackvue_task_info.baseIntent;
			} else {
				intent = new Intent(ctx, MainActivity.class);
			}
		}

		// Each extra uses the key onCreate reads, so the target can rebuild the same push.
		intent.putExtra("push_message_serial", serial);
		intent.putExtra("push_message_code", code);
		intent.putExtra("push_message_str", message);
		intent.putExtra("image_url", imageUrl);
		intent.putExtra("event_filename", imageFileName);

		long when = System.currentTimeMillis();
		// Produces a 24-hour "HH:mm" string. Locale.US keeps the digits Western whatever the
		// device locale.
		String currentTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(when));
		String App_Name = ctx.getString(R.string.app_name);

		RemoteViews ui = new RemoteViews(getPackageName(), R.layout.customnotification);  //  layout customization

		ui.setImageViewResource(R.id.imagenotileft, R.drawable.icon_notification);

		ui.setTextViewText(R.id.title, App_Name);
		ui.setTextViewText(R.id.text, message);
		ui.setTextViewText(R.id.time, currentTime);

		Notification notification = null;
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Millisecond time cut to int, used as a per-notification request code.
		// FLAG_CANCEL_CURRENT below cancels any earlier PendingIntent with the same code, so
		// separate pushes get separate intents.
		int id = (int) System.currentTimeMillis();

		// Saved alarm events need both a file name and the code "ALARM_EVENT_SAVED". The picture
		// is still fetched from imageUrl, not from the file name.
		if (imageFileName != null && !imageFileName.isEmpty() && (code.compareTo("ALARM_EVENT_SAVED") == 0)) {
			// getBroadcast pairs with the action-only intent built above, so a tap reaches the
			// registered receiver.
			final PendingIntent pi = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
			bigPicStyle.setBigContentTitle(App_Name);
			bigPicStyle.setSummaryText(message);

			Bitmap remote_picture = null;
			try {
				// Any IOException, including one from a malformed or empty URL, is only printed
				// and leaves remote_picture null. BitmapFactory.decodeStream also returns null for
				// data it cannot decode.
				InputStream imageStream = (InputStream) new URL(imageUrl).getContent();
				try {
					remote_picture = BitmapFactory.decodeStream(imageStream);
				} finally {
					imageStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bigPicStyle.bigPicture(remote_picture);

			notification = new NotificationCompat.Builder(ctx).setSmallIcon(
					R.drawable.icon_notification).setLargeIcon(
					remote_picture)
					.setTicker(App_Name).setAutoCancel(true)
					.setContentIntent(pi)
					.setContentTitle(App_Name)
					.setContentText(message)
					.setStyle(bigPicStyle)
					.setGroup("NOTI_GROUP_BLACKVUE_C")
					.build();

		} else if (imageUrl != null && !imageUrl.isEmpty()) {
			final PendingIntent pi = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
			bigPicStyle.setBigContentTitle(App_Name);
			bigPicStyle.setSummaryText(message);

			Bitmap remote_picture = null;
			try {
				InputStream imageStream = (InputStream) new URL(imageUrl).getContent();
				try {
					remote_picture = BitmapFactory.decodeStream(imageStream);
				} finally {
					imageStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bigPicStyle.bigPicture(remote_picture);

			notification = new NotificationCompat.Builder(ctx).setSmallIcon(
					R.drawable.icon_notification).setLargeIcon(
					remote_picture)
					.setTicker(App_Name).setAutoCancel(true)
					.setContentIntent(pi)
					.setContentTitle(App_Name)
					.setContentText(message)
					.setStyle(bigPicStyle)
					.setGroup("NOTI_GROUP_BLACKVUE_C")
					.build();

		} else {
			// Only this branch opens an activity directly, because the intent here names a
			// component.
			final PendingIntent pi = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(App_Name);
			bigTextStyle.bigText(message);

			notification = new NotificationCompat.Builder(ctx).setSmallIcon(
					R.drawable.icon_notification)
					.setTicker(App_Name).setAutoCancel(true)
					.setContentIntent(pi)
					.setContentTitle(App_Name)
					.setContentText(message)
					.setStyle(bigTextStyle)
					.setGroup("NOTI_GROUP_BLACKVUE_C")
					.build();
		}

		// Using the current time as the notification id makes each push a separate entry rather
		// than a replacement. setGroup bundles the entries together.
		notificationManager.notify((int) when, notification);
	}

	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on, SCREEN_BRIGHT_WAKE_LOCK keeps it bright, and
	 * ON_AFTER_RELEASE resets the user-activity timer on release so the screen does not go dark at
	 * once.
	 */
	static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		sCpuWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				PowerManager.ON_AFTER_RELEASE, "hello");

		sCpuWakeLock.acquire();
	}
}
