package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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

import stubs.camera.CameraStandIn;

/** The videos downloaded from the camera: listed on the home screen's "Downloaded videos", played after the codec check, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideosJobsTest {
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    private final List<File> downloaded = new ArrayList<>();
    private CameraStandIn camera;

    @Before
    public void recordingsOnThePhone() throws Exception {
        camera = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(camera.port(), "127.0.0.1:1");
        File movies = new File(PTA_Application.getDownloadedVideosPath());
        movies.mkdirs();
        for (File f : new File(sd.getRoot(), "Record").listFiles((d, n) -> n.endsWith(".mp4")))
            downloaded.add(Files.copy(f.toPath(), new File(movies, f.getName()).toPath()).toFile());
        downloaded.sort((a, b) -> b.getName().compareTo(a.getName()));
    }

    @After
    public void cameraOff() throws Exception {
        camera.close();
    }

    @Test
    public void aDownloadedVideoOpensInThePlayer() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalFilePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(downloaded.get(0).getPath(), play.getStringExtra("MEDIA_PATH"));
        Activity player = open(play);
        assertFalse(player.isFinishing());
        assertTrue(player.findViewById(R.id.local_videoplay_surface).getHeight() > 0);
    }

    @Test
    public void aDeletedVideoLeavesThePhoneAndTheList() throws Exception {
        Activity list = downloadedVideos();
        ListView rows = list.findViewById(R.id.list_internal_file);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_local_listfile_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_loaclfilelistmenu_delete_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        idle(200);
        assertFalse(downloaded.get(1).exists());
        waitFor(() -> rows.getAdapter().getCount() == downloaded.size() - 1);
    }

    /** The home screen's "Downloaded videos" tile. */
    private Activity downloadedVideos() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_memory).performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.list_internal_file);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == downloaded.size());
        return list;
    }
}
