/*
 * Tests each of the cloud's web screens under Robolectric by opening its activity through a
 * CloudSession and checking the URL its WebView last loaded: the cloud host, the screen's path and
 * the account query that account builds. The test then uses bridge to make the call the page would
 * make through the named object. await polls until the app has reacted, by showing a fragment,
 * queuing an activity start or showing a dialog. Every test closes its session with
 * try-with-resources, so no session outlives its test.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudSession.EMAIL;
import static comb.blackvuec.CloudSession.PSN;
import static comb.blackvuec.CloudSession.await;
import static comb.blackvuec.CloudSession.bridge;
import static comb.blackvuec.CloudSession.pageData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import comb.ctrl.CloudController;
import comb.gui.ListFileRow;

import org.json.JSONArray;
import org.libsdl.app.SDLActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cloud's web screens: each opens its page for the account, and what the page asks of the app through its bridge is done. */
@RunWith(RobolectricTestRunner.class)
public class CloudWebScreensJobsTest {

    /**
     * Robolectric's shadow records the last URL passed to loadUrl, so this is the address the
     * screen opened, not a page the WebView navigated to.
     */
    static String loaded(Activity a, int web) {
        return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
    }

    /**
     * Builds the query every page gets, for example ?email=E&user_token=T for email E and token T.
     * The token is read from the session's controller at call time.
     */
    static String account(CloudSession s) {
        return "?email=" + EMAIL + "&user_token=" + s.ctr.getUserToken();
    }

    @Test
    public void exploreOpensTheLiveMapOfTheAccountsCamerasAndTheEventMap() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // Run before opening Explore here, while the live-item test opens the same screen
            // without it.
            s.hub();
            ExploreActivity a = s.open(ExploreActivity.class, null);
            // startsWith, not equals, because the screen may append parameters after the account
            // query.
            assertTrue(loaded(a, R.id.webview_main_explore).startsWith("https://" + s.cloud.host() + "/app/explore/" + account(s)));
            WebView explore = a.findViewById(R.id.webview_main_explore);

            bridge(explore, "Webviewer", "openLiveMap");
            // The live map replaces the current fragment in place, so its map WebView can only be
            // read once that fragment has a view.
            await("the live map", () -> a.getMCurFragment() != null && a.getMCurFragment().getView() != null);
            assertEquals(PSN, a.getMMyCameraArrayList().get(0).getSerialNumber());
            String map = shadowOf((WebView) a.getMCurFragment().getView().findViewById(R.id.map_webview)).getLastLoadedUrl();
            assertTrue(map, map.startsWith(CloudController.MAPVIEW_URL + account(s)));

            // The event map is a separate activity. peekNextStartedActivity leaves the intent
            // queued, so the poll can look at it again on every round.
            bridge(explore, "Webviewer", "openMap");
            await("the event map", () -> {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(EventMapActivity.class.getName());
            });
        }
    }

    @Test
    public void aLiveItemOnTheExplorePageStartsTheCamerasLiveView() throws Exception {
        try (CloudSession s = new CloudSession()) {
            ExploreActivity a = s.open(ExploreActivity.class, null);
            // The page passes the camera serial as a JSON object under "psn".
            bridge(a.findViewById(R.id.webview_main_explore), "Webviewer", "openLive", "{\"psn\":\"" + PSN + "\"}");
            await("the live view", () -> shadowOf(a).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent that peek only looked at.
            Intent live = shadowOf(a).getNextStartedActivity();
            assertEquals(SDLActivity.class.getName(), live.getComponent().getClassName());
            assertEquals(PSN, live.getStringExtra("CAMERA_SERIAL"));
        }
    }

    @Test
    public void eventMapShowsTheAccountsMapAndItsBackCloses() throws Exception {
        try (CloudSession s = new CloudSession()) {
            EventMapActivity a = s.open(EventMapActivity.class, null);
            // Unlike explore, no slash separates eventmap from the account query.
            assertTrue(loaded(a, R.id.webview_event_map).startsWith("https://" + s.cloud.host() + "/app/eventmap" + account(s)));
            // The "Sim" object's back call finishes the activity directly, with no dialog in
            // between.
            bridge(a.findViewById(R.id.webview_event_map), "Sim", "back");
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aRecordingIsSharedToTheEventMap() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // The returned name fills both name fields of the row, so the row can point at that
            // recording on the cloud.
            String recording = s.record(0, "101600", "EF", true);
            ListFileRow row = new ListFileRow(0, recording, recording, ListFileRow.FILE_TYPE_CLOUD);
            ShareToEventMapActivity a = s.open(ShareToEventMapActivity.class,
                    new Intent().putExtra("CAMERA_SERIAL", PSN).putExtra("LIST_FILE_ROW", row));
            String url = loaded(a, R.id.webview_share_to_event_map);
            // The "&" after the filename shows that more parameters follow it, and type=cloud must
            // be the last one.
            assertTrue(url, url.contains("&psn=" + PSN + "&filename=" + row.getMFileName() + "&") && url.endsWith("&type=cloud"));

            bridge(a.findViewById(R.id.webview_share_to_event_map), "Webviewer", "successShare");
            await("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(a.getString(R.string.s_added_to_event_map),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_title)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
            // The OK click posts work to the main looper, so idling runs the finish before it is
            // checked.
            ShadowLooper.idleMainLooper();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void theNotificationListShowsTheAccountsNotificationsAndOpensOne() throws Exception {
        try (CloudSession s = new CloudSession()) {
            String event = s.record(0, "101600", "EF", false);
            // The caller builds this screen's URL and passes it as the "url" extra, so the screen
            // must load it exactly as given.
            String url = CloudController.NOTICES_NOTIFICATIONS_URL + account(s) + "&lang=en";
            NotificationListActivity a = s.open(NotificationListActivity.class, new Intent().putExtra("url", url));
            assertEquals(url, loaded(a, R.id.webview_notification_list));
            // pageData returns what the page lists under "notifications" for this URL, and the one
            // recording made above gives one entry.
            JSONArray shown = new JSONArray(pageData(url, "notifications"));
            assertEquals(1, shown.length());

            // The page passes back the notification object it was given, and the app reads serial,
            // file name and code from it.
            bridge(a.findViewById(R.id.webview_notification_list), "Webviewer", "openVideo", shown.getJSONObject(0).toString());
            // No await is needed because the activity start is queued synchronously by the bridge
            // call.
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(PushAlarmLiveAndFilePlayActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(PSN, opened.getStringExtra("push_message_serial"));
            assertEquals(event, opened.getStringExtra("event_filename"));
            assertEquals("ALARM_EVENT_SAVED", opened.getStringExtra("push_message_code"));
            assertEquals("openVideo", opened.getStringExtra("NEXT_ACTION"));
            // Building the alarm screen from that intent shows that its title is the session's
            // NAME.
            PushAlarmLiveAndFilePlayActivity alarm = Robolectric.buildActivity(PushAlarmLiveAndFilePlayActivity.class, opened).setup().get();
            assertEquals(CloudSession.NAME, ((TextView) alarm.findViewById(R.id.custom_dialog_push_title)).getText().toString());
        }
    }

    @Test
    public void theOfflineUiPackOpensFromTheAppsAssets() throws Exception {
        try (CloudSession s = new CloudSession()) {
            UiPackWebViewActivity a = s.open(UiPackWebViewActivity.class,
                    new Intent().putExtra(UiPackWebViewActivity.EXTRA_APP_INPUT_JSON, "{\"psn\":\"" + PSN + "\"}"));
            WebView web = a.findViewById(R.id.ui_pack_webview);
            // The page is loaded as data with the asset folder as its base URL, so its relative
            // links resolve inside the packaged uiPack.
            assertEquals("file:///android_asset/uiPack/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("window.__UIPACK_SHIM_START__"));
        }
    }
}
