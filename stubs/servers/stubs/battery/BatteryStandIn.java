package stubs.battery;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the maker's Bluetooth car battery as the app talks to it (the battery screens'
 * BluetoothConnectionManager with service fff0: fff1 written and read, fff2 notifying). Frames are
 * 0x43 0x06, a data length n, the command, n data bytes, an XOR checksum and a 0. Once the app has
 * subscribed the battery announces itself (113); it answers 0x52 with its firmware version and
 * model name, 0x51 with its state computed from what it holds (charge, temperature, voltages,
 * currents, capacity, charging, beep) and takes the beep (100) and capacity (106) settings.
 * Robolectric's Bluetooth is the radio: attach() takes the GATT link the app opened to the device.
 */
public final class BatteryStandIn extends BluetoothGattCallback {
    private static final UUID SERVICE = uuid("fff0"), DATA = uuid("fff1"), NOTIFY = uuid("fff2"),
            SUBSCRIBE = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int FIRMWARE = 110, DISCHARGE_MA = 1500;

    private final String model;
    private int charge, temperature, capacity, batteryVolt = 126;
    private boolean beep = true, announced;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /** A battery of model (6 characters at most) at charge percent and temperature (degrees C), holding capacity (mAh). */
    public BatteryStandIn(String model, int charge, int temperature, int capacity) {
        this.model = model;
        this.charge = charge;
        this.temperature = temperature;
        this.capacity = capacity;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Answers on the GATT link the app opened to this battery, and accepts the connection. */
    public void attach(BluetoothGatt link) {
        gatt = link;
        ShadowBluetoothGatt shadow = Shadow.extract(link);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(SUBSCRIBE, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.notifyConnection(link.getDevice().getAddress());
    }

    public synchronized boolean beep() { return beep; }

    public synchronized int capacity() { return capacity; }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
        app.onConnectionStateChange(g, status, state);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
        if (!announced && notify.getDescriptor(SUBSCRIBE).getValue() != null) {
            announced = true;
            send(113, new byte[0]);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
        app.onCharacteristicWrite(g, written, status);
        byte[] v = written.getValue();
        if (v == null || v.length < 5 || v[0] != 0x43 || v[1] != 6)
            return;
        int cmd = v[3] & 0xFF;
        synchronized (this) {
            if (cmd == 100 && v.length >= 6)
                beep = v[4] != 0;
            if (cmd == 106 && v.length >= 7)
                capacity = (v[4] & 0xFF) << 8 | (v[5] & 0xFF);
        }
        if (cmd == 0x52)
            send(cmd, firmwareInfo());
        else if (cmd == 0x51)
            send(cmd, state());
        else if (cmd == 100 || cmd == 106)
            send(cmd, new byte[] {v[4]});
    }

    private byte[] firmwareInfo() {
        byte[] d = new byte[12];
        d[0] = (byte) (FIRMWARE >> 8);
        d[1] = (byte) FIRMWARE;
        byte[] name = String.format("%-6s", model).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, d, 6, 6);
        return d;
    }

    /** The status the app decodes: bytes 4..21 of the frame (firmware below 160). */
    private synchronized byte[] state() {
        int minutes = capacity * charge / 100 * 60 / DISCHARGE_MA;
        byte[] d = new byte[18];
        d[0] = (byte) (charge + 100);
        put16(d, 1, minutes);
        d[5] = (byte) (temperature >= 0 ? temperature + 100 : 15 - temperature);
        d[6] = (byte) batteryVolt;
        d[8] = (byte) batteryVolt;
        put16(d, 12, DISCHARGE_MA);
        put16(d, 14, capacity);
        d[16] = 0b0011;                     // discharging: no input power
        d[17] = (byte) (beep ? 0x10 : 0);
        return d;
    }

    private static void put16(byte[] d, int at, int value) {
        d[at] = (byte) (value >> 8);
        d[at + 1] = (byte) value;
    }

    private void send(int cmd, byte[] data) {
        byte[] f = new byte[data.length + 6];
        f[0] = 0x43;
        f[1] = 6;
        f[2] = (byte) data.length;
        f[3] = (byte) cmd;
        System.arraycopy(data, 0, f, 4, data.length);
        for (int i = 0; i < f.length - 2; i++)
            f[f.length - 2] ^= f[i];
        notify.setValue(f);
        app.onCharacteristicChanged(gatt, notify);
    }
}
