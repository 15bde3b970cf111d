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
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.CloudController;
import comb.ctrl.FirmwareSettingManager;
import comb.gui.CustomEditText;
import comb.gui.CustomLoadingDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/**
 * The camera connection screen against the camera and cloud stand-ins, opened as its starters open
 * it: mode 100 from the home screen's Wi-Fi tile, 101 (register) and 102 (connect to the cloud) from
 * the cloud camera list, the phone on the camera's Wi-Fi; and the cloud connection wizard as the
 * manifest opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectionJobsTest {
    private static final String USER = "driver@example.com", PASSWORD = "secret123";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private CameraStandIn camera;
    private CloudStandIn cloud;

    @Before
    public void standInsUp() throws Exception {
        camera = CameraStandIn.start(folder.getRoot(), 0);
        cloud = CloudStandIn.start(0, USER, PASSWORD, "PSN0000001:750X:My car");
        AppStart.host(camera.port(), cloud.host());
    }

    @After
    public void standInsDown() throws Exception {
        PTA_Application.getAmbaManager().close();
        cloud.stop();
        camera.close();
    }

    @Test
    public void wifiTileConnectsTheCameraAndListsItUnderTheGivenName() throws Exception {
        // launch follows the launcher to the home screen, and the tile click records the intent
        // that builds the connection screen just as the home screen starts it.
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_wifi).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        CameraConnectionActivity a = Robolectric.buildActivity(CameraConnectionActivity.class, started).setup().visible().get();
        ((ViewGroup) a.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
        // chooseModel waits for the model popup that appears after the action bar click and
        // confirms the Wi-Fi-only model.
        chooseModel(R.id.radio_wifi_connect_select_camera_model_wifi_only);
        a.findViewById(R.id.btn_connect_to_the_camera_next_step).performClick();
        // The name step appears only once the connection work has finished, so the test polls for
        // it instead of reading it at once.
        await("name step", () -> a.findViewById(R.id.customedit_camera_connection_connected_camera_name) != null);

        CustomEditText name = a.findViewById(R.id.customedit_camera_connection_connected_camera_name);
        // A name like "Car" is refused with the camera_name_wrong toast, and only the longer name
        // is then accepted and listed.
        name.setText("Car");
        a.findViewById(R.id.btn_camera_connection_connected_ok).performClick();
        assertEquals(a.getString(R.string.camera_name_wrong), toast());
        name.setText("Family car");
        a.findViewById(R.id.btn_camera_connection_connected_ok).performClick();
        await("camera list", () -> rowNamed(a, "Family car") != null);

        // The last selected entry is the one just saved, so its serial, model and MAC show what
        // the screen recorded for the joined camera.
        CameraConnectionInfoManager.ConnectedCameraInfo saved = CameraConnectionInfoManager.getManager().getLastSelectInfo();
        assertEquals(device("psn"), saved.serialNum);
        assertEquals("750X", saved.modelName);
        assertEquals(PTA_Application.getConnectedMAC(), saved.macAddress);
    }

    @Test
    public void theFirstVisitShowsTheNewFeatureNoticeAndATapClosesIt() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_wifi).performClick();
        // Building the screen from the tile's intent shows the new-feature notice on the first
        // visit.
        Robolectric.buildActivity(CameraConnectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        Dialog notice = ShadowDialog.getLatestDialog();
        ViewGroup bg = notice.findViewById(R.id.view_camera_connection_new_feature_popup_bg);
        // The notice's first child inside the background view carries the add_camera text.
        assertEquals(home.getString(R.string.add_camera), ((TextView) bg.getChildAt(0)).getText().toString());
        bg.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notice.isShowing());
        // A second screen is opened, and the count of 1 over all dialogs shown so far proves this
        // visit added no second notice.
        open(100, new Intent());   // the next visit shows it no more
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CameraConnectionActivity.NewFeatureMessageDialog).count());
    }

    @Test
    public void theManualStepGuideTellsHowToJoinTheCamerasWifi() throws Exception {
        CameraConnectionActivity a = open(100, new Intent());
        a.getSystemService(WifiManager.class).setWifiEnabled(false);   // the phone on no Wi-Fi
        shadowOf(a.getSystemService(LocationManager.class)).setLocationEnabled(true);
        ((ViewGroup) a.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
        chooseModel(R.id.radio_wifi_connect_select_camera_model_seamless_pairing);
        a.findViewById(R.id.btn_camera_connection_search_manually).performClick();
        for (int i = 0; i < 2; i++) {   // on the step's first entry, then from its link
            ShadowLooper.idleMainLooper();
            // Each pass reads the latest popup; on the second pass that is the guide reopened by
            // the link clicked at the end of the first.
            View guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int text : new int[]{R.string.how_to_connect_to_the_camera, R.string.connect_to_blackvue_wifi_msg2, R.string.connect_to_camera_wifi_come_back_msg}) {
                ArrayList<View> shown = new ArrayList<>();
                guide.findViewsWithText(shown, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
                // Each text must appear exactly once, and the failure message names the string
                // that did not.
                assertEquals(a.getString(text), 1, shown.size());
                HomeMenuJobsTest.assertShown(shown.get(0));
            }
            // OK closes the guide, and the link click after it reopens the guide for the next
            // pass.
            guide.findViewById(R.id.btn_camera_connection_easy_wifi_direct_popup_ok).performClick();
            a.findViewById(R.id.text_where_find_ssid_and_password).performClick();
        }
    }

    @Test
    public void aListedCameraOpensItsRecordings() throws Exception {
        // listCamera stores the camera under the serial from device.ini and the phone's current
        // MAC, so its row points at the Wi-Fi the phone is already on.
        listCamera("Garage cam");
        CameraConnectionActivity a = open(100, new Intent());
        rowNamed(a, "Garage cam").performClick();
        // The recordings screen is started for a result, so the test polls the started-for-result
        // queue rather than the plain one.
        await("file list", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(WifiCameraListActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aListedCameraThatIsOffShowsWhomToContact() throws Exception {
        // An empty stored password is passed, and the phone is not on the MAC stored for "Van
        // cam", so the screen must ask Android for that Wi-Fi.
        listVanCam("");
        CameraConnectionActivity a = open(100, new Intent());
        rowNamed(a, "Van cam").performClick();
        // Android finds no Wi-Fi of that name (the camera is off) within the request's time
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // Sending onUnavailable to every registered network callback plays Android's answer when
        // the requested network cannot be found.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onUnavailable();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView message = popup.findViewById(R.id.text_camera_connection_failed_popup_contact_cs);
        // isShown together with a height above zero means the contact text is both visible and
        // laid out, and getUrls must find exactly one link in it.
        assertTrue(message.isShown() && message.getHeight() > 0);
        assertEquals(1, message.getUrls().length);
        popup.findViewById(R.id.btn_camera_connection_failed_popup_ok).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A listed camera whose stored password Android's Wi-Fi request refuses (not ASCII) shows the connection failure, no endless loading. */
    @Test
    public void aListedCameraWithAPasswordAndroidRefusesShowsTheFailure() throws Exception {
        // The "ä" makes the stored password non-ASCII.
        listVanCam("pässwort1");
        CameraConnectionActivity a = open(100, new Intent());
        rowNamed(a, "Van cam").performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow failed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("failure popup", failed);
        assertNotNull(failed.getContentView().findViewById(R.id.btn_camera_connection_failed_popup_ok));
        // The failure must replace the loading state, so no CustomLoadingDialog may still be
        // showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomLoadingDialog && d.isShowing()));
    }

    /** A firmware language reported for a camera the phone never joined leaves the listed cameras' languages as they were. */
    @Test
    public void aLanguageForAnUnlistedCameraChangesNoListedCamera() throws Exception {
        listVanCam("");
        // PSN0000001 is on the cloud account but not in the stored list, so "Van cam" (PSN0000009)
        // must keep the "English" it was listed with.
        CameraConnectionInfoManager.getManager().setFirmwareLanguage("PSN0000001", "Japanese");   // a cloud camera
        assertEquals("English", CameraConnectionInfoManager.getManager().getConnectionInfo("PSN0000009").language);
    }

    @Test
    public void formatFromTheCameraMenuEmptiesTheSdCard() throws Exception {
        listCamera("Garage cam");
        CameraConnectionActivity a = open(100, new Intent());
        // The row's menu button opens a popup with the format entry, and its confirmation dialog's
        // OK starts the format.
        rowNamed(a, "Garage cam").findViewById(R.id.btn_connected_camera_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_camera_connection_popup_format_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        await("format", () -> a.getString(R.string.format_successful).equals(toast()));
        assertEquals(0, new File(folder.getRoot(), "Record").list().length);
    }

    @Test
    public void registeringACloudCodeAddsTheCameraToTheAccount() throws Exception {
        cloud.addNewCamera(device("cloud"), device("psn") + ":750X:" + AppStart.CAMERA);   // as the start holds its camera
        // The account is signed in before the screen opens so that registration runs under it, and
        // the returned queue collects the cloud's answers for cameraOfAccount.
        LinkedBlockingQueue<String> answers = login();
        CameraConnectionActivity a = open(101, new Intent());
        chooseModel(R.id.radio_wifi_connect_select_camera_model_wifi_only);
        // Calling the permission result directly with request code 800 and the camera permission
        // granted makes the screen start the QR scanner for a result.
        a.onRequestPermissionsResult(800, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // RESULT_MANUAL_REGISTRATION with no data takes the screen to the manual form whose fields
        // are filled below.
        shadowOf(a).receiveResult(scanner, CaptureActivity.RESULT_MANUAL_REGISTRATION, null);
        ShadowLooper.idleMainLooper();

        ((EditText) a.findViewById(R.id.edit_camera_reg_serial)).setText(device("psn"));
        ((EditText) a.findViewById(R.id.edit_camera_reg_cloud_secrite)).setText("ABCD1234");
        // An 8-character code such as "ABCD1234" is refused with the camera_reg_error_msg dialog;
        // the codes the cloud accepts elsewhere are 14 characters long.
        a.findViewById(R.id.btn_camera_reg_reg).performClick();
        ShadowLooper.idleMainLooper();
        TextView refused = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
        assertEquals(a.getString(R.string.camera_reg_error_msg), refused.getText().toString());

        // register also accepts the GPS consent dialog, and a 14-character code that is not the
        // camera's ends in a result popup titled s_registration_failed.
        register(a, "ABCD1234EFGH57");   // not the camera's cloud code
        await("refused", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_camera_reg_result_title) != null);
        assertEquals(a.getString(R.string.s_registration_failed), ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.text_camera_reg_result_title)).getText().toString());
        register(a, device("cloud"));
        await("registered", () -> a.findViewById(R.id.btn_add_camera_return_camera_list) != null);

        // agree_gps is "on" because register confirmed the GPS consent dialog.
        assertEquals("on", cameraOfAccount(answers, device("psn")).getString("agree_gps"));
        assertEquals("750X", cameraOfAccount(answers, device("psn")).getString("model"));
    }

    @Test
    public void aScannedQrCodeThatIsNoCameraCodeIsRefused() throws Exception {
        CameraConnectionActivity a = open(101, new Intent());
        chooseModel(R.id.radio_wifi_connect_select_camera_model_wifi_only);
        a.onRequestPermissionsResult(800, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanner is built from the intent the screen started, and its calling activity is set
        // to the connection screen.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(scanner).setCallingActivity(a.getComponentName());
        // Registering one camera info lets Camera.open return a shadow camera, whose preview size
        // sets the frame's dimensions.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera device = Camera.open();
        Camera.Size size = device.getParameters().getPreviewSize();
        // The payload is text the app does not take as a camera code, drawn at the preview's full
        // size.
        BitMatrix qr = new QRCodeWriter().encode("P:PSN0000003,C:QRCODE12345678", BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame holds width*height luminance bytes followed by half as many chroma bytes, so a
        // 4x2 frame would be 8 + 4 = 12 bytes. Only the luminance part is filled: 0 for dark
        // modules and 255 for light ones.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Feeding a single frame straight to the scanner's preview callback stands in for what the
        // camera would deliver.
        scanner.onPreviewFrame(frame, device);
        await("scanned", () -> a.getString(R.string.not_blackvue_qrcode).equals(toast()));
        // A refused code brings up no dialog, and the scanner stays open so that another code can
        // be scanned.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theHotspotChosenForTheCloudIsSavedToTheCamera() throws Exception {
        CameraConnectionActivity a = connectForCloud(R.id.btn_other_wifi_hotspot_device);
        await("hotspot step", () -> a.findViewById(R.id.wifi_login_editId) != null);
        ListView seen = a.findViewById(R.id.list_cloud_ap_list);
        // The first adapter is kept so that, after the rescan, a new adapter object shows that a
        // fresh network list arrived.
        await("networks", () -> seen.getAdapter() != null);
        ListAdapter first = seen.getAdapter();
        a.findViewById(R.id.ap_rescan_button).performClick();
        await("scanned again", () -> seen.getAdapter() != first);
        INIFile device = new INIFile(new File(folder.getRoot(), "device.ini").getPath());
        assertEquals(List.of(device.getStringProperty("networks", "1"), device.getStringProperty("networks", "2")),
                List.of(seen.getAdapter().getItem(0), seen.getAdapter().getItem(1)));
        // Clicking the second row's view picks the second listed network as the hotspot.
        seen.getAdapter().getView(1, null, seen).performClick();
        ((EditText) a.findViewById(R.id.wifi_login_editPassword)).setText("hotspot-pw1");
        a.findViewById(R.id.conf_ok_button).performClick();
        await("completed", () -> a.findViewById(R.id.btn_camera_connection_completed_ok) != null);

        INIFile config = new INIFile(new File(folder.getRoot(), "Config/config.ini").getPath());
        assertEquals(device.getStringProperty("networks", "2"), config.getStringProperty("Cloud", "sta_ssid"));
        // The stored password is encoded with PittaCrypto, so it is decoded and trimmed before
        // being compared.
        assertEquals("hotspot-pw1", new PittaCrypto().PittaDecode(config.getStringProperty("Cloud", "sta_pw")).trim());
    }

    @Test
    public void theSimChoiceUnlocksAndActivatesTheCamerasSim() throws Exception {
        camera.close();   // an LTE camera (its modem built in), its SIM locked by a PIN
        Files.write(new File(folder.getRoot(), "Config/version.bin").toPath(),
                "[firmware]\r\nmodel=750LTE2\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n".getBytes());
        camera = CameraStandIn.start(folder.getRoot(), 0);
        AppStart.host(camera.port(), cloud.host());
        CameraConnectionActivity a = connectForCloud(R.id.btn_lte_or_connectvity_modeul);
        await("SIM activation", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SIMActivationActivity.class.getName(), started.getComponent().getClassName());
        // The SIM screen is started in mode 102, the same mode the connection screen was opened
        // with.
        assertEquals(102, started.getIntExtra("MODE", 0));
        SIMActivationActivity sim = Robolectric.buildActivity(SIMActivationActivity.class, started).setup().visible().get();
        await("PIN page", () -> sim.findViewById(R.id.edittext_pin_number) != null);

        EditText pin = sim.findViewById(R.id.edittext_pin_number);
        // A two-digit PIN gets the incorrect_pin_code dialog.
        pin.setText("12");
        sim.findViewById(R.id.btn_usim_activation_ok).performClick();
        assertEquals(sim.getString(R.string.incorrect_pin_code), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        pin.setText("12345");   // a wrong PIN the camera counts
        sim.findViewById(R.id.btn_usim_activation_ok).performClick();
        // After one counted error the count text reads pin_error_count1.
        await("counted", () -> sim.getString(R.string.pin_error_count1).equals(((TextView) sim.findViewById(R.id.text_sim_pin_error_count)).getText().toString()));
        pin.setText(new INIFile(new File(folder.getRoot(), "device.ini").getPath()).getStringProperty("sim", "pin"));
        sim.findViewById(R.id.btn_usim_activation_ok).performClick();
        await("APN page", () -> sim.findViewById(R.id.edittext_mvno_manual_apn) != null);
        ((EditText) sim.findViewById(R.id.edittext_mvno_manual_apn)).setText("internet.example");
        sim.findViewById(R.id.btn_usim_activation_ok).performClick();
        // Activation is done when the SIM screen finishes, and its result code must be
        // SIM_ACTIVATION_SUCCESS.
        await("activated", sim::isFinishing);
        assertEquals(SIMActivationActivity.SIM_ACTIVATION_SUCCESS, shadowOf(sim).getResultCode());
        assertEquals("internet.example", new INIFile(new File(folder.getRoot(), "device.ini").getPath()).getStringProperty("sim", "apn"));
        assertEquals("0", new INIFile(new File(folder.getRoot(), "device.ini").getPath()).getStringProperty("sim", "pin_err_cnt"));   // the right PIN reset the count
    }

    @Test
    public void cloudConnectWizardReadsTheCameraSettingsOnlyOnTheCamerasWifi() throws Exception {
        // The wizard opens with no extras. The phone is then moved to a Wi-Fi with another BSSID,
        // so the first step fails with the connection_attempt_has_failed toast.
        Activity a = Robolectric.buildActivity(CloudConnectSettingActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(a.getSystemService(WifiManager.class)).setConnectionInfo(home);
        a.findViewById(R.id.btn_connect_to_the_camera_next_step).performClick();
        assertEquals(a.getString(R.string.connection_attempt_has_failed), toast());

        // Running host again puts the phone back on the camera's Wi-Fi, so the same click now goes
        // on to the hotspot step.
        AppStart.host(camera.port(), cloud.host());
        a.findViewById(R.id.btn_connect_to_the_camera_next_step).performClick();
        TextView title = a.findViewById(R.id.actionbar_title);
        await("hotspot step", () -> a.getString(R.string.CLOUD_SETTING_AP_AUTH_SETTING_TITLE_LOGIN).equals(title.getText().toString()));
        // The config file the wizard saved from the camera holds the camera's own SSID as ap_ssid.
        INIFile fetched = new INIFile(FirmwareSettingManager.getFirmwareSettingManager(a).getSavedConfigFilePath());
        assertEquals("CAMERA-0001", fetched.getStringProperty("Wifi", "ap_ssid"));
    }

    /** Mode 102 as the cloud camera list opens it for a camera without stored Wi-Fi details, up to the camera's settings. */
    private CameraConnectionActivity connectForCloud(int method) throws Exception {
        // Empty ssid and password extras give the camera no stored Wi-Fi details. method is the id
        // of the cloud connection method button to click before going on.
        CameraConnectionActivity a = open(102, new Intent().putExtra("serial", device("psn")).putExtra("ssid", "").putExtra("password", ""));
        chooseModel(R.id.radio_wifi_connect_select_camera_model_wifi_only);
        a.findViewById(method).performClick();
        a.findViewById(R.id.btn_choose_cloud_connection_method_next).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.btn_connect_to_the_camera_next_step).performClick();
        return a;
    }

    /**
     * The GPS consent dialog must be the latest dialog after the click, and its OK sends the
     * registration.
     */
    private static void register(CameraConnectionActivity a, String cloudCode) {
        ((EditText) a.findViewById(R.id.edit_camera_reg_cloud_secrite)).setText(cloudCode);
        a.findViewById(R.id.btn_camera_reg_reg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_reg_allow_gps_ok).performClick();
    }

    /**
     * Every answer body the callback receives goes into the queue, and the login answer is waited
     * for up to 20 seconds and must carry BC_ERR_OK.
     */
    private LinkedBlockingQueue<String> login() throws Exception {
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        CloudController.setCloudServerMode(0);
        CloudController.getCloudController((mode, status, body) -> answers.add(body)).userLogin(USER, PASSWORD);
        assertEquals("BC_ERR_OK", new JSONObject(answers.poll(20, TimeUnit.SECONDS)).getString("resultcode"));
        return answers;
    }

    /**
     * The camera with this serial is searched for in response.deviceData.info, and an
     * AssertionError listing the whole array is thrown if none matches.
     */
    private static JSONObject cameraOfAccount(LinkedBlockingQueue<String> answers, String psn) throws Exception {
        CloudController.getCloudController((mode, status, body) -> answers.add(body)).getGroupAndDeviceList();
        JSONArray cameras = new JSONObject(answers.poll(20, TimeUnit.SECONDS)).getJSONObject("response").getJSONObject("deviceData").getJSONArray("info");
        for (int i = 0; i < cameras.length(); i++)
            if (psn.equals(cameras.getJSONObject(i).getString("psn")))
                return cameras.getJSONObject(i);
        throw new AssertionError(psn + " not in " + cameras);
    }

    /**
     * The mode extra is put after the given extras, so it wins over any "mode" those extras
     * already hold.
     */
    private static CameraConnectionActivity open(int mode, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraConnectionActivity.class).putExtras(extras).putExtra("mode", mode);
        CameraConnectionActivity a = Robolectric.buildActivity(CameraConnectionActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return a;
    }

    /**
     * Idling first lets the model popup appear before its radio button and OK are clicked.
     */
    private static void chooseModel(int radio) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(radio).performClick();
        popup.findViewById(R.id.btn_wifi_connect_select_camera_model_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A camera on the list as a Wi-Fi connection leaves it: reached over the phone's current Wi-Fi. */
    private void listCamera(String name) {
        CameraConnectionInfoManager.getManager().addInfo(new CameraConnectionInfoManager.ConnectedCameraInfo(false, "", device("psn"),
                name, "CAMERA-0001", "", "", PTA_Application.getConnectedMAC(), "900X2", "1.000", "English"), false);
    }

    /** A listed camera the phone is not on, "Van cam", with this stored password. */
    private static void listVanCam(String password) {
        CameraConnectionInfoManager.getManager().addInfo(new CameraConnectionInfoManager.ConnectedCameraInfo(false, "", "PSN0000009",
                "Van cam", "CAMERA-0009", "", password, "78:44:76:00:00:09", "900X2", "1.000", "English"), false);
    }

    /**
     * Measuring and laying out with a tall 8000-pixel frame makes the ListView create its row
     * views; null is returned when no row shows the name, which lets await poll with it.
     */
    private static View rowNamed(Activity a, String name) {
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.listview_camera_connection_connected_camera);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.text_connected_camera_name);
            if (name.equals(shown.getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }

    /**
     * device.ini is read anew on each call, so the value reflects the file as it is at that
     * moment.
     */
    private String device(String key) {
        return new INIFile(new File(folder.getRoot(), "device.ini").getPath()).getStringProperty("device", key);
    }

    /**
     * The result is null when no toast has been shown yet.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * await runs up to 300 rounds, each idling the looper 50 ms and sleeping 20 ms of real time so
     * that other threads can progress. On failure the message names the wait and the latest toast.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(what + " " + toast(), condition.getAsBoolean());
    }

    /** A docking box ticked on the cloud hotspot page (a model that docks in a garage) reaches the camera's config.ini. */
    @Test
    public void aTickedDockingHotspotReachesTheCamera() throws Exception {
        // version.bin is rewritten so that the camera reports 750G2, whose hotspot page shows the
        // docking checkbox.
        Files.write(new File(folder.getRoot(), "Config/version.bin").toPath(),
                "[firmware]\r\nmodel=750G2\r\nversion=1.000\r\nlanguage=English\r\n[config]\r\nversion=1.000\r\n".getBytes());
        CameraConnectionActivity a = connectForCloud(R.id.btn_other_wifi_hotspot_device);
        await("hotspot step", () -> a.findViewById(R.id.docking_wifi_hotspot_checkbox) != null && a.findViewById(R.id.docking_wifi_hotspot_checkbox).isShown());
        ((EditText) a.findViewById(R.id.wifi_login_editId)).setText("Garage");
        ((EditText) a.findViewById(R.id.wifi_login_editPassword)).setText("garage-pw1");
        a.findViewById(R.id.docking_wifi_hotspot_checkbox).performClick();
        a.findViewById(R.id.conf_ok_button).performClick();
        await("completed", () -> a.findViewById(R.id.btn_camera_connection_completed_ok) != null);
        // The ticked checkbox is stored as sta_garage=1 in the camera's config.ini.
        assertEquals("1", new INIFile(new File(folder.getRoot(), "Config/config.ini").getPath()).getStringProperty("Cloud", "sta_garage"));
    }

    /** A camera whose config.ini has no first hotspot name opens the cloud hotspot page with the name empty. */
    @Test
    public void aConfigWithoutAHotspotNameOpensTheHotspotPage() throws Exception {
        File ini = new File(folder.getRoot(), "Config/config.ini");
        // The empty sta_ssid line is removed from config.ini, leaving the Cloud section with no
        // first hotspot name at all.
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath())).replace("\r\nsta_ssid=\r\n", "\r\n").getBytes());
        CameraConnectionActivity a = connectForCloud(R.id.btn_other_wifi_hotspot_device);
        await("hotspot step", () -> a.findViewById(R.id.wifi_login_editId) != null);
        assertEquals("", ((EditText) a.findViewById(R.id.wifi_login_editId)).getText().toString());
    }

    /** A SIM blocked by ten wrong PUKs (in an attached module) is reported as invalid, and no activation screen opens for it. */
    @Test
    public void aSimBlockedByWrongPuksIsReportedAndNotActivated() throws Exception {
        File ini = new File(folder.getRoot(), "device.ini");
        // device.ini is changed to report an attached LTE module with 3 PIN errors and 10 PUK
        // errors.
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath())).replace("module=\r\n", "module=LTE\r\n")
                .replace("pin_err_cnt=0", "pin_err_cnt=3").replace("puk_err_cnt=0", "puk_err_cnt=10").getBytes());
        CameraConnectionActivity a = connectForCloud(R.id.btn_lte_or_connectvity_modeul);
        await("invalid SIM", () -> ShadowDialog.getLatestDialog() != null   // a progress dialog may come first
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null
                && a.getString(R.string.contact_mvno).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString()));
        // Besides the dialog, no activity may have been started for a result, so no SIM activation
        // screen opened.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }
}
