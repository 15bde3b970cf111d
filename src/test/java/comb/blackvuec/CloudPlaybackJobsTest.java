/*
 * Drives the cloud screens of the app against a CloudStandIn server that CloudJobs.cloud() starts
 * fresh before each test, with a login kept as the login screen would keep it, and that is stopped
 * after the test. Each test opens a screen the way a user reaches it: the home screen's Cloud
 * tile, a tapped camera row, a push notification's intent or a hand-built intent. It then follows
 * the intent the screen starts by building that activity itself, playing the host's part for
 * surfaces, maps and permission results. Helpers such as carRecordings, live and started chain
 * these steps, and tests poll with CloudJobs.waitFor rather than sleeping a fixed time.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudJobs.CAR;
import static comb.blackvuec.CloudJobs.cameraList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import comb.gui.MultiLiveCameraSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.cloud.CloudStandIn;

/** A cloud camera's recordings and live view: through the camera relay of the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackJobsTest {
    /**
     * A new server per test, set in cloudUp; tests that add cameras or files change only this
     * test's account.
     */
    private CloudStandIn cloud;

    @Before
    public void cloudUp() throws Exception {
        // Must run before login: it points the app at this server's host and puts the phone on a
        // home Wi-Fi, without which the cloud calls are refused.
        cloud = CloudJobs.cloud();
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
    }

    @After
    public void cloudDown() throws Exception {
        // Stopping the server frees its port and threads; the next test's @Before starts another.
        cloud.stop();
    }

    /** The camera list with the car's row tapped: its SD card's recordings, listed through the relay. */
    private static CloudListCameraActivity carRecordings() throws Exception {
        // The list is waited on twice: first for the camera rows (more than one child), then,
        // after the tap, for the car's file rows.
        CloudListCameraActivity list = CloudJobs.cloudTile();
        ListView lv = cameraList(list);
        CloudJobs.waitFor(() -> lv.getChildCount() > 1);
        // Child 0 is the car, the first camera the account was given in CloudJobs.cloud().
        lv.getChildAt(0).performClick();
        // Two rows, not five SD files: the car holds NF and NFS videos plus a .gps file for
        // 10:10:10 and EF and EFS for 11:11:11, and the list is expected to show one row per
        // recording time.
        CloudJobs.waitFor(() -> lv.getAdapter() != null && times(lv).size() == 2);
        return list;
    }

    /**
     * Reads only the rows laid out on screen, so it changes as the list scrolls; rows without a
     * time label, such as a header, are skipped rather than counted.
     */
    private static List<String> times(ListView lv) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView time = lv.getChildAt(i).findViewById(R.id.label_cloud_listfile_filename_time);
            if (time != null)
                shown.add(time.getText().toString());
        }
        return shown;
    }

    @Test
    public void sdRecordingsAreListedThroughTheRelayAndOnePlays() throws Exception {
        CloudListCameraActivity list = carRecordings();
        ListView lv = cameraList(list);
        // Newest first: the 111111 recording is above the 101010 one.
        assertEquals(List.of("11:11:11", "10:10:10"), times(lv));

        // Row 1 is the 10:10:10 recording.
        lv.getChildAt(1).performClick();
        Intent play = started(list);
        assertEquals(CloudFilePlayActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("MEDIA_PATH");
        // The player is handed the sub stream file (NFS) of the tapped recording, fetched from the
        // relay's vod_file endpoint with a token.
        assertTrue(url, url.contains("/proc/vod_file?") && url.contains("filename=20240105_101010_NFS.mp4&vod_token="));

        // The host's part: the platform player decodes what the relay streams.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // The media info above has to be registered for this exact URL before the activity is
        // built, since the shadow player looks the data source up when the screen sets it; 60000
        // is the duration and 100 the preparation delay, both in milliseconds.
        CloudFilePlayActivity player = Robolectric.buildActivity(CloudFilePlayActivity.class, play).setup().visible().get();
        // Playback waits on the surface, so without this call the player would never start.
        CloudJobs.surfaceReady(player.findViewById(R.id.cloud_videoplay_surface));
        // mVideoView is read again on each poll because it may still be null while the screen
        // prepares.
        CloudJobs.waitFor(() -> {
            MediaPlayer mp = CloudJobs.fieldNow(player, "mVideoView");
            return mp != null && mp.isPlaying();
        });
    }

    /** Scrolled down a long list of recordings, the rows that come into view show their thumbnails once it rests. */
    @Test
    public void recordingsScrolledIntoViewShowTheirThumbnails() throws Exception {
        // An empty 16x9 JPEG, so each thumbnail the server returns decodes as an image.
        java.io.ByteArrayOutputStream still = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 9, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", still);
        // Thirty recordings, 120010 through 120039, enough that the list cannot show them all at
        // once.
        for (int s = 10; s < 40; s++) {
            cloud.putSdFile(CAR, "20240106_1200" + s + "_EF.mp4", new byte[100]);
            cloud.putSdFile(CAR, "20240106_1200" + s + "_EF.thm", still.toByteArray());
        }
        CloudListCameraActivity list = CloudJobs.cloudTile();
        ListView lv = cameraList(list);
        CloudJobs.waitFor(() -> lv.getChildCount() > 1);
        lv.getChildAt(0).performClick();
        // 12:00:39 is the newest, so it is at the top before scrolling.
        CloudJobs.waitFor(() -> lv.getAdapter() != null && times(lv).contains("12:00:39"));
        lv.getViewRootImpl().touchModeChanged(true);   // the finger puts the window in touch mode, as the system does
        // The drag starts 10 px above the list's bottom and moves up in 20 px steps to y = 10, so
        // the content scrolls down the list.
        int h = lv.getHeight();
        // Event times rise as y falls (t + 2000 - y), keeping the move sequence in time order; the
        // last move is at most t + 1990, about a second before the lift at t + 3000.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
        for (int y = h - 30; y >= 10; y -= 20)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 10, 0));   // lifted at rest: no fling
        // Both must hold together: the top row has left the view, so a scroll really happened, and
        // every row now shown has a visible thumbnail.
        CloudJobs.waitFor(() -> !times(lv).contains("12:00:39") && thumbsShown(lv));
    }

    /** Whether every row shown shows its thumbnail. */
    private static boolean thumbsShown(ListView lv) {
        // Any row without the thumbnail view, or with it hidden, makes the answer false; an empty
        // list gives true.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View thumb = lv.getChildAt(i).findViewById(R.id.img_cloud_listfile_thumbnail);
            if (thumb == null || thumb.getVisibility() != View.VISIBLE)
                return false;
        }
        return true;
    }

    @Test
    public void aRecordingSharedAgainToTheEventMapIsAlreadyOnIt() throws Exception {
        // The same row, 10:10:10, is shared twice: the first time the dialog is expected to say it
        // was added, the second time that it is already there.
        CloudListCameraActivity list = carRecordings();
        ListView lv = cameraList(list);
        for (int title : new int[] {R.string.s_added_to_event_map, R.string.s_already_added_to_event_map}) {
            lv.getChildAt(1).findViewById(R.id.btn_cloud_listfile_menu).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.text_cloud_filelistmenu_share_to_event_map_bg).performClick();
            // The title is compared with the string resource, so the check follows the app's
            // current locale.
            CloudJobs.waitFor(() -> list.getString(title).equals(dialogTitle()));
            // Dismissed so that the next pass's dialogTitle sees the new dialog, not this one
            // still showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    private static String dialogTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no title, which keeps the second pass from matching the
        // first dialog.
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.custom_dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void aCloudStorageRecordingStreamsInThePlayer() throws Exception {
        // CloudSession is closed by try-with-resources when the test ends, even on failure.
        try (CloudSession s = new CloudSession()) {
            String recording = s.record(0, "101500", "NF", true);
            s.hub();
            CloudStorageActivity storage = s.storage();
            RecyclerView files = storage.findViewById(R.id.cloud_storage_list);
            CloudJobs.waitFor(() -> files.getAdapter().getItemCount() == 1);
            // The RecyclerView has no children until it is laid out; without this, getChildAt(0)
            // would be null.
            files.layout(0, 0, 1080, 1920);
            files.getChildAt(0).performClick();
            Intent play = started(storage);
            assertEquals(CloudFileExoPlayActivity.class.getName(), play.getComponent().getClassName());
            CloudFileExoPlayActivity player = Robolectric.buildActivity(CloudFileExoPlayActivity.class, play).setup().visible().get();
            CloudJobs.surfaceReady(player.findViewById(R.id.cloud_videoplay_surface));
            ExoPlayer[] exo = new ExoPlayer[1];
            // The array carries the player out of the lambda for the assertions below; the wait
            // ends only once the player has taken the media and failed on it.
            CloudJobs.waitFor(() -> (exo[0] = CloudJobs.fieldNow(player, "mVideoView")) != null && exo[0].getPlayerError() != null);
            // The stream's URI is this server's /s3 path for the camera serial and recording,
            // followed by a query string.
            assertTrue(exo[0].getCurrentMediaItem().localConfiguration.uri.toString().startsWith("https://" + s.cloud.host() + "/s3/" + CloudSession.PSN + "/" + recording + "?"));
            // The host decodes no video: the recording's bytes reach the player, which finds no video container in them.
            assertEquals(PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED, exo[0].getPlayerError().errorCode);
        }
    }

    /** Manual uploads that end while the live event tab is open leave their rows in My Drive; the recording tapped there is the one the player is handed. */
    @Test
    public void aCloudStorageRecordingTappedAfterQueuedUploadsEndedIsTheOneThePlayerGets() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // Three recordings; only "queued" is also put in the upload queue below, as a manual
            // upload at 10 of 100.
            String older = s.record(0, "101500", "NF", true), queued = s.record(0, "101700", "NF", false);
            s.record(0, "101600", "NF", true);
            // The queue map is reached by reflection through the server's "cameras" map for this
            // camera, so the test can change what the server reports.
            Map<String, JSONObject> queue = CloudJobs.field(CloudJobs.<Map<String, ?>>field(s.cloud, "cameras").get(CloudSession.PSN), "queue");
            // The queue is changed while holding the s.cloud monitor, so the edit does not
            // interleave with code that synchronizes on the same object.
            synchronized (s.cloud) {
                queue.put(queued, new JSONObject().put("filename", queued).put("type", "manual").put("current", 10).put("total", 100));
            }
            s.hub();
            CloudStorageActivity storage = s.storage();
            RecyclerView files = storage.findViewById(R.id.cloud_storage_list);
            // Three rows with the queue entry present.
            CloudJobs.waitFor(() -> files.getAdapter().getItemCount() == 3);
            // Page 1 is the live event tab; the upload ends while it is the one open.
            storage.viewPage.setCurrentItem(1, false);
            synchronized (s.cloud) {
                queue.clear();   // the camera's upload ends
            }
            // The activity's own queue list emptying shows that the ended upload has been noticed.
            CloudJobs.waitFor(() -> storage.getMUploadQueueList().isEmpty());
            CloudJobs.idle();
            CloudJobs.idle();   // the live event tab has taken the answer
            // Back to My Drive, where the row count must still be three and rows must not shift.
            storage.viewPage.setCurrentItem(0, false);
            CloudJobs.waitFor(() -> files.getAdapter().getItemCount() == 3);   // the queue row is still shown
            files.layout(0, 0, 1080, 1920);
            // Row 2, the third shown, is expected to be the 101500 recording; the assertion checks
            // that the index the player gets into mFileListForTransfer points to that same file.
            files.getChildAt(2).performClick();
            Intent play = started(storage);
            assertEquals(older, CloudListCameraActivity.mFileListForTransfer.get(play.getIntExtra("LIST_LAST_POS", -1)).getMFileName());
        }
    }

    /** The car's live view, opened from its recordings by the live button, its stream started in the player. */
    private ActivityController<SDLActivity> carLive() throws Exception {
        return live(carRecordings());
    }

    private ActivityController<SDLActivity> live(CloudListCameraActivity list) throws Exception {
        // The live button must be enabled for the selected camera before the click means anything.
        assertTrue(list.findViewById(R.id.radio_cloud_liveview).isEnabled());
        list.findViewById(R.id.radio_cloud_liveview).performClick();
        CloudJobs.waitFor(() -> shadowOf(list).getLastRequestedPermission() != null);
        // Robolectric records a permission request but does not answer it, so the grant is
        // delivered by hand with the request code 1000 that the screen is expected to use.
        list.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent live = started(list);
        assertEquals(SDLActivity.class.getName(), live.getComponent().getClassName());
        // Live video comes over rtmps from this server's relay on localhost.
        assertTrue(live.getStringExtra("MEDIA_PATH").startsWith("rtmps://127.0.0.1:" + cloud.port() + "/live?"));
        ActivityController<SDLActivity> screen = Robolectric.buildActivity(SDLActivity.class, live).setup().visible();
        // Hands the screen a map that records calls into CloudJobs.MAP_CALLS and MAP_LISTENERS.
        CloudJobs.mapReady(screen.get());
        screen.get().onWindowFocusChanged(true);
        CloudJobs.surfaceReady(screen.get().findViewById(R.id.sdlsurface_cloud_liveplay));
        // The boolean array is read once and then polled; this works only while the screen keeps
        // updating that same array object.
        boolean[] started = CloudJobs.field(screen.get(), "mLiveStartedDecoderIndex");
        CloudJobs.waitFor(() -> started[0]);
        return screen;
    }

    @Test
    public void liveViewPlaysTheCameraInASlotAndFollowsItsGps() throws Exception {
        ActivityController<SDLActivity> screen = carLive();
        try {
            TextView speed = CloudJobs.field(screen.get(), "mSpeedTxt");
            // The track's 30.5 knots is about 56.5 km/h, so the expected "56km/h" means the
            // fraction is dropped.
            CloudJobs.waitFor(() -> speed.getText().toString().equals("56km/h"));

            // the ADD action's camera picker lists the account's cameras (a header row, then the car and the van)
            SDLActivity player = screen.get();
            // The action bar item is found by the tag the screen stored in
            // mMultiLiveCameraAddAction.
            player.findViewById(R.id.actionbar_cloudlive).findViewWithTag(CloudJobs.field(player, "mMultiLiveCameraAddAction")).performClick();
            CloudJobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MultiLiveCameraSelectDialog && ShadowDialog.getLatestDialog().isShowing());
            ListView mine = ShadowDialog.getLatestDialog().findViewById(R.id.list_multi_live_my_camera);
            // Three rows: the header, the car and the van.
            assertEquals(3, mine.getAdapter().getCount());
            mine.getAdapter().getView(2, null, mine).performClick();   // the van, added beside the car in the form the slots build
            ShadowDialog.getLatestDialog().findViewById(R.id.multi_live_camera_add_ok_button).performClick();
            SDLActivity.MultiLiveCameraInfo[] slots = CloudJobs.field(player, "multiLiveCameraInfo");
            CloudJobs.waitFor(() -> slots[1] != null);
            // Swapping the serials must turn the van's slot URL into the car's, so both slots use
            // the same URL form that differs only in the serial.
            assertEquals(slots[1].getLiveURL().replace(CloudJobs.VAN, CloudJobs.CAR), slots[0].getLiveURL());
        } finally {
            // Tearing the screen down closes its live and GPS connections, so no later test
            // receives answers from this server.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void liveViewOfACameraWithoutGpsShowsTheWholeMap() throws Exception {
        CloudListCameraActivity list = CloudJobs.cloudTile();
        ListView lv = cameraList(list);
        CloudJobs.waitFor(() -> lv.getChildCount() > 1);
        // Row 1 is the van, which has no GPS track on the server.
        lv.getChildAt(1).performClick();
        ActivityController<SDLActivity> screen = live(list);
        try {
            // The string follows the recorded format of method name plus Arrays.toString of its
            // arguments: LatLng.toString and a float zoom of 3.0.
            CloudJobs.waitFor(() -> CloudJobs.MAP_CALLS.contains("newLatLngZoom[lat/lng: (39.71613,-97.046701), 3.0]"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void liveViewOfACameraWithoutGpsKeepsRunningWhenItsMapIsNotReadyYet() throws Exception {
        CloudListCameraActivity list = CloudJobs.cloudTile();
        ListView lv = cameraList(list);
        CloudJobs.waitFor(() -> lv.getChildCount() > 1);
        lv.getChildAt(1).performClick();
        // Unlike live(), mapReady is never called, so the screen runs with no map at all.
        list.findViewById(R.id.radio_cloud_liveview).performClick();
        CloudJobs.waitFor(() -> shadowOf(list).getLastRequestedPermission() != null);
        list.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        ActivityController<SDLActivity> screen = Robolectric.buildActivity(SDLActivity.class, started(list)).setup().visible();
        try {
            // the van's empty GPS list arrives before Play services hand over the map
            CloudJobs.waitFor(() -> !ShadowLog.getLogsForTag("livegps").isEmpty());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void twoWayVoiceTalksToTheCameraFromTheLiveView() throws Exception {
        ActivityController<SDLActivity> screen = carLive();
        try {
            SDLActivity player = screen.get();
            player.findViewById(R.id.actionbar_cloudlive).findViewWithTag(CloudJobs.field(player, "mMicOnOffAction")).performClick();
            View talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView info = talk.findViewById(R.id.text_two_way_voice_communication_info), time = talk.findViewById(R.id.text_two_way_voice_communication_time);
            // The talk timer starts at 00:30 before talking.
            assertEquals("00:30", time.getText().toString());
            talk.findViewById(R.id.btn_two_way_voice_communication).performClick();
            // The first tap starts talking: the prompt changes to speak_now and the timer moves
            // off 00:30.
            CloudJobs.waitFor(() -> info.getText().toString().equals(player.getString(R.string.speak_now)) && !time.getText().toString().equals("00:30"));
            talk.findViewById(R.id.btn_two_way_voice_communication).performClick();
            // The second tap stops talking and resets the timer to 00:30.
            CloudJobs.waitFor(() -> info.getText().toString().equals(player.getString(R.string.tap_to_talk)) && time.getText().toString().equals("00:30"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void facebookLiveSignsInToFacebookAndLeavesWhenThatIsCancelled() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FacebookLiveActivity.class).putExtra("SERIAL_NUM", CAR).putExtra("CAMERA_NAME", "My car")
                .putExtra("LB_SERVER", "127.0.0.1").putExtra("LB_PORT", String.valueOf(cloud.port())).putExtra("STREAM_URL", "").putExtra("SNS_TYPE", "").putExtra("DEVICE_LIST", "");
        FacebookLiveActivity live = Robolectric.buildActivity(FacebookLiveActivity.class, start).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(live).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", signIn.intent.getComponent().getClassName());
        // A cancelled sign-in result is delivered to the screen, which is expected to finish
        // itself.
        shadowOf(live).receiveResult(signIn.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(live.isFinishing());
    }

    /** A push notification for the car as its receiver opens it (the alarm screen). */
    private static PushAlarmLiveAndFilePlayActivity push(String code, String imageUrl, String eventFile) {
        // event_time matches the 111111 event recording on the car's SD card.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushAlarmLiveAndFilePlayActivity.class)
                .putExtra("push_message_serial", CAR).putExtra("push_message_code", code).putExtra("push_message_str", "[My car]Event")
                .putExtra("image_url", imageUrl).putExtra("event_filename", eventFile).putExtra("event_time", "20240105_111111")
                .putExtra("push_message_time_stamp", 0L);
        return Robolectric.buildActivity(PushAlarmLiveAndFilePlayActivity.class, tap).setup().visible().get();
    }

    static Intent started(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue, so intents with no component are
        // dropped and later ones are still seen; the caller gets the first intent that names an
        // activity.
        CloudJobs.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void anEventPushPlaysTheSavedEventRecording() throws Exception {
        PushAlarmLiveAndFilePlayActivity alarm = push("ALARM_EVENT_SAVED", "", "20240105_111111_EF.mp4");
        assertTrue(alarm.findViewById(R.id.view_push_alarm_file_play).isEnabled());
        alarm.findViewById(R.id.view_push_alarm_file_play).performClick();
        Intent play = started(alarm);
        assertEquals(CloudFilePlayActivity.class.getName(), play.getComponent().getClassName());
        // The car has an EFS sub stream for this event, so the player is given EFS, not the EF
        // named in the push.
        assertTrue(play.getStringExtra("MEDIA_PATH").contains("psn=" + CAR + "&filename=20240105_111111_EFS.mp4&vod_token="));
    }

    @Test
    public void anEventPushOfACameraWithoutSubStreamPlaysTheSavedRecording() throws Exception {
        // A camera whose SD card holds only the EF file, with no sub stream.
        cloud.addCamera(CloudJobs.EMAIL, "PSN0000005:DR750S-2CH:Old car:1.000");
        cloud.putSdFile("PSN0000005", "20240105_111111_EF.mp4", new byte[6000]);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushAlarmLiveAndFilePlayActivity.class).putExtra("push_message_serial", "PSN0000005")
                .putExtra("push_message_code", "ALARM_EVENT_SAVED").putExtra("push_message_str", "[Old car]Event").putExtra("image_url", "")
                .putExtra("event_filename", "20240105_111111_EF.mp4").putExtra("push_message_time_stamp", 0L);
        PushAlarmLiveAndFilePlayActivity alarm = Robolectric.buildActivity(PushAlarmLiveAndFilePlayActivity.class, tap).setup().visible().get();
        alarm.findViewById(R.id.view_push_alarm_file_play).performClick();
        Intent play = started(alarm);
        assertEquals(CloudFilePlayActivity.class.getName(), play.getComponent().getClassName());
        // With no EFS on the card, the EF file itself is played.
        assertTrue(play.getStringExtra("MEDIA_PATH").contains("psn=PSN0000005&filename=20240105_111111_EF.mp4&vod_token="));
    }

    @Test
    public void aLivePushOpensTheCamerasLiveView() throws Exception {
        // The live image URL carries the car's serial.
        PushAlarmLiveAndFilePlayActivity alarm = push("ALARM_EVENT", "https://" + cloud.host() + "/proc/live_image?psn=" + CAR, "");
        alarm.findViewById(R.id.view_push_alarm_live_bg).performClick();
        // As in live(), the audio permission result is delivered by hand.
        alarm.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent live = started(alarm);
        assertEquals(SDLActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getStringExtra("MEDIA_PATH").startsWith("rtmps://127.0.0.1:" + cloud.port() + "/live?"));
    }

    /** The camera list with a third camera of the given model, whose row is tapped. */
    private CloudListCameraActivity tapThirdCamera(String spec) throws Exception {
        cloud.addCamera(CloudJobs.EMAIL, spec);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        ListView lv = cameraList(list);
        // Waits for three rows and taps index 2, so the camera just added is expected in third
        // place.
        CloudJobs.waitFor(() -> lv.getChildCount() > 2);
        lv.getChildAt(2).performClick();
        return list;
    }

    @Test
    public void liteServiceLiveShowsTheCamerasStillImages() throws Exception {
        CloudListCameraActivity list = tapThirdCamera("PSN0000004:DR750K LTE:Lite car:1.000");
        java.io.ByteArrayOutputStream still = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 9, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", still);
        // A still image on the camera's card, for the live screen to fetch when asked.
        cloud.putSdFile("PSN0000004", "20240105_121212_NF.jpg", still.toByteArray());
        // No live button is pressed: tapping this camera's row starts the lite live screen by
        // itself.
        Intent live = started(list);
        assertEquals(CloudLiteServiceLiveActivity.class.getName(), live.getComponent().getClassName());
        CloudLiteServiceLiveActivity screen = Robolectric.buildActivity(CloudLiteServiceLiveActivity.class, live).setup().visible().get();
        TextView usage = screen.findViewById(R.id.text_cloud_lite_service_live_usage);
        assertEquals("(0/1800)", usage.getText().toString());
        screen.findViewById(R.id.view_cloud_lite_service_live_front_bg).performClick();
        // One front still requested moves the usage count from 0 to 1.
        CloudJobs.waitFor(() -> usage.getText().toString().equals("(1/1800)"));
    }

    @Test
    public void webLiveViewOpensTheCamerasLivePage() throws Exception {
        CloudListCameraActivity list = tapThirdCamera("PSN0000003:DR750X Plus:Plus car:1.000");
        list.findViewById(R.id.radio_cloud_liveview).performClick();
        CloudJobs.waitFor(() -> shadowOf(list).getLastRequestedPermission() != null);
        list.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent live = started(list);
        assertEquals(CloudNativeLiveActivity.class.getName(), live.getComponent().getClassName());
        CloudNativeLiveActivity screen = Robolectric.buildActivity(CloudNativeLiveActivity.class, live).setup().visible().get();
        String page = shadowOf((android.webkit.WebView) screen.findViewById(R.id.webview_cloud_native_live)).getLastLoadedUrl();
        // The web page is loaded from this server's host with the email and the camera serial in
        // its query string.
        assertTrue(page, page.startsWith("https://" + cloud.host() + "/app/live-view?email=") && page.contains("&psn=PSN0000003&"));
    }
}
