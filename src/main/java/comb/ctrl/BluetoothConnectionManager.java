/*
 * Finds, connects to and talks with a Bluetooth LE device over GATT, reporting every outcome to
 * one listener as a state code, a result code and text or bytes. A screen gets the shared instance
 * with a context and listener, calls startScan, picks a reported device and passes it to connect.
 * Once linked, the manager asks for a larger MTU and then discovers services, and findGattServices
 * picks the read, write and notify characteristics. For the camera's service it next runs a
 * certification exchange: a length-prefixed JSON key is written, and the reply comes back as a
 * notification or a read. One Handler carries every timer, and several steps clear all of its
 * pending tasks at once.
 */
package comb.ctrl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BluetoothConnectionManager {

	/**
	 * Milliseconds a scan runs before it is stopped and BLUETOOTH_SCAN_STOP is reported, unless
	 * cancelScanStop was called after the scan started.
	 */
	private final int BLUETOOTH_SCAN_PERIOD = 20000;
	private final int CERTIFICATION_WAIT_TIME = 20000;

	/**
	 * Every delayed step (scan stop, MTU fallback, certification write, timeout, reads and writes)
	 * is posted here, so removeCallbacksAndMessages(null) anywhere cancels all of them together.
	 */
	public Handler mHandler = null;
	private Context mContext = null;

	private BluetoothConnectionManagerListener mListener;

	private BluetoothGatt mBluetoothGatt;
	private BluetoothLeScanner mBluetoothLeScanner;

	private BluetoothAdapter bluetoothAdapter;

	private ScanSettings.Builder mScanSettings;
	private List<ScanFilter> scanFilters;

	/**
	 * Set by connect and never empty afterwards: a null or empty key becomes ".".
	 */
	private String mCertificationKey = "";
	private boolean mBluetoothScanning = false;
	/**
	 * Read only by the scan-stop timer, which does nothing while it is true.
	 */
	private boolean mCancelScanStop = false;

	public interface BluetoothConnectionManagerListener {

		/**
		 * Called for each scan result whose name passes the filter; nothing here drops repeats, so
		 * one device can be reported many times.
		 */
		void BluetoothScanResult(BluetoothDevice result);
		// A listener takes the results as text (the camera's certification replies) or as the
		// bytes received (the battery's data frames); each form is handed on to the other.
		default void BluetoothConnectionManagerResult(int state, int result, String res) {
			BluetoothConnectionManagerResult(state, result, res == null ? null : res.getBytes());
		}
		default void BluetoothConnectionManagerResult(int state, int result, byte[] data) {
			BluetoothConnectionManagerResult(state, result, data == null ? "" : new String(data));
		}

	}
	/**
	 * State codes passed as the first listener argument; the result argument is 0 on success, -1
	 * when a setup step fails and -10 when the link drops.
	 */
	public static int BLUETOOTH_OFF = 1000;
	public static int BLUETOOTH_CONNECT = 1001;
	public static int BLUETOOTH_SCAN_STOP = 1002;
	public static int BLUETOOTH_CERTIFICATION_REQ = 1003;
	public static int BLUETOOTH_CERTIFICATION_OK = 1004;
	public static int BLUETOOTH_CERTIFICATION_FAIL = 1005;
	// Used with a service set by setServiceId: a notification's bytes, and a lost link.
	public static int BLUETOOTH_RECEIVE_DATA = 2000;
	public static int BLUETOOTH_DISCONNECT = -1000;

	private ScanCallback mScanCallback = new ScanCallback() {
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			BluetoothDevice device = result.getDevice();
			device.getUuids();
			String name = device.getName();
			// Unnamed devices cannot be matched by name, so they are skipped.
			if (name == null) return;
			if (name.isEmpty()) return;
			String lowerName = name.toLowerCase();
			String RegExpTmp   = "Blackvue".toLowerCase();
			// With no filter list the name must contain the default name; otherwise any filter
			// matches, e.g. "mydevice-01" passes the filter "device".
			if(mNameFilters == null ? !lowerName.contains(RegExpTmp) : !containsAny(lowerName, mNameFilters))  return;

			mListener.BluetoothScanResult(device);

		}
		// Scan errors are not reported; the stop timer still fires BLUETOOTH_SCAN_STOP when the
		// period ends.
		@Override
		public void onScanFailed(int errorCode) {
		}
	};

	/**
	 * Filled by findGattServices and reset to null at the start of each discovery.
	 */
	private BluetoothGattCharacteristic mReadCharacteristic = null;
	private BluetoothGattCharacteristic mWriteCharateristic = null;
	private BluetoothGattCharacteristic mNotiCharacteristic = null;
	/**
	 * Camera defaults, copied into the m...Uuid fields by useCameraService.
	 */
	private final String SERVICE = "4ac29e0a-98e2-4bde-bfb0-936e9d964009";
	private final String READ_UUID = "4192dc87-9124-4ba0-ba1a-6038ea79f4c1";
	private final String WRITE_UUID = "05714c55-9c7e-4fae-bc53-556034f9bb7a";
	private final String NOTI = "4ac29e0a-98e2-4bde-bfb0-936c9a9f4d0e";
	// The service in use: the camera's unless a screen set another with setServiceId.
	private String mServiceUuid, mReadUuid, mWriteUuid, mNotiUuid;
	/**
	 * When true, certification is skipped, notifications go out as BLUETOOTH_RECEIVE_DATA and a
	 * lost link is BLUETOOTH_DISCONNECT instead of BLUETOOTH_CONNECT with -10.
	 */
	private boolean mCustomService = false;
	/**
	 * Null means match the default name; an empty list matches no device.
	 */
	private ArrayList<String> mNameFilters = null;
	private final String DESCRIPTOR_UUID ="83e950d1-905b-4196-bfbf-de12177c80b7";
	/**
	 * Looked up on the notify characteristic and written with the enable-notification value so the
	 * remote side starts sending.
	 */
	private final String NOTI_DESCRIPTOR ="00002902-0000-1000-8000-00805f9b34fb";


	private int mMtuCount = 0;

	/**
	 * Becomes STATE_DISCOVER once discovery starts, so the MTU callback and the 5 s fallback
	 * cannot both start it.
	 */
	private int connectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_DISCOVER = 3;

	/**
	 * One shared instance. A non-null listener replaces the old one and resets the service and
	 * name filter to the camera's, so setServiceId and setBluetoothNameFilter must be called after
	 * this. A null context keeps the previous one.
	 */
	public static BluetoothConnectionManager getBluetoothConnectionMananger(Context con, BluetoothConnectionManagerListener listener) {
		if(mBluetoothConnectionManager == null)
		{
			mBluetoothConnectionManager = new BluetoothConnectionManager();
		}

		if(listener != null)
		{
			mBluetoothConnectionManager.setListener(listener);
			mBluetoothConnectionManager.useCameraService();
		}

		if(con != null)
			mBluetoothConnectionManager.mContext = con;
		
		return mBluetoothConnectionManager;
	}
	/**
	 * Swaps only the listener; the service and name filter stay as they are.
	 */
	public void setListener(BluetoothConnectionManagerListener listener) {
		this.mListener = listener;
	}

	/**
	 * Scan results are kept only for devices whose name contains one of these (case-insensitive),
	 * instead of the camera's name.
	 */
	public void setBluetoothNameFilter(ArrayList<String> filters) {
		// Filters are lowercased here because containsAny compares them with the lowercased device
		// name.
		mNameFilters = new ArrayList<>();
		for (String filter : filters)
			mNameFilters.add(filter.toLowerCase());
	}

	/**
	 * Returns true at the first filter found inside the name.
	 */
	private static boolean containsAny(String name, ArrayList<String> filters) {
		for (String filter : filters) {
			if (name.contains(filter))
				return true;
		}
		return false;
	}

	/**
	 * Talks to another device's GATT service instead of the camera's: the UUIDs of the service
	 * and of its read, write and notify characteristics. Such a link skips the certification and
	 * reports each notification's bytes as BLUETOOTH_RECEIVE_DATA.
	 */
	public void setServiceId(String service, String read, String write, String notify) {
		// Compared with equalsIgnoreCase in findGattServices, so letter case does not matter; the
		// new UUIDs apply from the next service discovery.
		mServiceUuid = service;
		mReadUuid = read;
		mWriteUuid = write;
		mNotiUuid = notify;
		mCustomService = true;
	}

	/** Back to the camera's service and name, as every screen taking the manager starts. */
	private void useCameraService() {
		mServiceUuid = SERVICE;
		mReadUuid = READ_UUID;
		mWriteUuid = WRITE_UUID;
		mNotiUuid = NOTI;
		mCustomService = false;
		mNameFilters = null;
	}
	/**
	 * Needs mContext set through getBluetoothConnectionMananger. Without LE support a toast is
	 * shown and nothing is reported; with the adapter off the listener gets BLUETOOTH_OFF.
	 */
	public void startScan() {
		if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			PTA_Application.showCustomToast(mContext, mContext.getString(R.string.fw_upgrade_not_support_model));
			return;
		}
		
		BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		mBluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			scanLeDevice(true);
		} else {
			mListener.BluetoothConnectionManagerResult(BLUETOOTH_OFF, 0, "");
		}
	}
	/**
	 * Reuses the adapter fetched by an earlier startScan, for a retry once the user has turned
	 * Bluetooth on after BLUETOOTH_OFF.
	 */
	public void bluetoothOn() {
		mBluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
		scanLeDevice(true);
	}
	/**
	 * Must come after the scan starts, because scanLeDevice(true) clears the flag; the scan then
	 * runs until stopScan or closeBT.
	 */
	public void cancelScanStop() {
		mCancelScanStop = true;
	}

	/**
	 * The stop timer is posted before the scan starts. The filter list is empty, so the platform
	 * passes every advertisement and all filtering happens in onScanResult.
	 */
	private void scanLeDevice(final boolean enable) {

		if(enable) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mCancelScanStop)
						return;
					mBluetoothScanning = false;
					mBluetoothLeScanner.stopScan(mScanCallback);
					mListener.BluetoothConnectionManagerResult(BLUETOOTH_SCAN_STOP, 0, "");
				}
			}, BLUETOOTH_SCAN_PERIOD);
			mBluetoothScanning = true;
			// Clearing the flag here keeps a cancel from an earlier scan from carrying over to
			// this one.
			mCancelScanStop = false;

			mScanSettings = new ScanSettings.Builder();
			mScanSettings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

			ScanSettings build = mScanSettings.build();
			scanFilters = new ArrayList<>();
			mBluetoothLeScanner.startScan(scanFilters, build, mScanCallback);
		}
		else {
			mBluetoothScanning = false;
			mBluetoothLeScanner.stopScan(mScanCallback);
		}
	}

	/**
	 * Walks only the service matching mServiceUuid. It returns false and reports BLUETOOTH_CONNECT
	 * -1 when the write or notify characteristic is missing, and otherwise reports success or
	 * starts certification.
	 */
	private boolean findGattServices(BluetoothGatt gatt) {

		List<BluetoothGattService> services = mBluetoothGatt.getServices();

		if (services == null) {
			return false;
		}

		mReadCharacteristic = null;
		mWriteCharateristic = null;
		mNotiCharacteristic = null;

		for (BluetoothGattService service : services) {

			final Map<String, BluetoothGattCharacteristic> characteristicMap = new HashMap<>();

			String uuid = service.getUuid().toString();

			if (uuid.equalsIgnoreCase(mServiceUuid)) {

				List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

				for (BluetoothGattCharacteristic characteristic : characteristics) {
					UUID next = characteristic.getUuid();
					String temp = next.toString();

					if (characteristic.getUuid().toString().equalsIgnoreCase(mReadUuid)) {
						int properties = characteristic.getProperties();
						if ((properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							try {
								mReadCharacteristic = characteristic;
								List<BluetoothGattDescriptor> descriptors = mReadCharacteristic.getDescriptors();
							} catch (Exception ex) {
								mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
								return false;
							}
						} else {
							mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
						}
					}
					// A service may read and write through one characteristic.
					if (characteristic.getUuid().toString().equalsIgnoreCase(mWriteUuid)) {
						int properties = characteristic.getProperties();
						if ((properties | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
							mWriteCharateristic = characteristic;

						} else {
							mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
						}
					}
					else if (characteristic.getUuid().toString().equalsIgnoreCase(mNotiUuid)) {

						mNotiCharacteristic = characteristic;
						// Enabling locally only lets Android deliver notifications; the descriptor
						// write below asks the device to send them.
						mBluetoothGatt.setCharacteristicNotification(mNotiCharacteristic, true);
						UUID notiDesc = UUID.fromString(NOTI_DESCRIPTOR);

						List<BluetoothGattDescriptor> descriptors = mNotiCharacteristic.getDescriptors();
						BluetoothGattDescriptor descriptor = mNotiCharacteristic.getDescriptor(notiDesc);
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						// The descriptor write is asynchronous; the certification request is
						// written 300 ms later.
						mBluetoothGatt.writeDescriptor(descriptor);

					}
				}
			}
		}

		// A missing read characteristic is not caught here, but writeData then refuses to send.
		if(mNotiCharacteristic == null || mWriteCharateristic == null) {
			mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
			return false;
		}

		// A service set by setServiceId has no certification: the link is ready.
		if (mCustomService) {
			mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, 0, "");
			return true;
		}

		// The listener gets the key before it is sent, as the certification request.
		mListener.BluetoothConnectionManagerResult(BLUETOOTH_CERTIFICATION_REQ, 0, mCertificationKey);

		startCertification();

		return true;
	}
	/**
	 * Posts the request write 300 ms out and a BLUETOOTH_CERTIFICATION_FAIL report 20 s out. A
	 * reply clears both through removeCallbacksAndMessages, so the failure fires only if no reply
	 * arrives.
	 */
	public void startCertification() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reqCertification(mCertificationKey);
			}
		}, 300);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListener.BluetoothConnectionManagerResult(BLUETOOTH_CERTIFICATION_FAIL, 0, "");
			}
		}, 20000);
	}
	/**
	 * Reads the first four bytes as a little-endian int, e.g. {0x0F,0,0,0} gives 15; shorter
	 * arrays throw.
	 */
	int fromByteArray(byte[] bytes) {
		return bytes[0] & 0xFF |
				(bytes[1] & 0xFF) << 8 |
				(bytes[2] & 0xFF) << 16 |
				(bytes[3] & 0xFF) << 24;
	}

	/**
	 * autoConnect is false, so the connection is attempted once; 2 matches
	 * BluetoothDevice.TRANSPORT_LE, passed to force LE on API 23 and above. The key is stored
	 * after connectGatt returns but is first used only after discovery.
	 */
	public void connect(BluetoothDevice device, String certKey) {
		final int gattCallbackTRANSPORT_LE = 2;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			mBluetoothGatt = device.connectGatt(mContext, false, gattCallback, gattCallbackTRANSPORT_LE);
		}
		else {
			mBluetoothGatt = device.connectGatt(mContext, false, gattCallback);
		}

		mCertificationKey = certKey;

		if(mCertificationKey == null)
			mCertificationKey = ".";

		if(mCertificationKey.isEmpty())
			mCertificationKey = ".";
	}

	/**
	 * Clears every pending handler task, including the certification write and timeout.
	 */
	public void stopScan() {
		mHandler.removeCallbacksAndMessages(null);
		if(bluetoothAdapter != null)
		{
			if(bluetoothAdapter.getBluetoothLeScanner() != null)
				bluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
		}
	}

	/**
	 * Closes the GATT client outright and drops it, so a later connect call is needed before
	 * writeData.
	 */
	public void closeBT() {
		mHandler.removeCallbacksAndMessages(null);
		if(bluetoothAdapter != null)
		{
			if(bluetoothAdapter.getBluetoothLeScanner() != null)
				bluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
		}

		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if(newState == BluetoothProfile.STATE_CONNECTED) {
				connectionState = STATE_CONNECTED;

				mMtuCount = 0;
				// Discovery starts from onMtuChanged, or from the timer below if that callback
				// never comes.
				boolean result = gatt.requestMtu(512);

				// Fall back to service discovery if the MTU callback does not arrive in time
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(connectionState != STATE_DISCOVER) {
							mBluetoothGatt.discoverServices();
							connectionState = STATE_DISCOVER;
						}
					}
				}, 5000);

			} else if(newState == BluetoothProfile.STATE_DISCONNECTED) {

				connectionState = STATE_DISCONNECTED;

				// In camera mode a lost link is reported as BLUETOOTH_CONNECT with -10.
				mListener.BluetoothConnectionManagerResult(mCustomService ? BLUETOOTH_DISCONNECT : BLUETOOTH_CONNECT, -10, "");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				findGattServices(gatt);
			}
			else {
				mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
			}
		}
		// Every successful write, a certification request included, is shown as a toast of its
		// bytes read as text.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic,
										  int status) {
			if(status == BluetoothGatt.GATT_SUCCESS)
			{
				byte[] value = characteristic.getValue();
				String writtenText = new String(value);
				PTA_Application.showCustomToast(mContext, writtenText);
			}

		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic
												 characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {

				byte[] value = characteristic.getValue();
				// The first 4 bytes hold the total length (little endian), header included
				int total = (value != null && value.length >= 4) ? fromByteArray(value) - 4 : 0;
				if(total > 0 && total <= value.length - 4) {
					String receivedText = new String(value, 4, total);
					mListener.BluetoothConnectionManagerResult(BLUETOOTH_CERTIFICATION_OK, 0, receivedText);

					// A good reply ends the link here.
					closeBT();
				}
				else {
					mListener.BluetoothConnectionManagerResult(BLUETOOTH_CERTIFICATION_OK, -1, "");
				}
				mHandler.removeCallbacksAndMessages(null);
			}
			else {
				// A failed read is retried 2 s later, with no limit on retries.
				readCertificationInfo();
				return;
			}
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic
													characteristic) {

			try {
				byte[] value = characteristic.getValue();

				// With a service set by setServiceId every notification is passed on raw, and none
				// is taken as a certification reply.
				if (mCustomService) {
					mListener.BluetoothConnectionManagerResult(BLUETOOTH_RECEIVE_DATA, 0, value);
					return;
				}

				// A first byte of 6 makes a read of the read characteristic 2 s later; any other
				// notification is itself the reply. An empty value throws here and the catch drops
				// it.
				if(value[0] == 6)
					readCertificationInfo();
				else
				{
					String receivedText = new String(value);
					mHandler.removeCallbacksAndMessages(null);
					mListener.BluetoothConnectionManagerResult(BLUETOOTH_CERTIFICATION_OK, 0, receivedText);
				}
			}
			catch(Exception ex){

			}

		}
		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			super.onMtuChanged(gatt, mtu, status);

			// The 5 s fallback has already started discovery, so this late callback is ignored.
			if(connectionState == STATE_DISCOVER)
				return;

			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Cancels the fallback timer, along with every other pending task.
				mHandler.removeCallbacksAndMessages(null);
				mBluetoothGatt.discoverServices();
				connectionState = STATE_DISCOVER;
			} else {
				mListener.BluetoothConnectionManagerResult(BLUETOOTH_CONNECT, -1, "");
			}
		}
	};
	/**
	 * Sends {"key": key} behind a 4-byte little-endian length that counts itself. For the key ".",
	 * the 11-byte JSON gives a total of 15, so the header is 0F 00 00 00. Any exception is dropped
	 * and nothing is written.
	 */
	private void reqCertification(String key) {

		String reqString = "";
		try {
			JSONObject certInfo = new JSONObject();
			certInfo.put("key", key);
			reqString = certInfo.toString();
			// 4-byte little-endian length header followed by the JSON payload
			int totalLength = reqString.getBytes().length + 4;
			byte[] array = new byte[totalLength];
			array[3] = (byte) (0xff & (totalLength >> 24));
			array[2] = (byte) (0xff & (totalLength >> 16));
			array[1] = (byte) (0xff & (totalLength >> 8));
			array[0] = (byte) (0xff & (totalLength));
			System.arraycopy(reqString.getBytes(), 0, array, 4, reqString.getBytes().length);
			writeData(array);
		} catch (Exception ex) {
			ex.toString();
		}
	}
	/**
	 * Reads the reply characteristic 2 s later; the result comes back in onCharacteristicRead.
	 */
	private void readCertificationInfo() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean result = mBluetoothGatt.readCharacteristic(mReadCharacteristic);
			}
		}, 2000);

	}
	private static BluetoothConnectionManager mBluetoothConnectionManager;

	private final String TAG = "BLUETOOTH";
	private byte[] sendData = null;
	/**
	 * mBluetoothGatt.connect() is called first and nothing is sent if it returns false; both the
	 * write and read characteristics must already be found. The array is not copied, so changing
	 * it within 5 ms changes what is written.
	 */
	public void writeData(byte[] data) {

		try {

			sendData = null;
			boolean result = mBluetoothGatt.connect();

			if(!result)	return;

			if (mWriteCharateristic == null) {
				Log.i(TAG, "Write gatt characteristic is null");
				return;
			}
			if(mReadCharacteristic == null) {
				Log.i(TAG, "Read gatt characteristic is null");
				return;
			}

			int len = data.length;
			String printString = "";
			for(int i=0; i<data.length; i++){
				printString += String.format("%02x", data[i]);
			}

			System.out.println("BLE Command ??? : " + printString);

			sendData = data;
			final byte[] value = data;

			// The bytes of this call are written 5 ms later on the handler thread.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWriteCharateristic.setValue(value);
					if (mWriteCharateristic == null) {
						mBluetoothGatt.disconnect();
					} else {
						mBluetoothGatt.writeCharacteristic(mWriteCharateristic);
					}
				}
			}, 5);

		} catch (Exception ex) {
			Log.e("", ex.toString());
		}
	}

	/**
	 * Polls the read characteristic's cached value every 3 s until it holds bytes, then shows them
	 * as a toast.
	 */
	private void readData() {

		byte[] value = mReadCharacteristic.getValue();

		if(value == null || value.length == 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					readData();
				}
			}, 3000);
		}
		else {
			String receivedText = new String(value);
			PTA_Application.showCustomToast(mContext, receivedText);
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the first caller must be on a thread
	 * that has one, such as the main thread.
	 */
	public BluetoothConnectionManager() {
		mHandler = new Handler();
		useCameraService();
	}
}
