/*
 * Receives push messages, parses them into a serial, alarm code, alert text and optional image,
 * file, time and SIM fields, and routes them by whether the app's process is in the foreground. In
 * the foreground the event goes to the current screen's handler along with a toast; otherwise a
 * system notification is posted whose tap is broadcast to CustomFirebaseMessageBroadcastReceiver.
 * Connect, disconnect and sharing events also reach the connect handler in both cases. Except for
 * news alarms it then raises the shared notification count, signals one screen handler and updates
 * the badge, and finally sounds or vibrates per the ringer mode.
 */
package comb.blackvuec;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import comb.ctrl.BadgeController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    public CustomFirebaseMessagingService() {
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onMessageReceived(RemoteMessage p_remoteMessage) {

        String url = "";
        String filename = "";
        String eventTime = "";
        String simcardid = "";

        // The whole payload sits under the data key "default"; a message without it, or with an
        // empty value, is dropped before any wake lock, notification or sound.
        String rawData = p_remoteMessage.getData().get("default");
        if (rawData == null || rawData.isEmpty()) {
            return;
        }

        // Split up front for the slash-delimited fallback, which is used only when the payload
        // does not parse as JSON.
        String[] dataArray = rawData.split("/");
        String serial = "";
        String alarm_type = "";
        String alert = "";

        try {
            // psn, msg_code and alert are required: getString throws JSONException if any is
            // missing, which sends control to the slash fallback with whatever fields were already
            // read. The other four keys are optional and default to empty strings.
            JSONObject jsonObject = new JSONObject(rawData);
            serial = jsonObject.getString("psn");
            alarm_type = jsonObject.getString("msg_code");
            alert = jsonObject.getString("alert");
            url = jsonObject.has("image_url") ? jsonObject.getString("image_url") : "";
            filename = jsonObject.has("event_filename") ? jsonObject.getString("event_filename") : "";
            simcardid = jsonObject.has("simcardid") ? jsonObject.getString("simcardid") : "";
            if (jsonObject.has("event_time")) {
                eventTime = jsonObject.getString("event_time");
            }
        } catch (JSONException e) {
            // Fallback format is serial/code/alert, where the alert may itself contain slashes;
            // for example "X1/ALARM_EVENT/a/b" gives serial "X1", code "ALARM_EVENT" and alert
            // "a/b". With fewer than three parts the fields keep their earlier values.
            if (dataArray.length >= 3) {
                serial = dataArray[0];
                alarm_type = dataArray[1];
                for (int i = 2; i < dataArray.length; i++) {
                    // The separator is added only from the second alert part on, so the original
                    // slashes are restored without a leading one.
                    alert = alert + (i > 2 ? "/" : "") + dataArray[i];
                }
            }
        }

        final Context context = this.getApplicationContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the screen is on, not whether the app is in front; the
        // wake lock below is taken only when the screen is off.
        boolean appForeground = powerManager.isInteractive();
        if (!appForeground) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | 0x80, "hello");
            // The timeout lets the lock go after one minute without an explicit release call.
            wakeLock.acquire(60 * 1000L /* 1 minute */);
        }
          // Marks device status events that are also forwarded to the connect handler, whichever
          // branch below runs.
          boolean devive_event = false;
          if (alarm_type.compareTo("DEVICE_CONNECT") == 0 || alarm_type.compareTo("DEVICE_DISCONNECT") == 0 || alarm_type.compareTo("REQ_SHARING_DEVICE") == 0) {
            devive_event = true;
        }
        // Foreground here means the first foreground process found is this package, as decided by
        // isAppRunning.
        if (isAppRunning()) {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            // getRunningTasks(1) returns at most the top task, and get(0) requires at least one to
            // be present.
            String ActivityName = taskInfo.get(0).topActivity.getShortClassName();
            // Drops the first character of the short class name, e.g. ".CloudListCameraActivity"
            // becomes "CloudListCameraActivity", so the contains checks below match the plain
            // class name.
            ActivityName = ActivityName.substring(1);

            // Copied into a final local so the Runnable posted to the main looper can capture it.
            final String msg = alert;
            if (devive_event){
                Handler msgHandler = CloudListCameraActivity.getConnectMessageHandler();
                if (msgHandler != null) {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("type", "event");
                    b.putString("alarm_type", alarm_type);
                    b.putString("serial", serial);
                    m.setData(b);
                    msgHandler.sendMessage(m);
                }
            }
            Handler handler = null;
            // Only the top screen is asked for a handler; SDLActivity is tried only when the
            // camera list gave none, so at most one of them receives the event.
            if (ActivityName.contains("CloudListCameraActivity")) {
                handler = CloudListCameraActivity.getGcmMessageHandler(serial);
            }
            if (handler == null && ActivityName.contains("SDLActivity")) {
                handler = SDLActivity.getGcmMessageHandler(serial);
            }

            if (handler != null) {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("type", "event");
                b.putString("alarm_type", alarm_type);
                b.putString("serial", serial);
                m.setData(b);
                handler.sendMessage(m);
            }
            // Toasts need a looper thread and onMessageReceived is not called on the main thread,
            // so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // generate Notification
            generateNotification(context, serial, alarm_type, alert, url, filename, eventTime, simcardid);
            // After the notification is posted, device events still reach the connect handler, the
            // same as in the foreground branch.
            if (devive_event){
                Handler msgHandler = CloudListCameraActivity.getConnectMessageHandler();
                if (msgHandler != null) {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("type", "event");
                    b.putString("alarm_type", alarm_type);
                    b.putString("serial", serial);
                    m.setData(b);
                    msgHandler.sendMessage(m);
                }
            }
        }

        // News alarms skip the counter, screen signal and badge but still get sound or vibration
        // below.
        if (alarm_type.compareTo("ALARM_NEWS") != 0){
            // The incremented count is the value shown on the launcher badge at the end of this
            // block.
            int notifications_count = PTA_Application.increaseNotificationsCount();

            // Handlers are tried in a fixed order, camera list, Wi-Fi list, local files, then
            // main, and only the first non-null one is told about the new notification; when none
            // is registered nothing is sent.
            Handler msgHandler = CloudListCameraActivity.getGcmMessageHandler(null);
            if (msgHandler != null) {
                sendPushNotificationMsg(msgHandler);
            } else {
                msgHandler = WifiCameraListActivity.getGcmMessageHandler();
                if (msgHandler != null) {
                    sendPushNotificationMsg(msgHandler);
                } else {
                    msgHandler = LocalFileListActivity.getGcmMessageHandler();
                    if (msgHandler != null) {
                        sendPushNotificationMsg(msgHandler);
                    } else {
                        msgHandler = MainActivity.getGcmMessageHandler();
                        if (msgHandler != null) {
                            sendPushNotificationMsg(msgHandler);
                        }
                    }
                }
            }

            BadgeController.getBadgeController(PTA_Application.getAppContext()).setDisplayBadgeCount(notifications_count);
        }

        // Silent mode produces neither vibration nor sound; vibrate mode vibrates for one second
        // and normal mode plays the default notification tone.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        }
    }

    /**
     * Returns true only when the first process with foreground importance in the list is named
     * comb.blackvuec; a null or empty list, or no foreground process, gives false.
     */
    private boolean isAppRunning() {
        boolean isActivityFound = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null && procInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(("comb.blackvuec"))) {
                        return true;
                    }
                    // Only the first foreground process is checked
                    break;
                }
            }
        }
        return isActivityFound;
    }

    /**
     * Sends a message whose bundle carries only the type "push_notifications"; a null handler is
     * ignored.
     */
    private void sendPushNotificationMsg(Handler p_handler) {
        if (p_handler != null) {
            Message m = new Message();
            Bundle b = new Bundle();
            b.putString("type", "push_notifications");

            m.setData(b);
            p_handler.sendMessage(m);
        }
    }

    /**
     * Registers the tap broadcast receiver if needed, then builds and posts one notification whose
     * content intent broadcasts the message fields back to CustomFirebaseMessageBroadcastReceiver.
     */
    private void generateNotification(Context p_context, String p_serial, String p_alarm_type, String p_message, String p_url, String p_filename, String p_eventTime, String p_simcardId) {
        Notification notification = null;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The fcm_receiver preference records that registration happened; below Android 8 it is
        // the only guard, while Android 8 and later check the static receiver field instead and
        // rewrite the flag each time.
        boolean receiver = sharedPref.getBoolean("fcm_receiver", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PTA_Application.mCustomFirebaseMessageBroadcastReceiver == null) {
                IntentFilter iFilter = new IntentFilter("comb.blackvuec.fcm.broadcastreceiver");
                PTA_Application.mCustomFirebaseMessageBroadcastReceiver = new CustomFirebaseMessageBroadcastReceiver();
                // Registered on the application context and kept in a static field of
                // PTA_Application, so later calls in the same process see it and skip
                // registration.
                getApplicationContext().registerReceiver(PTA_Application.mCustomFirebaseMessageBroadcastReceiver,iFilter);
                Log.d("FCMBroadcastReceiver", "======= registerReceiver ");
            }

            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean("fcm_receiver", true);
            ed.commit();
        } else if (!receiver) {
            IntentFilter iFilter = new IntentFilter("comb.blackvuec.fcm.broadcastreceiver");
            PTA_Application.mCustomFirebaseMessageBroadcastReceiver = new CustomFirebaseMessageBroadcastReceiver();
            registerReceiver(PTA_Application.mCustomFirebaseMessageBroadcastReceiver,iFilter);
            Log.d("FCMBroadcastReceiver", "======= registerReceiver ");

            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putBoolean("fcm_receiver", true);
            ed.commit();
        }

        // An explicit intent naming the receiver class; its extras carry every parsed field plus
        // the arrival time, for the receiver to read when the notification is tapped.
        Intent intent = new Intent(this, CustomFirebaseMessageBroadcastReceiver.class);
        long time_stamp = System.currentTimeMillis();

        intent.putExtra("push_message_serial", p_serial);
        intent.putExtra("push_message_code", p_alarm_type);
        intent.putExtra("push_message_str", p_message);
        intent.putExtra("image_url", p_url);
        intent.putExtra("event_filename", p_filename);
        intent.putExtra("event_time", p_eventTime);
        intent.putExtra("push_message_time_stamp", time_stamp);
        intent.putExtra("push_message_sim_card_id", p_simcardId);

        // Formats the arrival time as 24-hour hours and minutes, e.g. 14:05, using US formatting
        // whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = new Date(time_stamp);
        String formatteddate = formatter.format(date);

        String title = p_context.getString(R.string.app_name);
        final RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.customnotification);
        remoteView.setImageViewResource(R.id.imagenotileft, R.drawable.icon_notification);
        remoteView.setTextViewText(R.id.title, title);
        remoteView.setTextViewText(R.id.text, p_message);
        remoteView.setTextViewText(R.id.time, formatteddate);

        NotificationManager notificationManager = (NotificationManager) p_context.getSystemService(Context.NOTIFICATION_SERVICE);

        // For Android 8.0, We have to create a notification channel to display push messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "Blackvue Alarm" must match the setChannelId used on each builder
            // below; calling createNotificationChannel with an existing id does not add a second
            // channel.
            CharSequence name = "BlackVue Alarm";
            String description = "channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Blackvue Alarm", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The low 32 bits of the current time give each PendingIntent its own request code, so
        // with FLAG_CANCEL_CURRENT one notification's extras do not replace another's.
        int requestID = (int) System.currentTimeMillis();

        // Saved-event alarms with a file name get a big picture style; the image is fetched from
        // p_url, and if that URL is empty or unreachable the IOException is caught and the picture
        // and large icon stay null.
        if (p_filename != null && !p_filename.isEmpty() && p_alarm_type.compareTo("ALARM_EVENT_SAVED") == 0) {
            PendingIntent contentIntent = PendingIntent.getBroadcast(p_context, requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(p_message);
            Bitmap bitmap = null;
            try {
                // The download runs synchronously on the messaging thread, so the notification is
                // posted only after the image arrives or the fetch fails.
                InputStream imageStream = (InputStream)new URL(p_url).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream);
                } finally {
                    imageStream.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
            bigPictureStyle.bigPicture(bitmap);

            notification = new NotificationCompat.Builder(p_context)
                    .setChannelId("Blackvue Alarm")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setLargeIcon(bitmap)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(p_message)
                    .setStyle(bigPictureStyle)
                    .setGroup("NOTI_GROUP_BLACKVUE_C")
                    .build();
        } else if (p_url != null && !p_url.isEmpty()) {
            // Any other alarm with an image URL gets the same picture layout as the saved-event
            // branch.
            PendingIntent contentIntent = PendingIntent.getBroadcast(p_context, requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(p_message);
            Bitmap bitmap = null;
            try {
                InputStream imageStream = (InputStream)new URL(p_url).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream);
                } finally {
                    imageStream.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
            bigPictureStyle.bigPicture(bitmap);

            notification = new NotificationCompat.Builder(p_context)
                    .setChannelId("Blackvue Alarm")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setLargeIcon(bitmap)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(p_message)
                    .setStyle(bigPictureStyle)
                    .setGroup("NOTI_GROUP_BLACKVUE_C")
                    .build();
        } else {
            // Without an image, the full alert text is shown expanded with BigTextStyle.
            PendingIntent contentIntent = PendingIntent.getBroadcast(p_context, requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
            bigtextStyle.setBigContentTitle(title);
            bigtextStyle.bigText(p_message);
            notification = new NotificationCompat.Builder(p_context)
                    .setChannelId("Blackvue Alarm")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(p_message)
                    .setStyle(bigtextStyle)
                    .setGroup("NOTI_GROUP_BLACKVUE_C")
                    .build();
        }

        // The arrival time in milliseconds, cast to int, is the notification id, so pushes
        // arriving at different milliseconds appear as separate notifications.
        notificationManager.notify((int) time_stamp, notification);
    }

    /**
     * Searches up to ten recent tasks for one whose base intent belongs to the given package and
     * returns the first match, or null when none matches; a NullPointerException, such as from a
     * task without a component, also yields null.
     */
    private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageName){
        // Read RECENT Activities information
        ActivityManager activityManager = (ActivityManager)getSystemService (ACTIVITY_SERVICE);

        try {
            final List<ActivityManager.RecentTaskInfo> recentAppsList = activityManager.getRecentTasks(10, 0);
            for (ActivityManager.RecentTaskInfo recentAppInfo : recentAppsList) {
                if (recentAppInfo.baseIntent.getComponent().getPackageName().equals(packageName)) {
                    return recentAppInfo;
                }
            }
        } catch (NullPointerException e) { }
        return null;
    }
}
