package comb.blackvuec.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import comb.android.etc.INIFile;
import comb.blackvuec.AppStart;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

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

import stubs.camera.CameraStandIn;

/** Each model's settings screen, opened over the camera's Wi-Fi as the camera connection screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingsEditorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Firmware model, config version and the screen the camera connection screen opens for it (those whose save had faults, and two more lines). */
    private static final Object[][] MODELS = {
        {"650GW", "1.062", ConfigurationCLOUD_650GWActMain.class}, {"650S2", "1.065", ConfigurationCLOUD_650SActMain.class},
        {"900XJ1", "1.000", ConfigurationCLOUD_900XJActMain.class}, {"750GPRO2", "1.000", ConfigurationCLOUD_900XActMain.class},
        {"Series 2.0", "1.000", ConfigurationWIFI_Series_2_0Main.class}, {"750X2", "1.000", ConfigurationCLOUD_750XActMain.class},
        {"500GW", "1.061", ConfigurationWIFI_500GWActMain.class},
    };

    @Test
    public void everyModelsEditorShowsItsSettingsAndSavesAChangeToTheCamera() throws Exception {
        for (Object[] m : MODELS) {
            File root = folder.newFolder(), config = new File(root, "Config");
            config.mkdirs();
            Files.write(new File(config, "version.bin").toPath(), ("[firmware]\r\nmodel=" + m[0] + "\r\nversion=1.100\r\nlanguage=English\r\n"
                    + "[config]\r\nversion=" + m[1] + "\r\n").getBytes());
            try (CameraStandIn camera = CameraStandIn.start(root, 0)) {
                AppStart.host(camera.port(), "127.0.0.1:1");
                PTA_Application.getAmbaManager().open("127.0.0.1", null, true);   // connected, as the connection screen leaves it
                // the starter has fetched the camera's settings files before it opens the screen
                Context app = RuntimeEnvironment.getApplication();
                for (String[] f : new String[][] {{"version.bin", "net_version.bin"}, {"config.ini", "net_config.ini"}})
                    Files.copy(new File(config, f[0]).toPath(), new File(app.getFilesDir(), f[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                Intent intent = new Intent(app, (Class<?>) m[2])
                        .putExtra("path", app.getFilesDir().getAbsolutePath() + "/").putExtra("ip", "127.0.0.1").putExtra("port", camera.port())
                        .putExtra("mac", "78:44:76:00:00:01").putExtra("auth_id", "CAMERA-0001").putExtra("auth_password", "camera0001")
                        .putExtra("mode", 6).putExtra("fw_model_name", (String) m[0]).putExtra("fw_ver_name", "1.100")
                        .putExtra("fw_conf_name", (String) m[1]).putExtra("storage", 2).putExtra("fw_last_update_time", "");
                @SuppressWarnings("unchecked")
                PreferenceActivity editor = Robolectric.buildActivity((Class<PreferenceActivity>) m[2], intent).setup().get();
                for (int i = 0; i < 100 && editor.getPreferenceScreen().findPreference("VoiceRecord") == null; i++)
                    idle(1);
                assertFalse(m[0] + " closed", editor.isFinishing());
                CheckBoxPreference voice = (CheckBoxPreference) editor.getPreferenceScreen().findPreference("VoiceRecord");
                assertNotNull(m[0] + " shows its settings", voice);

                String expected = "0".equals(cameraSetting(config)) ? "1" : "0";
                boolean on = !voice.isChecked();
                if (voice.getOnPreferenceChangeListener().onPreferenceChange(voice, on))
                    voice.setChecked(on);
                editor.findViewById(R.id.alarm_save).performClick();
                for (int i = 0; i < 200 && !expected.equals(cameraSetting(config)); i++)
                    idle(1);
                assertEquals(m[0] + " " + m[1] + " saved to the camera", expected, cameraSetting(config));
            } finally {
                PTA_Application.getAmbaManager().close();
            }
        }
    }

    private static String cameraSetting(File config) {
        return new INIFile(new File(config, "config.ini").getPath()).getStringProperty("Tab1", "VoiceRecord");
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
