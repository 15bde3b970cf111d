/*
 * Tests the driving report screen under Robolectric against a CloudSession. Each test records
 * clips with CloudSession.record, opens DMSReportActivity with the extras from extras(), and waits
 * with await until the report has arrived. It then reads the values back as exact screen strings
 * through text and assertShown. The recorded clip times and kinds (NF, EF, DI, AI) set what the
 * screen is expected to show, so changing a record call changes the expected strings. Each test
 * closes its CloudSession through try-with-resources.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudSession.await;
import static comb.blackvuec.CloudStorageJobsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driving report of a camera: a day's and a month's values as the cloud computes them from its recordings and tracks. */
@RunWith(RobolectricTestRunner.class)
public class DrivingReportJobsTest {

    /** The extras the camera list opens the report with, for a camera without driver monitoring. */
    static Intent extras() {
        // CAMERA_ACTIVITY goes in as 1 and DMS_TYPE as DMS_NOT_SUPPORT. A caller can replace
        // DMS_TYPE by putting the same key again on the returned Intent, as the driver monitoring
        // test does.
        return new Intent().putExtra("CAMERA_SERIAL", CloudSession.PSN).putExtra("CAMERA_LABEL", CloudSession.NAME)
                .putExtra("CAMERA_ACTIVITY", 1).putExtra("DMS_TYPE", PTA_Application.DMS_NOT_SUPPORT);
    }

    /** Driving time, distance and events while driving as the report shows them. */
    static void assertShown(DMSReportActivity a, String time, String distance, String events) {
        // Each value is compared as the exact text on screen, so formats such as "0h 2m 0s" and
        // "0.24 km", units included, must match character for character.
        assertEquals(time, text(a, R.id.text_dms_report_driving_time));
        assertEquals(distance, text(a, R.id.text_dms_report_driving_distance));
        assertEquals(events, text(a, R.id.text_dms_report_events_driving));
    }

    static String text(DMSReportActivity a, int id) {
        // The view is cast to TextView before its text is read. An id missing from the layout, or
        // one that is not a TextView, fails with an exception rather than an assertion message.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysReportAndAChosenMonthsReportShowWhatTheCloudComputed() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // Two of today's clips, a minute apart: 10:15 NF and 10:16 EF. The single EF clip
            // matches the expected event count of 1, and the pair matches the expected 2 minutes
            // of driving.
            s.record(0, "101500", "NF", false);
            s.record(0, "101600", "EF", false);
            // The first argument of record is 0 for today's clips, but here it is today's UTC day
            // of month, for example 15 on the 15th. The test expects these clips in the month
            // picked from the calendar popup below, not in today's report.
            int lastMonth = LocalDate.now(ZoneOffset.UTC).getDayOfMonth();
            // Four clips a minute apart, with only the 07:03 one marked EF. The month report is
            // expected to show 4 minutes, 0.47 km and 1 event.
            for (String t : new String[]{"070000", "070100", "070200", "070300"})
                s.record(lastMonth, t, t.equals("070300") ? "EF" : "NF", false);
            DMSReportActivity a = s.open(DMSReportActivity.class, extras());
            // The report fills in asynchronously, and the driving time stays empty until it
            // arrives. Reading any value before this wait would race the load.
            await("today's report", () -> !text(a, R.id.text_dms_report_driving_time).isEmpty());
            assertShown(a, "0h 2m 0s", "0.24 km", "1");
            assertEquals("37.0 km/h", text(a, R.id.text_dms_report_speed_highest));
            // The no-data notice is GONE on a day with driving, in contrast to the VISIBLE case in
            // aDayWithoutDrivingShowsTheNoDataNotice.
            assertEquals(View.GONE, a.findViewById(R.id.view_dms_no_data_info).getVisibility());
            assertTrue(onScreen(a, R.id.chart_dms_driving_style) && onScreen(a, R.id.view_dms_calendar));

            // The calendar opens a popup window rather than a dialog. The shadow application's
            // latest popup window holds the month radio buttons and the OK button.
            a.findViewById(R.id.view_dms_calendar).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((RadioButton) popup.findViewById(R.id.radio_dms_report_select_month)).setChecked(true);
            ((RadioButton) ((RadioGroup) popup.findViewById(R.id.radiogroup_dms_select_month)).getChildAt(2)).setChecked(true);
            // Month mode and the third child of the month radio group are checked before OK, so
            // the request is for that month's report rather than a day's.
            popup.findViewById(R.id.btn_dms_calendar_select_ok).performClick();
            BarChart trend = a.findViewById(R.id.chart_dms_safe_driving_trend);
            // The trend chart has no data until the month's answer is in, so its data serves as
            // the ready signal.
            await("the month's report", () -> trend.getData() != null);
            assertShown(a, "0h 4m 0s", "0.47 km", "1");
            // The second bar of the first data set must be exactly 75, since the allowed delta is
            // 0.
            assertEquals(75f, trend.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
        }
    }

    @Test
    public void aDecimalCommaLocaleShowsTheDrivingStyle() throws Exception {
        // The default locale is saved here and restored in finally, so the German setting does not
        // carry over to later tests in the same JVM.
        Locale was = Locale.getDefault();
        // German writes decimals with a comma. The pie chart's centre text must still start with
        // "100" and a newline under that locale.
        Locale.setDefault(Locale.GERMANY);
        try (CloudSession s = new CloudSession()) {
            s.record(0, "101500", "NF", false);
            s.record(0, "101600", "EF", false);
            DMSReportActivity a = s.open(DMSReportActivity.class, extras());
            await("today's report", () -> !text(a, R.id.text_dms_report_driving_time).isEmpty());
            assertTrue(((PieChart) a.findViewById(R.id.chart_dms_driving_style)).getCenterText().toString().startsWith("100\n"));
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    public void aDayWithoutDrivingShowsTheNoDataNotice() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // The only clip is recorded with first argument 1, not today's 0. Today therefore has
            // no driving, and the notice and zero values are expected.
            s.record(1, "101500", "NF", false);
            DMSReportActivity a = s.open(DMSReportActivity.class, extras());
            await("today's report", () -> !text(a, R.id.text_dms_report_driving_time).isEmpty());
            assertEquals(View.VISIBLE, a.findViewById(R.id.view_dms_no_data_info).getVisibility());
            assertEquals(a.getString(R.string.s_you_have_not_driven_your_car_yet_today), text(a, R.id.text_dms_no_data_info_msg));
            assertShown(a, "0h 0m 0s", "0.00 km", "0");
        }
    }

    @Test
    public void theDriverMonitoringReportCountsTheDriversEvents() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // One NF clip, then two DI clips and one AI clip. The inattentive total is expected as
            // "(3)" and the drowsy row as "(2)".
            s.record(0, "101500", "NF", false);
            for (String t : new String[]{"101600", "101700"})
                s.record(0, t, "DI", false);   // drowsy, from the interior camera
            s.record(0, "101800", "AI", false);   // distracted
            // Putting DMS_TYPE again replaces extras()'s DMS_NOT_SUPPORT with DMS_DMC_200, and the
            // test then expects the driver event views to be filled.
            DMSReportActivity a = s.open(DMSReportActivity.class, extras().putExtra("DMS_TYPE", PTA_Application.DMS_DMC_200));
            await("today's driver events", () -> !text(a, R.id.text_dms_inattentive_total_count).isEmpty());
            assertEquals("(3)", text(a, R.id.text_dms_inattentive_total_count));
            // The first child of the inattentive event container is expected to be the drowsy row.
            View drowsy = ((ViewGroup) a.findViewById(R.id.view_inattentive_event_bg)).getChildAt(0);
            assertEquals(a.getString(R.string.drowsy), ((TextView) drowsy.findViewById(R.id.text_dms_event_list_event_name)).getText().toString());
            assertEquals("(2)", ((TextView) drowsy.findViewById(R.id.text_dms_event_list_event_count)).getText().toString());
        }
    }
}
