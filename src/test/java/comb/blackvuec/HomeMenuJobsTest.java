/*
 * Robolectric tests drive the home screen's side drawer, the info and terms screens, push handling
 * and the start-up maintenance notice, each against a CloudStandIn started in cloudUp and stopped
 * in cloudDown. Each test builds screens through Robolectric or the statically imported
 * AccountHost helpers (open, tap, await, loggedIn, dialog, message). It then checks the Intent
 * each action starts by its target class and one extra. The drawer helper must open the drawer,
 * pump frames, tap an entry and pump frames again, because in Robolectric the drawer only moves
 * when computeScroll runs.
 */
package comb.blackvuec;

import static comb.blackvuec.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.RemoteMessage;

import comb.ctrl.CloudPasswordController;
import comb.fragment.TermDisplay;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStandIn;

/** The home screen's menu and entries, the info pages, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobsTest {
    /**
     * The Robolectric application, used to reach system services and the shadow that records
     * started activities, toasts and popup windows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudStandIn cloud;

    @Before
    public void cloudUp() throws Exception {
        // cloud() comes from AccountHost; its host() is what the URL checks below compare against.
        cloud = cloud();
    }

    @After
    public void cloudDown() throws Exception {
        // Stops the instance started in cloudUp, so each test pairs exactly one start with one
        // stop.
        cloud.stop();
    }

    /** Opens the drawer, taps an entry, and returns the screen it starts once the drawer has slid shut. */
    private static Intent drawer(MainActivity home, int entry) {
        DrawerLayout drawer = home.findViewById(R.id.dl_main_drawer);
        // openDrawer only begins the slide; without the frames that follow, the entries keep no
        // size and assertShown would fail.
        drawer.openDrawer(Gravity.START);
        frames(drawer);
        // The size check comes before the tap so the entry tapped is one a user could actually
        // reach on the opened drawer.
        assertShown(home.findViewById(entry));
        tap(home, entry);
        // The second pass lets the drawer finish closing before the started screen is read.
        frames(drawer);
        // getNextStartedActivity consumes the oldest unread start and gives null when the entry
        // started nothing; callers rely on that null for entries that only show a dialog or log
        // out.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The frames Android draws while the drawer slides (Robolectric draws none). */
    private static void frames(DrawerLayout drawer) {
        // 100 steps of 16 ms advance the main looper 1.6 s in all, and computeScroll after each
        // step moves the drawer by one frame.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Shown with a size, where a user sees and taps it. */
    static void assertShown(View v) {
        // isShown only checks visibility up the view tree, so a view laid out at zero size would
        // pass it alone.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
    }

    /**
     * The extra is compared with equals, so an int extra must be matched by an Integer such as 2;
     * a null Intent or an Intent without extras throws instead of failing the assert.
     */
    private static void assertOpens(Intent started, Class<?> screen, String extra, Object value) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getExtras().get(extra));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        // setup() runs create, start and resume; visible() attaches the window so views get
        // measured and can count as shown.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Tapped before any drawer check, so the first group of entries is exercised while no
        // session is logged in.
        tap(home, R.id.text_get_started_sign_up_later);
        assertOpens(drawer(home, R.id.btn_drawer_login), LoginActivity.class, "GOTO", 2);
        assertOpens(drawer(home, R.id.btn_drawer_create_account), LoginActivity.class, "GOTO", 7);
        assertOpens(drawer(home, R.id.btn_drawer_inapp_subscribe), LoginActivity.class, "GOTO", 400);
        assertOpens(drawer(home, R.id.btn_drawer_terms_policies), InfoActivity.class, "mode", "terms_and_conditions");
        // Help starts no activity, so the helper's null is the expected result.
        assertNull(drawer(home, R.id.btn_drawer_help));
        assertOpens(drawer(home, R.id.btn_drawer_app_manual), InfoActivity.class, "mode", "help_articles");
        assertNull(drawer(home, R.id.btn_drawer_safety_notice));
        // The safety notice starts nothing either; its warning text is read back through
        // message().
        assertEquals(string(R.string.warning_while_driving_text), message());

        // From here the session is logged in, so the same subscribe entry opens
        // InAppBillingActivity instead of LoginActivity, still with GOTO 400.
        loggedIn();
        assertOpens(drawer(home, R.id.btn_drawer_inapp_subscribe), InAppBillingActivity.class, "GOTO", 400);
        assertEquals(AccountSettingActivity.class.getName(), drawer(home, R.id.layout_login_id_bg).getComponent().getClassName());
        assertOpens(drawer(home, R.id.layout_notifications_bg), InfoActivity.class, "mode", "alarm");
        assertOpens(drawer(home, R.id.btn_drawer_news), InfoActivity.class, "cloudid", EMAIL);
        assertNull(drawer(home, R.id.btn_drawer_logout));
        // Logout starts no screen; its effect is checked on the controller returned by
        // getCloudPasswordController(null).
        assertFalse(CloudPasswordController.getCloudPasswordController(null).isLogin());
    }

    @Test
    public void theTermsListOpensEachTermPage() throws Exception {
        InfoActivity info = open(InfoActivity.class, new Intent().putExtra("mode", "info"));
        // The list is awaited rather than read at once, since it need not exist yet when open
        // returns.
        await("terms list", () -> info.findViewById(R.id.view_app_service_term) != null);
        assertShown(info.findViewById(R.id.view_lbs_term));
        long now = SystemClock.uptimeMillis();
        // The row is driven by a raw ACTION_UP at 0,0 rather than performClick, so its touch
        // handling is what gets exercised.
        info.findViewById(R.id.view_lbs_term).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The term page is a TermDisplay placed in the info container through the platform
        // getFragmentManager, not a support fragment manager.
        await("term page", () -> info.getFragmentManager().findFragmentById(R.id.fragment_place_container_info) instanceof TermDisplay);
        String page = shadowOf((WebView) info.findViewById(R.id.terms_webview)).getLastLoadedUrl();
        // Passing page as the message prints the URL on failure; only the file name at its end is
        // checked.
        assertTrue(page, page.endsWith("/terms_lbs_eng.htm"));
        info.back();
        await("back to the list", () -> info.findViewById(R.id.view_lbs_term) != null);
        // back() from a term page returns to the list instead of finishing the activity.
        assertFalse(info.isFinishing());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheAlarmList() throws Exception {
        loggedIn();
        // A fixed ringer mode gives the service's sound and vibration handling the same starting
        // state on every run.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Bundle data = new Bundle();
        // The payload is a JSON string under the "default" key, carrying the serial, message code
        // and alert text.
        data.putString("default", "{\"psn\":\"PSN0000001\",\"msg_code\":\"ALARM_PARK_EVENT\",\"alert\":\"[My car]Parking impact\"}");

        // With the app's home screen in front, the message shows as a toast.
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Together with the task below, a FOREGROUND process and MainActivity on top make the app
        // look in front.
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // setupService builds the service through onCreate, and onMessageReceived is called
        // directly with no Firebase delivery.
        Robolectric.setupService(CustomFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Idling runs what the service posted to the main looper, which is where the toast is
        // shown.
        ShadowLooper.idleMainLooper();
        assertEquals("[My car]Parking impact", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // With the app in the background it becomes a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // With importance CACHED and no tasks, none of the app's screens is on top.
        shadowOf(am).setTasks(Collections.emptyList());
        Robolectric.setupService(CustomFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Index 0 is the only notification, since the foreground pass above posted none.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("[My car]Parking impact", shown.extras.getString(Notification.EXTRA_TEXT));

        // send() fires the notification's PendingIntent; idling lets the started activity be
        // recorded.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(app).getNextStartedActivity();
        // The tap goes through MainActivity with GOTO 601 and the serial instead of opening the
        // alarm list directly.
        assertOpens(home, MainActivity.class, "GOTO", 601);
        assertEquals("PSN0000001", home.getStringExtra("push_message_serial"));

        // Building MainActivity with that intent makes it read GOTO 601 and start InfoActivity in
        // alarm mode.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent alarms = shadowOf(main).getNextStartedActivity();
        assertOpens(alarms, InfoActivity.class, "mode", "alarm");
        InfoActivity list = Robolectric.buildActivity(InfoActivity.class, alarms).setup().get();
        await("alarm list", () -> list.findViewById(R.id.webview) != null);
        String page = shadowOf((WebView) list.findViewById(R.id.webview)).getLastLoadedUrl();
        // The account address appears in the query with its @ encoded as %40.
        assertTrue(page, page.startsWith("https://" + cloud.host() + "/BCS/alarmInquireThm.php?") && page.contains("driver%40example.com"));
    }

    @Test
    public void aMaintenanceNoticeShowsAtTheStart() throws Exception {
        // The maintenance window is added before the home screen opens, so the start-up check
        // finds it.
        cloud.addMaintenance("2000-01-01 00:00:00", "2099-01-01 00:00:00", "2099-01-01 02:00:00");   // announced, not begun
        open(MainActivity.class, null);
        // 200 ms lets the start-up posts run, which brings up the storage policy dialog that must
        // be closed first.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        dialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();   // the storage policy notice before it
        // The notice is a PopupWindow, read from the application shadow's latest popup.
        await("maintenance notice", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        WebView notice = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.webview_system_maintenance_noti);
        // The /app/maintenance/pre path is the page expected for a window announced but not yet
        // begun.
        assertTrue(shadowOf(notice).getLastLoadedUrl().startsWith("https://" + cloud.host() + "/app/maintenance/pre?"));
    }

    @Test
    public void aReloginEntryDropsTheSessionAndOpensTheLogin() throws Exception {
        loggedIn();
        // GOTO 11 is given at launch, with the session still logged in.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("GOTO", 11));
        assertFalse(CloudPasswordController.getCloudPasswordController(null).isLogin());
        // After the session is dropped, LoginActivity opens with GOTO 2, the same extra as the
        // drawer's login entry.
        assertOpens(shadowOf(main).getNextStartedActivity(), LoginActivity.class, "GOTO", 2);
    }
}
