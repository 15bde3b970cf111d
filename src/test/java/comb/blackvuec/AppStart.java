package comb.blackvuec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import comb.android.etc.INIFile;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.WifiController;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;
import stubs.firmware.FirmwareServerStandIn;

/**
 * The app's start here: Robolectric is its host. Starts the cloud, camera and firmware server stand-ins, puts the
 * phone on the camera's Wi-Fi, opens the launcher (LoadingActivity, with the manifest's
 * application class), follows it to the screen it opens, prints what that screen shows and saves
 * a screenshot in target/start/. Arguments: [activity class of the manifest [key=value extras]]
 * to open that screen instead, as its starters do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    static final String USER = "driver@example.com", PASSWORD = "secret123", CAMERA = "CAMERA-0001";

    public static void main(String[] args) {
        System.setProperty("start.args", String.join(" ", args).trim().replaceAll("\\s+", "\n"));
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").split("\n");
        File sd = Files.createTempDirectory("camera-sd").toFile();
        CameraStandIn camera = CameraStandIn.start(sd, 0);
        CloudStandIn cloud = CloudStandIn.start(0, USER, PASSWORD, "PSN0000001:750X:My car");
        cloud.addNewCamera("ABCD1234EFGH56", "PSN0000002:750X:Second car");   // registered with serial PSN0000002 and this cloud code
        INIFile device = new INIFile(new File(sd, "device.ini").getPath());
        cloud.addNewCamera(device.getStringProperty("device", "cloud"), device.getStringProperty("device", "psn") + ":750X:" + CAMERA);   // the camera the phone is on, not registered yet
        cloud.supportPhones("+1 800 555 0100", "+44 800 555 0199");
        FirmwareServerStandIn firmware = FirmwareServerStandIn.start(0);
        firmware.release("750X", "1.010", "English");
        firmware.cloudUpdatesFrom("750X", "1.000");
        try {
            host(camera.port(), cloud.host());
            System.setProperty("firmware.server", firmware.host());
            System.setProperty("update.server", firmware.host());
            Activity shown = args[0].isEmpty() ? launch() : open(args);
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            print(shown.getWindow().getDecorView(), "  ");
            screenshot(shown);
        } finally {
            firmware.close();
            cloud.stop();
            camera.close();
        }
    }

    /** The launcher, as the host starts it, and the screen it opens. */
    public static Activity launch() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    public static Activity open(String[] args) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as the manifest names it: ".firmware.FirmwareMenu" or "MainActivity" in the app's package, else the full name
        String name = args[0].startsWith(".") ? app.getPackageName() + args[0]
                : args[0].contains(".") ? args[0] : app.getPackageName() + "." + args[0];
        Intent intent = new Intent(app, Class.forName(name));
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv[1].matches("-?\\d{1,9}"))
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].equals("true") || kv[1].equals("false"))
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else
                intent.putExtra(kv[0], kv[1]);
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(name);
        Activity a = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return a;
    }

    /**
     * The host's part: the settings that point the app at the stand-ins, the app's data folder
     * where Android keeps it (/data/data/package), the granted permissions, and the phone on the
     * camera's Wi-Fi.
     */
    public static void host(int cameraPort, String cloudHost) throws Exception {
        System.setProperty("camera.address", "127.0.0.1:" + cameraPort);
        System.setProperty("cloud.api.server", cloudHost);
        Context app = RuntimeEnvironment.getApplication();
        dataFolder(app);
        // as in a new process, the account's controller (a static) reads its state from this data folder, not an earlier test's
        Field account = CloudPasswordController.class.getDeclaredField("mCloudPasswordController");
        account.setAccessible(true);
        account.set(null, null);
        PTA_Application.mCustomLoadingDialog = null;   // and no earlier test's loading dialog
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(CAMERA);
        shadowOf(wifi).setBSSID("78:44:76:00:00:01");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("10.99.77.20"));
        shadowOf(wifi).setRssi(-50);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // as the app does once it is on a camera's Wi-Fi: the camera's address (here the setting's)
        new WifiController(app).setAPStaticIp("10.99.77.20");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
    }

    /** Android keeps an app's files in /data/data/package, and the app's code names that path. */
    public static void dataFolder(Context app) throws Exception {
        Path link = Paths.get("/data/data", app.getPackageName());
        Files.createDirectories(link.getParent());
        if (Files.isSymbolicLink(link) || Files.exists(link))
            Files.delete(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
        app.getFilesDir().mkdirs();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = (v.getId() >>> 24) == 0x7f || (v.getId() >>> 24) == 0x01 ? name(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (id != null || !text.isEmpty())
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), id != null ? indent + "  " : indent);
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void screenshot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        if (root.getWidth() == 0 || !"NATIVE".equals(System.getProperty("robolectric.graphicsMode")))
            return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File out = new File("target/start/" + a.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: " + out.getPath());
    }
}
