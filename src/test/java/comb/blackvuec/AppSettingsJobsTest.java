package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.RadioButton;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
            View row = settings.getPreferenceScreen().getPreference(0).getView(null, settings.getListView());
            assertEquals(View.GONE, row.findViewById(R.id.btn_custom_preference_info).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.seek_bar).getVisibility());
            String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
            assertNotNull(version);
            assertTrue(settings.getPreferenceScreen().getPreference(2).getSummary().toString().contains("v" + version + " "));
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

    @Test
    @Config(qualifiers = "night")
    public void theHomeTurnsDarkInTheNightModeTheDarkThemeSets() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TypedArray theme = home.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        assertTrue(Color.luminance(theme.getColor(0, Color.WHITE)) < 0.5f);
        assertTrue(Color.luminance(theme.getColor(1, Color.BLACK)) > 0.5f);
    }
}
