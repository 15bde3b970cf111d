package comb.blackvuec;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.RadioButton;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's own settings (kept in its prog2.ini), as the home screen's drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsJobsTest {

    @Test
    public void milesChosenInTheAppSettingsShowOnTheDrivingReport() throws Exception {
        try (CloudSession s = new CloudSession()) {
            Intent extras = new Intent().putExtra("path", RuntimeEnvironment.getApplication().getFilesDir() + "/").putExtra("mode", 2);
            PreferenceActivity settings = s.open(ConfigurationAppSettingAct.class, extras);
            settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
            Dialog unit = ShadowDialog.getLatestDialog();
            ((RadioButton) unit.findViewById(R.id.speed_unit_select_miles)).setChecked(true);
            unit.findViewById(R.id.speed_unit_select_ok_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(settings.getResources().getStringArray(R.array.appsetting_speedunit_list)[1],
                    settings.getPreferenceScreen().getPreference(0).getSummary());

            s.record(0, "101500", "NF", false);
            extras = new Intent().putExtra("CAMERA_SERIAL", CloudSession.PSN).putExtra("CAMERA_LABEL", CloudSession.NAME)
                    .putExtra("CAMERA_ACTIVITY", 1).putExtra("DMS_TYPE", PTA_Application.DMS_NOT_SUPPORT);
            DMSReportActivity report = s.open(DMSReportActivity.class, extras);
            CloudSession.await("the report", () -> !DrivingReportJobsTest.text(report, R.id.text_dms_report_driving_time).isEmpty());
            assertEquals("23.0 MPH", DrivingReportJobsTest.text(report, R.id.text_dms_report_speed_highest));
        }
    }
}
