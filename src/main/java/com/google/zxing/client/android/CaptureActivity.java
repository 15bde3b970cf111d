package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import comb.blackvuec.CameraConnectionActivity;
import comb.blackvuec.R;
import comb.gui.CustomDialog;

/**
 * The app's QR scan screen for registering a camera (the QR code on the camera carries its serial
 * number and cloud code). It shows the back camera's preview and decodes the preview frames with
 * the zxing core library; without a camera the screen still opens with its manual-entry button.
 *
 * A decoded code started from CameraConnectionActivity is handed to its captureQrcode and the
 * screen stays open: that activity closes it with activityFinish() (result 20000) when the
 * registration ends, or the scanner shows the cloud's error with showCloudResultMessage. From any
 * other screen the code is returned as the result (RESULT_OK, extra "SCAN_RESULT"). The
 * manual-entry button returns 20001.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final int RESULT_REGISTRATION_DONE = 20000;
	public static final int RESULT_MANUAL_REGISTRATION = 20001;
	public static final String SCAN_RESULT = "SCAN_RESULT";

	/** The scanner on screen, for the activity that registers the scanned camera. */
	public static Context mContext;

	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);
	static {
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	private Camera mCamera;
	private ExecutorService mDecoder;
	private volatile boolean mDecoding = false;
	/** The last code handed on; the same code is not handed on twice in a row. */
	private String mLastCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mDecoder = Executors.newSingleThreadExecutor();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		root.addView(preview);

		TextView title = new TextView(this);
		title.setText(R.string.add_camera);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		Button manual = new Button(this);
		manual.setText(R.string.manual_registration);
		manual.setOnClickListener(v -> {
			setResult(RESULT_MANUAL_REGISTRATION);
			finish();
		});
		FrameLayout.LayoutParams manualParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		manualParams.bottomMargin = pad;
		root.addView(manual, manualParams);

		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		mDecoder.shutdownNow();
		if (mContext == this)
			mContext = null;
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (Camera.getNumberOfCameras() == 0)
			return;
		try {
			mCamera = Camera.open();
			if (mCamera == null)
				return;
			mCamera.setDisplayOrientation(90);
			Camera.Parameters params = mCamera.getParameters();
			if (params.getSupportedFocusModes() != null
					&& params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(params);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// No usable camera (in use, no permission): the screen stays without a preview.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Preview frames (NV21) are decoded one at a time off the UI thread; frames that arrive while
	 * one is being decoded are dropped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoding || data == null)
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		onFrame(data, size.width, size.height);
	}

	void onFrame(final byte[] luminance, final int width, final int height) {
		mDecoding = true;
		mDecoder.execute(() -> {
			final String text = decode(luminance, width, height);
			if (text != null)
				runOnUiThread(() -> onScanned(text));
			mDecoding = false;
		});
	}

	/**
	 * Reads a QR code from a camera frame whose first width*height bytes are the luminance plane
	 * (NV21 and the other YUV formats start with it). Returns null when none is found.
	 */
	public static String decode(byte[] yuv, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void onScanned(String text) {
		if (isFinishing() || text.equals(mLastCode))
			return;
		mLastCode = text;

		ComponentName caller = getCallingActivity();
		if (caller != null && caller.getClassName().equals(CameraConnectionActivity.class.getName())
				&& CameraConnectionActivity.mContext instanceof CameraConnectionActivity) {
			((CameraConnectionActivity) CameraConnectionActivity.mContext).captureQrcode(text);
		} else {
			setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
			finish();
		}
	}

	/** Closes the scanner once the registration it started has ended. */
	public void activityFinish() {
		setResult(RESULT_REGISTRATION_DONE);
		finish();
	}

	/**
	 * Shows why the cloud refused to register the scanned camera; the same code can then be
	 * scanned again. The short form is a toast. cloudAction is the registration request.
	 */
	public void showCloudResultMessage(int cloudAction, String code, String message, boolean shortMessage) {
		String text;
		if (code.equals("BC_ERR_DUPLICATED")) {
			text = getString(R.string.camera_reg_error_already_reg);
		} else if (code.equals("BC_ERR_LIMITS_EXCEEDED")) {
			text = getString(R.string.camera_reg_count_over);
		} else if (code.equals("BC_ERR_INVALID_PARAMETER") || code.equals("BC_ERR_SIGNATURE")
				|| code.equals("BC_ERR_INVALID_DATA") || code.equals("BC_ERR_AUTHENTICATION")) {
			text = getString(R.string.error_invalid_parameter);
		} else if (code.equals("BC_ERR_SERVER")) {
			text = getString(R.string.error_server_error);
		} else if (message != null && !message.isEmpty()) {
			text = message;
		} else {
			text = getString(R.string.camera_reg_fail);
		}

		mLastCode = null;
		if (shortMessage) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		} else {
			new CustomDialog(this, 0, "", text, true, false).show();
		}
	}
}
