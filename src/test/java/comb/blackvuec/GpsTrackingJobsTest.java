/*
 * Tests the GPS tracking screens under Robolectric against a CloudSession's recorded clips: the
 * native GPSTrackingActivity, GPSTrackingWebActivity and the GPSTrackingWebView fragment. No page
 * script runs. The tests read the last URL loaded into the WebView and answer for the page by
 * calling its JavaScript bridge through CloudSession.bridge, using data that pageData takes from
 * that URL. Small static helpers find action bar buttons and calendar day cells, send a touch
 * swipe and read the latest dialog's message.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudSession.PSN;
import static comb.blackvuec.CloudSession.await;
import static comb.blackvuec.CloudSession.bridge;
import static comb.blackvuec.CloudSession.pageData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import comb.ctrl.CloudPasswordController;
import comb.fragment.GPSTrackingWebView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** GPS tracking of a camera: its drives and track points come from the cloud; a point's clips need a fleet plan (billing answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingJobsTest {

    /** The extras the camera list (and the preview screen, for the web tracking screen) starts tracking with. */
    static Intent extras() {
        // SPEED_UNIT "0" and USE_MAP_TYPE "0" are strings. IS_B2B_USER is taken from the password
        // controller's fleet flag at the time of the call.
        return new Intent().putExtra("CAMERA_MODEL", CloudSession.MODEL).putExtra("CAMERA_LABEL", CloudSession.NAME)
                .putExtra("CAMERA_SERIAL", PSN).putExtra("USE_MAP_TYPE", "0").putExtra("SPEED_UNIT", "0")
                .putExtra("IS_B2B_USER", CloudPasswordController.getCloudPasswordController(null).getIsFleetUserTypeInfo())
                .putExtra("USE_GPS_ALLOW", true).putExtra("IS_CAMERA_ONLINE", true);
    }

    static View action(Activity a, int bar, int index) {
        // index counts the children of the action bar's actions group. The tests use 1 for the
        // date picker and 2 for the track list.
        return ((ViewGroup) a.findViewById(bar).findViewById(R.id.actionbar_actions)).getChildAt(index);
    }

    /** The enabled day cell of the calendar that shows text. */
    static TextView dayCell(View v, String text) {
        // A match must be an enabled TextView with a click listener and exactly this text, so
        // disabled cells showing the same number are skipped.
        if (v instanceof TextView && v.isEnabled() && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        // Searches depth first in child order and returns the first match. It returns null when
        // nothing matches or when v is neither a match nor a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = dayCell(((ViewGroup) v).getChildAt(i), text);
            if (t != null)
                return t;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")   // a phone's size (the start's): the drive list's title shows below the month
    public void drivesComeFromTheCloudAndAChosenDayShowsItsTrackPoints() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // A clip recorded with first argument 1, not today's 0, gives the camera a second
            // drive, so today's drive is expected as drive_no=2 below.
            s.record(1, "081500", "NF", false);
            // With the last argument true, record returns a value that is later expected as the
            // first clip row's org_front.
            String uploaded = s.record(0, "101500", "NF", true);
            s.record(0, "101600", "EF", false);
            GPSTrackingActivity a = s.open(GPSTrackingActivity.class, extras());
            WebView web = a.findViewById(R.id.webview_gps_tracking);
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());   // no plain-http script in the secure page
            // The first drive loads with drive_no=1. Choosing today's drive below changes the URL
            // to end with drive_no=2.
            await("the map of the first drive", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("&drive_no=1"));

            action(a, R.id.actionbar_gps_tracking, 1).performClick();
            // Idling the main looper lets the date picker's view come up before it is looked up.
            ShadowLooper.idleMainLooper();
            View picker = a.findViewById(R.id.gps_tracking_select_date_full), calendar = picker.findViewById(R.id.calendarView);
            View driveListTitle = picker.findViewById(R.id.text_drive_list_title);
            HomeMenuJobsTest.assertShown(driveListTitle);
            // The month view's height is saved so the test can check it folds to under half and
            // then returns exactly.
            int month = calendar.getHeight();
            swipe(driveListTitle, -300);   // up on the drive list's title: the calendar folds to a week, the drives get the room
            assertTrue(calendar.getHeight() < month / 2);
            swipe(driveListTitle, 300);
            assertEquals(month, calendar.getHeight());
            // The cell is found by today's UTC day of month, matching the clips recorded with 0.
            dayCell(picker.findViewById(R.id.calendarView), String.valueOf(LocalDate.now(ZoneOffset.UTC).getDayOfMonth())).performClick();
            ListView drives = picker.findViewById(R.id.listview_drive_info);
            // Today has exactly one drive in the list.
            assertEquals(1, drives.getAdapter().getCount());
            drives.getAdapter().getView(0, null, drives).performClick();
            picker.findViewById(R.id.btn_gps_tracking_select_date_ok).performClick();
            ShadowLooper.idleMainLooper();
            String map = shadowOf(web).getLastLoadedUrl();
            // The URL is passed as the failure message, so a mismatch shows what was loaded.
            assertTrue(map, map.endsWith("&drive_no=2"));

            action(a, R.id.actionbar_gps_tracking, 2).performClick();
            // The track list button makes the screen ask the page through
            // javascript:reqTrackData(). The test answers on the blackvue bridge's getTrackData
            // with the tracks data of the loaded map.
            assertEquals("javascript:reqTrackData();", shadowOf(web).getLastLoadedUrl());
            bridge(web, "blackvue", "getTrackData", pageData(map, "tracks"));
            ListView points = a.findViewById(R.id.listview_track_list);
            // After the item click at position 0 and idling, the list holds 3 rows, with today's
            // two clips at positions 1 and 2.
            points.performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(3, points.getAdapter().getCount());
            // Each entry gives a clip's hhmm time, its event type label and its play button
            // visibility. The NF clip shows Normal with play visible, and the EF clip shows Event
            // with play gone.
            String[][] shown = {{"1015", "Normal", "VISIBLE"}, {"1016", "Event", "GONE"}};
            for (int i = 0; i < 2; i++) {
                View row = points.getAdapter().getView(i + 1, null, points);
                String time = ((TextView) row.findViewById(R.id.text_gps_tracking_track_time)).getText().toString();
                // Turns "1015" into "10:15:00" and checks only the end of the time text, so any
                // date in front is not checked.
                assertTrue(time, time.endsWith(shown[i][0].substring(0, 2) + ":" + shown[i][0].substring(2) + ":00"));
                assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.text_gps_tracking_track_event_type)).getText().toString());
                assertEquals("37km/h", ((TextView) row.findViewById(R.id.text_gps_tracking_track_speed)).getText().toString());
                assertEquals(shown[i][2].equals("VISIBLE") ? View.VISIBLE : View.GONE, row.findViewById(R.id.button_gps_tracking_track_file_play).getVisibility());
            }
            // Row 1's org_front must equal the value record returned for the clip recorded with
            // true.
            assertEquals(uploaded, ((GPSTrackingActivity.DriveAndTrackInfo) points.getAdapter().getItem(1)).org_front);
            points.getAdapter().getView(1, null, points).findViewById(R.id.button_gps_tracking_track_file_play).performClick();
            ShadowLooper.idleMainLooper();
            // Play on the NF row is expected to show the upgrade_plan message rather than a clip.
            assertEquals(a.getString(R.string.upgrade_plan), shownMessage());

            // another camera of the account, tracked from its row: the page is that camera's, not the one in use
            s.cloud.addCamera(CloudSession.EMAIL, "PSN0000002:DR750X-2CH:Van");
            // A second camera, PSN0000002, is opened by its serial. Its map URL must carry that
            // serial, not PSN.
            WebView van = s.open(GPSTrackingActivity.class, extras().putExtra("CAMERA_SERIAL", "PSN0000002")).findViewById(R.id.webview_gps_tracking);
            await("the van's map", () -> String.valueOf(shadowOf(van).getLastLoadedUrl()).contains("&psn=PSN0000002&"));
        }
    }

    @Test
    public void theWebTrackingPageShowsTheCameraAndAClipDownloadNeedsAFleetPlan() throws Exception {
        try (CloudSession s = new CloudSession()) {
            s.record(0, "101500", "NF", true);
            GPSTrackingWebActivity a = s.open(GPSTrackingWebActivity.class, extras().putExtra("HIDE_GNB", true));
            WebView web = a.findViewById(R.id.webview_gps_tracking);
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
            String url = shadowOf(web).getLastLoadedUrl();
            // The URL must begin with the cloud host's gps-tracking path, the session's email and
            // its user token.
            assertTrue(url, url.startsWith("https://" + s.cloud.host() + "/app/gps-tracking?email=" + CloudSession.EMAIL + "&user_token=" + s.ctr.getUserToken()));
            assertTrue(url, url.contains("&psn=" + PSN + "&") && url.contains("&speed_unit=0&"));   // the unit never chosen: km/h
            // The first point of the first track in the page data is sent as JSON to
            // downloadGPSTracking on the Webviewer bridge.
            String point = new JSONArray(pageData(url, "tracks")).getJSONObject(0).getJSONArray("data").getJSONObject(0).toString();
            bridge(web, "Webviewer", "downloadGPSTracking", point);
            assertEquals(a.getString(R.string.upgrade_plan), shownMessage());
        }
    }

    static void swipe(View v, int dy) {
        // Down at y 400, then move and up at 400 + dy over 100 ms, so a negative dy is an upward
        // swipe. Idling afterwards lets the resulting layout change settle before heights are
        // read.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    static String shownMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless a dialog exists and is showing, then returns the text of its
        // custom_dialog_message view.
        assertTrue(d != null && d.isShowing());
        return ((TextView) d.findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    /** In a daylight-saving zone in summer, the range picked in the start/end popup reaches the page in wall-clock time, as the date dialogs send it. */
    @Test
    public void aSummerRangePickedInThePopupIsSentInWallClockTime() {
        TimeZone here = TimeZone.getDefault();
        // New York in July is on daylight time, UTC-4, so wall-clock and UTC readings of 09:00
        // differ by 4 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        try {
            Activity host = screen.get();
            GPSTrackingWebView tracking = GPSTrackingWebView.newInstance();
            tracking.setUrl("about:blank");
            tracking.setInfo(host);
            host.getFragmentManager().beginTransaction().add(android.R.id.content, tracking).commitNow();
            tracking.showSelectDateAndTimePopup_test();   // as the camera list opens it with the camera's days
            // Available days are 1 and 2 July 2024, and setEndDates then fills the end from them.
            tracking.setExistDates("{\"exist_dates\":[\"20240701\",\"20240702\"]}");
            tracking.setEndDates();
            Dialog popup = ShadowDialog.getLatestDialog();
            // Start and end hours are set to 9 and minutes to 0, a range from 1 July 09:00 to 2
            // July 09:00.
            for (int picker : new int[] {R.id.start_time_picker, R.id.end_time_picker})
                ((NumberPicker) popup.findViewById(picker)).setValue(9);
            for (int picker : new int[] {R.id.start_minute_picker, R.id.end_minute_picker})
                ((NumberPicker) popup.findViewById(picker)).setValue(0);
            popup.findViewById(R.id.btn_gps_tracking_select_date_ok).performClick();
            String page = shadowOf((WebView) host.findViewById(R.id.webview)).getLastLoadedUrl();
            // 09:00 is converted as if it were UTC, meaning wall-clock digits with no offset. Real
            // New York time would give 13:00 UTC, a value 4 × 3600 = 14400 s larger. The end is
            // 86400 s after the start.
            long start = LocalDateTime.of(2024, 7, 1, 9, 0).toEpochSecond(ZoneOffset.UTC);   // 1 July 09:00 to 2 July 09:00
            assertTrue(page, page.endsWith("&date_s=" + start + "&date_e=" + (start + 86400) + "&auto=true"));
        } finally {
            screen.pause().stop().destroy();   // the page's wait dialog closes with the screen
            TimeZone.setDefault(here);
        }
    }

    @Test
    public void aRefusedGpsShareIsKeptAsRefused() {
        // setGPSShareAgree takes "on" or "off" and sets the static mGpsShareAgree. Both directions
        // are checked, leaving the shared static true afterwards.
        CloudPasswordController ctr = CloudPasswordController.getCloudPasswordController(org.robolectric.RuntimeEnvironment.getApplication());
        ctr.setGPSShareAgree("off");
        org.junit.Assert.assertFalse(CloudPasswordController.mGpsShareAgree);
        ctr.setGPSShareAgree("on");
        assertTrue(CloudPasswordController.mGpsShareAgree);
    }
}
