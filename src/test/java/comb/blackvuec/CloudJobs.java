package comb.blackvuec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.GPSWebSocketController;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.cloud.CloudStandIn;

/**
 * What the cloud screens' tests share: the cloud stand-in with the account's cameras, the phone on
 * a home Wi-Fi (the cloud is refused on the camera's own), the login as the app's login leaves it,
 * the Cloud tile of the home screen, and waiting for the stand-in's answers.
 */
final class CloudJobs {
    static final String EMAIL = "driver@example.com", PASSWORD = "secret123", CAR = "PSN0000001", VAN = "PSN0000002";
    /** A one-second track of the car: 37.564 N 126.983 E at 30.5 knots. */
    static final byte[] TRACK = "[1704449410000]$GPRMC,101010.00,A,3733.8400,N,12658.9800,E,30.5,0.0,050124,,,A*00\n".getBytes();

    private CloudJobs() {
    }

    /**
     * The account with an online car (its settings files, two recordings with the sub streams the player asks for, and a
     * track) and a van.
     */
    static CloudStandIn cloud() throws Exception {
        File car = Files.createTempDirectory("car").toFile();
        Files.write(new File(car, "version.bin").toPath(), "[firmware]\nmodel=750X2\nversion=1.000\nlanguage=English\n[config]\nversion=1.000\n".getBytes());
        Files.write(new File(car, "config.ini").toPath(), "[Tab1]\nVideoQuality=2\nNormalRecord=1\n".getBytes());
        CloudStandIn cloud = CloudStandIn.start(0, EMAIL, PASSWORD, CAR + ":DR750X-2CH:My car:1.000:" + car, VAN + ":DR900X-2CH:Van:1.000");
        cloud.putSdFile(CAR, "20240105_101010_NF.mp4", new byte[5000]);
        cloud.putSdFile(CAR, "20240105_101010_NFS.mp4", new byte[2000]);
        cloud.putSdFile(CAR, "20240105_101010_N.gps", TRACK);
        cloud.putSdFile(CAR, "20240105_111111_EF.mp4", new byte[6000]);
        cloud.putSdFile(CAR, "20240105_111111_EFS.mp4", new byte[3000]);
        AppStart.host(1, cloud.host());
        noGpsSocketLeft();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(home).setBSSID("00:11:22:33:44:55");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(home);
        return cloud;
    }

    /** A fresh start holds no live GPS socket: one an earlier test's screen left open answers from that test's stand-in. */
    static void noGpsSocketLeft() throws Exception {
        GPSWebSocketController left = field(GPSWebSocketController.class, "mGPSWebSocketController");
        if (left != null && field(left, "mWebSocket") != null)
            left.disconnect();
    }

    /** Logs in through the cloud client and keeps the session as the login screen does. */
    static void login(String email, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloudController.setCloudServerMode(0);
        final String[] answer = new String[1];
        CloudController.getCloudController((mode, status, body) -> answer[0] = body).userLogin(email, password);
        waitFor(() -> answer[0] != null);
        String token = new JSONObject(answer[0]).getJSONObject("response").getString("user_token");
        CloudPasswordController.getCloudPasswordController(app).setCloudUserInfo(email, password, token, 1);
    }

    /** The home screen's Cloud tile and the screen it opens. */
    static CloudListCameraActivity cloudTile() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.layout_cloud).performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            idle();
            next = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(next != null && next.getComponent().getClassName().equals(CloudListCameraActivity.class.getName()));
        return Robolectric.buildActivity(CloudListCameraActivity.class, next).setup().visible().get();
    }

    static ListView cameraList(Activity list) {
        return list.findViewById(R.id.list_cloud_camera);
    }

    /** Lets the main looper run and the stand-in answer until done, for at most 20 seconds. */
    static void waitFor(BooleanSupplier done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++)
            idle();
        assertTrue("timed out", ok);
    }

    static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    /** The host's part: Android tells the view's surface callbacks once its surface exists. */
    static void surfaceReady(SurfaceView view) {
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
            cb.surfaceChanged(view.getHolder(), 1, 1280, 720);
        }
    }

    /** The calls the screens made on their Google maps, by name and arguments. */
    static final List<String> MAP_CALLS = new CopyOnWriteArrayList<>();

    /** The host's part: Play services hand the screen its map once ready; here one that takes every call and draws nothing. */
    static void mapReady(OnMapReadyCallback screen) throws Exception {
        MAP_CALLS.clear();
        for (Class<?> factory : new Class<?>[] {CameraUpdateFactory.class, BitmapDescriptorFactory.class})
            for (Method init : factory.getMethods()) // what MapsInitializer hands the factories
                if (init.getReturnType() == void.class && init.getParameterCount() == 1 && Modifier.isStatic(init.getModifiers()))
                    init.invoke(null, plainMap(init.getParameterTypes()[0]));
        screen.onMapReady(new GoogleMap(plainMap(IGoogleMapDelegate.class)));
    }

    /** The listeners the screens set on their maps, by the setter's name. */
    static final Map<String, Object> MAP_LISTENERS = new ConcurrentHashMap<>();

    /** The host's part: a tap on a marker the screen put on its map reaches the marker listener the screen set there. */
    static void tapMarker(Marker marker) throws Exception {
        Object tap = MAP_LISTENERS.get("setOnMarkerClickListener");
        for (Field f : tap.getClass().getDeclaredFields())
            if (f.getType() == GoogleMap.OnMarkerClickListener.class)
                ((GoogleMap.OnMarkerClickListener) field(tap, f.getName())).onMarkerClick(marker);
    }

    /**
     * A part of the map that draws nothing: a marker keeps its place and title (made from the call's arguments, then
     * set), and the map answers as one showing the whole world at zoom 3, with every place at one point of the screen.
     */
    private static <T> T plainMap(Class<T> type, Object... given) {
        Map<Class<?>, Object> kept = new ConcurrentHashMap<>();
        for (Object a : given)
            keep(kept, a);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            Class<?> r = m.getReturnType();
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? self == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            MAP_CALLS.add(m.getName() + Arrays.toString(args));
            Object[] in = args == null ? new Object[0] : args;
            for (Object a : in)
                keep(kept, a);
            if (m.getName().startsWith("setOn") && in.length == 1 && in[0] != null)
                MAP_LISTENERS.put(m.getName(), in[0]);
            if (kept.containsKey(r))
                return kept.get(r);
            if (r == boolean.class && in.length == 1 && in[0] == self)   // the same marker
                return true;
            if (m.getName().equals("toScreenLocation"))
                return ObjectWrapper.wrap(new Point());
            if (r == VisibleRegion.class) {
                LatLngBounds world = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
                return new VisibleRegion(world.southwest, new LatLng(-85, 180), new LatLng(85, -180), world.northeast, world);
            }
            if (r == CameraPosition.class)
                return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 3);
            return r.isInterface() ? plainMap(r, in) : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        }));
    }

    private static void keep(Map<Class<?>, Object> kept, Object given) {
        Object a = given instanceof MarkerOptions ? ((MarkerOptions) given).getPosition() : given;
        if (a instanceof String || a instanceof LatLng)
            kept.put(a.getClass(), a);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (c.getSuperclass() != null && !hasField(c, name))
            c = c.getSuperclass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner instanceof Class ? null : owner);
    }

    /** field, in a condition to wait for. */
    static <T> T fieldNow(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasField(Class<?> c, String name) {
        for (Field f : c.getDeclaredFields())
            if (f.getName().equals(name))
                return true;
        return false;
    }
}
