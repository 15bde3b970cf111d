/*
 * Opens single app screens under Robolectric from the intent each one is started with (extras, a
 * view link or a file URI) and checks what they show and the result they hand back. Screens that
 * need a logged-in cloud run inside a CloudSession, closed by try-with-resources. The video tests
 * lay out a camera card under a temporary folder with CameraStandIn, call AppStart.dataFolder, and
 * take a recording from the folder's Record directory. They then open it in
 * LocalFileExoPlayActivity and poll its ExoPlayer with CloudJobs.waitFor.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import comb.ctrl.CloudPasswordController;

import stubs.camera.CameraStandIn;

/** The app's small screens, each opened as its intent (extras, link) gives it. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensJobsTest {
    /**
     * Root for the camera's card files; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Sets the intent's class to the screen, runs it through setup and makes it visible.
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
        // Runs the main looper's queued tasks, so posted work such as page loads is done before
        // the views are read.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void getStartedShowsItsPagesAndLoginHandsBackTheLoginStep() {
        GetStartedActivity a = open(GetStartedActivity.class, new Intent());
        ViewPager2 pages = a.findViewById(R.id.viewPager2_get_started);
        // Five pages; the first page's message is read from the view holder at position 0 of the
        // ViewPager2's inner RecyclerView.
        assertEquals(5, pages.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(0);
        assertEquals(a.getString(R.string.s_sign_up_for_blackvue_cloud_to_enjoy_exclusive_features),
                ((TextView) first.itemView.findViewById(R.id.text_viewpager_get_started_msg)).getText().toString());
        a.findViewById(R.id.btn_get_started_login).performClick();
        // Login finishes this screen with result 999 and GOTO 2 for the caller.
        assertEquals(999, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("GOTO", 0));
    }

    @Test
    public void aTextIsShownAndOkCloses() {
        TextShowActivity a = open(TextShowActivity.class, new Intent().putExtra("show_text", "Fixed the parking mode"));
        assertEquals("Fixed the parking mode", ((TextView) a.findViewById(R.id.text_show_box)).getText().toString());
        a.findViewById(R.id.ok_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAdvertShowsItsPageAndCanBeHiddenForGood() {
        // The advert id and URL come in as extras, and the WebView loads that URL as given.
        AppAdvertActivity a = open(AppAdvertActivity.class, new Intent().putExtra("advert_id", 7).putExtra("advert_url", "https://127.0.0.1:1/advert"));
        assertEquals("https://127.0.0.1:1/advert", shadowOf((WebView) a.findViewById(R.id.webview_app_advert)).getLastLoadedUrl());
        a.findViewById(R.id.btn_app_advert_not_show).performClick();
        // Not-show finishes with result 610 and returns the advert id as show_advert_id.
        assertEquals(610, shadowOf(a).getResultCode());
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra("show_advert_id", 0));
    }

    @Test
    public void aSupportLinkOpensAnEmailToSupport() {
        EmptyActivity a = open(EmptyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("app://post_detail?post_id=1")));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].startsWith("support@"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTermsLinkShowsThatTermsPage() {
        TermsAndPoliciesActivity a = open(TermsAndPoliciesActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("termsandpolicy://post_detail?post_id=4")));
        // post_id 4 selects the terms_lbs_htm raw page, loaded through android_res.
        assertEquals("file:///android_res/raw/terms_lbs_htm.htm", shadowOf((WebView) a.findViewById(R.id.webview_terms_policies)).getLastLoadedUrl());
        // The action bar sits at the very top of the layout.
        assertEquals(0, a.findViewById(R.id.actionbar_termss_policies).getTop());
        // The raw resource must exist in the package for that URL to resolve.
        assertTrue(a.getResources().getIdentifier("terms_lbs_htm", "raw", a.getPackageName()) != 0);
    }

    @Test
    public void aDownloadedVideoPlaysToItsEnd() throws Exception {
        File video = downloaded(".mp4");
        LocalFileExoPlayActivity a = playToItsEnd(video);
        // The player's current item is the file's own path, played without error, and the range
        // seek bar is enabled once playback has ended.
        assertEquals(video.getPath(), a.mVideoView.getCurrentMediaItem().localConfiguration.uri.toString());
        assertNull(a.mVideoView.getPlayerError());
        assertTrue(a.mCustomRangeSeekBar.isEnabled());
    }

    @Test
    public void theRearToggleWithoutARearFileLeavesTheDirectionFree() throws Exception {
        File front = downloaded("_NF.mp4");
        // A copy of the front file alone in a new folder, so no rear file lies beside it.
        File alone = Files.copy(front.toPath(), new File(sd.newFolder(), front.getName()).toPath()).toFile();
        LocalFileExoPlayActivity a = open(LocalFileExoPlayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(alone)));
        a.findViewById(R.id.btn_internal_rearcamera).performClick();
        // With no rear file the toggle leaves direction shifting not in progress.
        assertFalse(a.mShinftingInProgress);
    }

    @Test
    public void theRearToggleWhoseThumbnailTestFailsStillPlaysTheRearFile() throws Exception {
        LocalFileExoPlayActivity a = playToItsEnd(downloaded("_NF.mp4"));   // a front recording whose rear file lies beside it
        a.findViewById(R.id.btn_internal_rearcamera).performClick();
        // The switch still lands on the rear file, named like the front but ending _NR.mp4;
        // waitFor polls the new player's item for it.
        CloudJobs.waitFor(() -> a.mVideoView != null && a.mVideoView.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("_NR.mp4"));
    }

    @Test
    public void aDirectionChosenOnTheSelectorReleasesTheOldPlayer() throws Exception {
        LocalFileExoPlayActivity a = playToItsEnd(downloaded("_NF.mp4"));   // a front recording whose rear file lies beside it
        // The player kept from before the switch; choosing rear on the selector leaves it in
        // STATE_IDLE.
        ExoPlayer front = a.mVideoView;
        a.findViewById(R.id.radio_local_file_direction_rear).performClick();
        assertEquals(Player.STATE_IDLE, front.getPlaybackState());
    }

    /** The first recording of the camera's card downloaded to the phone whose name ends so. */
    private File downloaded(String ending) throws Exception {
        // Lays the camera's files out under the temporary folder and closes its handle at once.
        CameraStandIn.start(sd.getRoot(), 0).close();
        AppStart.dataFolder(RuntimeEnvironment.getApplication());
        // File.listFiles gives no set order, so first means whichever matching file the file
        // system lists first.
        return new File(sd.getRoot(), "Record").listFiles((d, n) -> n.endsWith(ending))[0];
    }

    /** The downloaded video opened as the phone opens one, played to its end. */
    private LocalFileExoPlayActivity playToItsEnd(File video) throws Exception {
        LocalFileExoPlayActivity a = open(LocalFileExoPlayActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)));
        // The playback surface is made ready so the player can run to its end.
        CloudJobs.surfaceReady(a.findViewById(R.id.local_videoplay_surface));
        // Polls until the activity has created its player and playback has reached STATE_ENDED.
        CloudJobs.waitFor(() -> a.mVideoView != null && a.mVideoView.getPlaybackState() == Player.STATE_ENDED);
        return a;
    }

    @Test
    public void theSimTileOpensTheAccountsSimPlansAndTheirLogoutIsHandedBack() throws Exception {
        try (CloudSession s = new CloudSession()) {
            WifiInfo home = ShadowWifiInfo.newInstance();
            // The phone reports a Wi-Fi connection to HomeNet before the home screen opens.
            shadowOf(home).setSSID("HomeNet");
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(home);
            MainActivity main = s.open(MainActivity.class, null);
            main.findViewById(R.id.layout_blackvue_sim_card).performClick();
            ShadowLooper.idleMainLooper();
            // The SIM tile starts BlackVueSIMSettingActivity; its started intent is opened as is.
            BlackVueSIMSettingActivity a = s.open(BlackVueSIMSettingActivity.class, shadowOf(main).getNextStartedActivity());
            WebView web = a.findViewById(R.id.webview_blackvue_sim_setting);
            // The page URL carries the account email, the controller's user token and
            // token_type=app.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://" + s.cloud.host() + "/app/sim?email=" + CloudSession.EMAIL + "&user_token=" + s.ctr.getUserToken() + "&token_type=app"));
            CloudSession.bridge(web, "Sim", "logout");
            // A logout from the page's Sim bridge finishes with result 999 and GOTO 405.
            assertEquals(999, shadowOf(a).getResultCode());
            assertEquals(405, shadowOf(a).getResultIntent().getIntExtra("GOTO", 0));
        }
    }

    @Test
    public void aWindowTheSimPageOpensWithoutATappedLinkLeavesThePageOpen() throws Exception {
        try (CloudSession s = new CloudSession()) {
            BlackVueSIMSettingActivity a = s.open(BlackVueSIMSettingActivity.class,
                    new Intent().putExtra(BlackVueSIMSettingActivity.START_MODE, BlackVueSIMSettingActivity.MODE_ADD_SIM));
            WebView web = a.findViewById(R.id.webview_blackvue_sim_setting);
            // The hit test reports no link, as when a page opens a window from script.
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
            // onCreateWindow returns false, so no window is made and the page stays open.
            assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void theBatteryPageOpensForTheCameraAndItsLogoutEndsTheSession() throws Exception {
        try (CloudSession s = new CloudSession()) {
            // The battery page takes the camera's serial as the psn extra.
            BlackVueBatterySettingWebActivity a = s.open(BlackVueBatterySettingWebActivity.class, new Intent().putExtra("psn", CloudSession.PSN));
            WebView web = a.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://" + s.cloud.host() + "/app/battery?email=" + CloudSession.EMAIL + "&user_token=" + s.ctr.getUserToken())
                    && url.contains("&psn=" + CloudSession.PSN + "&"));
            // Logout through the Webviewer bridge clears the login and hands back GOTO 11.
            CloudSession.bridge(web, "Webviewer", "logout");
            assertFalse(CloudPasswordController.getCloudPasswordController(null).isLogin());
            assertEquals(11, shadowOf(a).getResultIntent().getIntExtra("GOTO", 0));
        }
    }

    @Test
    public void facebookIsChosenToStreamTheCamerasLive() throws Exception {
        // the host's part: the Facebook app is installed
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity");
        // A launcher filter on that activity makes the package manager report the app as
        // installed.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, launcher);
        // Empty stream URL and network type; the tap still starts FacebookLiveActivity and passes
        // the serial on.
        BroadcastActivity a = open(BroadcastActivity.class, new Intent().putExtra("SERIAL_NUM", CloudSession.PSN)
                .putExtra("CAMERA_NAME", "My car").putExtra("STREAM_URL", "").putExtra("SNS_TYPE", ""));
        a.findViewById(R.id.layout_broadcast_facebook).performClick();
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(CloudSession.PSN, live.getStringExtra("SERIAL_NUM"));
    }
}
