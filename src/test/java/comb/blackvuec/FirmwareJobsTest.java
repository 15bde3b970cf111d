package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Spinner;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.ctrl.CloudController;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.camera.CameraStandIn;
import stubs.firmware.FirmwareServerStandIn;

/** The camera's firmware: downloaded from the firmware server, uploaded to the camera over its Wi-Fi, and updated through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    private FirmwareServerStandIn server;
    private CameraStandIn camera;

    @Before
    public void firmwareServerUp() throws Exception {
        server = FirmwareServerStandIn.start(0);
        server.release("750X2", "1.010", "English", "Japan");
        System.setProperty("firmware.server", server.host());
    }

    @After
    public void standInsDown() throws Exception {
        System.clearProperty("firmware.server");
        server.close();
        PTA_Application.getAmbaManager().close();
        if (camera != null) camera.close();
    }

    @Test
    public void downloadedFirmwareIsInstalledOnTheCameraOverItsWifi() throws Exception {
        File config = sd.newFolder("Config");
        Files.write(new File(config, "version.bin").toPath(),
                "[firmware]\r\nmodel=750X2\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n".getBytes());
        camera = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(camera.port(), "127.0.0.1:1");
        wifi("HOME", "00:11:22:33:44:55");   // the download needs the internet, not the camera's Wi-Fi

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareMenu.class)
                .putExtra("download_path", "/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/tmp.dat");
        Activity menu = open(intent);
        Spinner models = menu.findViewById(R.id.model_spinner);
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
        models.setSelection(1);
        idle(100);
        menu.findViewById(R.id.model_choice_ok_button).performClick();
        Activity downloader = open(shadowOf(menu).getNextStartedActivity());
        waitFor(() -> downloader.findViewById(R.id.download_ok_button_frame).isShown());
        downloader.findViewById(R.id.download_ok_button_frame).performClick();
        waitFor(() -> downloader.findViewById(R.id.layout_firmware_download_complete_bg).isShown());
        downloader.findViewById(R.id.btn_firmware_download_next_step).performClick();

        wifi(AppStart.CAMERA, "78:44:76:00:00:01");    // then the phone joins the camera's Wi-Fi
        Activity connect = open(shadowOf(downloader).getNextStartedActivity());
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        Activity upgrader = open(shadowOf(connect).getNextStartedActivity());
        waitFor(() -> upgrader.findViewById(R.id.upgrade_ok_button_frame).isShown());
        upgrader.findViewById(R.id.upgrade_ok_button_frame).performClick();
        waitFor(() -> "1.010".equals(cameraFirmware()));    // the camera restarts with the new firmware
        waitFor(() -> upgrader.findViewById(R.id.layout_firmware_upgrade_complete_bg).isShown());
    }

    @Test
    public void firmwareUpdateThroughTheCloudRunsToComplete() throws Exception {
        server.release("900X2", "1.010", "English");
        try (CloudSession s = new CloudSession()) {
            wifi("HOME", "00:11:22:33:44:55");
            Intent extras = new Intent().putExtra("NEW_FIRMWARE_RELEASED", true).putExtra("FOTA_STATUS", "").putExtra("FOTA_PERCENTAGE", "")
                    .putExtra("SERIAL_NUMBER", CloudSession.PSN).putExtra("MODEL_NAME", CloudSession.MODEL).putExtra("NOW_FIRMWARE_VERSION", "1.000")
                    .putExtra("NEW_FIRMWARE_VERSION", "1.010").putExtra("CAMERA_SERVER", "127.0.0.1")
                    .putExtra("CAMERA_SERVER_PORT", String.valueOf(s.cloud.port())).putExtra("FIRMWARE_LANGUAGE", "English");
            CloudFOTAActivity fota = s.open(CloudFOTAActivity.class, extras);
            waitFor(() -> fota.findViewById(R.id.cloud_fota_update_now) != null);
            assertEquals("[" + CloudSession.MODEL + "] v1.010", ((TextView) fota.findViewById(R.id.text_fota_update_new_fw_version)).getText().toString());
            fota.findViewById(R.id.cloud_fota_update_now).performClick();
            waitFor(() -> fota.findViewById(R.id.view_cloud_fota_completed) != null && fota.findViewById(R.id.view_cloud_fota_completed).isShown());
            s.ctr.getGroupAndDeviceList();
            assertTrue(s.answer(CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST).contains("\"fw_ver\":\"1.010\""));
        }
    }

    private static void wifi(String ssid, String bssid) throws Exception {
        WifiInfo wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID(bssid);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.20"));
    }

    private String cameraFirmware() {
        return new INIFile(new File(sd.getRoot(), "Config/version.bin").getPath()).getStringProperty("firmware", "version");
    }
}
