/*
 * Drives the app's cloud camera list screen under Robolectric against a CloudStandIn server that
 * is built before each test and stopped after it. Each test logs in through CloudJobs, opens the
 * Cloud tile, waits for the cloud's answers to reach the views, then acts the way a user would:
 * row menus, dialogs, touched settings rows, map markers and action-bar buttons. It then checks
 * what the list shows, or what the cloud answers when asked again. Most helpers poll with
 * CloudJobs.waitFor, because answers arrive on other threads and a single read could see a list
 * that is still being rebuilt.
 */
package comb.blackvuec;

import static comb.blackvuec.CloudJobs.VAN;
import static comb.blackvuec.CloudJobs.cameraList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActMain;
import comb.fragment.CameraMap;
import comb.gui.CustomEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.function.Consumer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/** The cloud camera list (the home screen's Cloud tile) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraListJobsTest {
    /**
     * The server for the current test; each test gets a new one from CloudJobs.cloud(), so
     * cameras, users and shares added in one test do not carry into the next.
     */
    private CloudStandIn cloud;

    @Before
    public void cloudUp() throws Exception {
        cloud = CloudJobs.cloud();
    }

    @After
    public void cloudDown() throws Exception {
        // Stopping the server after each test lets the next test's cloudUp build a fresh one.
        cloud.stop();
    }

    /**
     * Names of the camera rows shown, and for each whether it shows as on line; none while the
     * answer's thread is rebuilding the list (a row read then may be gone, cleared, or another row
     * by the time the adapter reads it again for its name and icon).
     */
    private static List<String> cameras(CloudListCameraActivity list) {
        // The adapter, not the visible children, is read here, so rows scrolled off screen are
        // still counted.
        ListView lv = cameraList(list);
        List<String> shown = new ArrayList<>();
        try {
            // getCount is read again on every pass, so a list that shrinks during the loop ends in
            // IndexOutOfBoundsException, which the catch turns into an empty result.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter inflate a fresh row, so no recycled view's
                // old text is read.
                View row = lv.getAdapter().getView(i, null, lv);
                TextView name = row.findViewById(R.id.label_cloud_listcamera_cameraname);
                // Rows without this name label, such as headers, are skipped and add nothing to
                // the result.
                if (name != null) {
                    ImageView icon = row.findViewById(R.id.img_cloud_listcamera_icon);
                    // The offline state is read from the resource the icon's drawable was made
                    // from, since the drawable itself carries no flag; any other resource counts
                    // as online.
                    int art = shadowOf(icon.getDrawable()).getCreatedFromResId();
                    shown.add(name.getText() + (art == R.drawable.img_camera_offline ? " (off line)" : ""));
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException rebuilding) {
            // An empty list never satisfies the size or contains checks callers wait on, so a
            // waitFor simply polls again once the rebuild has finished.
            return new ArrayList<>();
        }
        return shown;
    }

    private static CloudListCameraActivity openList() throws Exception {
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        TextView count = list.findViewById(R.id.actionbar_sub_title);
        // All three conditions are needed: two camera rows in the adapter, more than one laid-out
        // child so cameraMenu can reach rows by getChildAt, and a filled subtitle so tests can
        // assert its text.
        CloudJobs.waitFor(() -> cameras(list).size() == 2 && cameraList(list).getChildCount() > 1 && count.length() > 0);
        return list;
    }

    /** The camera menu of row pos, then its item. */
    private static void cameraMenu(CloudListCameraActivity list, int pos, int item) throws Exception {
        ListView lv = cameraList(list);
        // pos is a child index of the ListView, so it counts from the first visible row and only
        // works while that row is laid out.
        lv.getChildAt(pos).findViewById(R.id.btn_cloud_listcamera_menu).performClick();
        // The row's menu opens as a popup window, not in the activity's layout, so its items are
        // found through the latest popup Robolectric recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Asserting enabled first makes a disabled item fail the test instead of letting the click
        // do nothing.
        assertTrue(menu.findViewById(item).isEnabled());
        menu.findViewById(item).performClick();
    }

    /** The settings menu of the first camera, then one of its rows, which act on touch. */
    private static void settingsRow(CloudListCameraActivity list, int row) throws Exception {
        // The camera menu is opened only when the row is not in the layout yet, so a second call
        // for a row on an already open settings screen, such as the e-mail row under
        // notifications, skips the menu.
        if (list.findViewById(row) == null)
            cameraMenu(list, 0, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, row));
        // These rows react to touch events, so a performClick would not open them.
        touch(list.findViewById(row));
    }

    private static void touch(View v) {
        // A down at time 0 and an up at time 10, both at point (1, 1) inside the view, make a
        // short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static boolean shown(CloudListCameraActivity list, int id) {
        View v = list.findViewById(id);
        // isShown also requires every ancestor to be visible, so a box on a hidden settings page
        // counts as not shown even though findViewById still finds it.
        return v != null && v.isShown();
    }

    /** A check box of the settings screen that opens from row, once the cloud's values are in. */
    private static CheckBox setting(CloudListCameraActivity list, int row, int box) throws Exception {
        settingsRow(list, row);
        // The box appears only after the cloud's settings load, so waiting for it means its
        // checked state is the cloud's value.
        CloudJobs.waitFor(() -> shown(list, box));
        return list.findViewById(box);
    }

    /** Switches a box of a settings screen, waits for the save and asserts that the screen, opened again, keeps it; returns what it was. */
    private static boolean switchIsKept(CloudListCameraActivity list, int row, int box) throws Exception {
        boolean was = setting(list, row, box).isChecked();
        list.findViewById(box).performClick();
        // The save shows a dialog; waiting until the latest dialog is no longer showing is taken
        // as the save's answer having arrived.
        CloudJobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Leaving and reopening the screen makes the second read come from a new load of the
        // cloud's values rather than from the box just clicked.
        list.back();
        assertEquals(!was, setting(list, row, box).isChecked());
        return was;
    }

    @Test
    public void cloudTileListsTheAccountsCamerasOnAndOffLine() throws Exception {
        // Van is set offline before login, so the first list the app receives already shows it
        // offline.
        cloud.setOnline(VAN, false);
        CloudListCameraActivity list = openList();
        // The expected order is the order the adapter shows, with the offline suffix added by
        // cameras().
        assertEquals(List.of("My car", "Van (off line)"), cameras(list));
        // openList has already waited for this subtitle to be non-empty, so its text is final
        // here.
        assertEquals("2/3", ((TextView) list.findViewById(R.id.actionbar_sub_title)).getText().toString());
    }

    @Test
    public void renamingACameraReachesTheCloudAndTheList() throws Exception {
        CloudListCameraActivity list = openList();
        // Row 0 is My car, the first camera the account lists.
        cameraMenu(list, 0, R.id.text_cloud_cameralistmenu_rename_bg);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.custom_edittext_dialog_edittext)).setText("Family car");
        rename.findViewById(R.id.custom_edittext_dialog_ok_button_bg).performClick();
        // Waiting on the new name first means the exact-list assertion that follows is not made
        // against a half-rebuilt list.
        CloudJobs.waitFor(() -> cameras(list).contains("Family car"));
        assertEquals(List.of("Family car", "Van"), cameras(list));
    }

    /** The user closes the rename dialog's keyboard with back, then taps No: the keyboard stays closed. */
    @Test
    public void aKeyboardClosedByTheUserStaysClosedWhenTheRenameDialogCloses() throws Exception {
        CloudListCameraActivity list = openList();
        cameraMenu(list, 0, R.id.text_cloud_cameralistmenu_rename_bg);
        Dialog rename = ShadowDialog.getLatestDialog();
        InputMethodManager imm = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the rename dialog shows the keyboard, so this checks the start state before the
        // user hides it.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        imm.hideSoftInputFromWindow(rename.findViewById(R.id.custom_edittext_dialog_edittext).getWindowToken(), 0);
        rename.findViewById(R.id.custom_edittext_dialog_cancel_button_bg).performClick();
        CloudJobs.waitFor(() -> !rename.isShowing());
        // After the dialog closes, pending main-looper work runs so that any late request to show
        // the keyboard would have happened before the check.
        CloudJobs.idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void deletingACameraReachesTheCloudAndTheList() throws Exception {
        CloudListCameraActivity list = openList();
        // Row 1 is Van; the delete confirmation dialog's OK is pressed next.
        cameraMenu(list, 1, R.id.text_cloud_cameralistmenu_delete_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        CloudJobs.waitFor(() -> cameras(list).size() == 1);
        assertEquals(List.of("My car"), cameras(list));
    }

    @Test
    public void sharingSettingsAreSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = openList();
        CheckBox video = setting(list, R.id.view_camera_setting_share, R.id.check_share_video);
        assertTrue(video.isChecked());
        video.performClick();
        // The saved value is read from the first row item's share-video flag, the list's own copy
        // of the camera, so the wait ends once the cloud's answer has reached the list.
        CloudJobs.waitFor(() -> !((CloudListCameraActivity.ListCameraRow) cameraList(list).getAdapter().getItem(0)).getShareVideoInfo());
        list.back();
        assertFalse(setting(list, R.id.view_camera_setting_share, R.id.check_share_video).isChecked());
    }

    @Test
    public void notificationSettingsAreSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = openList();
        // switchIsKept returns the box's state before the switch, so false here means low-voltage
        // alerts start off and this is the camera's first save.
        assertFalse(switchIsKept(list, R.id.view_notifications_setting, R.id.check_notifications_setting_low_voltage));   // the camera's first save
        // The dmc200 drowsiness box belongs to a driver-monitoring group the test camera does not
        // have, so it must stay hidden.
        assertFalse(shown(list, R.id.check_notification_dmc200_drowsy));    // only the camera's own driver-monitoring group
    }

    @Test
    public void theCloudDisconnectedAlertIsSavedOnItsOwn() throws Exception {
        CloudListCameraActivity list = openList();
        // Only this one switch is changed and kept; the helper's own assertion is the whole test.
        switchIsKept(list, R.id.view_notifications_setting, R.id.check_notifications_setting_cloud_disconnected);
    }

    @Test
    public void liveEventUploadSettingsAreSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = openList();
        // the events show once the switch is on
        setting(list, R.id.view_live_event_upload_setting, R.id.check_live_event_upload_setting_enable).performClick();
        // The over-speed box showing and the save dialog closing together mean the enable state
        // has been saved before the screen is left.
        CloudJobs.waitFor(() -> shown(list, R.id.check_live_event_over_speed) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(list, R.id.check_live_event_dmc200_drowsy));
        list.back();
        // Reopened, the events stay visible because enable was saved, so over-speed can be
        // switched and checked for keeping.
        switchIsKept(list, R.id.view_live_event_upload_setting, R.id.check_live_event_over_speed);
    }

    @Test
    public void loggedOutTheCloudTileShowsTheMapOfSharedCameras() throws Exception {
        // Clearing the stored cloud login makes the tile open as the logged-out map instead of the
        // camera list.
        CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication()).cleanCloudInfo();
        CloudListCameraActivity map = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> shown(map, R.id.btn_phone_gps_use));
        // The filter button and the camera list are account features, so neither shows while
        // logged out.
        assertFalse(shown(map, R.id.btn_cameramap_filter));
        assertFalse(cameraList(map).isShown());
    }

    /** The phone's position, asked for by the map's button, is no longer followed once the screen closes. */
    @Test
    public void thePhonesPositionOnTheMapIsNoLongerFollowedOnceTheScreenCloses() throws Exception {
        CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication()).cleanCloudInfo();
        // Both location permissions are granted so the GPS button can ask for updates without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        CloudListCameraActivity map = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> shown(map, R.id.btn_phone_gps_use));
        // The map fragment is read from the activity's field and made ready before its button is
        // pressed.
        CloudJobs.mapReady(CloudJobs.field(map, "cameraMapFragment"));
        LocationManager location = map.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        map.findViewById(R.id.btn_phone_gps_use).performClick();
        // Pressing the button must register at least one location listener, or the empty check at
        // the end would prove nothing.
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(map);
        screen.callActivityOnStop(map);
        // The activity is taken through pause, stop and destroy by hand; the listeners must all be
        // gone afterwards.
        screen.callActivityOnDestroy(map);
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    // ---------------------------------------------------------------------------------------
    // The list's answers put to work: the cameras' login date and time zone, the settings newer
    // cameras keep in the cloud, the shared and bookmark lists, the e-mail invitation.

    /** The preview of a listed camera that has connected reports in the camera's time zone. */
    @Test
    public void thePreviewOfAListedCameraReportsInItsTimeZone() throws Exception {
        TimeZone here = TimeZone.getDefault();
        // The camera is added while the JVM's default zone is GMT+09:00, so the server records
        // that zone for it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));   // where the truck's clock runs
        try {
            cloud.addCamera(CloudJobs.EMAIL, "PSN0000003:DR900X-2CH:Truck");
        } finally {
            // The default zone is restored in finally, so later tests and the app see the usual
            // zone even if addCamera throws.
            TimeZone.setDefault(here);
        }
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> cameras(list).contains("Truck"));
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // An internet capability that is also validated on the active network makes the preview
        // see a working connection.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ConnectivityManager cm = list.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // The row is looked up by name because the truck's place among the account's cameras is
        // not fixed.
        Object truck = cameraList(list).getAdapter().getItem(cameras(list).indexOf("Truck"));
        // The list's row object is passed to the preview as a Serializable extra, the way the list
        // itself opens it.
        Activity preview = CameraSettingsJobsTest.open(new Intent(list, PreviewActivity.class).putExtra("LIST_CAMERA_ROW", (Serializable) truck));
        preview.findViewById(R.id.btn_preview_report).performClick();
        CloudJobs.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // 540 is nine hours in minutes, matching the GMT+09:00 zone set when the camera was added;
        // the default 0 would show a missing extra.
        assertEquals(540, shadowOf(preview).getNextStartedActivity().getIntExtra("CAMERA_TIMEZONE_INTERVAL", 0));
    }

    /** A 900X2 keeps its settings in the cloud: changes on the editor's main page and on a sub-page are saved there and reopen as saved. */
    @Test
    public void a900X2sSettingsAreSavedToTheCloudAndReopenAsSaved() throws Exception {
        // The login comes first because keepSettingsInTheCloud sends its request through the app's
        // cloud client.
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        keepSettingsInTheCloud(VAN);
        CloudListCameraActivity list = openList();
        // Camera 1 is Van, the camera whose settings were just put in the cloud.
        Intent started = cameraSettings(list, 1);
        assertEquals(ConfigurationCLOUD_900XActMain.class.getName(), started.getComponent().getClassName());
        // VoiceRecord and DmsDrowsy sit on different pages of the editor, so one save must carry
        // changes from both.
        PreferenceActivity reopened = switchOffSaveAndReopen(list, 1, started, "VoiceRecord", "DmsDrowsy");   // Basic > Recording; Driver monitoring
        assertFalse(((CheckBoxPreference) reopened.findPreference("VoiceRecord")).isChecked());
        assertFalse(((CheckBoxPreference) reopened.findPreference("DmsDrowsy")).isChecked());
    }

    /** Of several dozen bookmarked cameras the live ones are listed first, under the list's header. */
    @Test
    public void liveBookmarkedCamerasAreListedFirst() throws Exception {
        JSONArray info = new JSONArray();
        // With i % 3 == 0, cameras 0, 3, 6, up to 39 are live: 14 live cameras out of 40.
        for (int i = 0; i < 40; i++)   // every third one live
            info.put(new JSONObject().put("psn", "PSN" + i).put("dev_name", "Cam " + i).put("share_video", "on").put("share_gps", "on")
                    .put("active", i % 3 == 0 ? "on" : "off").put("lb_server_name", "").put("lb_rtmp_port", ""));
        BookmarkCameraListManager bookmarks = BookmarkCameraListManager.getBookmarkCameraListManager(RuntimeEnvironment.getApplication());
        // The list is parsed from the same JSON shape the cloud answers with: a bookmark list
        // object holding an info array.
        assertTrue(bookmarks.setBookmarkList(new JSONObject().put("bookmark list", new JSONObject().put("info", info)).toString()));
        List<BookmarkCameraListManager.BookmarkCameraInfo> listed = bookmarks.getBookmarkList();
        // The manager puts a header at index 0, ahead of the cameras.
        assertEquals(BookmarkCameraListManager.BookmarkCameraInfo.BOOKMARK_TYPE_HEADER, listed.get(0).getType());
        // With the header at 0, rows 1 to 14 must be the 14 live cameras and rows 15 to 40 the
        // others, whatever their input order.
        for (int i = 1; i < listed.size(); i++)
            assertEquals("row " + i, i <= 14, listed.get(i).isActive());
    }

    /**
     * Another account's public camera, tapped on the cloud map, is bookmarked from its live view; the Bookmarks tab
     * lists it, opens it and removes the bookmark. A camera whose video isn't shared can't be bookmarked.
     */
    @Test
    public void aPublicCameraTappedOnTheMapIsBookmarkedFromItsLiveView() throws Exception {
        cloud.addUser("friend@example.com", "secret456");
        cloud.addCamera("friend@example.com", "PSN0000009:DR900X-2CH:Friend's car");
        cloud.addCamera("friend@example.com", "PSN0000008:DR900X-2CH:Friend's van");
        // One GPS line for the car in the cloud's SD store; its speed field of 20.0 knots is 37.04
        // km/h, which the live view shows as 37km/h.
        cloud.putSdFile("PSN0000009", "20240105_101010_N.gps", "[1704449410000]$GPRMC,101010.00,A,3734.0000,N,12659.0000,E,20.0,0.0,050124,,,A*00\n".getBytes());
        CloudJobs.login("friend@example.com", "secret456");
        // This runs as the friend, who owns the van, and turns off sharing the van's video.
        request(cloud -> cloud.setBCSGpsUseAgreeAndShareInfo(String.valueOf(CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO),
                "PSN0000008", "off", "off", "on", "on", "on", "on"));   // the van's video is not shared
        // openList logs back in as the test account, which owns neither friend camera.
        CloudListCameraActivity list = openList();
        list.findViewById(R.id.btn_cloud_map_show).performClick();
        CloudJobs.waitFor(() -> shown(list, R.id.btn_my_dashcams_list));
        CloudJobs.mapReady(CloudJobs.field(list, "cameraMapFragment"));
        // Markers are keyed by camera serial and appear only once the map has the shared cameras'
        // positions.
        CloudJobs.waitFor(() -> CameraMap.getMarkersHashMap().containsKey("PSN0000009"));
        CloudJobs.tapMarker(CameraMap.getMarkersHashMap().get("PSN0000009").getGoogleMapMarker());
        // The marker tap starts the live view; its intent is fetched and then started as a
        // separate activity.
        Intent live = CloudPlaybackJobsTest.started(list);
        assertEquals("PSN0000009", live.getStringExtra("CAMERA_SERIAL"));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // The list is paused by hand, as it would be while the live view covers it, and resumed
        // below on return.
        host.callActivityOnPause(list);
        // The live player is built from the same intent the list started, since Robolectric does
        // not start it on its own.
        SDLActivity player = Robolectric.buildActivity(SDLActivity.class, live).setup().visible().get();
        CloudJobs.mapReady(player);
        TextView speed = CloudJobs.field(player, "mSpeedTxt");
        CloudJobs.waitFor(() -> speed.getText().toString().equals("37km/h"));   // it follows the camera's GPS
        // The bookmark action is found by the tag stored in the player's field and tapped with
        // touch events.
        touch(player.findViewById(R.id.actionbar_cloudlive).findViewWithTag(CloudJobs.field(player, "mBookmarkAction")));
        CloudJobs.waitFor(() -> ShadowToast.getLatestToast() != null
                && player.getString(R.string.bookmark_added).contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        host.callActivityOnResume(list);   // back from the live view
        list.findViewById(R.id.btn_my_dashcams_list).performClick();
        list.findViewById(R.id.btn_bookmarkcamera).performClick();
        // onRefresh is called directly, as a pull to refresh would, so the list reloads bookmarks
        // from the cloud.
        list.onRefresh();   // pulled down
        ListView bookmarks = list.findViewById(R.id.list_cloud_bookmark_camera);
        // Two children are the list's header and the one bookmarked camera.
        CloudJobs.waitFor(() -> bookmarks.isShown() && bookmarks.getChildCount() == 2);
        assertEquals("Friend's car", ((TextView) bookmarks.getChildAt(1).findViewById(R.id.label_cloud_listcamera_bookmark_cameraname)).getText().toString());
        bookmarks.getChildAt(1).performClick();   // its live view opens
        assertEquals("PSN0000009", CloudPlaybackJobsTest.started(list).getStringExtra("CAMERA_SERIAL"));
        // Unchecking the bookmark asks for confirmation, and OK is pressed next.
        bookmarks.getChildAt(1).findViewById(R.id.check_camera_bookmark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // Only the header remains once the bookmark is removed.
        CloudJobs.waitFor(() -> bookmarks.getChildCount() == 1);
        // Asked directly, the cloud refuses to bookmark the van, whose video is not shared.
        assertTrue(request(cloud -> cloud.addBookmarkCamera("PSN0000008")).contains("BC_ERR_PERMISSION"));
    }

    /** Two invitations on the Shared list: one is accepted, the other declined. */
    @Test
    public void anInvitationIsAcceptedAndAnotherDeclined() throws Exception {
        cloud.addUser("friend@example.com", "secret456");
        cloud.addCamera("friend@example.com", "PSN0000009:DR900X-2CH:Friend's car");
        cloud.addCamera("friend@example.com", "PSN0000008:DR900X-2CH:Friend's van");
        // As the friend, both cameras are shared to the test account's address, creating two
        // invitations.
        CloudJobs.login("friend@example.com", "secret456");
        for (String psn : new String[] {"PSN0000009", "PSN0000008"})
            request(cloud -> cloud.setSharedEmailChange(psn, CloudJobs.EMAIL, ""));
        CloudListCameraActivity list = openList();
        // The new-invitation badge shows once the list learns of pending invitations.
        CloudJobs.waitFor(() -> list.findViewById(R.id.img_new_invitation).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_sharedcamera).performClick();
        ListView shared = list.findViewById(R.id.list_cloud_shared_camera);
        // Three children: the invitations header and one row for each camera.
        CloudJobs.waitFor(() -> shared.isShown() && shared.getChildCount() == 3);   // the invitations' header and both
        shared.getChildAt(1).findViewById(R.id.btn_cloud_listcamera_shared_accept).performClick();
        // Accepting the car adds a shared-with-me section, so there are two headers and two rows;
        // the van, still an invitation, is child 3.
        CloudJobs.waitFor(() -> shared.getChildCount() == 4);   // shared with me: the car; invitations: the van
        shared.getChildAt(3).findViewById(R.id.btn_cloud_listcamera_shared_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // After the van is declined only the shared-with-me header and the car remain.
        CloudJobs.waitFor(() -> shared.getChildCount() == 2);
        assertEquals("Friend's car", ((TextView) shared.getChildAt(1).findViewById(R.id.label_cloud_listcamera_shared_cameraname)).getText().toString());
        // No invitations are left, so the badge is hidden again.
        assertEquals(View.GONE, list.findViewById(R.id.img_new_invitation).getVisibility());
        shared.getChildAt(1).performClick();   // the accepted camera's live view opens
        assertEquals("PSN0000009", shadowOf(list).getNextStartedActivity().getStringExtra("CAMERA_SERIAL"));
    }

    /** A fleet account's e-mail recipients page opens its Send invite page, which sends the invitation. */
    @Test
    public void theEmailRecipientsPageSendsAnInvitation() throws Exception {
        CloudListCameraActivity list = openList();
        // Marking the account as fleet shows the e-mail notification row in the notifications
        // settings.
        CloudPasswordController.getCloudPasswordController(list).setIsFleetUserType("true");
        settingsRow(list, R.id.view_notifications_setting);
        CloudJobs.waitFor(() -> shown(list, R.id.view_camera_setting_notifications_email));
        settingsRow(list, R.id.view_camera_setting_notifications_email);
        // Waiting on the action-bar title confirms the e-mail page has replaced the notifications
        // page.
        CloudJobs.waitFor(() -> list.getString(R.string.email_notifications).equals(title(list)));
        ((ViewGroup) list.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();   // add a recipient
        CloudJobs.waitFor(() -> shown(list, R.id.view_email_notifications_send_invite_bg));
        settingsRow(list, R.id.view_email_notifications_send_invite_bg);
        CloudJobs.waitFor(() -> shown(list, R.id.customedit_email_notifications_send_invite_email));
        assertEquals(list.getString(R.string.send_invite), title(list));
        ((CustomEditText) list.findViewById(R.id.customedit_email_notifications_send_invite_email)).setText("office@example.com");
        // Send is the action bar's text button on the invite page.
        list.findViewById(R.id.actionbar_actions).findViewById(R.id.actionbar_item_text_btn).performClick();   // Send
        // The sent address must show in the second recipient row once the cloud's answer has
        // reloaded the recipients.
        CloudJobs.waitFor(() -> shown(list, R.id.text_email_notifications_recipients_email_2)
                && "office@example.com".equals(((TextView) list.findViewById(R.id.text_email_notifications_recipients_email_2)).getText().toString()));
    }

    private static String title(CloudListCameraActivity list) {
        return ((TextView) list.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** The settings menu of the camera at this place in the list, its dashcam settings row, and the editor it starts once the settings are in. */
    /** The account's camera list, logged in, with a third camera: a 750S "Old car" on the given firmware (and settings). */
    private CloudListCameraActivity withOldCar(String firmware) throws Exception {
        // The camera spec adds the firmware as a fourth colon-separated field after the serial,
        // model and name.
        cloud.addCamera(CloudJobs.EMAIL, "PSN0000003:DR750S-2CH:Old car:" + firmware);
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        // Three adapter rows and more than two laid-out children make index 2, the old car,
        // reachable through cameraMenu.
        CloudJobs.waitFor(() -> cameras(list).size() == 3 && cameraList(list).getChildCount() > 2);
        return list;
    }

    /**
     * Opens camera's settings menu, waits for its dashcam settings row, touches it and returns the
     * editor intent the list starts once the settings are in.
     */
    private static Intent cameraSettings(CloudListCameraActivity list, int camera) throws Exception {
        cameraMenu(list, camera, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, R.id.view_camera_setting_details));
        settingsRow(list, R.id.view_camera_setting_details);
        // A one-element array lets the lambda pass the intent out; getNextStartedActivity removes
        // the intent as it reads it, so the assignment keeps the one read.
        Intent[] editor = new Intent[1];
        CloudJobs.waitFor(() -> (editor[0] = shadowOf(list).getNextStartedActivity()) != null);
        return editor[0];
    }

    /** In the editor the camera's settings row started: switches these boxes (each on) off, saves, hands the result to the list and reopens the editor. */
    private static PreferenceActivity switchOffSaveAndReopen(CloudListCameraActivity list, int camera, Intent started, String... keys) throws Exception {
        PreferenceActivity editor = (PreferenceActivity) CameraSettingsJobsTest.open(started);
        for (String key : keys) {
            // Each key must name a CheckBoxPreference that starts checked, or the cast or the
            // assertion fails.
            CheckBoxPreference box = (CheckBoxPreference) editor.findPreference(key);
            assertTrue(box.isChecked());
            // The change listener is called as a user's change would call it, and the box is
            // unchecked only if the listener accepts false.
            if (box.getOnPreferenceChangeListener().onPreferenceChange(box, false))
                box.setChecked(false);
        }
        editor.findViewById(R.id.alarm_save).performClick();
        // Robolectric does not pass the editor's result back on its own, so its result code and
        // intent are handed to the list as if it had finished.
        shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The list is back and its save dialog closed, so the cloud now holds the new values.
        CloudJobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && cameraList(list).isShown());
        // Reopening goes through the same menu and row, so the new editor is filled from the cloud
        // again.
        return (PreferenceActivity) CameraSettingsJobsTest.open(cameraSettings(list, camera));
    }

    /** One request of the app's cloud client, answered. */
    private static String request(Consumer<CloudController> call) throws Exception {
        String[] answer = new String[1];
        // The callback stores the answer body; the mode and status it receives are ignored.
        call.accept(CloudController.getCloudController((mode, status, body) -> answer[0] = body));
        // Each request waits until an answer body arrives, so two calls are never in flight at
        // once.
        CloudJobs.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The settings of a new 900X2 (as the camera stand-in makes them), kept in the cloud as the camera keeps them there. */
    private static void keepSettingsInTheCloud(String psn) throws Exception {
        // The Config folder is made inside a new temporary folder so each call starts empty.
        File config = new File(Files.createTempDirectory("camera").toFile(), "Config");
        config.mkdirs();
        // version.bin gives the model and firmware the camera needs to make its default settings.
        Files.write(new File(config, "version.bin").toPath(), "[firmware]\nmodel=900X2\nversion=1.000\nlanguage=English\n[config]\nversion=1.000\n".getBytes());
        // CameraStandIn is started on the folder holding Config and closed at once; the config.ini
        // read next is expected in that Config folder.
        CameraStandIn.start(config.getParentFile(), 0).close();
        INIFile ini = new INIFile(new File(config, "config.ini").getPath());
        JSONArray sections = new JSONArray();
        // Each INI section becomes one entry holding its name and a map of its keys and values.
        for (String section : ini.getAllSectionNames()) {
            JSONObject keys = new JSONObject();
            for (String key : ini.getPropertyNames(section))
                keys.put(key, ini.getStringProperty(section, key));
            sections.put(new JSONObject().put("section_name", section).put("section_info", keys));
        }
        String settings = new JSONObject().put("psn", psn).put("firmware_language", "English").put("firmware_version", "1.000")
                .put("cloud_settings", sections).toString();
        request(cloud -> cloud.setCloudFirmwareSetting(settings));
    }

    @Test
    public void anSdRecordingIsDownloadedInTheStreamChosen() throws Exception {
        ListView lv = cameraList(openList());
        // Tapping the car's row replaces the rows with the car's SD card files, listed through the
        // relay.
        lv.getChildAt(0).performClick();    // the car's SD card, listed through the relay
        View[] row = new View[1];
        CloudJobs.waitFor(() -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView time = lv.getChildAt(i).findViewById(R.id.label_cloud_listfile_filename_time);
                // The row is matched by its time label; the loop keeps the last match.
                if (time != null && time.getText().toString().equals("10:10:10"))
                    row[0] = lv.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.btn_cloud_listfile_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The main stream is chosen in the stream dialog before OK.
        options.findViewById(R.id.stream_type_select_main).performClick();
        options.findViewById(R.id.stream_type_select_ok_button).performClick();
        File main = new File(PTA_Application.getDownloadedVideosPath(), "20240105_101010_NF.mp4");
        // The size tells the streams apart: the main stream's file is 5000 bytes, the sub stream's
        // 2000.
        CloudJobs.waitFor(() -> main.length() == 5000);    // the main stream, not the 2000-byte sub stream
    }

    // ---- The camera limit and the e-mail recipients, as the cloud answers them ----

    @Test
    public void aCameraPastThePlansLimitIsRefused() throws Exception {
        cloud.addCamera(CloudJobs.EMAIL, "PSN0000003:DR900X-2CH:Truck");   // the free plan's third
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> cameras(list).size() == 3);
        // Location is turned on so pressing the add-camera action reaches the limit check rather
        // than stopping on location.
        shadowOf(list.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // The add-camera action is found by the tag kept in the activity's field.
        list.findViewById(R.id.actionbar).findViewWithTag(CloudJobs.field(list, "mCameraRegAction")).performClick();
        CloudJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null);
        assertEquals(list.getString(R.string.maximum_number_of_dashcams),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        // No registration screen may start once the limit dialog is shown.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void deletingAnEmailRecipientDeletesThatOne() throws Exception {
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        BlockingQueue<String> added = new LinkedBlockingQueue<>();
        for (String guest : new String[] {"first@example.com", "second@example.com"}) {
            // Both recipients are added for the car through the cloud client, each answer awaited
            // up to 20 seconds, so they exist before the list opens.
            CloudController.getCloudController((mode, status, body) -> added.add(body)).addEmailNotificationInfo(guest, CloudJobs.CAR);
            assertNotNull(added.poll(20, TimeUnit.SECONDS));
        }
        CloudListCameraActivity list = openList();
        CloudPasswordController.getCloudPasswordController(null).setSubscribingType(4001, "android", true);   // a fleet plan mails alerts
        settingsRow(list, R.id.view_notifications_setting);
        CloudJobs.waitFor(() -> shown(list, R.id.view_camera_setting_notifications_email));
        settingsRow(list, R.id.view_camera_setting_notifications_email);
        // The enable box showing alone means the e-mail alerts are off in the cloud and the
        // per-event boxes are hidden.
        CloudJobs.waitFor(() -> shown(list, R.id.check_notifications_setting_enable));   // the camera's e-mail alerts, off in the cloud
        assertFalse(shown(list, R.id.check_notifications_setting_over_speed));
        list.findViewById(R.id.check_notifications_setting_enable).performClick();   // switched on, they show
        CloudJobs.waitFor(() -> shown(list, R.id.check_notifications_setting_over_speed) && !ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) list.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();   // its recipients
        // A third recipient row showing means both added recipients are listed; the second row
        // holds the first one added.
        CloudJobs.waitFor(() -> shown(list, R.id.view_email_noti_recipients_email_3_bg));
        assertEquals("first@example.com", ((TextView) list.findViewById(R.id.text_email_notifications_recipients_email_2)).getText().toString());

        list.findViewById(R.id.button_email_notifications_recipients_delete_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // Deleting the second row's recipient leaves one fewer row, so the third row disappears.
        CloudJobs.waitFor(() -> !shown(list, R.id.view_email_noti_recipients_email_3_bg));
        assertFalse(shown(list, R.id.button_email_notifications_recipients_delete_3));
        // The second row now holds the other recipient, showing the one deleted was the one
        // chosen.
        assertEquals("second@example.com", ((TextView) list.findViewById(R.id.text_email_notifications_recipients_email_2)).getText().toString());
    }

    /** A fleet account's first cloud model (the 750S) has the older e-mail screen in its settings menu; its first row is the account's own address. */
    @Test
    public void theOlderEmailScreenShowsTheAccountsOwnAddress() throws Exception {
        CloudListCameraActivity list = withOldCar("1.000");
        CloudPasswordController.getCloudPasswordController(list).setIsFleetUserType("true");
        // Index 2 is the old car, the third camera listed.
        cameraMenu(list, 2, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, R.id.view_camera_setting_notifications_email_old));
        settingsRow(list, R.id.view_camera_setting_notifications_email_old);
        CloudJobs.waitFor(() -> shown(list, R.id.text_email_notification_email_1));
        // The first row shows the logged-in account's own address.
        assertEquals(CloudJobs.EMAIL, ((TextView) list.findViewById(R.id.text_email_notification_email_1)).getText().toString());
        ((EditText) list.findViewById(R.id.edit_email_notification_email)).setText("guest@example.com");
        list.findViewById(R.id.req_email_notificaion_add).performClick();
        CloudJobs.waitFor(() -> shown(list, R.id.email_notification_bg_2));   // added, it waits for the guest's answer
        // The new recipient's icon uses the pending drawable while the guest has not answered.
        assertEquals(R.drawable.img_email_noti_pending, shadowOf(list.findViewById(R.id.image_email_notification_email_2).getBackground()).getCreatedFromResId());
    }

    /** A first cloud model (a 750S on firmware 1.010) has event auto upload in its settings menu; the screen's switch is saved to the cloud and reopens as saved. */
    @Test
    public void eventAutoUploadOfAFirstCloudModelIsSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = withOldCar("1.010");
        cameraMenu(list, 2, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, R.id.view_event_auto_upload_setting));
        CheckBox on = setting(list, R.id.view_event_auto_upload_setting, R.id.check_event_auto_upload);
        // The box starts off, so the click below switches it on.
        assertFalse(on.isChecked());
        on.performClick();
        // The settings-saved toast marks the cloud's answer to the save.
        CloudJobs.waitFor(() -> ShadowToast.getLatestToast() != null
                && list.getString(R.string.settings_saved).contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        list.back();
        CloudJobs.waitFor(() -> shown(list, R.id.view_event_auto_upload_setting));
        // setting() reopens the screen once; the wait then polls that box until the cloud's value
        // turns it on.
        CloudJobs.waitFor(setting(list, R.id.view_event_auto_upload_setting, R.id.check_event_auto_upload)::isChecked);   // the cloud's value, once in
    }

    /** A 750S on firmware 1.018 (its second renewal) has no event auto upload; its settings, GPS recording among them, are saved to the cloud and reopen as saved. */
    @Test
    public void a750SOnItsSecondRenewalSavesItsGpsRecordingToTheCloud() throws Exception {
        File config = new File(Files.createTempDirectory("camera").toFile(), "Config");
        config.mkdirs();
        // This version.bin gives model 750S2 on firmware 1.018, and the camera writes its settings
        // into this Config folder.
        Files.write(new File(config, "version.bin").toPath(), "[firmware]\nmodel=750S2\nversion=1.018\nlanguage=English\n[config]\nversion=1.000\n".getBytes());
        CameraStandIn.start(config.getParentFile(), 0).close();
        // The Config path is added to the spec after the firmware, as a fifth field.
        CloudListCameraActivity list = withOldCar("1.018:" + config);
        Intent started = cameraSettings(list, 2);
        // On this firmware the event auto upload row must be absent from the settings menu.
        assertFalse(shown(list, R.id.view_event_auto_upload_setting));
        PreferenceActivity reopened = switchOffSaveAndReopen(list, 2, started, "GPSRecord");
        // GPSRecord was switched off and saved, so the reopened editor must show it off.
        assertFalse(((CheckBoxPreference) reopened.findPreference("GPSRecord")).isChecked());
    }
}
