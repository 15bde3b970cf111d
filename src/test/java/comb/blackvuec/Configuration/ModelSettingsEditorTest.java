/*
 * Opens each camera model's settings editor under Robolectric the way the camera connection screen
 * opens it. A CameraStandIn serves a temporary camera folder, AppStart.host is given its port and
 * the Amba manager is opened. The camera's version.bin and config.ini are copied into the app's
 * files folder as net_version.bin and net_config.ini, and then the model's PreferenceActivity is
 * started with the connection extras. cameraConfig writes the version.bin that picks the model,
 * openOverWifi builds the intent, and waitForSettings and idle pump the main looper while
 * background work runs. cameraSetting reads VoiceRecord back from the camera's own config.ini to
 * see what a save wrote.
 */
package comb.blackvuec.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import comb.android.etc.INIFile;
import comb.blackvuec.AppStart;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.CustomEditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.CameraStandIn;

/** Each model's settings screen, opened over the camera's Wi-Fi as the camera connection screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingsEditorTest {
    /**
     * Each cameraConfig call takes a new subfolder of it, so no two models share a camera folder.
     * JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Firmware model, config version and the screen the camera connection screen opens for it (every Wi-Fi model's and some cloud models'). */
    private static final Object[][] MODELS = {
        {"650GW", "1.062", ConfigurationCLOUD_650GWActMain.class}, {"650S2", "1.065", ConfigurationCLOUD_650SActMain.class},
        {"900XJ1", "1.000", ConfigurationCLOUD_900XJActMain.class}, {"750GPRO2", "1.000", ConfigurationCLOUD_900XActMain.class},
        {"Series 2.0", "1.000", ConfigurationWIFI_Series_2_0Main.class}, {"750X2", "1.000", ConfigurationCLOUD_750XActMain.class},
        {"500GW", "1.061", ConfigurationWIFI_500GWActMain.class}, {"750LW", "1.061", ConfigurationWIFI_750LWActMain.class},
        {"650GW", "1.060", ConfigurationWIFI_650GWActMain.class}, {"650GW1CH", "1.060", ConfigurationWIFI_650GW_1CHActMain.class},
        {"550GW", "1.061", ConfigurationWIFI_550GWActMain.class}, {"550GW1CH", "1.061", ConfigurationWIFI_550GW_1CHActMain.class},
        {"500W", "1.061", ConfigurationWIFI_500WActMain.class}, {"600GW", "1.061", ConfigurationWIFI_600GWActMain.class},
        {"530W", "1.061", ConfigurationWIFI_530WActMain.class}, {"550GWII2", "1.064", ConfigurationWIFI_550GWIIActMain.class},
        {"590W2", "1.070", ConfigurationWIFI_590WActMain.class},
    };

    /**
     * Covers every row of MODELS in turn: the screen opens, shows VoiceRecord, and a flipped
     * VoiceRecord reaches the camera's config.ini once saved.
     */
    @Test
    public void everyModelsEditorShowsItsSettingsAndSavesAChangeToTheCamera() throws Exception {
        for (Object[] m : MODELS) {
            File config = cameraConfig(m);
            // The camera serves the parent of Config. Try-with-resources stops it before the next
            // model starts.
            try (CameraStandIn camera = CameraStandIn.start(config.getParentFile(), 0)) {
                AppStart.host(camera.port(), "127.0.0.1:1");
                PTA_Application.getAmbaManager().open("127.0.0.1", null, true);   // connected, as the connection screen leaves it
                // the starter has fetched the camera's settings files before it opens the screen
                Context app = RuntimeEnvironment.getApplication();
                // Files.copy throws if the camera folder holds no config.ini by now, which would
                // stop the loop at this model.
                for (String[] f : new String[][] {{"version.bin", "net_version.bin"}, {"config.ini", "net_config.ini"}})
                    Files.copy(new File(config, f[0]).toPath(), new File(app.getFilesDir(), f[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                PreferenceActivity editor = openOverWifi(app, m, camera.port(), "78:44:76:00:00:01");
                waitForSettings(editor);
                assertFalse(m[0] + " closed", editor.isFinishing());
                // VoiceRecord is the one setting checked on every model's screen, so a missing one
                // means the screen built no settings.
                CheckBoxPreference voice = (CheckBoxPreference) editor.getPreferenceScreen().findPreference("VoiceRecord");
                assertNotNull(m[0] + " shows its settings", voice);
                if ("550GWII2".equals(m[0]))   // the two-channel model at the config version the app knows
                    assertNotNull(m[0] + " offers its rear camera settings", editor.getPreferenceScreen().findPreference("RearRec"));

                // Expected value is the flip of the camera's current value: "0" becomes "1", and
                // any other value becomes "0".
                String expected = "0".equals(cameraSetting(config)) ? "1" : "0";
                // Runs the change listener as a tap would and checks the box only if the listener
                // accepts, so the screen's own change handling runs.
                boolean on = !voice.isChecked();
                if (voice.getOnPreferenceChangeListener().onPreferenceChange(voice, on))
                    voice.setChecked(on);
                editor.findViewById(R.id.alarm_save).performClick();
                // Polls up to 200 rounds of one looper pass plus 25 ms each, so about five seconds
                // of waiting in all, until the camera's file holds the new value.
                for (int i = 0; i < 200 && !expected.equals(cameraSetting(config)); i++)
                    idle(1);
                assertEquals(m[0] + " " + m[1] + " saved to the camera", expected, cameraSetting(config));
                // the user confirms the notice that ends the save before going to another camera: until then the
                // screen's save task holds the app's task queue and its last step closes the camera channel
                for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
                    // Only the latest dialog is tapped, and only while it is showing, so a notice
                    // already dismissed is not clicked again.
                    Dialog d = ShadowDialog.getLatestDialog();
                    View ok = d != null && d.isShowing() ? d.findViewById(R.id.custom_dialog_ok_button_bg) : null;
                    if (ok != null)
                        ok.performClick();
                    idle(1);
                }
                assertTrue(m[0] + " closes once saved", editor.isFinishing());
            } finally {
                // Runs even when an assertion fails, so a failed model does not leave the next one
                // already connected.
                PTA_Application.getAmbaManager().close();
            }
        }
    }

    /**
     * These seven Wi-Fi screens build themselves only after downloading net_config.ini. The check
     * is that the screen is built once, so the content holds exactly one save button.
     */
    @Test
    public void wifiEditorsAreBuiltOnceFromTheSettingsTheyDownload() throws Exception {
        java.util.List<Class<?>> waiting = java.util.Arrays.asList(ConfigurationWIFI_530WActMain.class, ConfigurationWIFI_550GWActMain.class,
                ConfigurationWIFI_550GWIIActMain.class, ConfigurationWIFI_550GW_1CHActMain.class, ConfigurationWIFI_590WActMain.class,
                ConfigurationWIFI_650GW_1CHActMain.class, ConfigurationWIFI_750LWActMain.class);
        for (Object[] m : MODELS) {
            // Models whose screen is not in the waiting list are skipped.
            if (!waiting.contains(m[2]))
                continue;
            File config = cameraConfig(m);
            try (CameraStandIn camera = CameraStandIn.start(config.getParentFile(), 0)) {
                AppStart.host(camera.port(), "127.0.0.1:1");
                PTA_Application.getAmbaManager().open("127.0.0.1", null, true);
                Context app = RuntimeEnvironment.getApplication();
                // Only the version file is copied, so the screen has to fetch the config itself.
                Files.copy(new File(config, "version.bin").toPath(), new File(app.getFilesDir(), "net_version.bin").toPath(), StandardCopyOption.REPLACE_EXISTING);
                new File(app.getFilesDir(), "net_config.ini").delete();   // none yet: the screen has it downloaded
                PreferenceActivity editor = openOverWifi(app, m, camera.port(), "78:44:76:00:00:01");
                waitForSettings(editor);
                // Extra rounds after the settings appear let a second build, if one were
                // triggered, finish before counting.
                idle(20);
                assertFalse(m[0] + " closed", editor.isFinishing());
                ViewGroup content = editor.findViewById(android.R.id.content);
                int rows = 0;
                // Counts the direct children of the content view that contain a save button. Two
                // builds would give a count of 2.
                for (int i = 0; i < content.getChildCount(); i++)
                    rows += content.getChildAt(i).findViewById(R.id.alarm_save) != null ? 1 : 0;
                assertEquals(m[0] + " save buttons", 1, rows);
            } finally {
                PTA_Application.getAmbaManager().close();
            }
        }
    }

    /** The access point login changed on a screen opened without the camera's MAC (the phone gave no BSSID) is kept, the screen open. */
    @Test
    public void anAccessPointLoginChangedWithoutTheCamerasMacIsKept() throws Exception {
        // Models whose screens offer the access-point login, each with the config version its
        // screen is opened at.
        Object[][] models = {{"530W", "1.061", ConfigurationWIFI_530WActMain.class}, {"500W", "1.061", ConfigurationWIFI_500WActMain.class},
            {"550GW", "1.061", ConfigurationWIFI_550GWActMain.class}, {"550GW1CH", "1.061", ConfigurationWIFI_550GW_1CHActMain.class},
            {"550GWII2", "1.064", ConfigurationWIFI_550GWIIActMain.class}, {"750S2", "1.000", ConfigurationCLOUD_750SActMain.class},
            {"750X2", "1.000", ConfigurationCLOUD_750XActMain.class}, {"900S2", "1.000", ConfigurationCLOUD_900SActMain.class},
            {"750GPRO2", "1.000", ConfigurationCLOUD_900XActMain.class}, {"900XJ1", "1.000", ConfigurationCLOUD_900XJActMain.class}};
        for (Object[] m : models) {
            File config = cameraConfig(m);
            try (CameraStandIn camera = CameraStandIn.start(config.getParentFile(), 0)) {
                AppStart.host(camera.port(), "127.0.0.1:1");
                PTA_Application.getAmbaManager().open("127.0.0.1", null, true);
                Context app = RuntimeEnvironment.getApplication();
                for (String[] f : new String[][] {{"version.bin", "net_version.bin"}, {"config.ini", "net_config.ini"}})
                    Files.copy(new File(config, f[0]).toPath(), new File(app.getFilesDir(), f[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                // A null MAC opens the screen as the connection screen does when the phone reports
                // no BSSID.
                PreferenceActivity editor = openOverWifi(app, m, camera.port(), null);
                waitForSettings(editor);
                // tap finds the login item even when it sits in a nested screen, and it opens the
                // login dialog.
                assertTrue(m[0] + " shows its login", tap(editor.getPreferenceScreen(), editor.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN)));
                Dialog login = ShadowDialog.getLatestDialog();
                ((CustomEditText) login.findViewById(R.id.wifi_login_editId)).setText("CAMERA-0002");
                ((CustomEditText) login.findViewById(R.id.wifi_login_editPassword)).setText("camera0002");
                login.findViewById(R.id.conf_ok_button).performClick();
                // One looper pass runs the OK click's follow-up before the screen and the file are
                // checked.
                idle(1);
                assertFalse(m[0] + " closed", editor.isFinishing());
                // The new SSID must be in the app's copy, net_config.ini, under [Wifi] ap_ssid.
                assertEquals(m[0] + " login kept", "CAMERA-0002",
                        new INIFile(new File(app.getFilesDir(), "net_config.ini").getPath()).getStringProperty("Wifi", "ap_ssid"));
            } finally {
                PTA_Application.getAmbaManager().close();
            }
        }
    }

    /** Taps the item of this title on the screen or a screen inside it, as the settings list does; whether it was there. */
    private static boolean tap(PreferenceScreen screen, String title) {
        // The root adapter lists this screen's items in display order. Position i is passed to
        // onItemClick just as the list view would pass it.
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                screen.onItemClick(null, null, i, 0);
                return true;
            }
            // Depth-first: a nested screen is searched before later items, and the first match
            // wins.
            if (item instanceof PreferenceScreen && tap((PreferenceScreen) item, title))
                return true;
        }
        return false;
    }

    /** A camera's folder holding its Config/version.bin for this model and config version; returns the Config folder. */
    private File cameraConfig(Object[] m) throws Exception {
        // newFolder gives a unique directory per call, and Config is created inside it because the
        // camera is started on its parent.
        File config = new File(folder.newFolder(), "Config");
        config.mkdirs();
        // Firmware version is fixed at 1.100 to match fw_ver_name in openOverWifi. Only the model
        // and the config version vary per row.
        Files.write(new File(config, "version.bin").toPath(), ("[firmware]\r\nmodel=" + m[0] + "\r\nversion=1.100\r\nlanguage=English\r\n"
                + "[config]\r\nversion=" + m[1] + "\r\n").getBytes());
        return config;
    }

    /** The model's settings screen, opened over the camera's Wi-Fi with the extras the camera connection screen gives. */
    @SuppressWarnings("unchecked")
    private static PreferenceActivity openOverWifi(Context app, Object[] m, int port, String mac) {
        // The path ends in "/" so the screen can append file names such as net_config.ini straight
        // onto it.
        Intent intent = new Intent(app, (Class<?>) m[2])
                .putExtra("path", app.getFilesDir().getAbsolutePath() + "/").putExtra("ip", "127.0.0.1").putExtra("port", port)
                .putExtra("mac", mac).putExtra("auth_id", "CAMERA-0001").putExtra("auth_password", "camera0001")
                .putExtra("mode", 6).putExtra("fw_model_name", (String) m[0]).putExtra("fw_ver_name", "1.100")
                .putExtra("fw_conf_name", (String) m[1]).putExtra("storage", 2).putExtra("fw_last_update_time", "");
        // setup runs create, start and resume, so any download the screen starts on create is
        // already running when this returns.
        return Robolectric.buildActivity((Class<PreferenceActivity>) m[2], intent).setup().get();
    }

    /** Some screens (500W over Wi-Fi) are built only when their settings download ends. */
    private static void waitForSettings(PreferenceActivity editor) throws InterruptedException {
        // Waits up to 100 rounds, about 2.5 seconds, and stops as soon as VoiceRecord exists. It
        // never fails on its own, because callers assert afterwards.
        for (int i = 0; i < 100 && (editor.getPreferenceScreen() == null || editor.getPreferenceScreen().findPreference("VoiceRecord") == null); i++)
            idle(1);
    }

    private static String cameraSetting(File config) {
        // Reads the camera's file, not the app's net_config.ini, so it only changes when a save
        // has reached the camera.
        return new INIFile(new File(config, "config.ini").getPath()).getStringProperty("Tab1", "VoiceRecord");
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Runs the tasks queued on the main looper. The sleep gives background threads time to
            // post their results for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
