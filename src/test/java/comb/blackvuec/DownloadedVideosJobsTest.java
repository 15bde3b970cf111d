/*
 * Tests the home screen's downloaded-videos list against recordings copied onto the phone. Before
 * each test a CameraStandIn starts over a temporary folder, and the .mp4 files in its Record
 * folder, except names ending S.mp4, are copied into the app's downloaded-videos folder. The
 * copies are kept in downloaded, sorted in the order the list shows them. Each test opens the list
 * through downloadedVideos, acts on rows by position and checks the result against that order.
 * idle, open and waitFor come from CameraSettingsJobsTest, and the camera is closed after each
 * test.
 */
package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraStandIn;

/** The videos downloaded from the camera: listed on the home screen's "Downloaded videos", played after the codec check, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideosJobsTest {
    /**
     * Root folder handed to the camera, whose Record folder supplies the recordings copied to the
     * phone.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    /**
     * Index i matches list row i once sorted, which is why tests pick files by row position.
     */
    private final List<File> downloaded = new ArrayList<>();
    private CameraStandIn camera;

    @Before
    public void recordingsOnThePhone() throws Exception {
        camera = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(camera.port(), "127.0.0.1:1");
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        movies.mkdirs();
        // Files ending S.mp4 are left out, so only those copied are expected in the list.
        for (File f : new File(sd.getRoot(), "Record").listFiles((d, n) -> n.endsWith(".mp4") && !n.endsWith("S.mp4")))
            downloaded.add(Files.copy(f.toPath(), new File(movies, f.getName()).toPath()).toFile());
        // newest first, a front and rear pair front first
        downloaded.sort((a, b) -> a.getName().startsWith(b.getName().substring(0, 15)) ? a.compareTo(b) : b.compareTo(a));
    }

    @After
    public void cameraOff() throws Exception {
        // Stops the camera started in recordingsOnThePhone, after each test whether it passed or
        // failed.
        camera.close();
    }

    @Test
    public void aDownloadedVideoShowsItsRouteAndItsRearView() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        // getView builds a fresh row for position 1, and clicking it starts the player as a tap on
        // the list would.
        rows.getAdapter().getView(1, null, rows).performClick();   // the front view of a front and rear pair
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalFilePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(downloaded.get(1).getPath(), play.getStringExtra("MEDIA_PATH"));
        LocalFilePlayActivity player = (LocalFilePlayActivity) open(play);
        assertFalse(player.isFinishing());
        // A non-zero height shows that the video surface was laid out before it is handed on.
        assertTrue(player.findViewById(R.id.local_videoplay_surface).getHeight() > 0);
        CloudJobs.surfaceReady(player.findViewById(R.id.local_videoplay_surface));
        WifiInfo home = ShadowWifiInfo.newInstance();   // the phone back on its own Wi-Fi, the map reachable
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(player.getSystemService(WifiManager.class)).setConnectionInfo(home);
        CloudJobs.mapReady(player);
        // 200 rounds give the route time to be read from the file and drawn before the message is
        // checked.
        idle(200);
        TextView noRoute = player.findViewById(R.id.text_map_display_msg);
        assertEquals(noRoute.getText().toString(), View.GONE, noRoute.getVisibility());   // the route read from the recording

        // Switching to rear must load the pair's other file, downloaded[2], and show its formatted
        // name as the title.
        player.findViewById(R.id.radio_local_file_direction_rear).performClick();
        TextView title = player.findViewById(R.id.actionbar_title);
        waitFor(() -> PTA_Application.changeToTitleFormatStr(downloaded.get(2).getPath()).equals(title.getText().toString()));
    }

    @Test
    public void aDeletedVideoLeavesThePhoneAndTheList() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        // Opens row 1's menu and taps delete. The confirmation dialog that follows is accepted on
        // the next line.
        rowMenu(rows, 1, R.id.text_loaclfilelistmenu_delete_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        idle(200);
        // The file must be gone from the phone, and then the list must shrink by exactly one row.
        assertFalse(downloaded.get(1).exists());
        waitFor(() -> rows.getAdapter().getCount() == downloaded.size() - 1);
    }

    @Test
    public void uncheckingEventInTheFilterHidesTheEventVideos() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        // The filter opens as a popup window, which is the latest one the application has shown.
        list.findViewById(R.id.check_localfilelist_show_filter).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.file_filter_event).performClick();
        filters.findViewById(R.id.btn_filelist_filters_show).performClick();
        // Event videos are the names containing "_E". The list must shrink by that count and keep
        // none of them.
        long events = downloaded.stream().filter(f -> f.getName().contains("_E")).count();
        waitFor(() -> rows.getAdapter().getCount() == downloaded.size() - events);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            assertFalse(((LocalFileListActivity.ListFileRow) rows.getAdapter().getItem(i)).getFileName().contains("_E"));
    }

    /** In multi-select a folder row is disabled; a video drawn in its recycled view can be tapped again. */
    @Test
    public void aVideoRowReusingAFolderRowStaysEnabledInMultiSelect() throws Exception {
        // A folder in the downloaded-videos folder lists as an extra row at position 0, before the
        // videos, hence the count of size + 1.
        new File(PTA_Application.getDownloadedVideosPath(), "Trips").mkdir();
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_memory).performClick();
        ListView rows = open(shadowOf(home).getNextStartedActivity()).findViewById(R.id.list_internal_file);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == downloaded.size() + 1);
        rows.getAdapter().getView(1, null, rows).performLongClick();   // a video: multi-select
        View folder = rows.getAdapter().getView(0, null, rows);
        assertFalse(folder.isEnabled());
        // Passing the folder's view as convertView makes the adapter reuse it for a video, which
        // must set enabled back to true.
        assertTrue(rows.getAdapter().getView(1, folder, rows).isEnabled());
    }

    /** The menu of row pos, then its item. */
    private static void rowMenu(ListView rows, int pos, int item) {
        // Row pos is built fresh and its menu button tapped. The item is then found in the popup
        // that the tap opened.
        rows.getAdapter().getView(pos, null, rows).findViewById(R.id.btn_local_listfile_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The home screen's "Downloaded videos" tile. */
    private Activity downloadedVideos() throws Exception {
        // Launches the app and taps the downloaded-videos tile, then opens the started list
        // activity.
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_memory).performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.list_internal_file);
        // Returns only once the adapter exists and lists every copied video, so callers can use
        // row positions at once.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == downloaded.size());
        return list;
    }

    /** A video renamed from its menu keeps its recording's ending (_EF) and stays listed under the new name. */
    @Test
    public void aRenamedVideoStaysListed() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        // Row 0 is downloaded[0], the newest recording.
        rowMenu(rows, 0, R.id.text_loaclfilelistmenu_rename_bg);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.change_file_naem)).setText("Trip");
        rename.findViewById(R.id.change_file_name_ok_button).performClick();
        // Expected name is "Trip" followed by everything after the first 15 characters of the old
        // name, so the recording's ending is kept.
        File renamed = new File(downloaded.get(0).getParent(), "Trip" + downloaded.get(0).getName().substring(15));
        // Waits until the renamed file exists, the count is unchanged and row 0 shows the new
        // name.
        waitFor(() -> renamed.exists() && rows.getAdapter().getCount() == downloaded.size()
                && ((LocalFileListActivity.ListFileRow) rows.getAdapter().getItem(0)).getFileName().equals(renamed.getName()));
    }
}
