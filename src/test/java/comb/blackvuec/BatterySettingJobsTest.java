package comb.blackvuec;

import static comb.blackvuec.CloudStorageJobsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.battery.BatteryStandIn;

/**
 * The battery add-on screen as the manifest opens it (no extras): after the onboarding, batteries
 * the phone's Bluetooth finds nearby are listed, and the chosen one's state is shown. Robolectric's
 * Bluetooth is the host's part (the user allows it; it reports the scan result); the battery is its
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySettingJobsTest {
    @Test
    public void aBatteryFoundNearbyIsListedAndItsStateShownOnceConnected() throws Exception {
        BlackVueBatterySettingActivity a = connect(new BatteryStandIn("B-130X", 85, 24, 3000));
        TextView charge = a.findViewById(R.id.text_battery_info_current_capacity);
        assertEquals("85%", charge.getText().toString());
        assertTrue(onScreen(a, R.id.text_battery_info_current_capacity));
    }

    @Test
    public void turningTheBeepOffIsSavedToTheBattery() throws Exception {
        BatteryStandIn battery = new BatteryStandIn("B-130X", 60, 20, 3000);
        BlackVueBatterySettingActivity a = connect(battery);
        assertTrue(onScreen(a, R.id.btn_battery_info_setting));
        a.findViewById(R.id.btn_battery_info_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.check_battery_settings_beep).performClick();
        settings.dismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(battery.beep());
    }

    /** Opens the screen, lets the phone find the battery, picks it from the list and lets it answer. */
    private static BlackVueBatterySettingActivity connect(BatteryStandIn stand) {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so the screen's permission
        // checks pass from its first creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // With LE reported as a system feature and the adapter enabled, the screen finds Bluetooth
        // both available and switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // With onboarding set to show, the screen opens on its onboarding view, and the click
        // below moves on to the battery list.
        PTA_Application.setShowBatteryOnboarding(true);
        BlackVueBatterySettingActivity a = Robolectric.buildActivity(BlackVueBatterySettingActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.view_go_to_manager_battery).performClick();
        ShadowLooper.idleMainLooper();

        // The name set here is the one the first list row must show.
        BluetoothDevice battery = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(battery).setName("B130X-0001");
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        // Every registered callback gets the result, because the test does not know which callback
        // the screen registered when it started scanning.
        for (ScanCallback callback : scanner.getScanCallbacks())
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(battery, null, -50, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ListView list = a.findViewById(R.id.listview_battery_list);
        // A ListView creates its row views only when laid out, so without this getChildAt(0) would
        // be null.
        list.layout(0, 0, 1080, 1920);
        assertEquals("B130X-0001", ((TextView) list.getChildAt(0).findViewById(R.id.text_bluetooth_battery_name)).getText().toString());

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        stand.attach(shadowOf(battery).getBluetoothGatts().get(0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return a;
    }
}
