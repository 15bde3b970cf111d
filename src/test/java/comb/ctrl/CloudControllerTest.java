package comb.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import comb.android.etc.INIFile;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;

/** The app's cloud client against the cloud stand-in: login, the camera list, a camera's settings through its relay. */
@RunWith(RobolectricTestRunner.class)
public class CloudControllerTest {
    private static final String EMAIL = "driver@example.com", PASSWORD = "secret-1", PSN = "PSN0000001";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private CloudStandIn cloud;
    private CloudController ctr;

    @Before
    public void cloudUp() throws Exception {
        cloud = CloudStandIn.start(0, EMAIL, PASSWORD, PSN + ":DR-TEST:Car:1.000");
        System.setProperty(CloudController.API_SERVER_PROPERTY, cloud.host());
        CloudController.setCloudServerMode(0);
        ctr = CloudController.getCloudController((mode, status, body) -> answers.add(new Object[]{mode, status, body}));
    }

    @After
    public void cloudDown() throws Exception {
        cloud.stop();
        System.clearProperty(CloudController.API_SERVER_PROPERTY);
    }

    /** The next answer, which must be for mode and come with HTTP 200; returns its body. */
    private String answer(int mode) throws Exception {
        Object[] a = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer for " + mode, a);
        assertEquals(mode, a[0]);
        assertEquals(200, a[1]);
        return (String) a[2];
    }

    private void login() throws Exception {
        ctr.userLogin(EMAIL, PASSWORD);
        assertEquals("BC_ERR_OK", new JSONObject(answer(CloudController.CLOUD_RESULT_USER_LOGIN)).getString("resultcode"));
    }

    @Test
    public void loginKeepsTheSessionAndAWrongPasswordIsRefused() throws Exception {
        ctr.userLogin(EMAIL, "not-the-password");
        JSONObject refused = new JSONObject(answer(CloudController.CLOUD_RESULT_USER_LOGIN));
        assertEquals("BC_ERR_INVALID_PARAMETER", refused.getString("resultcode"));

        login();
        assertFalse(ctr.getUserToken().isEmpty());
        assertEquals("https://" + cloud.host(), ctr.getWasServerUrl());
        CloudPasswordController kept = CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", kept.get_was_server());
        assertFalse(kept.getJSONWebToken().isEmpty());
    }

    @Test
    public void cameraListCarriesWhatTheListScreenReads() throws Exception {
        login();
        ctr.getGroupAndDeviceList();
        JSONObject devices = new JSONObject(answer(CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST))
                .getJSONObject("response").getJSONObject("deviceData");
        assertEquals(1, devices.getInt("count"));
        JSONObject camera = devices.getJSONArray("info").getJSONObject(0);
        assertEquals("valid", camera.getString("valid"));
        assertEquals(PSN, camera.getString("psn"));
        for (String key : new String[]{"model", "dev_name", "active", "fw_ver", "lb_rtmp_port", "upload_server", "upload_port",
                "share_video", "share_audio", "share_dev_name", "share_gps", "agree_gps"})
            assertTrue(key, camera.has(key));
        assertEquals(cloud.host(), camera.getString("lb_server_name") + ":" + camera.getString("lb_http_port"));
    }

    @Test
    public void cameraSettingsGoThroughTheRelayAndComeBack() throws Exception {
        login();
        String ini = "[Tab1]\nVideoQuality=2\n[Tab3]\nSpeakVol=1\n";
        String data = URLEncoder.encode(Base64.encodeToString(ini.getBytes("UTF-8"), Base64.NO_WRAP), "utf-8");
        ctr.setCameraSettingInfo(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO, PSN, "127.0.0.1", String.valueOf(cloud.port()), "config.ini", data);
        answer(CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO);

        ctr.getCameraSettingInfo(PSN, "127.0.0.1", String.valueOf(cloud.port()), "config.ini");
        File file = folder.newFile("net_config.ini");
        try (FileWriter out = new FileWriter(file)) {
            out.write(answer(CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_CONFIG));
        }
        assertEquals("2", new INIFile(file.getPath()).getStringProperty("Tab1", "VideoQuality"));

        ctr.getCameraSettingInfo(PSN, "127.0.0.1", String.valueOf(cloud.port()), "version.bin");
        Object[] none = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_VERSION, none[0]);
        assertEquals(404, none[1]);
    }
}
