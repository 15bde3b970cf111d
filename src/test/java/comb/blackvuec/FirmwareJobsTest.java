/*
 * Tests the firmware flows end to end under Robolectric. A firmware server object is started
 * before each test, publishes releases, and is reached through the firmware.server and
 * update.server system properties. A camera object serving a temporary folder's Config/version.bin
 * receives uploads, and CloudSession covers the cloud update path. The helpers chain together:
 * downloader opens FirmwareMenu and reaches the download screen, then
 * upgraderOfTheDownloadedFirmware runs that download and moves the phone to the camera's Wi-Fi to
 * get the upgrade screen's intent. After each test the properties are cleared, and the server, the
 * Amba manager and any started camera are closed.
 */
package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static comb.blackvuec.CloudStorageJobsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareMenu;
import comb.blackvuec.firmware.FirmwareUpgradeConnect;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareUpgradeInfoFile;
import comb.gui.CustomDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraStandIn;
import stubs.firmware.FirmwareServerStandIn;

/** The camera's firmware: downloaded from the firmware server, uploaded to the camera over its Wi-Fi (from the firmware menu or a listed camera's menu), and updated through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    /**
     * TemporaryFolder gives each test a fresh root. cameraWithFirmware writes Config/version.bin
     * into it, and cameraFirmware reads the version back from the same path.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    private FirmwareServerStandIn server;
    /**
     * Set only by tests that start a camera and null otherwise, which is why standInsDown checks
     * it before closing.
     */
    private CameraStandIn camera;

    @Before
    public void firmwareServerUp() throws Exception {
        // Port 0 lets the system pick a free port. host() then gives the address that the system
        // properties point the app at.
        server = FirmwareServerStandIn.start(0);
        // Publishes model 750X2, version 1.010, with English and Japan. Every wait for the camera
        // to reach "1.010" depends on this release.
        server.release("750X2", "1.010", "English", "Japan");
        System.setProperty("firmware.server", server.host());
        // The update server resolves to the same host, so the app version and cloud update checks
        // reach this one server too.
        System.setProperty("update.server", server.host());
    }

    @After
    public void standInsDown() throws Exception {
        // Clearing the properties keeps this test's server address from outliving it.
        System.clearProperty("firmware.server");
        System.clearProperty("update.server");
        server.close();
        // The Amba manager is closed after every test, whether or not the test used it.
        PTA_Application.getAmbaManager().close();
        if (camera != null) camera.close();
    }

    @Test
    public void downloadedFirmwareIsInstalledOnTheCameraOverItsWifi() throws Exception {
        // open comes from CameraSettingsJobsTest. The intent is the upgrade screen that the
        // connect screen would have started.
        Activity upgrader = open(upgraderOfTheDownloadedFirmware());
        // The OK frame appears once the upgrader has read the camera's version and offers the
        // install.
        waitFor(() -> upgrader.findViewById(R.id.upgrade_ok_button_frame).isShown());
        upgrader.findViewById(R.id.upgrade_ok_button_frame).performClick();
        // cameraFirmware rereads version.bin from the temporary folder, so seeing 1.010 there
        // proves the upload reached the camera's side.
        waitFor(() -> "1.010".equals(cameraFirmware()));    // the camera restarts with the new firmware
        waitFor(() -> upgrader.findViewById(R.id.layout_firmware_upgrade_complete_bg).isShown());
    }

    @Test
    public void theUpgradeScreenClosedWhileItInstallsIsNotHeldUntilTheInstallEnds() throws Exception {
        // The screen is built with an ActivityController instead of open, so the test can drive
        // pause, stop and destroy itself.
        ActivityController<FirmwareUpgrader> screen = Robolectric.buildActivity(FirmwareUpgrader.class, upgraderOfTheDownloadedFirmware()).setup().visible();
        // mCurrentMode is read straight from the activity. Waiting for mINSTALL_ASK_MODE ensures
        // the click below starts the install rather than landing before the version is read.
        waitFor(() -> screen.get().mCurrentMode == FirmwareUpgrader.mINSTALL_ASK_MODE);    // the camera's firmware read, the install offered
        screen.get().findViewById(R.id.upgrade_ok_button_frame).performClick();
        // idle runs the main looper for 1000 ms, so the install is under way when the screen is
        // torn down.
        idle(1000);    // the install waits on the camera: 3 s after each of its first two steps, then 10 s for a failure report
        // The teardown is timed and must take under 5 s, well short of the 3 + 3 + 10 = 16 s the
        // install can wait. A destroy that blocked on the install would fail here.
        long start = System.currentTimeMillis();
        screen.pause().stop().destroy();
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void cancelOnTheProgressStopsTheFirmwareDownload() throws Exception {
        // The first argument is the camera port, as cameraWithFirmware passes c.port(). A value of
        // 1 here leaves no camera to reach.
        AppStart.host(1, "127.0.0.1:1");
        wifi("HOME", "00:11:22:33:44:55");
        Activity downloader = downloader();
        Dialog progress;
        // Leaving the synchronized block releases the server's monitor. The progress dialog is
        // captured while the package is still held back.
        synchronized (server) {    // the server holds the package back while the progress shows
            downloader.findViewById(R.id.download_ok_button_frame).performClick();
            // 100 ms of idling lets the click's progress dialog show before it is read as the
            // latest dialog.
            idle(100);
            progress = ShadowDialog.getLatestDialog();
        }
        View cancel = progress.findViewById(R.id.custom_progress_dialog_cancel_button_bg);
        // The cancel button must be shown, laid out with a height above 0, and enabled. A button
        // hidden or squeezed to nothing by layout fails here rather than on the click.
        assertTrue(progress.isShowing() && cancel.isShown() && cancel.getHeight() > 0 && cancel.isEnabled());
        cancel.performClick();    // before the download's end reaches the screen
        assertFalse(progress.isShowing());
        assertTrue(downloader.isFinishing());
        // The download screen reports RESULT_CANCEL as its activity result.
        assertEquals(FirmwareDownloader.RESULT_CANCEL, shadowOf(downloader).getResultCode());
    }

    @Test
    public void aListedCameraIsUpdatedFromItsMenu() throws Exception {
        camera = cameraWithFirmware("750X2", "1.000");
        // The MAC is read from PTA_Application before the Wi-Fi is set, and it is stored as the
        // MAC of the listed camera added below.
        String mac = PTA_Application.getConnectedMAC();
        wifi("HOME", "00:11:22:33:44:55");
        FirmwareUpgradeInfoFile info = FirmwareUpgradeInfoFile.getFirmwareUpgradeInfoFile();
        info.getFirmwareInfo(true);    // as the home screen does off the camera's Wi-Fi
        // The info loads in the background, so the list screen is not opened until isLoaded
        // reports it.
        waitFor(info::isLoaded);
        // The listed camera has model 750X2 and firmware 1.000, which the server's 1.010 release
        // is newer than. The other arguments are passed as they stand.
        CameraConnectionInfoManager.getManager().addInfo(new CameraConnectionInfoManager.ConnectedCameraInfo(false, "", "PSN1",
                "Car", AppStart.CAMERA, "", "qwertyuiop", mac, "750X2", "1.000", "English"), false);
        // The ListView is measured and laid out by hand at 1080 by 8000 before use. Without a
        // layout pass, getChildAt(0) would have no row to return.
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), CameraConnectionActivity.class).putExtra("mode", 100));
        ListView rows = list.findViewById(R.id.listview_camera_connection_connected_camera);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 8000);
        rows.getChildAt(0).findViewById(R.id.btn_connected_camera_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_camera_connection_popup_fw_update_bg).performClick();
        // peekNextStartedActivityForResult leaves the intent queued for the wait, and
        // getNextStartedActivityForResult below then takes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Activity manager = open(shadowOf(list).getNextStartedActivityForResult().intent);
        TextView step = manager.findViewById(R.id.text_firmware_manager_step_msg);
        // contentEquals compares the string resource with the TextView's CharSequence without
        // converting it first.
        waitFor(() -> manager.getString(R.string.firmware_downloaded).contentEquals(step.getText()));

        manager.findViewById(R.id.btn_firmware_manager_continue).performClick();
        wifi(AppStart.CAMERA, "78:44:76:00:00:01");    // Android joins the camera's Wi-Fi the app asked for
        // Each registered network callback is told the active network is available, as the system
        // would do once the requested Wi-Fi is joined.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
        waitFor(() -> "1.010".equals(cameraFirmware()));
        waitFor(() -> manager.getString(R.string.s_firmware_sent).contentEquals(step.getText()));
    }

    @Test
    public void withNoDownloadedFirmwareTheSettingsUpgradeSendsTheUserToDownloadIt() throws Exception {
        camera = cameraWithFirmware("750X2", "1.000");
        File files = RuntimeEnvironment.getApplication().getFilesDir();    // the camera's version.bin, as the connection leaves it
        // The camera's version.bin is copied into the app's files directory as net_version.bin.
        // With no downloaded package, the upgrader is then expected to report that no firmware
        // file was found.
        Files.copy(new File(sd.getRoot(), "Config/version.bin").toPath(), new File(files, "net_version.bin").toPath());
        // target_ip and target_port point at the camera started above. The other extras are passed
        // as they stand.
        Activity upgrader = open(new Intent(RuntimeEnvironment.getApplication(), FirmwareUpgrader.class).putExtra("upgrade_model", "750X2")
                .putExtra("upgrade_language", "1.000").putExtra("config_version", "1.000").putExtra("target_ip", "127.0.0.1").putExtra("target_port", camera.port()));
        assertEquals(upgrader.getString(R.string.no_firmware_upgreade_file_found), ((TextView) upgrader.findViewById(R.id.sd_firmware_title)).getText().toString());
        // With no file found the install button stays hidden, leaving only cancel as the way
        // forward.
        assertFalse(upgrader.findViewById(R.id.upgrade_ok_button_frame).isShown());
        upgrader.findViewById(R.id.upgrade_cancel_button_frame).performClick();
        Intent next = shadowOf(upgrader).getNextStartedActivity();
        assertEquals(FirmwareUpgradeConnect.class.getName(), next.getComponent().getClassName());
        // The connect screen is expected with GOTO 701 in its extras.
        assertEquals(701, next.getIntExtra("GOTO", 0));
    }

    @Test
    public void unreachableFirmwareServerClosesTheModelChoiceWithAnError() throws Exception {
        // The server is closed before the menu opens, so the model list request fails. The menu is
        // expected to finish and toast the server error.
        server.close();
        AppStart.host(1, "127.0.0.1:1");
        wifi("HOME", "00:11:22:33:44:55");
        Activity menu = open(new Intent(RuntimeEnvironment.getApplication(), FirmwareMenu.class).putExtra("download_path", "tmp.dat"));
        waitFor(menu::isFinishing);
        assertEquals(menu.getString(R.string.error_server_error), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void firmwareUpdateThroughTheCloudRunsToComplete() throws Exception {
        server.release("900X2", "1.010", "English");
        try (CloudSession s = new CloudSession()) {
            wifi("HOME", "00:11:22:33:44:55");
            // The cloud's own port is passed as the camera server port. The unreachable-camera
            // test passes 1 instead.
            CloudFOTAActivity fota = s.open(CloudFOTAActivity.class, fotaExtras(s.cloud.port()));
            // findViewById returns null until the update view exists, so the null check is the
            // ready signal.
            waitFor(() -> fota.findViewById(R.id.cloud_fota_update_now) != null);
            assertEquals("[" + CloudSession.MODEL + "] v1.010", ((TextView) fota.findViewById(R.id.text_fota_update_new_fw_version)).getText().toString());
            assertTrue(onScreen(fota, R.id.cloud_fota_update_now) && onScreen(fota, R.id.text_fota_update_release_note));
            fota.findViewById(R.id.cloud_fota_update_now).performClick();
            // The null check comes before isShown because the completed view may not exist yet.
            waitFor(() -> fota.findViewById(R.id.view_cloud_fota_completed) != null && fota.findViewById(R.id.view_cloud_fota_completed).isShown());
            // The device list is fetched again and its raw answer read through s.answer, to check
            // that the cloud now records fw_ver 1.010.
            s.ctr.getGroupAndDeviceList();
            assertTrue(s.answer(CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST).contains("\"fw_ver\":\"1.010\""));
        }
    }

    @Test
    public void aSingleNewReleaseIsOfferedAsACloudUpdateFromTheCameraList() throws Exception {
        server.cloudUpdatesFrom("750X2", "1.000");   // the car's firmware takes updates over the cloud
        // This cloud is started outside any CloudSession, so the finally block stops it explicitly
        // even when an assertion fails.
        stubs.cloud.CloudStandIn cloud = CloudJobs.cloud();
        try {
            CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
            CloudListCameraActivity list = CloudJobs.cloudTile();
            ListView cameras = CloudJobs.cameraList(list);
            // The test waits for more than one camera row before opening the first row's menu.
            waitFor(() -> cameras.getChildCount() > 1);
            cameras.getChildAt(0).findViewById(R.id.btn_cloud_listcamera_menu).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.text_cloud_cameralistmenu_firmware_update_bg).performClick();
            waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent fota = shadowOf(list).getNextStartedActivity();
            assertEquals(CloudFOTAActivity.class.getName(), fota.getComponent().getClassName());
            // The started intent carries the server's 1.010 release as NEW_FIRMWARE_VERSION.
            assertEquals("1.010", fota.getStringExtra("NEW_FIRMWARE_VERSION"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void cloudUpdateOfAnUnreachableCameraShowsItFailed() throws Exception {
        server.release("900X2", "1.010", "English");
        try (CloudSession s = new CloudSession()) {
            wifi("HOME", "00:11:22:33:44:55");
            CloudFOTAActivity fota = s.open(CloudFOTAActivity.class, fotaExtras(1));    // the camera's server does not answer
            waitFor(() -> fota.findViewById(R.id.cloud_fota_update_now) != null);
            fota.findViewById(R.id.cloud_fota_update_now).performClick();
            // The test waits until the latest dialog is a showing CustomDialog, then reads its
            // message.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(fota.getString(R.string.firmware_update_failed),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        }
    }

    @Test
    public void theAppVersionRowOffersANewerAppFromTheServer() throws Exception {
        PreferenceActivity settings = appVersionRowWithTheServerAt("1.10");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), update = popup.findViewById(R.id.view_app_upgrade_bg);
        assertEquals(settings.getString(R.string.app_out_of_date), ((TextView) popup.findViewById(R.id.text_app_upgrade_status)).getText().toString());
        // The update entry must be shown, have a height above 0, and have the app_update string as
        // its first child's text.
        assertTrue(update.isShown() && update.getHeight() > 0 && ((TextView) ((ViewGroup) update).getChildAt(0)).getText().toString().equals(settings.getString(R.string.app_update)));
        assertTrue(PTA_Application.getAppAndFWInfo().contains("\"new_version\":\"1.10\""));   // the release file the app keeps
        update.performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aNewerAppNumberedInThreePartsIsOffered() throws Exception {
        PreferenceActivity settings = appVersionRowWithTheServerAt("1.1.0");    // numbered as the app's own 1.0.0
        assertEquals(settings.getString(R.string.app_out_of_date), ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.text_app_upgrade_status)).getText().toString());
    }

    @Test
    public void aNewerAppWhoseMinorPartHasTwoDigitsIsOffered() throws Exception {
        // The app's own versionName is set to 1.9.0. A server version of 1.10.0 is then newer only
        // when the parts are compared as numbers, since "1.10.0" sorts before "1.9.0" as a string.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.0";
        PreferenceActivity settings = appVersionRowWithTheServerAt("1.10.0");
        assertEquals(settings.getString(R.string.app_out_of_date), ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.text_app_upgrade_status)).getText().toString());
    }

    /** The app settings, opened at home with the server offering this app version, after a tap on the app version row. */
    private PreferenceActivity appVersionRowWithTheServerAt(String version) throws Exception {
        // The server offers this version. The row's popup then reflects how it compares with the
        // installed one.
        server.appVersion(version);
        AppStart.host(1, "127.0.0.1:1");
        wifi("HOME", "00:11:22:33:44:55");
        PreferenceActivity settings = (PreferenceActivity) open(new Intent(RuntimeEnvironment.getApplication(), ConfigurationAppSettingAct.class)
                .putExtra("path", "/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/").putExtra("mode", 2));
        // Position 2 is fixed, so reordering the preferences would make this click a different
        // row.
        settings.getPreferenceScreen().onItemClick(null, null, 2, 0);   // the app version row
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return settings;
    }

    /** The camera stand-in with this firmware, the host pointed at it. */
    private CameraStandIn cameraWithFirmware(String model, String version) throws Exception {
        // newFolder fails if Config already exists, so cameraWithFirmware can run only once per
        // test.
        File config = sd.newFolder("Config");
        // INI text with CRLF line ends: [firmware] holds model, version and language, and [config]
        // holds version 1.000. cameraFirmware reads firmware/version back from this file.
        Files.write(new File(config, "version.bin").toPath(), ("[firmware]\r\nmodel=" + model + "\r\nversion=" + version
                + "\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n").getBytes());
        // Port 0 picks a free port, and the camera's actual port is then passed to AppStart.host.
        CameraStandIn c = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(c.port(), "127.0.0.1:1");
        return c;
    }

    /** The camera on 1.000, the release downloaded from the firmware menu, the phone on the camera's Wi-Fi: what the connect screen starts, the upgrade screen. */
    private Intent upgraderOfTheDownloadedFirmware() throws Exception {
        camera = cameraWithFirmware("750X2", "1.000");
        wifi("HOME", "00:11:22:33:44:55");   // the download needs the internet, not the camera's Wi-Fi
        Activity downloader = downloader();
        downloader.findViewById(R.id.download_ok_button_frame).performClick();
        waitFor(() -> downloader.findViewById(R.id.layout_firmware_download_complete_bg).isShown());
        downloader.findViewById(R.id.btn_firmware_download_next_step).performClick();

        wifi(AppStart.CAMERA, "78:44:76:00:00:01");    // then the phone joins the camera's Wi-Fi
        Activity connect = open(shadowOf(downloader).getNextStartedActivity());
        // The connect screen starts the upgrader by itself. Its intent is taken and returned
        // unopened, so callers can open it or build it through a controller.
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        return shadowOf(connect).getNextStartedActivity();
    }

    /** The firmware menu's first model chosen: its download screen, offering the release. */
    private static Activity downloader() throws Exception {
        // download_path names tmp.dat in the app's files directory, where the download screen
        // writes the package.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareMenu.class)
                .putExtra("download_path", "/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/tmp.dat");
        Activity menu = open(intent);
        Spinner models = menu.findViewById(R.id.model_spinner);
        // The spinner counts as ready only with more than one item, since index 1 holds the
        // server's first model.
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
        // After the selection, 100 ms of idling lets the spinner's selection reach the menu before
        // OK is tapped.
        models.setSelection(1);
        idle(100);
        menu.findViewById(R.id.model_choice_ok_button).performClick();
        Activity downloader = open(shadowOf(menu).getNextStartedActivity());
        waitFor(() -> downloader.findViewById(R.id.download_ok_button_frame).isShown());
        return downloader;
    }

    /** What the cloud camera list and the preview put for a camera with a new firmware released. */
    private static Intent fotaExtras(int cameraServerPort) {
        return new Intent().putExtra("NEW_FIRMWARE_RELEASED", true).putExtra("FOTA_STATUS", "").putExtra("FOTA_PERCENTAGE", "")
                .putExtra("SERIAL_NUMBER", CloudSession.PSN).putExtra("MODEL_NAME", CloudSession.MODEL).putExtra("NOW_FIRMWARE_VERSION", "1.000")
                .putExtra("NEW_FIRMWARE_VERSION", "1.010").putExtra("CAMERA_SERVER", "127.0.0.1")
                .putExtra("CAMERA_SERVER_PORT", String.valueOf(cameraServerPort)).putExtra("FIRMWARE_LANGUAGE", "English");
    }

    /** The phone on this Wi-Fi, connected. */
    private static void wifi(String ssid, String bssid) throws Exception {
        // WifiInfo is the one the shadow WifiManager returns, and its SSID, BSSID and address are
        // set on its shadow.
        WifiInfo wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID(bssid);
        // Every Wi-Fi the tests join gets the address 127.0.0.20.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.20"));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi is marked connected and available in the shadow ConnectivityManager, whichever
        // SSID was set.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String cameraFirmware() {
        // Reads the version key of the [firmware] section from the temporary folder's version.bin.
        return new INIFile(new File(sd.getRoot(), "Config/version.bin").getPath()).getStringProperty("firmware", "version");
    }

    /** The home screen's drawer fetches the firmware list from the firmware server and opens the firmware menu with its models. */
    @Test
    public void theDrawersFirmwareDownloadListsTheServersReleases() throws Exception {
        AppStart.host(1, "127.0.0.1:1");
        wifi("HOME", "00:11:22:33:44:55");
        // The drawer test starts from the app's home screen, launched with no camera reachable on
        // port 1.
        Activity home = AppStart.launch();
        ((DrawerLayout) home.findViewById(R.id.dl_main_drawer)).openDrawer(Gravity.START);
        home.findViewById(R.id.btn_drawer_firmware_download).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && shadowOf(home).peekNextStartedActivity().getComponent().getClassName().equals(FirmwareMenu.class.getName()));
        Spinner models = open(shadowOf(home).getNextStartedActivity()).findViewById(R.id.model_spinner);
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
        // DR750X-2CH is the label the menu lists at index 1 for the 750X2 release published in
        // firmwareServerUp.
        assertEquals("DR750X-2CH", models.getAdapter().getItem(1).toString());   // the server's one release
    }
}
