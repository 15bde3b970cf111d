package comb.blackvuec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.gui.CustomEditText;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.cloud.CloudStandIn;

/**
 * The host's part for the account, plan, info and push screens: what Android does at the app's
 * start that Robolectric leaves out (the manifest's content providers, Firebase's among them), the
 * phone on a home network rather than the camera's Wi-Fi, and reading what the screens show.
 */
final class AccountHost {
    static final String EMAIL = "driver@example.com", PASSWORD = "secret123";

    private AccountHost() {
    }

    /** The cloud stand-in with the account and its camera, the app pointed at it, the phone on a home network, logged out. */
    static CloudStandIn cloud() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0, EMAIL, PASSWORD, "PSN0000001:750X:My car");
        AppStart.host(1, cloud.host());
        providers();
        homeNetwork();
        CloudController.setCloudServerMode(0);
        CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication()).cleanCloudInfo();
        return cloud;
    }

    /** Logged in through the app's cloud client, the session kept as the login screen keeps it. */
    static void loggedIn() throws Exception {
        CloudController ctr = CloudController.getCloudController(null);
        assertEquals("BC_ERR_OK", ask(CloudController.CLOUD_RESULT_USER_LOGIN, () -> ctr.userLogin(EMAIL, PASSWORD)).getString("resultcode"));
        CloudPasswordController.getCloudPasswordController(null).setCloudUserInfo(EMAIL, PASSWORD, ctr.getUserToken(), 1);
    }

    /** Opens a screen as its starter does, with these extras, and lets it settle. */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null)
            intent.putExtras(extras);
        T a = Robolectric.buildActivity(screen, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Idles the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Home Wi-Fi with internet: the cloud screens refuse to work on the camera's access point. */
    static void homeNetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
    }

    /** Android creates the manifest's content providers (Firebase's start among them) as the app's process starts; Robolectric does not. */
    static void providers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ContentProvider provider = (ContentProvider) Class.forName(p.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(app, p);
            ShadowContentResolver.registerProviderInternal(p.authority, provider);
        }
    }

    /** The login screen as its starters open it; it takes the cloud's answers one second after it opens. */
    static LoginActivity login(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        return login;
    }

    /** Taps a view and lets the screen act on it. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity screen, int field, String text) {
        ((CustomEditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The app's message dialog showing last (a progress dialog may show over it), or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.custom_dialog_message) != null)
                return shown.get(i);
        return null;
    }

    /** That dialog's message, or "". */
    static String message() {
        Dialog d = dialog();
        return d == null ? "" : ((TextView) d.findViewById(R.id.custom_dialog_message)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the app's dialog shows this message. */
    static void shows(int message) throws InterruptedException {
        await("dialog: " + string(message), () -> message().equals(string(message)));
    }

    /** Sends a request through the app's cloud client (taking its answers from the screens) and returns the answer's body. */
    static JSONObject ask(int mode, Runnable request) throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        CloudController.getCloudController((m, status, body) -> {
            if (m == mode)
                answers.add(body);
        });
        request.run();
        String body = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer for " + mode, body);
        return new JSONObject(body);
    }

    static void assertResult(Activity screen, int code, int gotoValue) {
        assertEquals(code, shadowOf(screen).getResultCode());
        assertEquals(gotoValue, shadowOf(screen).getResultIntent().getIntExtra("GOTO", -1));
    }
}
