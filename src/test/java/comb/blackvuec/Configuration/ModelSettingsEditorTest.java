package comb.blackvuec.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import comb.android.etc.INIFile;
import comb.blackvuec.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import comb.blackvuec.AppStart;

import stubs.camera.CameraStandIn;

/** A model's settings screen, opened over the camera's Wi-Fi as the camera connection screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingsEditorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private CameraStandIn camera;

    @Before
    public void appFilesAtTheirDevicePath() throws Exception {
        AppStart.dataFolder(RuntimeEnvironment.getApplication());
    }

    @After
    public void cameraOff() throws Exception {
        if (camera != null) camera.close();
    }

    @Test
    public void the500GWEditorSavesAChangedSettingToTheCamera() throws Exception {
        File config = folder.newFolder("Config");
        Files.write(new File(config, "version.bin").toPath(),
                "[firmware]\r\nmodel=500GW\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.061\r\n".getBytes());
        camera = CameraStandIn.start(folder.getRoot(), 0);
        INIFile gw = new INIFile(new File(config, "config.ini").getPath());   // a GW camera's keys beside the common ones
        gw.setStringProperty("Tab1", "StorageRate", "0");
        for (String key : new String[] {"LED1", "LED2", "NORMALCOLOR", "PARKINGCOLOR", "PARKINGMODEVOICE"})
            gw.setStringProperty("Tab3", key, "1");
        gw.setStringProperty("Tab3", "AVOUT", "0");
        gw.setStringProperty("Tab3", "userString", "");
        gw.save();
        // the starter has fetched the camera's settings files before it opens the screen
        Context app = RuntimeEnvironment.getApplication();
        for (String[] f : new String[][] {{"version.bin", "net_version.bin"}, {"config.ini", "net_config.ini"}})
            Files.copy(new File(config, f[0]).toPath(), new File(app.getFilesDir(), f[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);

        Intent intent = new Intent(app, ConfigurationWIFI_500GWActMain.class)
                .putExtra("path", app.getFilesDir().getAbsolutePath() + "/").putExtra("ip", "127.0.0.1").putExtra("port", camera.port())
                .putExtra("mac", "00:11:22:33:44:55").putExtra("auth_id", "CAMERA-0001").putExtra("auth_password", "camera0001")
                .putExtra("mode", 6).putExtra("fw_model_name", "500GW").putExtra("fw_ver_name", "1.000")
                .putExtra("fw_conf_name", "1.061").putExtra("storage", 2).putExtra("fw_last_update_time", "");
        ActivityController<ConfigurationWIFI_500GWActMain> screen = Robolectric.buildActivity(ConfigurationWIFI_500GWActMain.class, intent).setup();
        idle(40);

        CheckBoxPreference voice = (CheckBoxPreference) screen.get().getPreferenceScreen().findPreference("VoiceRecord");
        assertNotNull(voice);
        String before = cameraSetting(config, "VoiceRecord");
        boolean on = !voice.isChecked();
        if (voice.getOnPreferenceChangeListener().onPreferenceChange(voice, on))
            voice.setChecked(on);
        screen.get().findViewById(R.id.alarm_save).performClick();

        String expected = "0".equals(before) ? "1" : "0";
        for (int i = 0; i < 200 && !expected.equals(cameraSetting(config, "VoiceRecord")); i++)
            idle(1);
        assertEquals(expected, cameraSetting(config, "VoiceRecord"));
    }

    private static String cameraSetting(File config, String key) {
        return new INIFile(new File(config, "config.ini").getPath()).getStringProperty("Tab1", key);
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
