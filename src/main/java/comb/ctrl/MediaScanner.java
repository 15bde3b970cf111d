package comb.ctrl;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store about a file the app wrote, so galleries list it.
 */
public class MediaScanner {

	private final Context mContext;

	private MediaScanner(Context context) {
		mContext = context.getApplicationContext();
	}

	public static MediaScanner newInstance(Context context) {
		return new MediaScanner(context);
	}

	public void mediaScanning(String path) {
		MediaScannerConnection.scanFile(mContext, new String[] { path }, null, null);
	}
}
