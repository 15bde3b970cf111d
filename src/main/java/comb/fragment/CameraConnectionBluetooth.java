/*
 * Fragment for a Bluetooth pairing screen for one named camera. The host switches it between three
 * visual states by calling connecting, connectSuccess and connectFail. newInstance supplies the
 * activity, listener and name, and setButtonClickListener supplies the cancel handler. The name
 * and cancel handler are read only while the view is built, so they must be set before
 * onCreateView. The try-again button returns the screen to the connecting state itself and then
 * asks the listener to start certification again.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.blackvuec.R;
import comb.ctrl.BluetoothConnectionManager;

public class CameraConnectionBluetooth extends Fragment {
	/**
	 * Callbacks to the host; of these two, only BluetoothCertification is called from this
	 * fragment, by the try-again button.
	 */
	public interface CameraConnectionBluetoothListener {
		void BluetoothCertification();
		void BluetoothConnectRetry();
	}
	
	private View.OnClickListener mBtnClickListener = null;

	private Activity mParentActivity = null;
	private Bundle mBundle = null;
	
	View mImageTouchProximitySensor = null;
	ProgressBar mProgressBluetoothConnect = null;
	TextView mTextCameraName = null;
	TextView mTextTitle = null;
	TextView mTextMessage = null;
	View mViewBluetoothConnectSuccess = null;
	View mBtnCancel = null;
	View mBtnTryAgain = null;
	/**
	 * Text shown as the camera name; it stays empty unless newInstance is given one.
	 */
	String  mBluetoothName = "";
	private BluetoothConnectionManager mBluetoothManager = null;
	private CameraConnectionBluetoothListener mListener = null;
	
	/**
	 * Sets fields directly on the new instance. The activity is used for string lookups in the
	 * state methods, and the listener is called by the try-again button.
	 */
	public static CameraConnectionBluetooth newInstance(Activity activity, CameraConnectionBluetoothListener listener, String bluetoothName) {
		CameraConnectionBluetooth fragment = new CameraConnectionBluetooth();
		fragment.mParentActivity = activity;
		fragment.mListener = listener;
		fragment.mBluetoothName = bluetoothName;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;


	}

	/**
	 * Must be called before onCreateView, because the listener is attached to the cancel button
	 * only while the view is built.
	 */
	public void setButtonClickListener(View.OnClickListener clickListener) {
		mBtnClickListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_camera_connection_bluetooth, container, false);

		mBtnCancel = view.findViewById(R.id.text_bluetooth_connect_camera_cancel);
		mBtnCancel.setOnClickListener(mBtnClickListener);

		mBtnTryAgain = view.findViewById(R.id.text_bluetooth_connect_camera_try_again);
		// Resets the screen to the connecting state before asking the listener to restart
		// certification, so the progress bar shows while it runs; mListener must be non-null by
		// the time of the click.
		mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connecting();
				mListener.BluetoothCertification();
			}
		});
		
		mTextCameraName = (TextView) view.findViewById(R.id.text_bluetooth_connect_camera_name);
		mTextCameraName.setText(mBluetoothName);
		
		mTextTitle = (TextView) view.findViewById(R.id.text_camera_connection_bluetooth_title);
		mTextMessage = (TextView) view.findViewById(R.id.text_camera_connection_bluetooth_msg);
		
		mProgressBluetoothConnect = (ProgressBar) view.findViewById(R.id.progress_bluetooth_connect);
		mViewBluetoothConnectSuccess = view.findViewById(R.id.image_bluetooth_connect_success);

		mImageTouchProximitySensor = view.findViewById(R.id.image_touch_proximity_sensor);
		
		mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(null, null);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);


	}

	/**
	 * Hides the progress bar, reveals the result image and leaves only cancel visible. Title and
	 * message are left unchanged, so they keep the connecting text. Like the other state methods,
	 * it needs onCreateView to have run first, or the view fields are still null.
	 */
	public void connectSuccess() {
		mProgressBluetoothConnect.setVisibility(View.GONE);
		mViewBluetoothConnectSuccess.setVisibility(View.VISIBLE);
		
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnTryAgain.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the instruction text and the progress bar. It hides the result image while resetting
	 * it to the success drawable, so a later connectSuccess shows the right image even after
	 * connectFail set the fail drawable.
	 */
	public void connecting() {
		mTextTitle.setText(mParentActivity.getString(R.string.s_connect_to_camera));
		mTextMessage.setText(mParentActivity.getString(R.string.s_put_your_hand_on_the_cameras_touch_proximity_sensor));
		
		mProgressBluetoothConnect.setVisibility(View.VISIBLE);
		mViewBluetoothConnectSuccess.setVisibility(View.GONE);
		mViewBluetoothConnectSuccess.setBackgroundResource(R.drawable.img_success);

		mImageTouchProximitySensor.setBackgroundResource(R.drawable.img_touch_proximity_sensor);
		
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnTryAgain.setVisibility(View.GONE);
	}
	
	/**
	 * Both buttons are shown, so the user can try again or cancel.
	 */
	public void connectFail() {
		mTextTitle.setText(mParentActivity.getString(R.string.s_connection_failed));
		mTextMessage.setText(mParentActivity.getString(R.string.s_please_try_again));

		mProgressBluetoothConnect.setVisibility(View.GONE);
		// The same result view is reused for failure by swapping its background, and connecting
		// swaps it back.
		mViewBluetoothConnectSuccess.setVisibility(View.VISIBLE);
		mViewBluetoothConnectSuccess.setBackgroundResource(R.drawable.img_fail);

		mImageTouchProximitySensor.setBackgroundResource(R.drawable.img_touch_proximity_sensor_fail);
		
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnTryAgain.setVisibility(View.VISIBLE);
	}
}
