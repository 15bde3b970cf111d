/*
 * Tests of camera settings under Robolectric: each test writes a version.bin naming a model and
 * config version onto a temporary card, and starting a camera server on it writes its config.ini.
 * A test then opens the Wi-Fi camera list or a memory-card intent, walks the settings menu into
 * the model's preference editor, and checks either the screen class that opens or a value saved
 * back. A value saved to the camera is read from its config.ini with INIFile, and a value saved
 * through the cloud is read from the cloud's copy. The static helpers open, idle and waitFor are
 * shared with CameraPreviewJobsTest: idle moves the main looper forward while real time passes, so
 * answers from other threads can arrive.
 */
package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.blackvuec.Configuration.ConfigurationCLOUD_590XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650GWActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_650SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750FActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750GProActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750LTEActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_750XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900SActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XActMain;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActFront;
import comb.blackvuec.Configuration.ConfigurationCLOUD_900XJActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWIIActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_550GWIIActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_570WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_590WActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_750LWActFront;
import comb.blackvuec.Configuration.ConfigurationWIFI_750LWActMain;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Front;
import comb.blackvuec.Configuration.ConfigurationWIFI_Series_2_0Main;
import comb.gui.CustomDialog;
import comb.gui.CustomEditText;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/** The camera's settings: read from the camera, edited in the model's settings screens and saved back to it, over its Wi-Fi and through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {
    /**
     * Tests write Config/version.bin here before a camera starts, and read Config/config.ini back
     * after a save.
     */
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    /**
     * Only cameraWithModel sets this. cameraSettings and memoryCard close their camera at once, so
     * the field can be null at teardown.
     */
    private CameraStandIn camera;

    @After
    public void cameraOff() throws Exception {
        PTA_Application.getAmbaManager().close();
        if (camera != null) camera.close();
    }

    @Test
    public void aSettingChangedOverWifiIsSavedToTheCamera() throws Exception {
        Activity list = cameraWithModel("750X2", "1.000");
        Activity front = open(settingsMenu(list));
        ((ListView) front.findViewById(R.id.lsit_setting_front)).performItemClick(null, 1, 1);
        PreferenceActivity editor = (PreferenceActivity) open(shadowOf(front).getNextStartedActivity());

        // Voice recording starts checked for this model.
        assertTrue(((CheckBoxPreference) editor.getPreferenceScreen().findPreference("VoiceRecord")).isChecked());
        PreferenceScreen wifi = (PreferenceScreen) tap(editor.getPreferenceScreen(), editor.getString(R.string.wifi));
        tap(wifi, editor.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN));
        // The login dialog must show the Wi-Fi password the camera's settings hold.
        assertEquals("camera0001", ((CustomEditText) ShadowDialog.getLatestDialog().findViewById(R.id.wifi_login_editPassword)).getText());
        switchVoiceRecording(editor);
        // The switch is saved to the camera once its config.ini has VoiceRecord=0 in section Tab1.
        waitFor(() -> "0".equals(cameraSetting("Tab1", "VoiceRecord")));
    }

    /** The camera's Wi-Fi password, saved once with OK, keeps that value when a later edit is backed out of. */
    @Test
    public void aWifiPasswordEditBackedOutOfIsNotSaved() throws Exception {
        Activity front = open(settingsMenu(cameraWithModel("750X2", "1.000")));
        ((ListView) front.findViewById(R.id.lsit_setting_front)).performItemClick(null, 1, 1);
        PreferenceActivity editor = (PreferenceActivity) open(shadowOf(front).getNextStartedActivity());
        PreferenceScreen wifi = (PreferenceScreen) tap(editor.getPreferenceScreen(), editor.getString(R.string.wifi));
        String login = editor.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
        tap(wifi, login);
        Dialog auth = ShadowDialog.getLatestDialog();
        ((CustomEditText) auth.findViewById(R.id.wifi_login_editPassword)).setText("camera0002");
        auth.findViewById(R.id.conf_ok_button).performClick();
        // The OK dismissal runs before the dialog is opened again. The same is true of the idle
        // after the cancel.
        idle(100);
        tap(wifi, login);
        auth = ShadowDialog.getLatestDialog();
        ((CustomEditText) auth.findViewById(R.id.wifi_login_editPassword)).setText("camera0009");
        auth.cancel();   // the back key
        idle(100);
        tap(wifi, login);
        // The third opening must show the value saved with OK, not the one typed before the
        // cancel.
        assertEquals("camera0002", ((CustomEditText) ShadowDialog.getLatestDialog().findViewById(R.id.wifi_login_editPassword)).getText());
    }

    /** A camera that never had a second cloud hotspot (no sta2_ssid in its settings) opens that slot empty. */
    @Test
    public void anUnusedSecondHotspotOpensEmpty() throws Exception {
        Activity list = cameraWithModel("750X2", "1.000");
        File ini = new File(sd.getRoot(), "Config/config.ini");
        // Removes the empty sta2_ssid= line, with either a CRLF or an LF ending, so that the key
        // is missing from the file rather than empty.
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath())).replaceAll("sta2_ssid=\\r?\\n", "").getBytes());
        Activity front = open(settingsMenu(list));
        ((ListView) front.findViewById(R.id.lsit_setting_front)).performItemClick(null, 1, 1);
        PreferenceActivity editor = (PreferenceActivity) open(shadowOf(front).getNextStartedActivity());
        PreferenceScreen cloud = (PreferenceScreen) tap(editor.getPreferenceScreen(), editor.getString(R.string.cloud));
        tap(cloud, editor.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN));
        Dialog auth = ShadowDialog.getLatestDialog();
        // Switches the dialog to the second hotspot slot, whose ID field must be empty.
        auth.findViewById(R.id.btn_hotspot_2).performClick();
        assertEquals("", ((TextView) auth.findViewById(R.id.wifi_login_editId)).getText().toString());
        auth.cancel();   // closed, it takes down its hotspot search progress
        idle(100);
    }

    /** Taps the screen's item of this title, as the settings list does; returns it. */
    private static Preference tap(PreferenceScreen screen, String title) {
        // The root adapter lists the screen's items in display order. Only Preference items whose
        // title matches are considered.
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItem(i) instanceof Preference && title.equals(String.valueOf(((Preference) items.getItem(i)).getTitle()))) {
                // Clicking the item by its adapter index does what a tap on that list row would.
                // If no title matches, an AssertionError is thrown that names the title.
                screen.onItemClick(null, null, i, 0);
                return (Preference) items.getItem(i);
            }
        throw new AssertionError(title);
    }

    @Test
    public void aSettingChangedThroughTheCloudIsSavedToTheCamera() throws Exception {
        // The returned Config folder's path is the last field of the cloud camera string below.
        File config = cameraSettings("650S2");   // an older cloud camera
        CloudStandIn cloud = CloudJobs.cloud();
        try {
            cloud.addCamera(CloudJobs.EMAIL, "PSN0000003:DR650S-2CH:Old car:1.000:" + config);
            CloudJobs.login(CloudJobs.EMAIL, CloudJobs.PASSWORD);
            CloudListCameraActivity list = CloudJobs.cloudTile();
            // Row 2 is the list's third child view.
            Intent started = cloudSettingsEditor(list, 2);
            PreferenceActivity editor = (PreferenceActivity) open(started);

            assertFalse(((CheckBoxPreference) editor.getPreferenceScreen().findPreference("VoiceRecord")).isChecked());  // 1: off on this model
            switchVoiceRecording(editor);
            // Robolectric does not deliver the editor's result to the separately built list, so it
            // is handed over here. The cloud's config.ini is then polled for VoiceRecord=0.
            shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            waitFor(() -> cloud.setting("PSN0000003", "config.ini").contains("VoiceRecord=0"));
        } finally {
            // The cloud stops even when an assertion fails.
            cloud.stop();
        }
    }

    /** The settings files of a camera of this model as it holds them (the camera stand-in writes its config.ini). */
    private File cameraSettings(String model) throws Exception {
        // newFolder throws if Config already exists, so a test can prepare a camera this way or
        // through cameraWithModel only once.
        File config = sd.newFolder("Config");
        Files.write(new File(config, "version.bin").toPath(),
                ("[firmware]\r\nmodel=" + model + "\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n").getBytes());
        // Starting the camera and closing it straight away leaves its config.ini written, without
        // a server left running.
        CameraStandIn.start(sd.getRoot(), 0).close();
        return config;
    }

    /** The settings menu of the cloud camera list's row, then its camera settings row: the editor that opens once the settings are fetched. */
    private static Intent cloudSettingsEditor(CloudListCameraActivity list, int row) throws Exception {
        ListView cameras = CloudJobs.cameraList(list);
        // Waits until the list has a child at this row index.
        waitFor(() -> cameras.getChildCount() > row);
        cameras.getChildAt(row).findViewById(R.id.btn_cloud_listcamera_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_cloud_cameralistmenu_settings_bg).performClick();
        waitFor(() -> list.findViewById(R.id.view_camera_setting_details) != null);
        View details = list.findViewById(R.id.view_camera_setting_details);
        // A DOWN event at time 0 and an UP at time 10, both at (1,1), make up a tap dispatched as
        // touch events rather than as performClick.
        details.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Switches the editor's voice recording over and saves (the cameras store it as 1/0, some models 0 for on). */
    private static void switchVoiceRecording(PreferenceActivity editor) {
        CheckBoxPreference voice = (CheckBoxPreference) editor.getPreferenceScreen().findPreference("VoiceRecord");
        // Targets the opposite state and asks the change listener first, as the framework does.
        // For example, a checked box gives on = false, and the box is unchecked only if the
        // listener returns true.
        boolean on = !voice.isChecked();
        if (voice.getOnPreferenceChangeListener().onPreferenceChange(voice, on))
            voice.setChecked(on);
        // Clicking the save button is what commits the change.
        editor.findViewById(R.id.alarm_save).performClick();
    }

    /** The settings menu opens the model's own settings screen: the two-channel 900XJ's is the 900XJ one. */
    @Test
    public void theSettingsMenuOpensTheScreenOfTheCamerasModel() throws Exception {
        Activity list = cameraWithModel("900XJ2", "1.000");
        assertEquals(ConfigurationCLOUD_900XJActFront.class.getName(), settingsMenu(list).getComponent().getClassName());
    }

    /** The settings menu, turned with the phone, still closes when the camera goes off. */
    @Test
    public void aTurnedSettingsMenuClosesWhenTheCameraGoesOff() throws Exception {
        Activity list = cameraWithModel("900XJ2", "1.000");
        // setup().recreate() destroys the screen and rebuilds it as a turn of the phone does. The
        // camera is then closed, and the rebuilt instance must finish with result code 8012.
        ActivityController<ConfigurationCLOUD_900XJActFront> front =
                Robolectric.buildActivity(ConfigurationCLOUD_900XJActFront.class, settingsMenu(list)).setup().recreate();
        camera.close();
        waitFor(() -> front.get().isFinishing());
        assertEquals(8012, shadowOf(front.get()).getResultCode());
    }

    /** The settings menu checks the camera's version.bin first: settings newer than the app knows are not opened. */
    @Test
    public void aCameraWithNewerSettingsThanTheAppKnowsIsTurnedAway() throws Exception {
        Activity list = cameraWithModel("650GW", "1.070");   // the app knows the 650GW's settings up to 1.062
        ((WifiCameraListActivity) list).makeCameraPopupMenu();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_camera_connection_popup_settings_bg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.low_app_version_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        // No screen may have been started.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** A camera's memory card read on the phone (storage 1): the model's settings screen opens with the card's settings. */
    @Test
    public void aMemoryCardsSettingsOpen() throws Exception {
        // Each row holds a model, a config version and the main settings screen that must open,
        // without finishing, for a card holding those settings.
        for (Object[] m : new Object[][] {{"650S2", "1.065", ConfigurationCLOUD_650SActMain.class}, {"750LTE2", "1.000", ConfigurationCLOUD_750LTEActMain.class},
                {"650GW", "1.062", ConfigurationCLOUD_650GWActMain.class}}) {
            PreferenceActivity editor = (PreferenceActivity) open(memoryCard((Class<?>) m[2], (String) m[0], (String) m[1]));
            assertFalse(editor.isFinishing());
            assertNotNull(editor.getPreferenceScreen().findPreference("VoiceRecord"));
        }
    }

    /** The settings menu of a camera's memory card lists its firmware settings, which open the card's settings screen. */
    @Test
    public void aMemoryCardsSettingsMenuOpensItsSettings() throws Exception {
        // Each row holds a model, its front menu screen and the screen its second entry must open.
        // The second screen is not always of the model's own family: 750F2, 590X2 and 750GPRO2
        // each open another model's main screen.
        for (Object[] m : new Object[][] {{"750F2", ConfigurationCLOUD_750FActFront.class, ConfigurationCLOUD_900XJActMain.class},
                {"900X2", ConfigurationCLOUD_900XActFront.class, ConfigurationCLOUD_900XActMain.class},
                {"650S2", ConfigurationCLOUD_650SActFront.class, ConfigurationCLOUD_650SActMain.class}, {"750G2", ConfigurationCLOUD_750GActFront.class, ConfigurationCLOUD_750GActMain.class},
                {"750LTE2", ConfigurationCLOUD_750LTEActFront.class, ConfigurationCLOUD_750LTEActMain.class}, {"750LW", ConfigurationWIFI_750LWActFront.class, ConfigurationWIFI_750LWActMain.class},
                {"590W2", ConfigurationWIFI_590WActFront.class, ConfigurationWIFI_590WActMain.class}, {"750S2", ConfigurationCLOUD_750SActFront.class, ConfigurationCLOUD_750SActMain.class},
                {"750X2", ConfigurationCLOUD_750XActFront.class, ConfigurationCLOUD_750XActMain.class}, {"900S2", ConfigurationCLOUD_900SActFront.class, ConfigurationCLOUD_900SActMain.class},
                {"900XJ2", ConfigurationCLOUD_900XJActFront.class, ConfigurationCLOUD_900XJActMain.class}, {"590X2", ConfigurationCLOUD_590XActFront.class, ConfigurationCLOUD_900XJActMain.class},
                {"750GPRO2", ConfigurationCLOUD_750GProActFront.class, ConfigurationCLOUD_900XActMain.class}, {"Series 2.0", ConfigurationWIFI_Series_2_0Front.class, ConfigurationWIFI_Series_2_0Main.class},
                {"550GWII2", ConfigurationWIFI_550GWIIActFront.class, ConfigurationWIFI_550GWIIActMain.class},
                {"570W2", ConfigurationWIFI_570WActFront.class, ConfigurationWIFI_590WActMain.class}}) {
            Activity front = open(memoryCard((Class<?>) m[1], (String) m[0], "1.000"));
            ListView menu = front.findViewById(R.id.lsit_setting_front);
            // The menu has exactly two entries, and position 1 opens the settings screen.
            assertEquals(2, menu.getAdapter().getCount());
            menu.performItemClick(null, 1, 1);
            Intent settings = shadowOf(front).getNextStartedActivity();
            assertEquals(((Class<?>) m[2]).getName(), settings.getComponent().getClassName());
            assertFalse(open(settings).isFinishing());
        }
    }

    /** A memory card holding a camera of this model's settings (version.bin, config.ini), as the screen of this class is opened for it. */
    private Intent memoryCard(Class<?> screen, String model, String configVersion) throws Exception {
        // An unnamed newFolder gives each loop pass its own card root, so the Config folders of
        // different models don't collide.
        File root = sd.newFolder(), config = new File(root, "Config");
        config.mkdirs();
        // The firmware version written here, 1.100, is the same as the fw_ver_name extra below.
        Files.write(new File(config, "version.bin").toPath(), ("[firmware]\r\nmodel=" + model + "\r\nversion=1.100\r\nlanguage=English\r\n"
                + "[config]\r\nversion=" + configVersion + "\r\n").getBytes());
        CameraStandIn.start(root, 0).close();
        // The screen is opened directly for the card: the intent gives storage 1, the card's path,
        // mode 6, and the model, firmware and config versions that version.bin holds.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("storage", 1).putExtra("path", root.getPath()).putExtra("mode", 6)
                .putExtra("fw_model_name", model).putExtra("fw_ver_name", "1.100").putExtra("fw_conf_name", configVersion);
    }

    /** The phone on the Wi-Fi of a camera of this model and config version, its recordings listed. */
    private Activity cameraWithModel(String model, String configVersion) throws Exception {
        File config = sd.newFolder("Config");
        Files.write(new File(config, "version.bin").toPath(), ("[firmware]\r\nmodel=" + model + "\r\nversion=1.000\r\nlanguage=English\r\n"
                + "[config]\r\nversion=" + configVersion + "\r\n").getBytes());
        camera = CameraStandIn.start(sd.getRoot(), 0);
        AppStart.host(camera.port(), "127.0.0.1:1");
        WifiInfo wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(wifi).setRssi(-50);
        // The shadowed Wi-Fi connection is given an RSSI of -50 and the address 127.0.0.20.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.20"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiCameraListActivity.class).putExtra("longclick", false);
        return open(intent);
    }

    /** The camera menu's settings entry: the screen it opens once the camera's settings files are fetched. */
    private static Intent settingsMenu(Activity list) throws Exception {
        ((WifiCameraListActivity) list).makeCameraPopupMenu();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_camera_connection_popup_settings_bg).performClick();
        // The popup's settings entry starts a screen only after the camera's settings files are
        // fetched, so the test waits for a started activity.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens a screen as its starter's intent says and lets it settle. */
    static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume, and visible() attaches its
        // window so views can be clicked. The 500 ms idle then lets the screen's first work
        // settle.
        Activity a = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(500);
        return a;
    }

    static void idle(int ms) throws InterruptedException {
        // The number of steps is ms / 20, rounded down: idle(100) makes 5 steps, idle(40) makes 2,
        // and idle(10) makes none. Each step moves the looper clock 20 ms and also sleeps 20 ms of
        // real time.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the condition holds (the stand-ins answer on other threads), at most 30 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 750 tries of idle(40) take 750 × 2 × 20 ms, which is 30 s. The final assertTrue checks
        // the condition once more, so a timeout fails the test.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++)
            idle(40);
        assertTrue(done.getAsBoolean());
    }

    private String cameraSetting(String section, String key) {
        // The file is read again on every call, so the value returned is whatever the camera last
        // wrote.
        return new INIFile(new File(sd.getRoot(), "Config/config.ini").getPath()).getStringProperty(section, key);
    }
}
