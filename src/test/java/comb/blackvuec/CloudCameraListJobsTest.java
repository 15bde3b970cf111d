package comb.blackvuec;

import static comb.blackvuec.CloudJobs.VAN;
import static comb.blackvuec.CloudJobs.cameraList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudStandIn;

/** The cloud camera list (the home screen's Cloud tile) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraListJobsTest {
    private CloudStandIn cloud;

    @Before
    public void cloudUp() throws Exception {
        cloud = CloudJobs.cloud();
    }

    @After
    public void cloudDown() throws Exception {
        cloud.stop();
    }

    /**
     * Names of the camera rows shown, and for each whether it shows as on line; none while the
     * answer's thread is rebuilding the list.
     */
    private static List<String> cameras(CloudListCameraActivity list) {
        ListView lv = cameraList(list);
        List<String> shown = new ArrayList<>();
        try {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                TextView name = row.findViewById(R.id.label_cloud_listcamera_cameraname);
                if (name != null) {
                    ImageView icon = row.findViewById(R.id.img_cloud_listcamera_icon);
                    int art = shadowOf(icon.getDrawable()).getCreatedFromResId();
                    shown.add(name.getText() + (art == R.drawable.img_camera_offline ? " (off line)" : ""));
                }
            }
        } catch (IndexOutOfBoundsException rebuilding) {
            return new ArrayList<>();
        }
        return shown;
    }

    private static CloudListCameraActivity openList() throws Exception {
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        TextView count = list.findViewById(R.id.actionbar_sub_title);
        CloudJobs.waitFor(() -> cameras(list).size() == 2 && cameraList(list).getChildCount() > 1 && count.length() > 0);
        return list;
    }

    /** The camera menu of row pos, then its item. */
    private static void cameraMenu(CloudListCameraActivity list, int pos, int item) throws Exception {
        ListView lv = cameraList(list);
        lv.getChildAt(pos).findViewById(R.id.btn_cloud_listcamera_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(item).isEnabled());
        menu.findViewById(item).performClick();
    }

    /** The settings menu of the first camera, then one of its rows, which act on touch. */
    private static void settingsRow(CloudListCameraActivity list, int row) throws Exception {
        if (list.findViewById(row) == null)
            cameraMenu(list, 0, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, row));
        View v = list.findViewById(row);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static boolean shown(CloudListCameraActivity list, int id) {
        View v = list.findViewById(id);
        return v != null && v.isShown();
    }

    /** A check box of the settings screen that opens from row, once the cloud's values are in. */
    private static CheckBox setting(CloudListCameraActivity list, int row, int box) throws Exception {
        settingsRow(list, row);
        CloudJobs.waitFor(() -> shown(list, box));
        return list.findViewById(box);
    }

    /** Switches a box of a settings screen, waits for the save and asserts that the screen, opened again, keeps it; returns what it was. */
    private static boolean switchIsKept(CloudListCameraActivity list, int row, int box) throws Exception {
        boolean was = setting(list, row, box).isChecked();
        list.findViewById(box).performClick();
        CloudJobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        list.back();
        assertEquals(!was, setting(list, row, box).isChecked());
        return was;
    }

    @Test
    public void cloudTileListsTheAccountsCamerasOnAndOffLine() throws Exception {
        cloud.setOnline(VAN, false);
        CloudListCameraActivity list = openList();
        assertEquals(List.of("My car", "Van (off line)"), cameras(list));
        assertEquals("2/3", ((TextView) list.findViewById(R.id.actionbar_sub_title)).getText().toString());
    }

    @Test
    public void renamingACameraReachesTheCloudAndTheList() throws Exception {
        CloudListCameraActivity list = openList();
        cameraMenu(list, 0, R.id.text_cloud_cameralistmenu_rename_bg);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.custom_edittext_dialog_edittext)).setText("Family car");
        rename.findViewById(R.id.custom_edittext_dialog_ok_button_bg).performClick();
        CloudJobs.waitFor(() -> cameras(list).contains("Family car"));
        assertEquals(List.of("Family car", "Van"), cameras(list));
    }

    @Test
    public void deletingACameraReachesTheCloudAndTheList() throws Exception {
        CloudListCameraActivity list = openList();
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
        CloudJobs.waitFor(() -> !((CloudListCameraActivity.ListCameraRow) cameraList(list).getAdapter().getItem(0)).getShareVideoInfo());
        list.back();
        assertFalse(setting(list, R.id.view_camera_setting_share, R.id.check_share_video).isChecked());
    }

    @Test
    public void notificationSettingsAreSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = openList();
        assertFalse(switchIsKept(list, R.id.view_notifications_setting, R.id.check_notifications_setting_over_speed));
    }

    @Test
    public void liveEventUploadSettingsAreSavedToTheCloud() throws Exception {
        CloudListCameraActivity list = openList();
        switchIsKept(list, R.id.view_live_event_upload_setting, R.id.check_live_event_over_speed);
    }

    @Test
    public void loggedOutTheCloudTileShowsTheMapOfSharedCameras() throws Exception {
        CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication()).cleanCloudInfo();
        CloudListCameraActivity map = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> shown(map, R.id.btn_phone_gps_use));
        assertFalse(shown(map, R.id.btn_cameramap_filter));
        assertFalse(cameraList(map).isShown());
    }

    @Test
    public void dashcamSettingsComeThroughTheRelayIntoTheirEditor() throws Exception {
        CloudListCameraActivity list = openList();
        settingsRow(list, R.id.view_camera_setting_details);
        Intent[] editor = new Intent[1];
        CloudJobs.waitFor(() -> (editor[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(ConfigurationCLOUD_750XActMain.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(3, editor[0].getIntExtra("storage", 0));
        // The camera's config.ini (CloudJobs.cloud), fetched through the relay for the editor.
        assertEquals("2", new INIFile(editor[0].getStringExtra("path") + "net_config.ini").getStringProperty("Tab1", "VideoQuality"));
    }

    /** A first cloud model (the 750S) has event auto upload in its settings menu; the screen's switch is saved to the cloud. */
    @Test
    public void eventAutoUploadOfAFirstCloudModelIsSavedToTheCloud() throws Exception {
        cloud.addCamera(CloudJobs.EMAIL, "PSN0000003:DR750S-2CH:Old car:1.000");
        CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
        CloudListCameraActivity list = CloudJobs.cloudTile();
        CloudJobs.waitFor(() -> cameras(list).size() == 3 && cameraList(list).getChildCount() > 2);
        cameraMenu(list, 2, R.id.text_cloud_cameralistmenu_settings_bg);
        CloudJobs.waitFor(() -> shown(list, R.id.view_event_auto_upload_setting));
        CheckBox on = setting(list, R.id.view_event_auto_upload_setting, R.id.check_event_auto_upload);
        assertFalse(on.isChecked());
        on.performClick();
        CloudJobs.waitFor(() -> ShadowToast.getLatestToast() != null
                && list.getString(R.string.settings_saved).contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        String[] kept = {""};
        CloudController.getCloudController((mode, status, body) -> kept[0] = body).getEventAutoUploadInfo("PSN0000003");
        CloudJobs.waitFor(() -> kept[0].contains("\"active\":\"on\""));
    }
}
