package comb.ctrl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import comb.android.etc.INIFile;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

/**
 * Fetches the connected camera's settings over its Wi-Fi HTTP server and sends them back, the way
 * the Configuration screens do: GET /Config/version.bin and /Config/config.ini into the app's files
 * directory (net_version.bin, net_config.ini, where the settings screens read them), and after
 * they were edited POST both to /upload.cgi. The camera's address is WifiController's. Results go
 * to the listener on the main thread.
 */
public class FirmwareSettingManager {

	public static final int FIRMWARE_SETTING_DOWNLOAD_SUCCESS = 1;
	public static final int FIRMWARE_SETTING_DOWNLOAD_FAIL = 2;
	public static final int FIRMWARE_SETTING_UPLOAD_SUCCESS = 3;
	public static final int FIRMWARE_SETTING_UPLOAD_FAIL = 4;

	private static final String TAG = "FirmwareSettingManager";
	private static final String CONFIG_FILE = "net_config.ini";
	private static final String VERSION_FILE = "net_version.bin";
	// The camera's multipart dialect: parts start with "-----*****", see upload_blackvue_config.
	private static final String BOUNDARY = "*****";
	private static final String HYPHENS = "-----";
	private static final String CRLF = "\r\n";

	public interface FirmwareSettingManagerListener {
		void firmwareSettingManagerResult(int result);
	}

	private static FirmwareSettingManager sManager = null;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private FirmwareSettingManagerListener mListener;
	private Activity mParentActivity;
	private String mIPAddress = "";
	private int mPort;

	private FirmwareSettingManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized FirmwareSettingManager getFirmwareSettingManager(Context context) {
		if (sManager == null)
			sManager = new FirmwareSettingManager(context);
		return sManager;
	}

	public void setListener(FirmwareSettingManagerListener listener) {
		mListener = listener;
	}

	/**
	 * The screen that shows a progress dialog while the next transfer runs, and a message if it
	 * fails. It applies to that one transfer.
	 */
	public void setParentActivity(Activity activity) {
		mParentActivity = activity;
	}

	/** The camera address of the last download. */
	public String getIPAddress() {
		return mIPAddress;
	}

	public String getSavedConfigFilePath() {
		return new File(mContext.getFilesDir(), CONFIG_FILE).getAbsolutePath();
	}

	public String getSavedVersionFilePath() {
		return new File(mContext.getFilesDir(), VERSION_FILE).getAbsolutePath();
	}

	public void startDownload() {
		mIPAddress = WifiController.AP_STATIC_IP;
		mPort = WifiController.AP_STATIC_PORT;
		final Activity parent = beginTransfer();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = download("/Config/version.bin", getSavedVersionFilePath())
						&& download("/Config/config.ini", getSavedConfigFilePath());
				endTransfer(parent, ok ? FIRMWARE_SETTING_DOWNLOAD_SUCCESS : FIRMWARE_SETTING_DOWNLOAD_FAIL);
			}
		}, TAG).start();
	}

	/** Sends the saved version.bin and config.ini back to the camera they came from. */
	public void startUpload() {
		final Activity parent = beginTransfer();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = upload("version", "version.bin", getSavedVersionFilePath())
						&& upload("config", "config.ini", getSavedConfigFilePath());
				endTransfer(parent, ok ? FIRMWARE_SETTING_UPLOAD_SUCCESS : FIRMWARE_SETTING_UPLOAD_FAIL);
			}
		}, TAG).start();
	}

	private Activity beginTransfer() {
		Activity parent = mParentActivity;
		mParentActivity = null;
		if (parent != null)
			PTA_Application.createCustomProgress(parent, "", parent.getString(R.string.please_wait));
		return parent;
	}

	private void endTransfer(final Activity parent, final int result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (parent != null) {
					PTA_Application.destroyCustomProgress();
					if (result == FIRMWARE_SETTING_DOWNLOAD_FAIL || result == FIRMWARE_SETTING_UPLOAD_FAIL)
						PTA_Application.showCustomToast(parent, parent.getString(R.string.connection_attempt_has_failed));
				}
				if (mListener != null)
					mListener.firmwareSettingManagerResult(result);
			}
		});
	}

	private HttpURLConnection open(String path) throws IOException {
		URL url = new URL("http://" + mIPAddress + ":" + mPort + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(false);
		return connection;
	}

	/** Saves the body of a 200 reply to target; any other reply or an I/O error is a failure. */
	private boolean download(String path, String target) {
		HttpURLConnection connection = null;
		try {
			connection = open(path);
			connection.setRequestProperty("Cache-Control", "no-cache");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "download " + path + ": " + e.getMessage());
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Posts one file as the camera's upload.cgi expects it: a "FileType" part with fileType and a
	 * "FileData" part with the file. Firmware 9.000 and later also get the closing delimiter.
	 */
	private boolean upload(String fileType, String fileName, String source) {
		HttpURLConnection connection = null;
		try {
			connection = open("/upload.cgi");
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(HYPHENS + BOUNDARY + CRLF);
			out.writeBytes("Content-Disposition: form-data; name=\"FileType\"" + CRLF + CRLF);
			out.writeBytes(fileType);
			out.writeBytes(HYPHENS + BOUNDARY + CRLF);
			out.writeBytes("Content-Disposition: form-data; name=\"FileData\"; filename=\"" + fileName + "\"" + CRLF);
			out.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
			InputStream in = new FileInputStream(source);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.writeBytes(CRLF);
			if (firmwareVersion() >= 9.0f)
				out.writeBytes(HYPHENS + BOUNDARY + HYPHENS + CRLF);
			out.flush();
			out.close();

			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, "upload " + fileName + ": " + e.getMessage());
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** [firmware] version of the saved version file; 0 when it is missing or not a number. */
	private float firmwareVersion() {
		String version = new INIFile(getSavedVersionFilePath()).getStringProperty("firmware", "version");
		try {
			return version == null ? 0 : Float.parseFloat(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
