/*
 * Tests the cloud storage and memory card screens of the account's camera. Each test opens its own
 * CloudSession in try-with-resources, so its screens are destroyed and the server stopped when the
 * test ends. A test first records files on the camera, then opens the camera list hub to fill the
 * static camera list, then opens a screen with the extras its starters use. It waits with await
 * for lists that fill on other threads. Static helpers read listed file names, tap a row's menu,
 * lay a screen out at phone size and confirm the latest dialog.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comb.gui.ListFileRow;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud storage of the account's camera: its uploaded recordings are listed, deleted and downloaded to the
 * phone; the event recordings the camera uploaded as they happened are listed on the live event tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageJobsTest {

    /**
     * Maps the My Drive fragment's file list, in the fragment's order, to file names, so tests
     * check the data rather than bound views.
     */
    static List<String> myDrive(CloudStorageActivity a) {
        return a.getPageAdapter().getMFragmentStorageMyDrive().getMFileList().stream().map(ListFileRow::getMFileName).collect(Collectors.toList());
    }

    /** Taps the menu of the My Drive row of file, then the menu entry. */
    static void menu(CloudStorageActivity a, String file, int entry) {
        RecyclerView list = a.findViewById(R.id.cloud_storage_list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The row's position in the data list; a file that is not listed gives -1.
        int pos = myDrive(a).indexOf(file);
        // A view holder is created and bound by hand, so the row's menu button exists without the
        // recycler laying out that row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(row, pos);
        row.itemView.findViewById(R.id.btn_wifi_listfile_menu).performClick();
        // The entry is looked up in the latest dialog, which is the menu the button just opened.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view shows with a size within a phone's display once the screen is laid out on it. */
    static boolean onScreen(Activity a, int id) {
        View root = a.getWindow().getDecorView(), v = a.findViewById(id);
        // The whole window is measured and laid out at exactly 1080 by 1920, so the view's size
        // and position are those on that display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Walks up from the view to the decor view; any ancestor that is not VISIBLE hides it, so
        // the view must sit inside root.
        for (View p = v; p != root; p = (View) p.getParent())
            if (p.getVisibility() != View.VISIBLE)
                return false;
        // at[1] is the view's top in window coordinates; a top at 1920 or lower lies below the
        // display.
        return v.getWidth() > 0 && v.getHeight() > 0 && at[1] < 1920;
    }

    /**
     * Presses OK on the latest dialog, then runs what the click posted to the main looper.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uploadsAreListedDeletedAndDownloadedAndLiveEventsListed() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // Two uploaded recordings a minute apart; later the live event tab must list only the
            // EF one.
            String kept = s.record(0, "101500", "NF", true), deleted = s.record(0, "101600", "EF", true); // an event: also a live upload
            // A third recording stays on the card only, so My Drive must list exactly two.
            s.record(0, "101700", "NF", false);
            // Filling the camera list is needed first: storage() reads its row from the hub's
            // static list.
            CloudListCameraActivity hub = s.hub();
            CloudStorageActivity a = s.storage();
            await("the account's uploads", () -> myDrive(a).size() == 2);
            // The newer recording comes first: 101600 before 101500.
            assertEquals(List.of(deleted, kept), myDrive(a));
            assertTrue(onScreen(a, R.id.cloud_storage_list) && ((RecyclerView) a.findViewById(R.id.cloud_storage_list)).getChildCount() > 0);

            menu(a, deleted, R.id.text_cloud_filelistmenu_delete_bg);
            // The delete takes effect only after its confirm dialog is accepted.
            confirm();
            await("the list without it", () -> myDrive(a).equals(List.of(kept)));

            menu(a, kept, R.id.text_cloud_filelistmenu_copy_to_internal_bg);
            // The OK of the video type dialog starts the download into the app's downloaded videos
            // folder, under the recording's own name; its bytes must be what record wrote:
            // "recording " plus the name.
            ShadowDialog.getLatestDialog().findViewById(R.id.select_upload_video_type_ok_button).performClick();
            File copy = new File(PTA_Application.getDownloadedVideosPath(), kept);
            await("the download", () -> copy.isFile() && copy.length() > 0);
            assertEquals("recording " + kept, new String(Files.readAllBytes(copy.toPath())));

            // Page 1 is the live event tab; false switches without a smooth scroll.
            a.viewPage.setCurrentItem(1, false);
            await("the camera's live event uploads", () -> a.getPageAdapter().getMFragmentLiveEventUpload().getMFileList().stream()
                    .map(ListFileRow::getMFileName).collect(Collectors.toList()).equals(List.of(deleted)));

            // the bottom bar leads to the user's profile
            assertTrue(onScreen(a, R.id.camera_list_gnb_profile));
            a.findViewById(R.id.camera_list_gnb_profile).performClick();
            ShadowLooper.idleMainLooper();
            // The start is looked up on the hub's shadow, so the profile screen is started through
            // the camera list activity.
            assertEquals(UserProfileActivity.class.getName(), shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void theCamerasCardListedThroughTheCloudShowsItsRecordingsAndFiltersThemByType() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // Neither recording is uploaded; both are on the card only, which mode 1 lists through
            // the cloud.
            String normal = s.record(0, "101500", "NF", false), event = s.record(0, "101600", "EF", false);
            s.hub();
            Intent extras = new Intent().putExtra("mode", 1).putExtra("LIST_CAMERA_ROW", CloudListCameraActivity.mMyCameraArrayList.get(0))
                    .putExtra("serial_list", new ArrayList<>(List.of(CloudSession.PSN)));
            SDFileListActivity a = s.open(SDFileListActivity.class, extras);
            // The event comes first, as the newer recording.
            await("the card's recordings", () -> shown(a).equals(List.of(event, normal)));
            // About a second more of idling, after which the list must still be the same, so a
            // later refresh neither reorders nor empties it.
            for (int i = 0; i < 3; i++) { Thread.sleep(300); ShadowLooper.idleMainLooper(); }
            assertEquals(List.of(event, normal), shown(a));
            // The event filter must leave only the EF recording.
            a.findViewById(R.id.btn_filter_event).performClick();
            await("the event alone", () -> shown(a).equals(List.of(event)));
        }
    }

    @Test
    public void aRecordingOfTheCardListedThroughTheCloudIsUploadedOnceItsUploadDialogIsConfirmed() throws Exception {
        try (CloudSession s = new CloudSession()) {
            String normal = s.record(0, "101500", "NF", false);
            s.hub();
            SDFileListActivity a = cardListedThroughTheCloud(s);
            await("the card's recording", () -> shown(a).equals(List.of(normal)));
            RecyclerView list = a.findViewById(R.id.wifi_file_list);
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // The single row is bound by hand, as menu() does for My Drive, so its menu offers the
            // cloud upload.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            row.itemView.findViewById(R.id.btn_wifi_listfile_menu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_filelistmenu_cloud_upload).performClick();
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.select_upload_video_type_ok_button).performClick();
            // Success is judged by the latest toast's text matching copy_to_cloud_success_msg.
            await("the upload's success", () -> ShadowToast.getLatestToast() != null
                    && a.getString(R.string.copy_to_cloud_success_msg).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

            // A newly opened storage screen must list the recording the card upload sent.
            CloudStorageActivity storage = s.storage();
            await("the upload in cloud storage", () -> myDrive(storage).equals(List.of(normal)));
        }
    }

    @Test
    public void aCloudDownloadWithoutProgressIsStoppedWithAMessage() throws Exception {
        try (CloudSession s = new CloudSession()) {
            s.hub();
            SDFileListActivity a = cardListedThroughTheCloud(s);
            // The private watchdog is started through reflection, since only a running download
            // starts it.
            Method watchdog = SDFileListActivity.class.getDeclaredMethod("makeFileDownloadCheckTimer");
            watchdog.setAccessible(true);
            watchdog.invoke(a);       // as a download starts
            a.setMFileDownloadCheckCount(8); // no progress for the last 32 seconds
            // The stop is seen as the latest dialog whose message is live_play_force_stop_msg.
            await("the stop message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null
                    && a.getString(R.string.live_play_force_stop_msg).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString()));
        }
    }

    @Test
    public void aWifiLoginToAnotherNetworkGoesOnWhereTheAppCannotTurnWifiOff() throws Exception {
        try (CloudSession s = new CloudSession()) {
            s.hub();
            SDFileListActivity a = cardListedThroughTheCloud(s);
            WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
            shadowOf(wifi).setWifiModifiable(false); // as on Android 10 and later
            // A saved network for the camera's SSID, quoted as WifiConfiguration expects; its id
            // is the one the login must enable.
            WifiConfiguration camera = new WifiConfiguration();
            camera.SSID = "\"Dashcam-1234\"";
            int id = wifi.addNetwork(camera);
            // The message mimics a login request: type login, the unquoted SSID, MAC, password and
            // auto_login, handed straight to the activity's handler.
            Bundle data = new Bundle();
            data.putString("type", "login");
            data.putString("SSID", "Dashcam-1234");
            data.putString("MAC", "00:25:42:00:00:01");
            data.putString("PW", "qwertyuiop");
            data.putBoolean("auto_login", true);
            Message login = Message.obtain();
            login.setData(data);
            a.handleMessage(login);
            // Passes once the last enabled network is the camera's id, so the login went on
            // although the app may not change the Wi-Fi state.
            await("the camera's network chosen", () -> shadowOf(wifi).getLastEnabledNetwork() != null && shadowOf(wifi).getLastEnabledNetwork().first == id);
            PTA_Application.showLoading(null, false, null);
        }
    }

    /** The camera's memory card list, opened from the camera list through the cloud, as its menu does. */
    private static SDFileListActivity cardListedThroughTheCloud(CloudSession s) {
        // Mode 1 with the serial list is the route through the cloud; no tab or device counts are
        // passed.
        return s.open(SDFileListActivity.class, new Intent().putExtra("mode", 1).putExtra("LIST_CAMERA_ROW", CloudListCameraActivity.mMyCameraArrayList.get(0))
                .putExtra("serial_list", new ArrayList<>(List.of(CloudSession.PSN))));
    }

    /**
     * Names in the activity's file list order, after any type filter.
     */
    static List<String> shown(SDFileListActivity a) {
        return a.getMFileList().stream().map(ListFileRow::getMFileName).collect(Collectors.toList());
    }

    @Test
    public void tipsOpenOnTheLiveEventTab() throws Exception {
        try (CloudSession s = new CloudSession()) {
            s.hub();
            // goto_tab 1 opens the storage screen directly on the live event tab, where the tips
            // button is.
            Intent extras = new Intent().putExtra("LIST_CAMERA_ROW", CloudListCameraActivity.mMyCameraArrayList.get(0))
                    .putExtra("serial_list", new ArrayList<>(List.of(CloudSession.PSN))).putExtra("goto_tab", 1);
            CloudStorageActivity a = s.open(CloudStorageActivity.class, extras);
            a.findViewById(R.id.btn_live_event_upload_tips).performClick();
            ShadowLooper.idleMainLooper();
            // The tips dialog must be the latest dialog, showing, and carry its close button.
            assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_close) != null);
        }
    }
}
