/*
 * Tests of the camera preview in direct Wi-Fi mode, run under Robolectric against a local camera
 * server whose SD card is a temporary folder, and a local cloud server. Setup starts both servers,
 * points the app at their ports and logs in through CloudController before any test runs. Each
 * test opens the preview through preview(), then clicks through the UI and waits for results with
 * waitFor and idle from CameraSettingsJobsTest. Results are checked against files on the card,
 * found by newestRecording, or against files the app writes. The download test installs
 * MediaStoreHost as the media store, so media items the app inserts become real files in shared
 * storage.
 */
package comb.blackvuec;

import static comb.blackvuec.CameraSettingsJobsTest.idle;
import static comb.blackvuec.CameraSettingsJobsTest.open;
import static comb.blackvuec.CameraSettingsJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.net.wifi.WifiManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comb.ctrl.CloudController;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowStatFs;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/** A camera's preview in direct Wi-Fi mode (logged in): its SD card list (listed, deleted on the camera, played) and the move of downloaded videos to shared storage. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewJobsTest {
    /**
     * The camera serves its recordings from this folder's Record directory, which the tests also
     * read directly to know which files to expect.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    private CameraStandIn camera;
    private CloudStandIn cloud;

    @Before
    public void loggedInOnTheCamerasWifi() throws Exception {
        // The port is read back with port() so that AppStart.host can point the app at this
        // camera.
        camera = CameraStandIn.start(sd.getRoot(), 0);
        // The serial, model and name in the camera string match the ListCameraRow that preview()
        // builds.
        cloud = CloudStandIn.start(0, AppStart.USER, AppStart.PASSWORD, "PSN0000001:750X:My car");
        AppStart.host(camera.port(), cloud.host());
        // The shadowed Wi-Fi connection reports an RSSI of -50, the same value cameraWithModel
        // sets.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo()).setRssi(-50);
        CloudController.setCloudServerMode(0);
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // The callback queues each response body, and the poll below blocks for up to 20 s. A null
        // from the poll fails setup, so no test runs before the login has been answered.
        CloudController.getCloudController((mode, status, body) -> answers.add(body)).userLogin(AppStart.USER, AppStart.PASSWORD);
        assertNotNull(answers.poll(20, TimeUnit.SECONDS));
    }

    @After
    public void off() throws Exception {
        PTA_Application.showLoading(null, false, null); // the app-wide loading indicator outlives this test's screens
        PTA_Application.getAmbaManager().close();
        camera.close();
        cloud.stop();
    }

    @Test
    public void aRecordingDeletedOnTheCameraLeavesItsSdCardAndTheList() throws Exception {
        Activity list = sdCardVideos();
        RecyclerView rows = list.findViewById(R.id.wifi_file_list);
        assertEquals(2, rows.getAdapter().getItemCount());   // the front and rear pair is one row
        // The name is taken before the delete, because once the file is gone newestRecording would
        // return the next one.
        String newest = newestRecording();
        // The row menu opens a dialog, and its delete entry opens a confirmation dialog. Each
        // getLatestDialog call therefore refers to the dialog the previous click opened.
        row(rows, 0).findViewById(R.id.btn_wifi_listfile_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_filelistmenu_delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // The file must be gone right after OK is clicked, while the shrink of the list from 2
        // rows to 1 is waited for.
        assertFalse(new File(sd.getRoot(), "Record/" + newest).exists());
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTappedRecordingPlaysFromTheCamera() throws Exception {
        Activity list = sdCardVideos();
        RecyclerView rows = list.findViewById(R.id.wifi_file_list);
        // Tapping row 0 opens the quality dialog, where the original quality is chosen before OK
        // is clicked.
        row(rows, 0).performClick();
        Dialog quality = ShadowDialog.getLatestDialog();
        ((RadioButton) quality.findViewById(R.id.select_upload_video_type_original)).setChecked(true);
        quality.findViewById(R.id.select_upload_video_type_ok_button).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(WifiFileExoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Row 0 holds the newest recording, so the player must get the camera's loopback HTTP
        // address, its port and the path Record/<name>.
        assertEquals("http://127.0.0.1:" + camera.port() + "/Record/" + newestRecording(), play.getStringExtra("MEDIA_PATH"));
        Activity player = open(play);
        assertFalse(player.isFinishing());
        assertEquals(PTA_Application.changeToTitleFormatStr(newestRecording()), ((TextView) player.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void aCameraOnItsMinimumFirmwareGetsThePlayersMap() {
        // Both model and firmware pairs must map to SUPPORT_MODEL.
        assertEquals(WifiFileExoPlayActivity.SUPPORT_MODEL, WifiFileExoPlayActivity.getSupportWiFiMap("DR970X LTE Plus", "1.005"));
        assertEquals(WifiFileExoPlayActivity.SUPPORT_MODEL, WifiFileExoPlayActivity.getSupportWiFiMap("DR770X Box", "1.012"));
    }

    @Test
    public void downloadedVideosMoveFromTheAppsFolderToTheSharedMoviesFolder() throws Exception {
        File inApp = new File(PTA_Application.getDownloadedVideosPathInApp()), shared = new File(PTA_Application.getDownloadedVideosPath());
        inApp.mkdirs();
        // Copies every .mp4 on the card into the app's own folder, which puts it in the state of
        // having already downloaded them.
        for (File f : new File(sd.getRoot(), "Record").listFiles((d, n) -> n.endsWith(".mp4")))
            Files.copy(f.toPath(), new File(inApp, f.getName()).toPath());
        // Gives the data directory StatFs figures (1,000,000 blocks, 500,000 free and 500,000
        // available), so storage queries made during the move get nonzero answers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // Registers MediaStoreHost under the MediaStore authority, so the app's media store calls
        // reach it.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);

        Activity preview = preview();
        preview.findViewById(R.id.view_preview_download_videos).performClick();
        // The backup button starts the move, and the test waits until the completion dialog with
        // its OK button is shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_downloaded_video_storage_backup).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_download_complete_ok) != null);
        // Each card video must be byte-for-byte equal to its copy in the shared folder, and the
        // app folder must no longer exist.
        for (File f : new File(sd.getRoot(), "Record").listFiles((d, n) -> n.endsWith(".mp4")))
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(shared, f.getName()).toPath()));
        assertFalse(inApp.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_download_complete_ok).performClick();
        assertEquals(LocalFileListActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewMapShowsTheCameraWhereItIs() throws Exception {
        cloud.putSdFile("PSN0000001", "20240105_101010_N.gps", CloudJobs.TRACK);
        CloudJobs.noGpsSocketLeft();
        Activity preview = preview();
        // mMarkerData is read by reflection until it is set. mLast_lati must then be 37.564,
        // within 0.001.
        waitFor(() -> CloudJobs.fieldNow(preview, "mMarkerData") != null);
        assertEquals(37.564f, CloudJobs.<Float>field(preview, "mLast_lati"), 0.001f);
    }

    /** The phone's media store (the host's part): an inserted item is the file its relative path and name give in shared storage. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Maps each item URI that insert issued to the file it stands for. Nothing is ever
         * removed.
         */
        private final Map<Uri, File> items = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // RELATIVE_PATH is split at its first slash. For example, "Movies/Clips" gives the
            // public Movies directory with the subfolder Clips/, while "Movies" alone puts the
            // file straight in that directory.
            String[] folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
            File file = new File(Environment.getExternalStoragePublicDirectory(folder[0]), (folder.length > 1 ? folder[1] + "/" : "") + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The parent folders are created here so that openFile can create the file when the
            // app writes to it.
            file.getParentFile().mkdirs();
            // IDs run 1, 2, 3 and so on from the map size. Because delete never removes an entry,
            // no ID is issued twice.
            Uri item = ContentUris.withAppendedId(uri, items.size() + 1);
            items.put(item, file);
            return item;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(items.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * update reports one row for a URI it issued and zero otherwise. query, getType and delete
         * do nothing.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return items.containsKey(uri) ? 1 : 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    }

    /** A Wi-Fi camera's preview, in direct mode. */
    private Activity preview() throws Exception {
        // The category "wifi" together with the camera's AP SSID puts the preview in direct Wi-Fi
        // mode, which the checkbox assertion below confirms.
        CloudListCameraActivity.ListCameraRow camera = new CloudListCameraActivity.ListCameraRow("750X", 0, "My car", "PSN0000001", 0, "", "", "", false, false, false, false, "1.000");
        camera.setCameraCategory("wifi");
        camera.setApSSID(AppStart.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("LIST_CAMERA_ROW", camera);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().visible().get();
        idle(200);
        assertTrue(((android.widget.CheckBox) preview.findViewById(R.id.radio_priview_cloud_wifi)).isChecked());
        return preview;
    }

    /** The preview's playback button. */
    private Activity sdCardVideos() throws Exception {
        Activity preview = preview();
        preview.findViewById(R.id.btn_preview_playback).performClick();
        Activity list = open(shadowOf(preview).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.wifi_file_list);
        // The list is returned only after the camera has answered with at least one row.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Creates and binds a new holder for the given position instead of reading a laid-out child,
     * so clicks on it run the listeners the adapter bound for that row.
     */
    private static android.view.View row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String newestRecording() {
        String newest = "";
        // Keeps the largest name by string comparison among .mp4 files that don't end in S.mp4.
        // For example, from a_F.mp4, b_F.mp4 and b_S.mp4 it returns b_F.mp4. An empty folder gives
        // "".
        for (String n : new File(sd.getRoot(), "Record").list())
            if (n.endsWith(".mp4") && !n.endsWith("S.mp4") && n.compareTo(newest) > 0)
                newest = n;
        return newest;
    }
}
