package comb.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.format.Formatter;

import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraStandIn;

/** The phone on a camera's Wi-Fi: the app connects to the (stand-in) camera, lists its recordings and round-trips its settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraConnectionTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private CameraStandIn camera;

    @Before
    public void phoneJoinsTheCamerasWifi() throws Exception {
        camera = CameraStandIn.start(folder.getRoot(), 0);
        System.setProperty("camera.address", "127.0.0.1:" + camera.port());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CAMERA-0001");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        new WifiController(app).setAPStaticIp(Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()));
    }

    @After
    public void cameraOff() throws Exception {
        PTA_Application.getAmbaManager().close();
        camera.close();
        System.clearProperty("camera.address");
    }

    @Test
    public void connectsListsTheRecordingsAndSavesEditedSettings() throws Exception {
        WifiController wifi = new WifiController(app);
        wifi.setListener(new WifiController.WifiConnectionControllerListener() {
            public void wifiConnectionResult(int result) { results.add(result); }
            public void wifiConnectionResult(int result, WifiController.CommuConnectData data) { results.add(result); }
            public void fileDownloadProgress(int progress) { }
            public void fileDownloadResult(long size, long start, long count) { }
        });
        wifi.startCommuConnectAsyncTask(false);
        await(WifiController.RESULT_GET_CONNECT_DATA_OK);
        wifi.initFileDataManager();
        await(WifiController.RESULT_GET_FILE_LIST_OK);

        List<String> listed = new ArrayList<>(), recorded = new ArrayList<>();
        for (String[] row : wifi.getWifiFileListFromCtrl())
            if (row[1] != null) listed.add(row[0] + "/" + row[1] + " " + row[2]);
        for (File f : new File(folder.getRoot(), "Record").listFiles())
            if (f.getName().endsWith(".mp4") && !f.getName().endsWith("S.mp4")) recorded.add("Record/" + f.getName() + " " + f.length());
        Collections.sort(listed);
        Collections.sort(recorded);
        assertEquals(recorded, listed);

        FirmwareSettingManager settings = FirmwareSettingManager.getFirmwareSettingManager(app);
        settings.setListener(results::add);
        settings.startDownload();
        await(FirmwareSettingManager.FIRMWARE_SETTING_DOWNLOAD_SUCCESS);
        INIFile config = new INIFile(settings.getSavedConfigFilePath());
        config.setStringProperty("Wifi", "ap_ssid", "MY-CAR");
        config.save();
        settings.startUpload();
        await(FirmwareSettingManager.FIRMWARE_SETTING_UPLOAD_SUCCESS);

        CommuManager commu = PTA_Application.getAmbaManager();
        commu.setOnExternalDataChangeListener((what, value, extra) -> results.add(what));
        assertEquals(1, commu.enterSetting(true));
        await(CommuDataExternalChangeListener.YES_USE_CONFIGURATION);
        assertTrue(commu.isDeviceInSetting());
        assertEquals(1, commu.saveSetting());
        assertEquals("MY-CAR", new JSONObject(commu.getBlackVueInfo()).getString("ssid"));
    }

    private void await(int result) throws InterruptedException {
        for (int i = 0; i < 1000 && !results.contains(result); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("result " + result + " in " + results, results.contains(result));
    }
}
