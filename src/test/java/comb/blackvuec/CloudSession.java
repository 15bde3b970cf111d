package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import stubs.cloud.CloudStandIn;

/**
 * The state the cloud screens are opened in: the cloud stand-in with one camera of the account, the
 * host pointed at it, the phone on a network that reaches the internet and with free storage, the
 * account logged in through the app's own controller and kept as the login screen keeps it, and the
 * camera chosen in the camera list.
 */
final class CloudSession implements AutoCloseable {
    static final String EMAIL = "driver@example.com", PASSWORD = "secret-1", PSN = "PSN0000001", MODEL = "DR900X-2CH", NAME = "My car";
    final CloudStandIn cloud;
    final CloudController ctr;
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    CloudSession() throws Exception {
        cloud = CloudStandIn.start(0, EMAIL, PASSWORD, PSN + ":" + MODEL + ":" + NAME);
        AppStart.host(1, cloud.host());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        ShadowLooper.idleMainLooper();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        CloudController.setCloudServerMode(0);
        ctr = CloudController.getCloudController((mode, status, body) -> answers.add(new Object[]{mode, status, body}));
        ctr.userLogin(EMAIL, PASSWORD);
        assertEquals("BC_ERR_OK", new JSONObject(answer(CloudController.CLOUD_RESULT_USER_LOGIN)).getString("resultcode"));
        CloudPasswordController.getCloudPasswordController(null).setCloudUserInfo(EMAIL, PASSWORD, ctr.getUserToken(), 1);
        String port = String.valueOf(cloud.port());
        ctr.setCameraServer(PSN, "127.0.0.1", port, port);
        ctr.setUploadServerForCamera("127.0.0.1", port);
    }

    /** The next answer to the session's own requests, which must be for mode; returns its body. */
    String answer(int mode) throws Exception {
        Object[] a = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer for " + mode, a);
        assertEquals(mode, a[0]);
        return (String) a[2];
    }

    /**
     * A one-minute recording of the camera, daysBack days before today (UTC) at time (HHmmss), of kind
     * ("NF", "EF"...), with its track file heading north-east at 20 knots; copied to cloud storage by the
     * camera when toCloud. Returns its name.
     */
    String record(int daysBack, String time, String kind, boolean toCloud) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US), nmea = new SimpleDateFormat("ddMMyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        nmea.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(System.currentTimeMillis() - daysBack * 86_400_000L);
        String name = day.format(date) + "_" + time + "_" + kind + ".mp4";
        StringBuilder gps = new StringBuilder();
        for (int s = 0; s < 60; s += 10)
            gps.append(String.format(Locale.US, "$GPRMC,%s.00,A,3733.%04d,N,12658.%04d,E,020.0,045.0,%s,,,A\n", time, 1000 + s * 10, 2000 + s * 10, nmea.format(date)));
        cloud.putSdFile(PSN, name.substring(0, 17) + ".gps", gps.toString().getBytes(StandardCharsets.US_ASCII));
        cloud.putSdFile(PSN, name, ("recording " + name).getBytes(StandardCharsets.US_ASCII));
        if (toCloud) {
            ctr.setSerialNumber(PSN);
            ctr.reqBCSFileUploadToCloud(name);
            assertTrue(answer(CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD).contains("BC_ERR_OK"));
        }
        return name;
    }

    /** The camera list, the hub the cloud screens are started from; it lists the account's camera. */
    CloudListCameraActivity hub() throws Exception {
        CloudListCameraActivity.mMyCameraArrayList = null;
        CloudListCameraActivity hub = open(CloudListCameraActivity.class, null);
        await("the camera list", () -> CloudListCameraActivity.mMyCameraArrayList != null && !CloudListCameraActivity.mMyCameraArrayList.isEmpty());
        return hub;
    }

    /** The camera's cloud storage screen on its My Drive tab, with the extras the hub starts it with. */
    CloudStorageActivity storage() {
        return open(CloudStorageActivity.class, new Intent().putExtra("LIST_CAMERA_ROW", CloudListCameraActivity.mMyCameraArrayList.get(0)).putExtra("device_count", 1)
                .putExtra("device_limit", 3).putExtra("serial_list", new java.util.ArrayList<>(java.util.List.of(PSN))).putExtra("goto_tab", 0));
    }

    /**
     * Opens a screen as its starter does, with these extras, and lets it settle. The stand-in (which
     * answers one request at a time, under its own lock) holds its answers until the screen has resumed,
     * as a network would: it answers at once, and some screens drop what their handler holds when they resume.
     */
    <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null)
            intent.putExtras(extras);
        T a;
        synchronized (cloud) {
            org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
            opened.add(c);
            a = c.get();
        }
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Calls the app's bridge as the page's script would: Robolectric's web view runs no script. */
    static void bridge(WebView web, String name, String method, String... arg) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(name);
        Method m = arg.length == 0 ? target.getClass().getDeclaredMethod(method) : target.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(target, (Object[]) arg);
        ShadowLooper.idleMainLooper();
    }

    /** The JSON that the stand-in's page at url carries for its script, in the script element of that id. */
    static String pageData(String url, String id) throws Exception {
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int at = page.indexOf("<script id=\"" + id + "\" type=\"application/json\">");
        return page.substring(page.indexOf('>', at) + 1, page.indexOf("</script>", at));
    }

    /** Idles the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Override
    public void close() throws Exception {
        // The screens are closed first, so that nothing they still run reaches the next test.
        for (int i = opened.size() - 1; i >= 0; i--)
            if (!opened.get(i).get().isDestroyed())
                opened.get(i).pause().stop().destroy();
        cloud.stop();
    }
}
