/*
 * Runs each recording scenario under Robolectric against a camera served from a temporary folder.
 * Setup starts the camera, routes the app to its port and shapes the shadowed Wi-Fi connection;
 * teardown closes the app's camera manager and then the camera. Tests that need another model or
 * device state close the camera, rewrite a file in the folder, restart it and set the
 * camera.address system property to the new port. Helpers open the recording list, read its rows,
 * select and download rows, and poll with waitFor and idle, which are shared from
 * CameraSettingsJobsTest.
 */
package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import comb.gui.CustomDialog;
import comb.gui.OpenGLView;
import stubs.camera.CameraStandIn;

/** The camera's recordings over its Wi-Fi: listed, filtered, downloaded, played, live view and SD format, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiFilesJobsTest {
    /**
     * A new folder is created for each test. The camera serves files from it, and the assertions
     * read the same files directly, so expected bytes and names come straight from disk.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    /**
     * Tests that restart the camera replace this reference, so cameraOff always closes the camera
     * that is current.
     */
    private CameraStandIn camera;
    private File record;

    @Before
    public void phoneOnTheCamerasWifi() throws Exception {
        record = new File(sd.getRoot(), "Record");
        // The camera is started before AppStart.host because the app needs its port.
        camera = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(camera.port(), "127.0.0.1:1");
        // a good signal (the screens stop at a weak one); the camera is the gateway (.1) of the phone's network
        WifiInfo wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(wifi).setRssi(-50);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.20"));
    }

    @After
    public void cameraOff() throws Exception {
        // The app's camera manager is reached through a static getter, so it outlives the
        // activity. It is closed here explicitly, before the camera it talks to.
        PTA_Application.getAmbaManager().close();
        camera.close();
    }

    @Test
    public void recordingsAreListedNewestFirstAndFilteredByType() throws Exception {
        WifiCameraListActivity list = recordings();
        // recorded("") matches every main recording, because contains("") is always true. The
        // unfiltered list must therefore equal all of them in the newest-first order that recorded
        // builds.
        assertEquals(recorded(""), listed(list));

        list.findViewById(R.id.check_wififilelist_show_filter).performClick();
        // The filter check opens a popup window rather than a dialog, so its buttons are found in
        // the application's latest popup.
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.file_filter_normal).performClick();
        filters.findViewById(R.id.btn_filelist_filters_show).performClick();
        // After the normal filter is clicked and applied, only names containing _E may remain, and
        // the marker shows that a filter is active.
        assertEquals(recorded("_E"), listed(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_wifi_filelist_filter_change_marker).getVisibility());
    }

    @Test
    public void theDateFilterKeepsTheRecordingsOfThePickedDays() throws Exception {
        // The first NF recording in the folder listing is renamed so that its nine-character date
        // prefix becomes 20200102_. The renameTo result is asserted because the date filter would
        // otherwise have no matching day.
        File oldest = record.listFiles((d, n) -> n.endsWith("_NF.mp4"))[0];
        assertTrue(oldest.renameTo(new File(record, "20200102_" + oldest.getName().substring(9))));
        WifiCameraListActivity list = recordings();
        assertEquals(3, listed(list).size());

        list.findViewById(R.id.btn_wififilelist_display_calendar).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((MaterialCalendarView) calendar.findViewById(R.id.calendarview_file_filter)).setDateSelected(CalendarDay.from(LocalDate.of(2020, 1, 2)), true);
        calendar.findViewById(R.id.btn_custom_dialog_calendar_file_filter_ok).performClick();
        // The filter is applied on the main looper, so it is idled before the rows are read.
        idle(100);
        assertEquals(List.of("20200102_" + oldest.getName().substring(9)), listed(list));
    }

    /** With the event recordings filtered out, the rows shown (the normal recordings) get their thumbnails. */
    @Test
    public void theRowsOfAFilteredListGetTheirThumbnails() throws Exception {
        WifiCameraListActivity list = recordings();
        list.findViewById(R.id.check_wififilelist_show_filter).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking the event filter removes the _E names, which leaves the _N names that
        // recorded("_N") expects.
        filters.findViewById(R.id.file_filter_event).performClick();
        filters.findViewById(R.id.btn_filelist_filters_show).performClick();
        assertEquals(recorded("_N"), listed(list));
        ListView rows = list.findViewById(R.id.list_wifi_file);
        // Only the first two rows are checked. Each getView call builds a fresh row, so waitFor
        // keeps rebuilding until a row shows its thumbnail background. The copy into row keeps the
        // lambda's captured value fixed.
        for (int i = 0; i < 2; i++) {
            int row = i;
            waitFor(() -> rows.getAdapter().getView(row, null, rows).findViewById(R.id.img_wifi_listfile_thumbnail_bg).getVisibility() == View.VISIBLE);
        }
    }

    /** An attached LTE module still powering up after ten of the twenty SIM status polls goes on to the SIM activation once it is up. */
    @Test
    public void aSimModuleThatPowersUpLateOpensTheSimActivation() throws Exception {
        camera.close();
        File ini = new File(sd.getRoot(), "device.ini");
        // device.ini is edited while the camera is down: the empty module entry becomes LTE and
        // power_up changes from 0 to 12. The restart makes the camera read the new values.
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath())).replace("module=\r\n", "module=LTE\r\n").replace("power_up=0", "power_up=12").getBytes());
        camera = CameraStandIn.start(sd.getRoot(), 0);
        // The deadline is taken just after the restart, 12000 ms later, which is when the test
        // expects the module to report as powered up.
        long poweredUp = System.currentTimeMillis() + 12000;
        System.setProperty("camera.address", "127.0.0.1:" + camera.port());
        WifiCameraListActivity list = recordings();
        list.findViewById(R.id.radio_cloud_liveview).performClick();   // the live view's SIM button returns GOTO 811
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 999, new Intent().putExtra("GOTO", 811));
        // mHandler is private, so it is read by reflection to see when the SIM info poll runnable
        // is queued.
        java.lang.reflect.Field field = WifiCameraListActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) get(field, list);
        // Each round waits until the poll is posted, then advances the main looper's clock 3 s so
        // that the poll runs. Looper time is simulated, so the ten polls take little wall-clock
        // time.
        for (int poll = 1; poll <= 10; poll++) {   // each poll, 3 s apart, finds the module still off
            waitFor(() -> handler.hasCallbacks(list.mSIMInfoReqRunnable));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // If wall-clock time had already passed the deadline, some of the ten polls could have
        // seen the module up, and the late power-up would not be tested.
        assertTrue("ten polls before the module is up", System.currentTimeMillis() < poweredUp);
        // The remaining time is slept in real time, so the next poll finds the module up and SIM
        // activation must be started for a result.
        Thread.sleep(poweredUp - System.currentTimeMillis());
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        assertEquals(SIMActivationActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void selectedRecordingsDownloadToThePhoneAndShowAsDownloadedVideos() throws Exception {
        WifiCameraListActivity list = recordings();
        List<String> names = listed(list);
        // Only the first two rows, the newest, are downloaded. The third name must stay off the
        // phone, which shows that selection limits the copy.
        download(list, 2);
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        for (String name : names.subList(0, 2))
            assertArrayEquals(Files.readAllBytes(new File(record, name).toPath()), Files.readAllBytes(new File(movies, name).toPath()));
        assertFalse(new File(movies, names.get(2)).exists());

        // The list is finished before home is launched. The memory tile then opens the
        // downloaded-videos screen, whose adapter must hold exactly the two copied files.
        list.finish();
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_memory).performClick();
        Activity downloaded = open(shadowOf(home).getNextStartedActivity());
        ListView videos = downloaded.findViewById(R.id.list_internal_file);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        // The first local row shows characters 9 to 14 of the newest name as a time; for example,
        // 20200102_134501 becomes 13:45:01 (see time).
        assertEquals(time(names.get(0)), ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.label_local_listfile_filename_time)).getText().toString());
    }

    @Test
    public void aRecordingDownloadsFromItsRowMenu() throws Exception {
        WifiCameraListActivity list = recordings();
        String newest = listed(list).get(0);
        ListView rows = list.findViewById(R.id.list_wifi_file);
        // The row's menu button opens a popup, and its copy-to-memory entry starts a download of
        // that one recording.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_wifi_listfile_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_wifi_filelistmenu_copy_to_memory_bg).performClick();
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        // The copy finishes asynchronously, so the test waits for equal lengths before comparing
        // bytes.
        waitFor(() -> new File(movies, newest).length() == new File(record, newest).length());
        assertArrayEquals(Files.readAllBytes(new File(record, newest).toPath()), Files.readAllBytes(new File(movies, newest).toPath()));
    }

    @Test
    public void anOlderCamerasRecordingDownloadsWithItsGpsLog() throws Exception {
        camera.close(); // a camera that keeps GPS beside its recordings, not in them
        // version.bin is rewritten to model 650GW with version 1.062, and the camera is restarted
        // so it reports that model to the app.
        Files.write(new File(sd.getRoot(), "Config/version.bin").toPath(), "[firmware]\r\nmodel=650GW\r\nversion=1.062\r\n[config]\r\nversion=1.062\r\n".getBytes());
        camera = CameraStandIn.start(sd.getRoot(), 0);
        System.setProperty("camera.address", "127.0.0.1:" + camera.port());
        WifiCameraListActivity list = recordings();
        // changeToGPSFileName maps the video's name to its GPS log's name. That log must arrive
        // beside the video, byte for byte equal to the camera's copy.
        String newest = listed(list).get(0), gps = PTA_Application.changeToGPSFileName(newest);
        download(list, 1);
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        waitFor(() -> new File(movies, gps).length() == new File(record, gps).length());
        assertArrayEquals(Files.readAllBytes(new File(record, gps).toPath()), Files.readAllBytes(new File(movies, gps).toPath()));
    }

    @Test
    public void aTappedRecordingOpensInThePlayerFromTheCamera() throws Exception {
        WifiCameraListActivity list = recordings();
        String newest = listed(list).get(0);
        ListView rows = list.findViewById(R.id.list_wifi_file);
        // Tapping a row opens the stream-type dialog; the main stream is checked and confirmed.
        rows.getAdapter().getView(0, null, rows).performClick();
        Dialog stream = ShadowDialog.getLatestDialog();
        ((RadioButton) stream.findViewById(R.id.stream_type_select_main)).setChecked(true);
        stream.findViewById(R.id.stream_type_select_ok_button).performClick();
        // The player is started asynchronously after the choice, so the test polls for the started
        // intent.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(WifiFilePlayActivity.class.getName(), play.getComponent().getClassName());
        // The player opened from that intent must stay open, lay out a surface with nonzero height
        // and title itself from the recording's name.
        Activity player = open(play);
        assertFalse(player.isFinishing());
        assertTrue(player.findViewById(R.id.videoplay_surface).getHeight() > 0);
        assertEquals(PTA_Application.changeToTitleFormatStr(newest), ((TextView) player.findViewById(R.id.actionbar_title)).getText().toString());
        // The MEDIA_PATH URL is fetched directly and must return exactly the recording's bytes
        // from the camera.
        HttpURLConnection http = (HttpURLConnection) new URL(play.getStringExtra("MEDIA_PATH")).openConnection();
        try (InputStream in = http.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(new File(record, newest).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void thePlayerStartedWithoutExtrasCloses() throws Exception {
        // Both player classes are started with no extras, and each must finish at once with result
        // code 3000.
        for (Class<?> type : new Class<?>[]{WifiFilePlayActivity.class, WifiFileExoPlayActivity.class}) {
            Activity player = open(new Intent(RuntimeEnvironment.getApplication(), type));
            assertTrue(player.isFinishing());
            assertEquals(3000, shadowOf(player).getResultCode());
        }
    }

    @Test
    public void liveViewShowsTheCamerasPictures() throws Exception {
        WifiCameraListActivity list = recordings();
        // The live-view radio starts WifiLivePlayActivity, which is opened from the started
        // intent.
        list.findViewById(R.id.radio_cloud_liveview).performClick();
        Activity live = open(shadowOf(list).getNextStartedActivity());
        assertEquals(WifiLivePlayActivity.class, live.getClass());
        OpenGLView picture = live.findViewById(R.id.live_surface_view);
        assertTrue(picture.getHeight() > 0);
        // The first picture is detected when OpenGLView's private single_bitmap_buffer, read by
        // reflection, becomes non-null.
        java.lang.reflect.Field frame = OpenGLView.class.getDeclaredField("single_bitmap_buffer");
        frame.setAccessible(true);
        waitFor(() -> get(frame, picture) != null);
        assertFalse(live.isFinishing());
    }

    @Test
    public void liveViewWithAnEmptyCameraAddressCloses() throws Exception {
        // An empty UPNP_IP extra must finish the live view at once with result code 3001.
        Activity live = open(new Intent(RuntimeEnvironment.getApplication(), WifiLivePlayActivity.class).putExtra(WifiLivePlayActivity.UPNP_IP, ""));
        assertTrue(live.isFinishing());
        assertEquals(3001, shadowOf(live).getResultCode());
    }

    @Test
    public void formattingTheSdCardErasesTheRecordings() throws Exception {
        WifiCameraListActivity list = recordings();
        // The action bar item opens the camera menu. Format is picked there and confirmed in its
        // dialog.
        list.findViewById(R.id.actionbar).findViewById(R.id.actionbar_item).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.view_camera_connection_popup_format_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // The list finishes after the format, and the camera's Record folder must then hold no
        // files.
        waitFor(list::isFinishing);
        assertEquals(0, record.list().length);
    }

    /** A camera whose model has no settings screen in the app gets the settings file error from the settings menu, no crash. */
    @Test
    public void theSettingsOfAModelWithoutASettingsScreenShowTheError() throws Exception {
        camera.close();
        // version.bin now names model 970X2. The settings entry must then show conf_file_error in
        // a CustomDialog and start no activity.
        Files.write(new File(sd.getRoot(), "Config/version.bin").toPath(), "[firmware]\r\nmodel=970X2\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n".getBytes());
        camera = CameraStandIn.start(sd.getRoot(), 0);
        System.setProperty("camera.address", "127.0.0.1:" + camera.port());
        WifiCameraListActivity list = recordings();
        cameraMenu(list).findViewById(R.id.view_camera_connection_popup_settings_bg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.conf_file_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The confirmed reboot talks to the camera off the screen's thread: the click returns while the camera is busy, the reply then shows. */
    @Test
    public void aRebootLeavesTheScreenFreeWhileTheCameraIsBusy() throws Exception {
        WifiCameraListActivity list = recordings();
        cameraMenu(list).findViewById(R.id.view_camera_connection_popup_reboot_bg).performClick();
        long click = System.currentTimeMillis();
        // Holding the camera object's monitor keeps it from answering. A click that returns within
        // 3 s therefore shows that the reboot request left the main thread.
        synchronized (camera) {   // the camera answers no command until the click is done (its command times out after 10 s)
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
            click = System.currentTimeMillis() - click;
        }
        assertTrue("click took " + click + " ms", click < 3000);
        // Once the monitor is released, the camera answers and the device_reboot_msg toast must
        // appear.
        waitFor(() -> list.getString(R.string.device_reboot_msg).equals(toast()));
    }

    /** A camera that is gone when the reboot is confirmed is reported as not rebooted. */
    @Test
    public void aRebootOfAGoneCameraIsReportedAsFailed() throws Exception {
        WifiCameraListActivity list = recordings();
        // The camera is closed after the list has loaded but before the reboot is confirmed, so
        // the request has nothing to reach.
        camera.close();
        cameraMenu(list).findViewById(R.id.view_camera_connection_popup_reboot_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        waitFor(() -> toast() != null);
        // The first toast to appear must be the failure message; any earlier toast would fail this
        // comparison.
        assertEquals(list.getString(R.string.s_failed_to_reboot_camera), toast());
    }

    /** Logging in to another camera's Wi-Fi where apps may not switch Wi-Fi off (Android 10 on) still asks Android to join it. */
    @Test
    public void aLoginToAnotherCameraGoesOnWhereWifiCannotBeSwitchedOff() throws Exception {
        WifiCameraListActivity list = recordings();
        WifiManager wifi = list.getSystemService(WifiManager.class);
        // Marks the shadowed Wi-Fi as not modifiable before the login dialog is opened for the
        // given SSID and BSSID.
        shadowOf(wifi).setWifiModifiable(false);
        list.showWifiLoginDialog("Van cam", "78:44:76:00:00:02");
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret123");
        login.findViewById(R.id.wifi_auth_login_ok_button).performClick();
        // WifiConfiguration stores an SSID in double quotes, so the joined network is matched as
        // "Van cam" with its quotes.
        waitFor(() -> wifi.getConfiguredNetworks().stream().anyMatch(n -> "\"Van cam\"".equals(n.SSID)));
        idle(30000);   // the phone never gets on Van cam here: the login gives up after its 30 s and says so
        // After the 30 s wait, the failure must show as a CustomDialog carrying
        // wifi_connection_fail.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.wifi_connection_fail), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
    }

    /** The camera menu of the action bar. */
    private static View cameraMenu(WifiCameraListActivity list) {
        // Clicking the action bar item is expected to open a popup. The content returned is the
        // latest popup, so the menu's views are found there.
        list.findViewById(R.id.actionbar).findViewById(R.id.actionbar_item).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String toast() {
        // Returns null when no toast has been shown yet; otherwise returns the latest toast's
        // text. That toast's view must be a TextView, or the cast fails.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The camera's recordings, as the home screen's "connect to the camera's Wi-Fi" notice opens them. */
    private WifiCameraListActivity recordings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiCameraListActivity.class).putExtra("longclick", false);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so its views get sizes.
        WifiCameraListActivity list = Robolectric.buildActivity(WifiCameraListActivity.class, intent).setup().visible().get();
        ListView rows = list.findViewById(R.id.list_wifi_file);
        // The helper returns only once the adapter holds at least one row, which needs the
        // camera's file list to have arrived.
        waitFor(() -> rows.getAdapter() != null && !rows.getAdapter().isEmpty());
        return list;
    }

    /** Selects the first {@code count} rows and downloads them; waits until each is on the phone and the progress bar is full. */
    private void download(WifiCameraListActivity list, int count) throws Exception {
        // Names are read before multi-select begins, so the files waited on below match the first
        // count rows as displayed.
        List<String> names = listed(list);
        list.findViewById(R.id.btn_wififilelist_multi_select).performClick();
        ListView rows = list.findViewById(R.id.list_wifi_file);
        for (int i = 0; i < count; i++) {
            rows.getAdapter().getView(i, null, rows).performClick();
            // Each tap is followed by idle(600) before the next row is tapped.
            idle(600);
        }
        list.findViewById(R.id.btn_wififilelist_copy_to_internal).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        for (String name : names.subList(0, count))
            waitFor(() -> new File(movies, name).length() == new File(record, name).length());
        // The progress dialog is checked only after every file has its full length on the phone.
        waitFor(() -> !progress.isShowing());   // the download's end closes its progress, its bar full
        ProgressBar bar = progress.findViewById(R.id.custom_progress_dialog_progress);
        assertFalse(bar.isIndeterminate());
        assertEquals(100, bar.getProgress());
    }

    /**
     * Reads the file name of every adapter row in display order. Items must be ListFileRow or the
     * cast fails.
     */
    private static List<String> listed(WifiCameraListActivity list) {
        ListView rows = list.findViewById(R.id.list_wifi_file);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            names.add(((WifiCameraListActivity.ListFileRow) rows.getAdapter().getItem(i)).getFileName());
        return names;
    }

    /** The camera's recordings whose name holds {@code kind}, newest first (each once: not their sub-stream copies ...S.mp4). */
    private List<String> recorded(String kind) {
        List<String> names = new ArrayList<>();
        // Keeps .mp4 names that contain kind, and skips those ending S.mp4.
        for (String n : record.list())
            if (n.endsWith(".mp4") && !n.endsWith("S.mp4") && n.contains(kind))
                names.add(n);
        // Names that share their first 15 characters (date and time) sort ascending, so
        // 20200102_134501_NF.mp4 comes before 20200102_134501_NR.mp4. Other names sort descending,
        // so 20200103_... comes before 20200102_.... Every name must be at least 15 characters
        // long.
        names.sort((a, b) -> a.startsWith(b.substring(0, 15)) ? a.compareTo(b) : b.compareTo(a));   // a front and rear pair: front first
        return names;
    }

    private static String time(String name) {
        // Characters 9 to 14 hold the hour, minute and second; for example, 20200102_134501_NF.mp4
        // gives 13:45:01.
        return name.substring(9, 11) + ":" + name.substring(11, 13) + ":" + name.substring(13, 15);
    }

    /**
     * Lets lambdas read a reflected field without a checked exception: an IllegalAccessException
     * is turned into an AssertionError that fails the test.
     */
    private static Object get(java.lang.reflect.Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

}
