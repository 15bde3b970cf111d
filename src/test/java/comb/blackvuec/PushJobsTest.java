/*
 * Robolectric tests cover how push messages arrive and where a tap on them leads. background()
 * sets the app's run state in the shadow ActivityManager: one cached process and a task per given
 * screen. push() feeds a JSON payload to CustomFirebaseMessagingService and returns the newest
 * notification, and tap() fires its PendingIntent and returns the started Intent. That Intent is
 * checked or built into the next activity, following chains such as home to alarm screen or alarm
 * list. Tests that need the cloud open a CloudSession in try-with-resources so it closes even when
 * an assertion fails.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import comb.ctrl.CloudController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Push messages: as the messaging service (or an older path) gets them, they show the app's
 * notification or pop-up, and a tap opens the screen the message is for. Which of the app's screens
 * run and whether it is in front is the host's part (ActivityManager's tasks and processes).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * PICTURE is only compared as a string and passed through extras; nothing in these tests loads
     * it.
     */
    static final String EVENT = "20240105_101010_EF.mp4", PICTURE = "http://127.0.0.1:9/still.jpg";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        // Runs before every test so each starts with the data folder prepared and a fixed ringer
        // mode.
        AppStart.dataFolder(app);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /** The app in the background, with these of its screens still in its tasks. */
    private void background(Class<?>... screens) {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (Class<?> screen : screens) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Both top and base activity are set, so code reading either sees the given screen.
            task.topActivity = task.baseActivity = new ComponentName(app, screen);
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
    }

    private Notification push(String json) {
        Robolectric.setupService(CustomFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app@push").addData("default", json).build());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last entry is the newest notification; if none was posted, size 0 makes get(-1)
        // throw.
        return shown.get(shown.size() - 1);
    }

    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // Read from the application shadow, since a PendingIntent fired outside an activity
        // records its start there; null if nothing started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Intent started, Class<?> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLiveAlarmTappedAfterTheAppIsGoneOpensTheAlarmScreenThroughHome() throws Exception {
        background();
        Notification n = push("{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_PARK_MOTION\",\"alert\":\"[My car]Motion\",\"image_url\":\"" + PICTURE + "\"}");
        assertEquals("[My car]Motion", n.extras.getString(Notification.EXTRA_TEXT));
        Intent home = tap(n);
        assertOpens(home, MainActivity.class);
        // A live alarm with an image goes through home with GOTO 600.
        assertEquals(600, home.getIntExtra("GOTO", 0));

        // Home reads GOTO 600 and forwards the serial and image URL to the alarm screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertOpens(alarm, PushAlarmLiveAndFilePlayActivity.class);
        assertEquals("PSN0000001", alarm.getStringExtra("push_message_serial"));
        assertEquals(PICTURE, alarm.getStringExtra("image_url"));
    }

    @Test
    public void aSimAlarmTappedWhileTheAppRunsOpensThatSimCardsPage() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // With MainActivity in the tasks, the tap opens the SIM page directly rather than
            // going through home.
            background(MainActivity.class);
            Intent sim = tap(push("{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_SIM_USAGE_WARNING\",\"alert\":\"Data 90% used\",\"simcardid\":\"8982\"}"));
            assertOpens(sim, BlackVueSIMSettingActivity.class);
            BlackVueSIMSettingActivity page = s.open(BlackVueSIMSettingActivity.class, sim);
            String url = shadowOf((WebView) page.findViewById(R.id.webview_blackvue_sim_setting)).getLastLoadedUrl();
            // The payload's simcardid becomes the path segment, and the session's email and token
            // the query.
            assertTrue(url, url.startsWith("https://" + s.cloud.host() + "/app/sim/8982?email=" + CloudSession.EMAIL + "&user_token=" + s.ctr.getUserToken()));
        }
    }

    @Test
    public void anEventPushTappedWhileTheAppRunsOpensTheAlarmScreen() throws Exception {
        // No CloudSession is needed here; the message code and file name pass straight through the
        // extras.
        background(MainActivity.class);
        Intent alarm = tap(push("{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_EVENT_SAVED\",\"alert\":\"Impact\",\"event_filename\":\"" + EVENT + "\"}"));
        assertOpens(alarm, PushAlarmLiveAndFilePlayActivity.class);
        assertEquals(EVENT, alarm.getStringExtra("event_filename"));
        assertEquals("ALARM_EVENT_SAVED", alarm.getStringExtra("push_message_code"));
    }

    @Test
    public void thePopUpLeftUnansweredBecomesANotificationThatOpensTheAlarm() throws Exception {
        background();
        Intent extras = new Intent(app, FCMPopUpActivity.class).putExtra("push_message_serial", "PSN0000001")
                .putExtra("push_message_code", "ALARM_PARK_MOTION").putExtra("push_message_str", "[My car]Motion").putExtra("image_url", PICTURE);
        // The second pause, after a resume, leaves the pop-up unanswered; by then it has finished
        // itself.
        FCMPopUpActivity popUp = Robolectric.buildActivity(FCMPopUpActivity.class, extras).setup().pause().resume().pause().get();
        assertEquals("[My car]Motion", ((TextView) popUp.findViewById(R.id.label_gcm_popup)).getText().toString());
        assertTrue(popUp.isFinishing());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Polled rather than idled, as idling the main looper would not wait for that work.
        CloudJobs.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());   // built off the main thread
        Intent home = tap(shadowOf(notifications).getAllNotifications().get(0));
        assertOpens(home, MainActivity.class);
        assertEquals(600, home.getIntExtra("GOTO", 0));
        assertEquals(PICTURE, home.getStringExtra("image_url"));
    }

    @Test
    public void thePopUpLetsTheScreenLockGoWhenItCloses() {
        Intent extras = new Intent(app, FCMPopUpActivity.class).putExtra("push_message_str", "[My car]Motion");
        // A first pop-up is fully torn down before the measured one, so the latest wake lock below
        // belongs to the second.
        Robolectric.buildActivity(FCMPopUpActivity.class, extras).setup().pause().stop().destroy();
        ActivityController<FCMPopUpActivity> popUp = Robolectric.buildActivity(FCMPopUpActivity.class, extras).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock != null && lock.isHeld());
        popUp.pause().stop().destroy();
        // Destroying the pop-up releases the lock it held.
        assertFalse(lock.isHeld());
    }

    @Test
    public void aDeliveredPushOpensTheAlarmScreen() {
        // class_name names MainActivity, and the delivery screen forwards to the alarm screen with
        // the event file.
        Intent delivered = new Intent(app, FCMDeliveryActivity.class).putExtra("class_name", MainActivity.class.getName())
                .putExtra("push_message_serial", "PSN0000001").putExtra("event_filename", EVENT);
        Activity a = Robolectric.buildActivity(FCMDeliveryActivity.class, delivered).setup().get();
        Intent alarm = shadowOf(a).getNextStartedActivity();
        assertOpens(alarm, PushAlarmLiveAndFilePlayActivity.class);
        assertEquals(EVENT, alarm.getStringExtra("event_filename"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAlarmLinkFromTheWebOpensTheAlarmScreen() {
        background(MainActivity.class);
        String json = "{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_EVENT_SAVED\",\"message\":\"Impact%20at%20car\",\"event_filename\":\"" + EVENT + "\"}";
        // the scheme of the app's web links: its package name's last part, less the final letter
        String scheme = app.getPackageName().substring(5, app.getPackageName().length() - 1);
        // Example: the JSON's "Impact%20at%20car" is URI-encoded once more into the link, and the
        // alarm screen ends with "Impact at car", so both encodings are undone.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://" + Uri.encode(json))).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity proves the manifest's filter maps the link to AlarmReceiveFromWeb.
        assertEquals(AlarmReceiveFromWeb.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(AlarmReceiveFromWeb.class, link).setup().get();
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertOpens(alarm, PushAlarmLiveAndFilePlayActivity.class);
        assertEquals("Impact at car", alarm.getStringExtra("push_message_str"));
        assertEquals(EVENT, alarm.getStringExtra("event_filename"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNotificationOpenedFromTheListIsMarkedReadAndHomeOpens() throws Exception {
        try (CloudSession s = new CloudSession()) {
            background(CloudListCameraActivity.class);
            // With only the camera list in the tasks, the loading screen starts home and finishes.
            Activity a = s.open(CustomFirebaseMessagingLoadingActivity.class, new Intent().putExtra("message_id", "m-1"));
            assertOpens(shadowOf(a).getNextStartedActivity(), MainActivity.class);
            assertTrue(a.isFinishing());
            // A one-element array lets the callback lambda store the last answer body.
            String[] read = {""};
            CloudController ctr = CloudController.getCloudController((mode, status, body) -> read[0] = body);
            // Asks for the latest notice index again on each poll until the trimmed answer is 1,
            // the count after the read.
            CloudSession.await("the read", () -> {
                ctr.getLatestNoticeIndex();
                return read[0].trim().equals("1");
            });
        }
    }

    @Test
    public void theOldPopUpShowsTheMessageAndYesOpensTheApp() {
        // The older path takes the text from a "message" extra.
        GCMPopUpActivity popUp = Robolectric.buildActivity(GCMPopUpActivity.class,
                new Intent(app, GCMPopUpActivity.class).putExtras(message("Camera connected"))).setup().get();
        assertEquals("Camera connected", ((TextView) popUp.findViewById(R.id.label_gcm_popup)).getText().toString());
        popUp.findViewById(R.id.btn_gcm_popup_yes).performClick();
        assertOpens(shadowOf(popUp).getNextStartedActivity(), MainActivity.class);
        assertTrue(popUp.isFinishing());
    }

    private static Bundle message(String text) {
        Bundle b = new Bundle();
        b.putString("message", text);
        return b;
    }

    /** An event push tapped while one of the app's screens runs goes through home, which gets the message and opens the alarm list. */
    @Test
    public void anEventPushTappedOverAnOpenScreenOpensTheAlarmListThroughHome() throws Exception {
        try (CloudSession s = new CloudSession()) {
            AccountHost.homeNetwork();
            background(CloudListCameraActivity.class);
            Intent alarm = tap(push("{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_EVENT\",\"alert\":\"[My car]Impact\"}"));
            // Opened from the tapped push, the alarm screen with no event file starts home.
            Intent home = shadowOf(s.open(PushAlarmLiveAndFilePlayActivity.class, alarm)).getNextStartedActivity();
            assertOpens(home, MainActivity.class);
            // Home then opens InfoActivity in alarm mode.
            Intent alarms = shadowOf(s.open(MainActivity.class, home)).getNextStartedActivity();
            assertOpens(alarms, InfoActivity.class);
            assertEquals("alarm", alarms.getStringExtra("mode"));
        }
    }

    /** Opened from the list with home beneath it, the loading screen marks the message read and closes once that is answered. */
    @Test
    public void theLoadingScreenOverHomeClosesOnceTheReadIsAnswered() throws Exception {
        try (CloudSession s = new CloudSession()) {
            background(MainActivity.class);
            Activity a = s.open(CustomFirebaseMessagingLoadingActivity.class, new Intent().putExtra("message_id", "m-1"));
            // With home already beneath it, only the loading screen's own finish is awaited.
            CloudSession.await("the read answered", a::isFinishing);
        }
    }

    /** Stored push alerts that lack one key (here geofence entering) still show the keys read after it. */
    @Test
    public void pushAlertsLackingOneKeyStillShowTheOthers() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // The stored phone settings are read first so the test changes only three keys and
            // keeps the rest.
            s.ctr.getNotificatonsSetting(CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING, CloudSession.PSN);
            String stored = new JSONObject(s.answer(CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING)).getJSONObject("response").getString("PhoneSettings");
            // Two alerts are turned on and the geofence enter key is removed, so one key is absent
            // while later keys exist.
            JSONObject alerts = new JSONObject(stored).put("ALARM_CLOUDSTORAGE", "on").put("ALARM_SETTING_SAVED", "on");
            alerts.remove("ALARM_GEOFENCE_ENTER");
            // phoneSettings is sent as a nested JSON object under setType phone.
            s.ctr.setNotificatonsSetting(new JSONObject().put("psn", CloudSession.PSN).put("setType", "phone").put("phoneSend", "on").put("phoneSettings", alerts).toString());
            assertTrue(s.answer(CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING).contains("BC_ERR_OK"));

            CloudListCameraActivity hub = s.hub();
            ListView cameras = CloudJobs.cameraList(hub);
            CloudSession.await("the camera row", () -> cameras.getChildCount() > 0);
            cameras.getChildAt(0).findViewById(R.id.btn_cloud_listcamera_menu).performClick();
            // The settings item lives in a PopupWindow opened by the row's menu button.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_cloud_cameralistmenu_settings_bg).performClick();
            CloudSession.await("the settings menu", () -> hub.findViewById(R.id.view_notifications_setting) != null);
            View row = hub.findViewById(R.id.view_notifications_setting);
            // ACTION_DOWN at time 0 and ACTION_UP at time 10 on the same point make a full press
            // for the row's touch handling.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            CloudSession.await("the push alerts", () -> hub.findViewById(R.id.check_notifications_setting_cloud_storage) != null);
            // The missing key shows unchecked, while the two keys read after it still show
            // checked.
            assertFalse(((CheckBox) hub.findViewById(R.id.check_notifications_setting_geofencing_entering)).isChecked());
            assertTrue(((CheckBox) hub.findViewById(R.id.check_notifications_setting_cloud_storage)).isChecked());
            assertTrue(((CheckBox) hub.findViewById(R.id.check_notifications_setting_fw_setting_saved)).isChecked());
        }
    }
}
