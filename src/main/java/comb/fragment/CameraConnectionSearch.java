/*
 * Shows Bluetooth cameras found by a scan and passes the tapped one to the listener. onCreateView
 * calls closeBT on the shared manager, then posts a scan start 50 ms later. Another caller feeds
 * results in through addDevice and reports the end of the scan through checkScanDevice or
 * clearScanList. While the fragment is resumed, a one-second handler loop re-notifies the adapter.
 * onPause, a row tap and clearScanList each drop all pending handler work, which ends that loop
 * and any scan start not yet run.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.ctrl.BluetoothConnectionManager;

import java.util.ArrayList;

/**
 * Lists Bluetooth cameras found by scanning. Devices arrive through addDevice, and the list is
 * redrawn on each addition and by a one-second refresh loop.
 */
public class CameraConnectionSearch extends Fragment {

	/**
	 * Values are set on fields only, not in arguments. So only an instance built here carries the
	 * listener and mode.
	 */
	public static CameraConnectionSearch newInstance(Activity activity, CameraConnectionSearchListener listener,
			int screenMode) {
		CameraConnectionSearch fragment = new CameraConnectionSearch();
		
		fragment.mParentActivity = activity;
		fragment.mListener = listener;
		fragment.mMode = screenMode;
		return fragment;
	}

	private Bundle mBundle;
	private Activity mParentActivity = null;
	/**
	 * Attached to the manual button in onCreateView, so it must be set before the view is built.
	 * checkScanDevice also calls it directly, so it must not be null by then.
	 */
	private View.OnClickListener mBtnClickListener = null;
	private ListView mListBLECamera = null;
	private LeDeviceListAdapter mLeDeviceListAdapter = null;
	private Handler mHandler = null;
	private View mViewNoFoundCameraMsg = null;
	private ProgressBar mProgressBluetoothScan = null;
	private BluetoothDevice mSelectedDevice = null;
	private BluetoothConnectionManager mBluetoothManager = null;
	/**
	 * The default 100 matches neither branch in onCreateView, so the title and button keep the
	 * text from the layout.
	 */
	private int mMode = 100;
	private TextView mManuallyBtn = null;
	private String mSelectBluetoothName = "";
	private CameraConnectionSearchListener mListener = null;

	public interface CameraConnectionSearchListener {
		public void BluetoothConnect(BluetoothDevice device);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = savedInstanceState;
		mHandler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume starts a new refresh loop. onPause removes it, so only one loop runs at a
		// time.
		refreshBluetoothList();
	}

	@Override
	public void onPause() {
		// Removes every callback on this handler. That covers the refresh loop and, if it has not
		// run yet, the delayed scan start.
		mHandler.removeCallbacksAndMessages(null);

		super.onPause();
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		mBtnClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera_connection_search, container, false);

		TextView title = (TextView) view.findViewById(R.id.text_camera_connection_search_title);
		mManuallyBtn = (TextView) view.findViewById(R.id.btn_camera_connection_search_manually);
		mManuallyBtn.setOnClickListener(mBtnClickListener);

		if (mMode == 101) {
			title.setText(getString(R.string.s_searching_for_camera));
			mManuallyBtn.setText(mParentActivity.getString(R.string.manual_registration));
		} else if (mMode == 102) {
			title.setText(getString(R.string.s_connect_to_the_camera_for_cloud_connection));
			mManuallyBtn.setText(mParentActivity.getString(R.string.s_connect_to_camera_manually));
		}

		mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(null, null);
		mBluetoothManager.closeBT();

		mProgressBluetoothScan = (ProgressBar) view.findViewById(R.id.progress_bluetooth_scan);

		mListBLECamera = (ListView) view.findViewById(R.id.listview_ble_camera);
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		mListBLECamera.setAdapter(mLeDeviceListAdapter);
		mViewNoFoundCameraMsg = view.findViewById(R.id.view_no_camera_found_msg);

		// Start scanning shortly after the view is created
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Calls the manager directly rather than startScan(), so the progress bar keeps
				// the visibility set in the layout.
				mBluetoothManager.startScan();
			}
		}, 50);

		return view;
	}

	public void startScan() {
		// The manager is only set in onCreateView, so calls made before the view exists do
		// nothing.
		if (mBluetoothManager != null) {
			mProgressBluetoothScan.setVisibility(View.VISIBLE);
			mBluetoothManager.startScan();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = activity;
	}

	public void showScanProgress(boolean show) {
		mProgressBluetoothScan.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	static class ViewHolder {
	}

	private class LeDeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothDevice> mLeDevices;
		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			super();
			mLeDevices = new ArrayList<BluetoothDevice>();
		}

		/**
		 * Duplicate reports of the same device are ignored. The adapter is notified on each
		 * addition.
		 */
		public void addDevice(BluetoothDevice device) {
			// contains relies on BluetoothDevice equality, so the same device reported twice keeps
			// a single row.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				notifyDataSetChanged();
			}
		}

		public BluetoothDevice getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			// Does not notify the list. clearScanList calls notifyDataSetChanged right after this.
			mLeDevices.clear();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = mParentActivity.getLayoutInflater().inflate(R.layout.row_bluetooth_camera, null);
			}

			TextView bluetoothNameView = (TextView) view.findViewById(R.id.text_bluetooth_camera_name);
			bluetoothNameView.setText(mLeDevices.get(i).getName());

			// Recycled rows get a fresh tag on every bind, so the click handler below reads the
			// row's current position, not the one it was first built for.
			view.setTag(i);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stops the refresh loop and any pending scan, and closes Bluetooth before the
					// device is handed to the listener.
					mHandler.removeCallbacksAndMessages(null);
					mBluetoothManager.closeBT();
					mProgressBluetoothScan.setVisibility(View.GONE);

					int index = (Integer) view.getTag();
					mListener.BluetoothConnect(mLeDevices.get(index));
				}
			});

			return view;
		}
	}

	/**
	 * Each run schedules the next one, so the loop repeats every 1000 ms. Only
	 * removeCallbacksAndMessages stops it: in onPause, a row tap or clearScanList.
	 */
	private void refreshBluetoothList() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mLeDeviceListAdapter.notifyDataSetChanged();
				refreshBluetoothList();
			}
		}, 1000);
	}

	public void addDevice(BluetoothDevice device) {
		mLeDeviceListAdapter.addDevice(device);

		// Runs even when the adapter ignored the device as a duplicate.
		mViewNoFoundCameraMsg.setVisibility(View.GONE);
	}

	public void bluetoothOn() {
		mBluetoothManager.bluetoothOn();
	}

	public void checkScanDevice() {
		mProgressBluetoothScan.setVisibility(View.GONE);
		// With no devices found, this acts as a tap on the manual button by passing that button to
		// the shared click listener.
		if (mLeDeviceListAdapter.getCount() == 0) {
			mBtnClickListener.onClick(mManuallyBtn);
		}
	}

	public void clearScanList() {
		mLeDeviceListAdapter.clear();
		mLeDeviceListAdapter.notifyDataSetChanged();
		mProgressBluetoothScan.setVisibility(View.GONE);
		mHandler.removeCallbacksAndMessages(null);
		// The message is shown again because the list has just been emptied.
		mViewNoFoundCameraMsg.setVisibility(View.VISIBLE);
	}

}
