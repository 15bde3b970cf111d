/*
 * Exercises ConfigurationAppSettingAct, the preference screen opened with a path extra at the
 * app's files folder and mode 2, by clicking its rows by position: row 0 opens the speed unit
 * dialog, row 1 the theme list, and row 2's summary holds the version. Picked values are read back
 * from the row summaries, from PTA_Application, and from screens opened afterwards, namely
 * DMSReportActivity's top speed and LoginActivity's bar colours.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            // path is the files folder with a trailing slash.
            Intent extras = new Intent().putExtra("path", RuntimeEnvironment.getApplication().getFilesDir() + "/").putExtra("mode", 2);
            PreferenceActivity settings = s.open(ConfigurationAppSettingAct.class, extras);
            String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
            assertNotNull(version);
            // The third row's summary must contain the package's versionName as v followed by the
            // version and a space.
            assertTrue(settings.getPreferenceScreen().getPreference(2).getSummary().toString().contains("v" + version + " "));
            // onItemClick at position 0 opens the speed unit dialog, which becomes the latest
            // dialog.
            settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
            Dialog unit = ShadowDialog.getLatestDialog();
            ((RadioButton) unit.findViewById(R.id.speed_unit_select_miles)).setChecked(true);
            unit.findViewById(R.id.speed_unit_select_ok_button).performClick();
            ShadowLooper.idleMainLooper();
            // Entry 1 of appsetting_speedunit_list is the summary expected once miles is chosen.
            assertEquals(settings.getResources().getStringArray(R.array.appsetting_speedunit_list)[1],
                    settings.getPreferenceScreen().getPreference(0).getSummary());

            // One recording for the session's camera, then the report for that camera with DMS not
            // supported.
            s.record(0, "101500", "NF", false);
            extras = new Intent().putExtra("CAMERA_SERIAL", CloudSession.PSN).putExtra("CAMERA_LABEL", CloudSession.NAME)
                    .putExtra("CAMERA_ACTIVITY", 1).putExtra("DMS_TYPE", PTA_Application.DMS_NOT_SUPPORT);
            DMSReportActivity report = s.open(DMSReportActivity.class, extras);
            CloudSession.await("the report", () -> !DrivingReportJobsTest.text(report, R.id.text_dms_report_driving_time).isEmpty());
            // With miles stored, the report's top speed is shown in miles per hour.
            assertEquals("23.0 MPH", DrivingReportJobsTest.text(report, R.id.text_dms_report_speed_highest));
        }
    }

    @Test
    public void aUnitPickedButLeftWithBackIsNotSaved() throws Exception {
        PreferenceActivity settings = openSettings();
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        Dialog unit = ShadowDialog.getLatestDialog();
        ((RadioButton) unit.findViewById(R.id.speed_unit_select_miles)).setChecked(true);
        unit.findViewById(R.id.speed_unit_select_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        // Reopens the dialog and picks kilometer, then leaves it with cancel instead of OK.
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        unit = ShadowDialog.getLatestDialog();
        ((RadioButton) unit.findViewById(R.id.speed_unit_select_kilometer)).setChecked(true);
        unit.cancel();   // Back
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getResources().getStringArray(R.array.appsetting_speedunit_list)[1],
                settings.getPreferenceScreen().getPreference(0).getSummary());
        // The stored unit is still "1", the same index as the miles entry expected above.
        assertEquals("1", PTA_Application.ReadSpeedUnitConfig());
    }

    @Test
    public void darkChosenInTheAppSettingsDarkensTheLoginBarUnderItsLightTitle() throws Exception {
        PreferenceActivity settings = openSettings();
        // Row 1 opens the theme list; item 2 is clicked through the view its adapter builds.
        settings.getPreferenceScreen().onItemClick(null, null, 1, 0);
        ListView themes = ShadowDialog.getLatestDialog().findViewById(R.id.list_custom_list_preference);
        themes.getAdapter().getView(2, null, themes).performClick();
        // Only create runs, which is enough for the bar and title colours to be read.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("GOTO", 4)).create().get();
        View bar = ((ViewGroup) login.findViewById(R.id.actionbar_login)).getChildAt(0);
        int barColor = ((ColorDrawable) bar.getBackground()).getColor(), title = ((TextView) login.findViewById(R.id.actionbar_title)).getCurrentTextColor();
        // back to the system's mode, unidled: a change recreates the screens that other tests leave open
        PTA_Application.applyTheme("default");
        // Luminance under 0.5 means a dark bar and over 0.5 a light title; both were read before
        // the theme reset above.
        assertTrue(Color.luminance(barColor) < 0.5f);
        assertTrue(Color.luminance(title) > 0.5f);
    }

    private static PreferenceActivity openSettings() throws Exception {
        // dataFolder is called before the settings screen opens on the files folder.
        AppStart.dataFolder(RuntimeEnvironment.getApplication());
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ConfigurationAppSettingAct.class)
                .putExtra("path", RuntimeEnvironment.getApplication().getFilesDir() + "/").putExtra("mode", 2);
        return Robolectric.buildActivity(ConfigurationAppSettingAct.class, extras).setup().get();
    }
}
